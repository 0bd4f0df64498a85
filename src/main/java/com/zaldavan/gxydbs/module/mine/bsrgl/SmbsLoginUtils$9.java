/*
 * Dialog button action that closes the dialog and starts Alipay face verification through
 * startAlipayVerify. Only a true result continues. Zrr users then query the certify result and
 * finish, while other users take the bsr path through queryCertifyForSmbsr, both with the same
 * returnUrl.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Context;
import android.content.DialogInterface;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.utils.AlipayZfbFaceUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

class SmbsLoginUtils$9 implements DialogInterface.OnClickListener {
    SmbsLoginUtils loginUtils;
    Context context;
    String bizCode;
    String name;
    String idNumber;
    String returnUrl;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        loginUtils.startAlipayVerify(context, bizCode, name, idNumber, returnUrl, new CallbackWithBooleanHandler() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    return;
                }
                if (GlobalVar.getInstance().isZrr()) {
                    AlipayZfbFaceUtils.queryCertifyResultAndFinish(context, returnUrl);
                }else {
                    AlipayZfbFaceUtils.queryCertifyForSmbsr(context, returnUrl);
                }
            }
        });
    }
}
