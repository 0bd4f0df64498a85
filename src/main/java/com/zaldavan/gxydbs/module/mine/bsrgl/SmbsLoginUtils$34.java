/*
 * Caches the duty-function codes in the shared tgnList and answers whether funcCode is among them;
 * a null result throws on contains.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import java.util.List;

class SmbsLoginUtils$34 extends CallbackWithObjectHandler {
    CallbackWithBooleanHandler callback;
    String funcCode;

    @Override
    public void onCallback(Object result) {
        SmbsLoginUtils.tgnList = (List<String>) result;
        callback.onResult(SmbsLoginUtils.tgnList.contains(funcCode));
    }
}
