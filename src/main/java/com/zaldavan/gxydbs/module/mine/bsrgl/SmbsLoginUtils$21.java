/*
 * Reports whether face verification is still inside its window. With validMinutes 3 the limit is
 * verifyTime plus 180000 ms, and a failed time fetch counts as expired.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

class SmbsLoginUtils$21 extends ServerTimeListener {
    CallbackWithBooleanHandler callback;
    @Override
    public void onServerTime(String time) {
        callback.onResult(SmbsLoginUtils.verifyTime + (SmbsLoginUtils.validMinutes * 60 * 1000) >= Long.parseLong(time));
    }

    @Override
    public void onFailure(String socketTimeoutErr) {
        callback.onResult(false);
    }
}
