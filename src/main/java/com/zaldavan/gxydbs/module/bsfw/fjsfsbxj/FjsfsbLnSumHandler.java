/*
 * Processes the reply to one of the per-code lookups started by FjsfsbLnFragment, for the code
 * held in zsxmDm. It adjusts that code's rows in sbxxList against the "qzdje" threshold and counts
 * replies in pendingCount. When the count reaches selectedCodes.size(), it dismisses the loading
 * dialog and refreshes the adapter so the rewritten values show.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class FjsfsbLnSumHandler extends ServiceResponseHandler {
    FjsfsbLnFragment fragment;

    String zsxmDm;

    protected FjsfsbLnSumHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object data) {
        // Incremented first, so a reply that lacks "qzdje" still counts toward the final refresh.
        fragment.pendingCount++;
        Map responseData = (Map) data;
        if (responseData.get("qzdje") != null) {
            Double limitAmount = Double.valueOf(responseData.get("qzdje") + "");
            for (Map rowMap : fragment.sbxxList) {
                // Both columns are zeroed on every row in sbxxList, including rows of other codes.
                rowMap.put("jsfyjhe", 0.0);
                rowMap.put("zzsmdse", 0.0);
                if (rowMap.get("zsxmDm").equals(zsxmDm)) {
                    if (fragment.useList(fragment.zzsCodes, zsxmDm)) {

                        // Strictly greater. If zzsSum is 5000 and the threshold is 5000, the row
                        // keeps no base and its bqynsfe and jmse are zeroed as well.
                        if (fragment.zzsSum > limitAmount) {
                            rowMap.put("zzsjsyj",
                                    Double.valueOf(rowMap.get("jsyj") + ""));
                            rowMap.put("xfsjsyj", 0.0);
                        } else {
                            rowMap.put("zzsjsyj", 0.0);
                            rowMap.put("xfsjsyj", 0.0);
                            rowMap.put("bqynsfe", 0.0);
                            rowMap.put("jmse", 0.0);
                        }
                    } else {
                        if (fragment.xfsSum > limitAmount) {
                            // Takes jsyj as the base, so jsyj must parse as a number.
                            rowMap.put("xfsjsyj",
                                    Double.valueOf(rowMap.get("jsyj") + ""));
                            rowMap.put("zzsjsyj", 0.0);
                        } else {
                            rowMap.put("zzsjsyj", 0.0);
                            rowMap.put("xfsjsyj", 0.0);
                            rowMap.put("bqynsfe", 0.0);
                            rowMap.put("jmse", 0.0);
                        }
                    }

                }
            }

        }
        // Only the reply that brings the count level with selectedCodes triggers the dismiss and
        // refresh. Failed calls never raise the count.
        if (fragment.selectedCodes.size() == fragment.pendingCount) {
            AnimDialogHelper.dismiss();
            fragment.refreshAdapter();
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String message) {
        super.handleError(error, message);
    }
}
