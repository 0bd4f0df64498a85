/*
 * Asks the printer service to start printing and routes the outcome back to the caller's
 * OnPrintResultListener. execute wraps that listener in OnPrintListenerImpl, a Binder stub the
 * service can call across the process boundary. The service later calls onPrintResult with a state
 * code, which is passed on unchanged to the listener given to the constructor. Remote failures
 * during the start call are logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener$Stub;

public class StartPrintAction extends Action{

    public StartPrintAction(OnPrintResultListener listener) {
        printListener = listener;
    }

    private OnPrintResultListener printListener;

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			
			// Nothing is stored in result; the print outcome reaches the caller only through the
			// listener.
			MainAction.getInstance().getEngine().getPrinter().startPrint(new OnPrintListenerImpl(printListener));
			
		} catch (RemoteException e) {
			Log.e("StartPrintAction", "startprint with remote exception", e);
			throw new CallServiceException();
		}
	}
	
	
	
	
	// Forwards the service's print result to the SDK listener
	private class OnPrintListenerImpl extends OnPrintListener$Stub{

		private OnPrintResultListener printListener;
		
		public OnPrintListenerImpl(OnPrintResultListener listener) {
			printListener = listener;
		}
		
		@Override
		public void onPrintResult(int state) throws RemoteException {
			printListener.onPrintResult(state);
		}

	}

}
