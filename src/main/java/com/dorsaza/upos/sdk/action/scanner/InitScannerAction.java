/*
 * Asks the remote engine, reached through the MainAction singleton's login(), to set up the
 * scanner with the Bundle given at construction. A RemoteException is logged and rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class InitScannerAction extends Action {
    private Bundle options;

    public InitScannerAction(Bundle options) {
        this.options = options;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            MainAction.getInstance().getEngine().login().initScanner(this.options);
        } catch (RemoteException e) {
            Log.e("InitScannerAction", "initscanner with remote exception", e);
            // The new exception carries no cause, so the remote error is kept only in the log
            // entry above.
            throw new CallServiceException();
        }
    }
}
