/*
 * Casts the result it receives to a String and keeps it only in a local variable.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

/**
 * 接收字符串结果的回调
 */
class FaceLoginCallback implements YhqxLoginHelper.OnListener {
    @Override
    public void onResult(Object object) {
        String str = (String) object;
    }
}
