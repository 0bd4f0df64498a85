package com.zaldavan.gxydbs.utils;

/**
 * A step's callback with the data it fetched.
 */
public abstract class CallbackWithObjectHandler extends CallbackHandler {

	public abstract void onCallback(Object result);
}
