package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface CallBackTime {

}
