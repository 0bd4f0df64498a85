/*
 * Handles the person-record query response. It dismisses the progress dialog and, on code "1",
 * extracts the yhxx list from yhxxs into a local variable. Any other code toasts a failure through
 * the fragment field, which has to be assigned before a failure arrives.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

class FwxysqInfoHandler extends ServiceResponseHandler {

    protected FwxysqInfoHandler() {
        super(null);
    }

    FwxysqFragment fragment;

    @Override
    public void handleResult(Object result) {
        AnimDialogHelper.dismiss();
        Map map = (Map) result;
        String code = (String) map.get("code");
        if (code.equals("1")) {
            Map current = (Map) map.get("yhxxs");
            List<Map<String, Object>> yhxxList = com.zaldavan.gxydbs.utils.JSONUtils.getListValue(current, "yhxx");
        } else {
            fragment.toast("获取信息失败");
        }
    }
}
