/*
 * Callback that receives two int values through its single onResult method.
 */
package com.zaldavan.gxydbs.module.ssda;

public interface TysbHdJk {
    void onResult(int first, int second);
}
