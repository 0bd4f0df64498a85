/*
 * Handles one of several parallel lookups started by FjsfsbLnNewFragment, one for each selected
 * item code held in zsxmDm. It rewrites that code's rows in declareItems against the returned
 * "qzdje" threshold. Each reply raises pendingCount on the fragment. Once pendingCount equals
 * selectedIds.size(), the loading dialog is dismissed, so the count and the set must stay in step.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class FjsfsbLnNewSumHandler extends ServiceResponseHandler {
    FjsfsbLnNewFragment fragment;

    String zsxmDm;

    protected FjsfsbLnNewSumHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object data) {
        // Counted before any parsing, so a reply without "qzdje" still counts toward the dismiss
        // check. handleError does not count.
        fragment.pendingCount++;
        Map responseData = (Map) data;

        // 修改应补退相关栏次数据

        if (responseData.get("qzdje") != null) {
            Double limitDouble = Double.valueOf(responseData.get("qzdje") + "");
            for (Map listMap : fragment.declareItems) {
                // These two columns are reset on every row, not only on rows of this handler's
                // code.
                listMap.put("jsfyjhe", 0.0);
                listMap.put("zzsmdse", 0.0);

                if (listMap.get("zsxmDm").equals(zsxmDm)) {
                    if (fragment.useList(fragment.vatPolicyCodes, zsxmDm)) {
                        // 修改zzsjsyj
                        if (fragment.vatIncomeTotal > limitDouble) {
                            // jsyj must hold a numeric value, because it is parsed from its string
                            // form and a null would become "null".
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
                        // 修改xfsjsyj
                        if (fragment.consumptionIncomeTotal > limitDouble) {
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
        if (fragment.selectedIds.size() == fragment.pendingCount) {
            AnimDialogHelper.dismiss();
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String message) {
        super.handleError(error, message);
    }
}
