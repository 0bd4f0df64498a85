/*
 * Declares the one callback that carries the modem dial's int result code back.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Dial result callback.
 */
public interface OnDialListener extends IInterface {
    void onDialResult(int retCode) throws RemoteException;
}
