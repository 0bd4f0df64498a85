/*
 * Client-side proxy that forwards onSearchResult as binder call 1, waits for the reply and
 * rethrows any service exception.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of OnSearchIccCardListener: writes each call into a Parcel with the code and order that
 * OnSearchIccCardListener$Stub.onTransact reads.
 */
class OnSearchIccCardListener$Stub$Proxy implements OnSearchIccCardListener {
    /**
     * Must equal the stub's descriptor, or enforceInterface refuses the call.
     */
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener";
    private IBinder remote;

    OnSearchIccCardListener$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onSearchResult(int retCode, Bundle cardInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // retCode goes first, then a 1 or 0 flag, then the Bundle only when cardInfo is
            // non-null; OnSearchIccCardListener$Stub reads them in this order.
            _data.writeInt(retCode);
            if (cardInfo != null) {
                _data.writeInt(1);
                cardInfo.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            remote.transact(1, _data, _reply, 0);
            // Nothing is read after readException because the callback returns void.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
