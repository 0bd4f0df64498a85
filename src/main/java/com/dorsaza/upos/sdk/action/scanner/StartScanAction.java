/*
 * Starts a scan in the remote engine with the chosen mode. The SDK OnScanListener is wrapped in a
 * Binder stub, so each result the service sends back through onScanned is forwarded to that
 * listener. A RemoteException from the start call is logged and rethrown as CallServiceException,
 * without the original error attached.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.uapi.device.scanner.OnScannedListener;
import com.dorsaza.upos.uapi.device.scanner.OnScannedListener$Stub;

public class StartScanAction extends Action {
    private OnScanListener listener;
    private int scanMode;

    public StartScanAction(int scanMode, OnScanListener listener) {
        this.scanMode = scanMode;
        this.listener = listener;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            // A new stub is built on every execute, so each call hands the service a fresh
            // callback object bound to this action's listener.
            OnScannedListenerImpl scanListener = new OnScannedListenerImpl(this.listener);
            MainAction.getInstance().getEngine().login().startScan(this.scanMode, scanListener);
        } catch (RemoteException e) {
            Log.e("StartScanAction", "startscan with remote exception", e);
            throw new CallServiceException();
        }
    }

    // Forwards scan results from the remote service to the SDK listener.
    class OnScannedListenerImpl extends OnScannedListener$Stub {
        private OnScanListener listener;

        public OnScannedListenerImpl(OnScanListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onScanned(int resultCode, byte[] resultData) throws RemoteException {
            this.listener.onScan(resultCode, resultData);
        }
    }
}
