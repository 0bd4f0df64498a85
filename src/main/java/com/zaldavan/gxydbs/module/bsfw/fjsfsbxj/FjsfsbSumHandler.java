/*
 * Handles one reply per selected code for FjsfsbFragment. It uses the returned "qzdje" threshold
 * to decide, for each itemList row of this handler's zsxmDm, whether jsyj becomes the zzsjsyj or
 * the xfsjsyj base or whether the row's amounts are zeroed. The reply count in pendingCount is
 * compared with seenCodes.size(). When they match, the loading dialog closes and the list is
 * refreshed.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class FjsfsbSumHandler extends ServiceResponseHandler {
    FjsfsbFragment fragment;

    String zsxmDm;

    protected FjsfsbSumHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object data) {
        // Raised before the threshold check, so replies without "qzdje" still finish the batch.
        fragment.pendingCount++;
        Map responseData = (Map) data;

        if (responseData.get("qzdje") != null) {
            Double limitDouble = Double.valueOf(responseData.get("qzdje") + "");
            for (Map listMap : fragment.itemList) {
                // Reset on every row, whatever its code, each time any reply carrying a threshold
                // arrives.
                listMap.put("jsfyjhe", 0.0);
                listMap.put("zzsmdse", 0.0);

                if (listMap.get("zsxmDm").equals(zsxmDm)) {
                    // Codes accepted by useList against zzsCodes compare vatSaleAmount with the
                    // threshold; all other codes compare consumptionSaleAmount.
                    if (fragment.useList(fragment.zzsCodes, zsxmDm)) {

                        // A sale amount equal to the threshold, such as 3000 against 3000, takes
                        // the else branch and zeroes zzsjsyj, xfsjsyj, bqynsfe and jmse.
                        if (fragment.vatSaleAmount > limitDouble) {
                            listMap.put("zzsjsyj",
                                    Double.valueOf(listMap.get("jsyj") + ""));
                            listMap.put("xfsjsyj", 0.0);

                        } else {
                            listMap.put("zzsjsyj", 0.0);
                            listMap.put("xfsjsyj", 0.0);
                            listMap.put("bqynsfe", 0.0);
                            listMap.put("jmse", 0.0);
                        }
                    } else {
                        if (fragment.consumptionSaleAmount > limitDouble) {
                            listMap.put("xfsjsyj",
                                    Double.valueOf(listMap.get("jsyj") + ""));
                            listMap.put("zzsjsyj", 0.0);
                        } else {
                            listMap.put("zzsjsyj", 0.0);
                            listMap.put("xfsjsyj", 0.0);
                            listMap.put("bqynsfe", 0.0);
                            listMap.put("jmse", 0.0);
                        }
                    }
                }
            }
        }
        // The final reply closes the dialog and then redraws the list. An error reply only runs
        // the base handling and leaves the count short.
        if (fragment.seenCodes.size() == fragment.pendingCount) {
            AnimDialogHelper.dismiss();
            fragment.refreshList();
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String message) {
        super.handleError(error, message);
    }
}
