/*
 * Tells the remote engine, through the MainAction singleton's login(), to stop scanning. A
 * RemoteException is logged and rethrown as a CallServiceException that carries no cause.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class StopScanAction extends Action {
    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            MainAction.getInstance().getEngine().login().stopScan();
        } catch (RemoteException e) {
            Log.e("StopScanAction", "stopscan with remote exception", e);
            throw new CallServiceException();
        }
    }
}
