/*
 * Client proxy that turns Scanner calls into synchronous binder transactions with codes 1 to 3, in
 * the layout Scanner$Stub.onTransact reads. initScanner sends an optional Bundle behind a null
 * flag, startScan sends a mode int and the listener's binder, and stopScan sends only the token.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of Scanner: writes each call into a Parcel with the code and order that
 * Scanner$Stub.onTransact reads.
 */
class Scanner$Stub$Proxy implements Scanner {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.scanner.Scanner";
    private IBinder remote;

    Scanner$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void initScanner(Bundle options) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            if (options != null) {
                // Writes flag 1, then the flattened Bundle; a null options sends just 0, which the
                // stub turns back into null.
                _data.writeInt(1);
                options.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void startScan(int mode, OnScannedListener listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(mode);
            // The listener travels as a binder so the service can call it across processes; a null
            // listener is sent as a null binder.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void stopScan() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Even this void call blocks for the reply, so stopScan does not return until the
            // service's stopScan has returned.
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
