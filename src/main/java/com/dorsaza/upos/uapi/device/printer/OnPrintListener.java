/*
 * Callback carrying one int print result, which OnPrintListener$Stub receives as call code 1.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Print result callback.
 */
public interface OnPrintListener extends IInterface {
    void onPrintResult(int ret) throws RemoteException;
}
