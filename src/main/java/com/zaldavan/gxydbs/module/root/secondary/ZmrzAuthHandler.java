/*
 * Handles a zmrz check result: it dismisses the progress dialog, then opens BsrglActivity when the
 * boolean flag is true or shows a failure toast when it is false. A missing or null flag does
 * nothing more, and the fragment field must be set first.
 */
package com.zaldavan.gxydbs.module.root.secondary;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglActivity;

import java.util.Map;

final class ZmrzAuthHandler extends ServiceResponseHandler {
    MenuMineXzFragment fragment;

    @SuppressWarnings("unchecked")
    @Override
    public void handleResult(Object returnObj) {
        AnimDialogHelper.dismiss();
        Map<String, Object> resultMap = (Map<String, Object>) returnObj;
        if (resultMap.containsKey("flag") && resultMap.get("flag") != null) {
            boolean flag = (boolean) resultMap.get("flag");
            if (flag) {
                fragment.mActivity.nextActivity(BsrglActivity.class);
            } else {
                fragment.toast("认证失败");
            }
        }
    }

    protected ZmrzAuthHandler() {
        super(null);
    }
}
