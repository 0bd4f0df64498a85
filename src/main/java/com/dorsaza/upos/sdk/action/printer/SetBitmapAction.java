/*
 * Appends a bitmap to the printer's content through the service's appendImage and stores the
 * call's return value in the inherited result field. Remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.lang.ref.WeakReference;

public class SetBitmapAction extends Action {

	private Bitmap bitmap;

	public SetBitmapAction(Bitmap bitmap) {
		WeakReference<Bitmap> ref = new WeakReference<>(bitmap);
		this.bitmap = ref.get();
	}

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			
			// This action does no scaling or conversion before the call; the bitmap field is
			// passed to the service as it is.
			result = MainAction.getInstance().getEngine().getPrinter().appendImage(bitmap);
			
		} catch (RemoteException e) {
			Log.e("SetBitmapAction", "appendImage with remote exception", e);
			throw new CallServiceException();
		}
	}

}
