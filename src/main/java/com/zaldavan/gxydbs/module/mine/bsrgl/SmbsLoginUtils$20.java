/*
 * Runs after a login check; false goes to the main screen or finishes, and true with no logged-in
 * user returns to LoginActivity. Otherwise it fills the shared identity fields and checks whether
 * face verification is allowed. From there it opens SmbsrActivity to choose a bsr, reuses an
 * existing zmrz record by posting message 1 to SmbsLsHandler, or requests a fresh Alipay certify
 * URL and launches it.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

class SmbsLoginUtils$20 extends CallbackWithBooleanHandler {
    Context context;
    SmbsLoginUtils loginUtils;

    @Override
    public void onResult(boolean result) {
        if (!result) {
            loginUtils.goMainOrFinish(context);
        } else {
            //用户数据已清除时返回登录界面
            if (!PbUtils.isLoggedInWithUser()) {
                AnimDialogHelper.dismiss();
                ((BaseActivity) context).nextActivity(LoginActivity.class);
                return;
            }
            // Zrr users verify as themselves, with empty tax office and taxpayer fields. For other
            // users, checkBsrExists refreshes idNumber and personName from the selected Bsrxx.
            if (GlobalVar.isZrr()) {
                SmbsLoginUtils.idNumber = GlobalVar.getInstance().getCurrentUser().getZjhm();
                SmbsLoginUtils.personName = GlobalVar.getInstance().getCurrentUser().getYhxm();
                SmbsLoginUtils.taxOfficeCode = "";
                SmbsLoginUtils.taxpayerNo = "";
            } else {
                SmbsLoginUtils.taxOfficeCode = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
                SmbsLoginUtils.taxpayerNo = GlobalVar.getInstance().getNsrdjxx().getNsrsbh();
            }
            // Shown here. Each terminal branch below dismisses it, apart from the certify launch,
            // where requestCertifyInfo has already dismissed it.
            AnimDialogHelper.alertProgressMessage(context);
            SmbsLoginUtils.callCheckFaceAllowed(loginUtils, new CallbackWithBooleanHandler() {
                @Override
                public void onResult(boolean b) {
                    if (!b) {
                        // A false answer means there is no usable bsr: a non-Zrr user without a
                        // Bsrxx, or with one missing from the server list. The chooser then opens
                        // with xzbsr "1" and request code 3.
                        Intent intent = new Intent(context, SmbsrActivity.class);
                        intent.putExtra("xzbsr", "1");
                        ((BaseActivity) context).startActivityForResult(intent, 3);
                        AnimDialogHelper.dismiss();
                    } else {
                        SmbsLoginUtils.callQueryZmrzStatus(loginUtils, new CallbackWithBooleanHandler() {
                            @Override
                            public void onResult(boolean b) {
                                if (b) {
                                    // queryZmrzStatus has just stored biz_no in bizNo, which
                                    // message 1 needs; SmbsLsHandler then saves the bsr record off
                                    // the main thread.
                                    HandlerThread msgThread = new HandlerThread("SmbsLsHandler");
                                    msgThread.start();
                                    Handler handler = new Handler(msgThread.getLooper(), loginUtils.new SmbsLsHandler());
                                    handler.sendEmptyMessage(1);
                                    loginUtils.goMainOrFinish(context);

                                    AnimDialogHelper.dismiss();
                                } else {
                                    loginUtils.requestCertifyInfo(new CallbackWithBooleanHandler() {
                                        @Override
                                        public void onResult(boolean b) {
                                            if (!b) {
                                                PbUtils.showToast(context, "实名认证初始化失败!");
                                                AnimDialogHelper.dismiss();
                                            } else {
                                                // verified and verifyTime mark the start of the
                                                // validity window that the server-time check later
                                                // compares against validMinutes.
                                                SmbsLoginUtils.verified = true;
                                                // The server time arrives asynchronously, so
                                                // verifyTime may not be set yet when the certify
                                                // page opens. Non-numeric text makes parseLong throw
                                                // NumberFormatException.
                                                DateUtils.getServerTimestamp(context, new ServerTimeListener() {
                                                    @Override
                                                    public void onServerTime(String dateStr) {
                                                        SmbsLoginUtils.verifyTime = Long.parseLong(dateStr);
                                                    }
                                                });
                                                FaceUtils.getInstance().launchAlipayInContext(SmbsLoginUtils.certifyUrl, context);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
