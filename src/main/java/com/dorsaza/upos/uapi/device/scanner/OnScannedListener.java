/*
 * Binder interface with one callback that delivers a scan status and its raw bytes.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnScannedListener extends IInterface
{
    //Callback after scanning
    void onScanned(int state, byte[] arrData) throws RemoteException;
}
