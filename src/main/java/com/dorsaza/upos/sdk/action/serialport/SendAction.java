/*
 * Writes bytes to the serial port driver for the given port and stores the value returned by write
 * as the action's result. The driver is fetched before the data check, so a RemoteException there
 * is raised even when nothing would be sent.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;

public class SendAction extends Action {

    private int port;
    private byte[] data;
    private int length;

    public SendAction(int port, byte[] data, int length) {
        this.port = port;
        this.data = data;
        this.length = length;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            SerialPortDriver driver = MainAction.getInstance().getEngine().getSerialPortDriver(port);
            // With null or empty data no write happens and result is not assigned; length is
            // passed unchanged alongside the array.
            if (data != null && data.length > 0) {
                result = driver.write(data, length);
            }
        } catch (RemoteException e) {
            Log.e("SendAction", "seralport send with remote exception", e);
            throw new CallServiceException();
        }
    }
}
