/*
 * Closes the serial port driver the engine returns for the port field, turning a RemoteException
 * into CallServiceException.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class ClrBufferAction extends Action {
    private int port;

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // No result is set; the close call's effect is the whole outcome.
            MainAction.getInstance().getEngine().getSerialPortDriver(port).close();
        } catch (RemoteException e) {
            Log.e("ClrBufferAction", "clrbuffer with remote exception", e);
            throw new CallServiceException();
        }
    }

}
