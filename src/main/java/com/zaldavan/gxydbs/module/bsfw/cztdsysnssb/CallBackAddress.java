/*
 * Contract for receiving a parameter map together with an address string.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import java.util.Map;

public interface CallBackAddress {
    public void callBack(Map<String, Object> params,String address);
}
