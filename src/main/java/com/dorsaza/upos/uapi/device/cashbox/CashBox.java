package com.dorsaza.upos.uapi.device.cashbox;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the cash drawer.
 */
public interface CashBox extends IInterface {
    void open(CashBoxListener listener) throws RemoteException;
}
