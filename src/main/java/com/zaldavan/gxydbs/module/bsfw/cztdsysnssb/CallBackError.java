/*
 * Contract for receiving a failure as a response code and message.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

public interface CallBackError {
    public void callBackError(String respCode, String respMsg);
}
