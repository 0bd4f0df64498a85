/*
 * Reads from the serial port driver for the given port, passing the caller's buffer, size and
 * timeout unchanged to the driver's read call. The value that read returns becomes the action's
 * result.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class RecvAction extends Action {

    private int port;

    private byte[] buffer;

    private int size;

    private long timeout;

    public RecvAction(int port, byte[] buffer, int size, long timeout) {
        this.port = port;
        this.buffer = buffer;
        this.size = size;
        this.timeout = timeout;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // The buffer, size and timeout come straight from the constructor with no range checks
            // here, so any limits on them are left to the driver.
            this.result = MainAction.getInstance().getEngine().getSerialPortDriver(port).read(buffer, size, timeout);

        } catch (RemoteException e) {
            Log.e("RecvAction", "serialport recv with remote exception", e);
            throw new CallServiceException();
        }
    }

}
