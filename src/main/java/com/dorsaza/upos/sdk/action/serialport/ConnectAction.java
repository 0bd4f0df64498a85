/*
 * Opens the serial port driver for the given port number, passing the config string unchanged to
 * the driver's open call. Whatever open returns becomes the action's result.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class ConnectAction extends Action {

    private int port;

    private String config;

    public ConnectAction(int port, String config) {
        this.port = port;
        this.config = config;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // A RemoteException from the engine or driver is logged and rethrown as
            // CallServiceException.
            this.result = MainAction.getInstance().getEngine().getSerialPortDriver(port).open(config);
        } catch (RemoteException e) {
            Log.e("ConnectAction", "serialport connect with remote exception", e);
            throw new CallServiceException();
        }
    }

}
