/*
 * Dialog button action that closes the dialog and starts Alipay certification for the stored
 * person, passing the shared params map. The context must be an Activity or the cast throws.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zaldavan.gxydbs.utils.AlipayZfbFaceUtils;

class SmbsLoginUtils$8 implements DialogInterface.OnClickListener {
    SmbsLoginUtils loginUtils;
    Context context;
    String bizCode;
    String name;
    String idNumber;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AlipayZfbFaceUtils.startAlipayCertify((Activity) context, bizCode, name, idNumber,loginUtils.params);
    }
}
