package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

/**
 * Receives a time text.
 */
public interface CallBackTime {
	void callTime(String time);
}
