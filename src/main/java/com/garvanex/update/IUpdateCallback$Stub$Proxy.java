/*
 * Each IUpdateCallback call here becomes one blocking Binder transaction. The method writes the
 * interface token, then its arguments, into a pooled Parcel and sends it under the matching code
 * from IUpdateCallback$Stub. It then waits for the reply, so the caller's thread is held until the
 * receiving method has run.
 */
package com.garvanex.update;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Store side of IUpdateCallback: packs each event into a Parcel in the order the Stub reads it.
 */
class IUpdateCallback$Stub$Proxy implements IUpdateCallback {
    /**
     * Remote endpoint, used for every transact and returned unchanged by asBinder.
     */
    private IBinder binder;

    IUpdateCallback$Stub$Proxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public void onProgress(String packName, int progress) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token must equal the string IUpdateCallback$Stub enforces, or the receiver
            // rejects the call.
            _data.writeInterfaceToken("com.garvanex.update.IUpdateCallback");
            _data.writeString(packName);
            _data.writeInt(progress);
            // Flags 0 makes the call synchronous: transact returns only after the receiver's
            // onTransact has finished.
            this.binder.transact(IUpdateCallback$Stub.TRANSACTION_onProgress, _data, _reply, 0);
            // Rethrows on this side any exception the receiver recorded in the reply, such as a
            // token mismatch.
            _reply.readException();
        } finally {
            // Both Parcels go back to the pool even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onCheckResult(String packName, int returnCode, String appJson) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.garvanex.update.IUpdateCallback");
            _data.writeString(packName);
            _data.writeInt(returnCode);
            // appJson comes after returnCode, matching the string, int, string order the stub
            // reads.
            _data.writeString(appJson);
            this.binder.transact(IUpdateCallback$Stub.TRANSACTION_onCheckResult, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onStateChanged(String packName, int state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.garvanex.update.IUpdateCallback");
            _data.writeString(packName);
            _data.writeInt(state);
            this.binder.transact(IUpdateCallback$Stub.TRANSACTION_onStateChanged, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
