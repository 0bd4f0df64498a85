/*
 * Callback contract for passing one selected key and value pair to a listener.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

public interface CallDm {

	public void onPairSelected(String key, String value);
}
