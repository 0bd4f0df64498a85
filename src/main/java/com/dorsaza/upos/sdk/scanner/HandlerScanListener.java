/*
 * Forwards each scan result to listener by posting a ScanDispatchTask to handler's thread.
 */
package com.dorsaza.upos.sdk.scanner;

import android.os.Handler;

public class HandlerScanListener implements OnScanListener {

	private Handler handler;

	@Override
	public void onScan(final int code, final byte[] data) {
		this.handler.post(new ScanDispatchTask(this, code, data));
	}

	OnScanListener listener;
}
