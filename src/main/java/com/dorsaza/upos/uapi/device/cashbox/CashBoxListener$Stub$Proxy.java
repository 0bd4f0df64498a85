/*
 * Reports the drawer's open result to the owner of a CashBoxListener binder: onOpenResult sends
 * retCode as the single int of code 1 and waits for the reply.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of CashBoxListener: writes each call into a Parcel with the code and order that
 * CashBoxListener$Stub.onTransact reads.
 */
class CashBoxListener$Stub$Proxy implements CashBoxListener {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.cashbox.CashBoxListener";
    private IBinder remote;

    CashBoxListener$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onOpenResult(int retCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(retCode);
            // Flags 0 makes this a two-way call, so the caller blocks until the listener's
            // onTransact has returned.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
