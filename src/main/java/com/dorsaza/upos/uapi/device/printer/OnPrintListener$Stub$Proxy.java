/*
 * Sends a print result code to the owner of an OnPrintListener binder: onPrintResult writes ret as
 * the only int of transaction code 1 and waits for the reply.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of OnPrintListener: writes each call into a Parcel with the code and order that
 * OnPrintListener$Stub.onTransact reads.
 */
class OnPrintListener$Stub$Proxy implements OnPrintListener {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.OnPrintListener";
    private IBinder remote;

    OnPrintListener$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onPrintResult(int ret) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(ret);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Both Parcels go back to the pool in finally, even when transact throws
            // RemoteException.
            _reply.recycle();
            _data.recycle();
        }
    }
}
