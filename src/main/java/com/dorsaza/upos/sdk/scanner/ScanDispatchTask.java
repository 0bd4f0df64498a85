/*
 * Carries one scan code and data and, when run on the handler's thread, passes them to the owner's
 * listener.
 */
package com.dorsaza.upos.sdk.scanner;

class ScanDispatchTask implements Runnable {

	final HandlerScanListener owner;
	private final int code;
	private final byte[] data;

	ScanDispatchTask(HandlerScanListener owner, int code, byte[] data) {
		this.owner = owner;
		this.code = code;
		this.data = data;
	}

	public void run() {
		this.owner.listener.onScan(this.code, this.data);
	}
}
