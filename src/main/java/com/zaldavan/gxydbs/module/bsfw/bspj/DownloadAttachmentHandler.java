/*
 * Service response handler that ignores the body of a result and calls the activity's forceLogout
 * on the UI thread, which starts the attachment download. On an error it only closes the shared
 * progress dialog.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

class DownloadAttachmentHandler extends ServiceResponseHandler {
	XspjxqActivity activity;

	protected DownloadAttachmentHandler() {
		super(null);
	}

	@Override
	public void handleResult(Object body) {;
			// The call is posted to the main thread, so the download request starts from there
			// whichever thread delivered the result.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					activity.forceLogout();
				}
			});
	}

	@Override
	public void handleError(RemoteServiceInvokeError error, String msg) {
		AnimDialogHelper.dismiss();
	}
}
