/*
 * Asks the cash drawer service to open the drawer through a blocking Binder call with code 1,
 * passing only a listener for the result.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of CashBox: writes each call into a Parcel with the code and order that
 * CashBox$Stub.onTransact reads.
 */
class CashBox$Stub$Proxy implements CashBox {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.cashbox.CashBox";
    private IBinder remote;

    CashBox$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void open(CashBoxListener listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Only the listener's binder is sent; the service wraps it with
            // CashBoxListener$Stub.asInterface and reports back through onOpenResult. A null
            // listener goes as a null binder and arrives as null.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
