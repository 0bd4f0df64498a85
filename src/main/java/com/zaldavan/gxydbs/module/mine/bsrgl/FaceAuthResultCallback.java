/*
 * Handles the result map from face authentication through the shared UnloginSmbsUtils held in
 * utils, which must be set before onCallback runs. A false "flag" shows a failure toast and closes
 * the dialog. A true one queries the face-auth record, then saves the real-name status and
 * navigates to the stored target.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import java.util.Map;

class FaceAuthResultCallback extends CallbackWithObjectHandler{
    UnloginSmbsUtils utils;

    @Override
    public void onCallback(Object obj) {
        boolean succeed = false;
        final Object openApp = obj;
        Map map = (Map)openApp;
        succeed = (Boolean) map.get("flag");
        if (!succeed) {
            PbUtils.showToast(utils.context,"实名认证失败,请返回重新认证!");
            AnimDialogHelper.dismiss();
            return;
        }

        utils.queryFaceAuthRecord(new CallbackWithBooleanHandler() {
            @Override
            public void onResult(boolean paramBoolean) {
                // A false record result ends the chain here, because queryFaceAuthRecord has
                // already dismissed its progress dialog before calling back.
                if (paramBoolean) {
                    utils.saveRealNameStatus(new CallbackWithBooleanHandler() {
                        @Override
                        public void onResult(boolean succeed) {
                            // Navigation happens whatever boolean the save call reports.
                            PageForwardHelper.navigate((BaseActivity)utils.context,utils.target);
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }
        });
    }
}
