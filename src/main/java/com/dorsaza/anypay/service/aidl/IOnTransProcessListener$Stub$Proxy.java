/*
 * Client-side proxy that sends onTransProcess across the binder as call code 1: it writes the
 * descriptor token and the string, waits for the reply, and rethrows any exception the receiver
 * reported.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IOnTransProcessListener$Stub$Proxy implements IOnTransProcessListener {
    private IBinder remote;

    IOnTransProcessListener$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onTransProcess(String str) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dorsaza.anypay.service.aidl.IOnTransProcessListener");
            _data.writeString(str);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact throws.
            _reply.recycle();
            _data.recycle();
        }
    }
}
