/*
 * Implements the result callback with an empty body, so every reported outcome, true or false, is
 * ignored.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkzp;

import com.zaldavan.gxydbs.base.utils.TysljkUtils;

class ZzsdkzpFragment$10 implements TysljkUtils.onJkResultListener {
    @Override
    public void onResult(boolean success) {
    }
}
