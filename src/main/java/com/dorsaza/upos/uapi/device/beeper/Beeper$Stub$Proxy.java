/*
 * Forwards beep requests to the beeper service as a blocking Binder call with code 1 and the mode
 * as its only int argument. Nothing is returned, but readException still rethrows any failure the
 * service reported.
 */
package com.dorsaza.upos.uapi.device.beeper;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of Beeper: writes each call into a Parcel with the code and order that
 * Beeper$Stub.onTransact reads.
 */
class Beeper$Stub$Proxy implements Beeper {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.beeper.Beeper";
    private IBinder remote;

    Beeper$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void beep(int mode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(mode);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            // Recycling in finally returns both Parcels to the pool even when transact or
            // readException throws.
            _data.recycle();
        }
    }
}
