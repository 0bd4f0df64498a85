/*
 * Client-side proxy for PayHelperReCall that turns each method into a blocking binder call:
 * doTrans is code 1, registerListener is code 2 and unregisterListener is code 3, and each call
 * starts with the descriptor token that the stub enforces.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PayHelperReCall$Stub$Proxy implements PayHelperReCall {
    private IBinder remote;

    PayHelperReCall$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String doTrans(String appName, String transId, String transData) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.dorsaza.anypay.service.aidl.PayHelperReCall");
            _data.writeString(appName);
            _data.writeString(transId);
            _data.writeString(transData);
            // readException rethrows a failure reported by the service before the result string is
            // read.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public void registerListener(IOnTransProcessListener ls) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dorsaza.anypay.service.aidl.PayHelperReCall");
            // Only the listener's binder is sent; the service side rebuilds an interface from it,
            // and a null listener is written as a null binder.
            _data.writeStrongBinder((((ls != null)) ? (ls.asBinder()) : (null)));
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void unregisterListener(IOnTransProcessListener ls) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dorsaza.anypay.service.aidl.PayHelperReCall");
            _data.writeStrongBinder((((ls != null)) ? (ls.asBinder()) : (null)));
            // The same binder goes out as at registration, which lets the service's remote
            // callback list match and remove the entry.
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
