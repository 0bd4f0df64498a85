/*
 * Client-side proxy for PayHelper.doTrans: it packs the descriptor token and three strings in
 * order, makes a blocking call with code 1, rethrows any reported exception, then reads the
 * returned string.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.IBinder;

class PayHelper$Stub$Proxy implements PayHelper {
    private IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public java.lang.String doTrans(java.lang.String appName, java.lang.String bizTypeID, java.lang.String data) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
            // Token and argument order must match the reads in PayHelper$Stub.onTransact.
            _data.writeInterfaceToken("com.dorsaza.anypay.service.aidl.PayHelper");
            _data.writeString(appName);
            _data.writeString(bizTypeID);
            _data.writeString(data);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

}
