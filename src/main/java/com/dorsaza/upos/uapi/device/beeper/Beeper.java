package com.dorsaza.upos.uapi.device.beeper;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the beeper.
 */
public interface Beeper extends IInterface {
    void beep(int mode) throws RemoteException;
}
