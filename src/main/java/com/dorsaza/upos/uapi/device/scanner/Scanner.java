/*
 * Binder contract with three void calls, sent as codes 1 to 3 in declaration order; startScan also
 * carries a listener.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the barcode scanner.
 */
public interface Scanner extends IInterface {
    void initScanner(Bundle options) throws RemoteException;

    void startScan(int mode, OnScannedListener listener) throws RemoteException;

    void stopScan() throws RemoteException;
}
