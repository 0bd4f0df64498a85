/*
 * Checks FjsfsbLnNewFragment's declareItems against the overdue list in the reply. A declared item
 * counts as overdue when an entry shares both its zsxmDm and its zspmDm. Each such item adds one
 * name segment ending in "；". Any match clears zbFlag, disables submit and lists the items in an
 * error dialog; no match enables submit.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

class FjsfsbLnNewOverdueHandler extends ServiceResponseHandler {
    FjsfsbLnNewFragment fragment;

    protected FjsfsbLnNewOverdueHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object data) {
        StringBuffer yqbbbj = new StringBuffer();
        Map responseData = (Map) data;
        // Without this key nothing is changed, so the submit button keeps its earlier state.
        if (responseData.get("SBYqwsbxxGrid") != null) {
            List<Map<String, Object>> sbyqwsbxxList = JSONUtils
                    .getListValue((Map) responseData.get("SBYqwsbxxGrid"), "SBYqwsbxxGridlb");
            for (Map yeMap : fragment.declareItems) {
                for (Map<String, Object> yqMap : sbyqwsbxxList) {
                    if (yeMap.get("zsxmDm").equals(yqMap.get("zsxmDm"))
                            && yeMap.get("zspmDm").equals(yqMap.get("zspmDm"))) {
                        yqbbbj.append("征收项目:" + WdsbUtils.toNonNullString(yeMap.get("zsxmMc"))
                                + ",征收品目:" + WdsbUtils.toNonNullString(yeMap.get("zspmMc")) + "；");
                        // Stops at the first match, so an item that appears twice in the overdue
                        // grid is named only once.
                        break;
                    }
                }
            }
            if (!yqbbbj.toString().isEmpty()) {
                fragment.activity.setZbFlag(false);
                fragment.submitButton.setEnabled(false);
                String yqbbbjStr = yqbbbj.toString();
                // Drops the trailing "；" of the last segment, so "A；B；" becomes "A；B" before the
                // closing "。" is added.
                String substringStr = yqbbbjStr.substring(0, yqbbbjStr.length() - 1);
                AnimDialogHelper.alertErrorMessage(fragment.mActivity,
                        "您已超过申报期限，请前往办税服务厅申报，未申报" + substringStr + "。");
            } else {
                fragment.submitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String message) {
        super.handleError(error, message);
    }
}
