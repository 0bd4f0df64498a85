/*
 * Handles the face verification result by storing the returned photo and the pass flag in
 * SmxxqrActivity's static fields. On a pass it calls SmbsUtils.verifyAndUpload with an empty
 * callback. On a failure it asks the user to retry, which calls the activity's startZmrzInit, or
 * to quit, which posts FinishActivity(true) and finishes the activity. The activity field must be
 * assigned before a failing result arrives, because the dialog and both buttons use it.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 芝麻认证结果回调
 */
class SmxxqrVerifyHandler extends ServiceResponseHandler {
    /**
     * Not set here; the caller must assign it before a failure result is handled.
     */
    SmxxqrActivity activity;

    @Override
    public void handleResult(Object result) {
        AnimDialogHelper.dismiss();
        Map<String, Object> map = (Map<String, Object>) result;
        // 认证中返回的照片
        if (map.containsKey("img_base64") && map.get("img_base64") != null) {
            SmxxqrActivity.img_base64 = map.get("img_base64").toString();
        }
        // 认证通过与否的标识
        if (map.containsKey("flag") && map.get("flag") != null) {
            // A non-Boolean value under "flag" throws ClassCastException here.
            SmxxqrActivity.flag = (Boolean) map.get("flag");
            // A true value makes the next confirm tap in SmxxqrActivity submit the record.
            if (SmxxqrActivity.flag) {

                try {
                    SmbsUtils.verifyAndUpload(new CallbackWithBooleanHandler() {
                        @Override
                        public void onResult(boolean result) {
                        }
                    });
                } catch (Exception e) {
                    // An exception from the upload ends handling silently.
                    return;
                }


            } else {
                // 认证结果失败，可以选择继续认证，或者退出
                AnimDialogHelper.alertConfirmCancelMessage(activity.context, "认证失败，是否继续认证？",
                        new AnimAlertDialog.OnAnimDialogClickListener() {

                            @Override
                            public void onClick(AnimAlertDialog anim) {
                                AnimDialogHelper.dismiss();
                                // Retrying requests a new verification URL.
                                activity.startZmrzInit();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog anim) {
                                AnimDialogHelper.dismiss();
                                // 通知结束相关页面并关闭当前界面
                                EventBus.getDefault().post(new FinishActivity(true));
                                SmxxqrVerifyHandler.this.activity.finish();
                            }
                        });
            }

        }

    }

    protected SmxxqrVerifyHandler() {
        // The base handler receives null in place of a context.
        super(null);
    }


}
