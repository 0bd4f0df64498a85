/*
 * Callback that receives each state code and its message from MasterInterfaceHelper.notifyState
 * whenever a listener is set.
 */
package com.dorsaza;

public abstract class UpdateListener {
	public abstract void onResult(int param, String desc);
}
