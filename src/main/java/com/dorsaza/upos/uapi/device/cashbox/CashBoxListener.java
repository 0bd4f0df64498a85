/*
 * Declares the one callback that carries the cash drawer's int result code back.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Cash drawer result callback.
 */
public interface CashBoxListener extends IInterface {
    void onOpenResult(int retCode) throws RemoteException;
}
