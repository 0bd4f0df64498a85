/*
 * Continues face verification after a validity check; on false it shows the timeout toast, resets
 * verification state and dismisses. On true it queries the certify result, which only calls back
 * for returnCode "10000", and then requires the reply's flag. It clears bizNo, saves the zmrz
 * status and posts the returned photo to a background SmbsLsHandler, which uploads it, stores the
 * new bizNo and saves the bsr record. Meanwhile the UI moves on through goMainOrFinish.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import java.util.Map;

class SmbsLoginUtils$19 extends CallbackWithBooleanHandler {
    Context context;
    SmbsLoginUtils loginUtils;

    @Override
    public void onResult(boolean result) {
        if (!result) {
            PbUtils.showToast(context, "实名认证请求超时,请重新认证!");
            SmbsLoginUtils.resetVerifyState();
            AnimDialogHelper.dismiss();
        } else {
            SmbsLoginUtils.callQueryAlipayResult(this.loginUtils, new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object result) {
                    Map result_map = (Map) result;
                    // Unboxing assumes flag is present and Boolean; a missing flag throws
                    // NullPointerException.
                    boolean success = (boolean) result_map.get("flag");
                    // Reset before branching, so verified and verifyTime are cleared on both
                    // success and failure.
                    SmbsLoginUtils.resetVerifyState();
                    if (!success) {
                        PbUtils.showToast(context, "实名认证失败,请返回重新认证!");
                        AnimDialogHelper.dismiss();
                    } else {
                        String imgBase64 = result_map.get("img_base64").toString();
                        SmbsLoginUtils.bizNo = "";
                        // The status save sends the just-cleared bizNo. Its boolean result is
                        // ignored, and the photo hand-off below runs whenever it answers.
                        SmbsLoginUtils.callSaveZmrzStatus(loginUtils, new CallbackWithBooleanHandler() {
                            @Override
                            public void onResult(boolean b) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = imgBase64;
                                // A fresh HandlerThread gives the what 0 chain its own looper, so
                                // SmbsLsHandler runs off the main thread.
                                HandlerThread t0 = new HandlerThread("SmbsLsHandler");
                                t0.start();
                                Handler handler0 = new Handler(t0.getLooper(), loginUtils.new SmbsLsHandler());
                                handler0.sendMessage(msg);
                                loginUtils.goMainOrFinish(context);
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }
}
