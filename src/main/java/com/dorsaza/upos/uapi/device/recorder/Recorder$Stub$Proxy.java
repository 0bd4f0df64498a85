/*
 * Forwards the four Recorder calls to a remote binder as synchronous transactions with codes 1 to
 * 4, matching Recorder$Stub.onTransact. None of them sends anything beyond the interface token.
 * Each reads back one int, or one string for getLogFilePath. Both Parcels are recycled in finally,
 * so failures do not leak them.
 */
package com.dorsaza.upos.uapi.device.recorder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of Recorder: writes each call into a Parcel with the code and order that
 * Recorder$Stub.onTransact reads.
 */
class Recorder$Stub$Proxy implements Recorder {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.recorder.Recorder";
    /**
     * asBinder returns this binder, so the proxy can itself be written into another Parcel.
     */
    private IBinder remote;

    Recorder$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int openRecord() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The codes are positional: openRecord is 1, closeRecord 2, getLogFilePath 3 and
            // getStatus 4, and the stub switches on the same numbers.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int closeRecord() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public String getLogFilePath() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
            // readString returns null if the service wrote a null path.
            String _result = _reply.readString();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(4, _data, _reply, 0);
            // The exception check comes first; if the service threw, readException rethrows and no
            // int is read.
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
