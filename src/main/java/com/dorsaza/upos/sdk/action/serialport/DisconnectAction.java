/*
 * Reads the status of the serial port driver for the port field and stores it as the action's
 * result.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class DisconnectAction extends Action {

    private int port;

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // The stored result is the value returned by getStatus; no other call is made on the
            // driver.
            this.result = MainAction.getInstance().getEngine().getSerialPortDriver(port).getStatus();
        } catch (RemoteException e) {
            Log.e("DisconnectAction", "serialport disconnect with remote exception", e);
            throw new CallServiceException();
        }

    }

}
