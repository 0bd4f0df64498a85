/*
 * Handles the reply to an agreement list request. It closes the progress dialog, then on code "1"
 * stores the "fwxy" list in the fragment and shows it, and otherwise shows a failure toast.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Map;

class AgreementListHandler extends ServiceResponseHandler{
    /**
     * The fragment whose agreement list and view this handler updates; it must be set before a
     * reply arrives.
     */
    FwxycxFragment fragment;

    @Override
    public void handleResult(Object rep) {
        AnimDialogHelper.dismiss();
        Map<String, Object> repmap= (Map<String, Object>)rep;
        if(((String)repmap.get("code")).equals("1")){
            fragment.agreementList = JSONUtils.getListValue(repmap, "fwxy");
            fragment.showAgreements(fragment.agreementList);
        } else {
            fragment.toast("获取信息失败");
        }
    }

    protected AgreementListHandler() {
        super(null);
    }
}
