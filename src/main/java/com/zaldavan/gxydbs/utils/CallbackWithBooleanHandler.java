package com.zaldavan.gxydbs.utils;

/**
 * A step's callback with a yes/no outcome.
 */
public abstract class CallbackWithBooleanHandler extends CallbackHandler {

	public abstract void onResult(boolean result);
}
