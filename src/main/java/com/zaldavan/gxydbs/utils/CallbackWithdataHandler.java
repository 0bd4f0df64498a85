package com.zaldavan.gxydbs.utils;

/**
 * A step's callback with a yes/no outcome and the text that came with it.
 */
public abstract class CallbackWithdataHandler extends CallbackHandler {

	public abstract void onResult(boolean result, String data);
}
