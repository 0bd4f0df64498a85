/*
 * Sends each M1 card operation over a Binder connection to the card service and returns the int
 * the service replies with. Every method takes two pooled Parcels and writes the interface token,
 * then its arguments. It then makes a blocking transact with its own code from 1 to 4, rethrows
 * any exception the service recorded, reads the result, and recycles both Parcels in finally.
 */
package com.dorsaza.upos.uapi.card.m1;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of M1CardHandler: writes each call into a Parcel with the code and order that
 * M1CardHandler$Stub.onTransact reads.
 */
class M1CardHandler$Stub$Proxy implements M1CardHandler {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.m1.M1CardHandler";
    private IBinder remote;

    M1CardHandler$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int authority(int keyType, int blockNumber, byte[] key, byte[] uid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(keyType);
            _data.writeInt(blockNumber);
            _data.writeByteArray(key);
            _data.writeByteArray(uid);
            remote.transact(1, _data, _reply, 0);
            // Must come before readInt, because the stub writes its no-exception header ahead of
            // the result.
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int operateBlock(int operateType, int blockNumber, byte[] data, int length) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(operateType);
            _data.writeInt(blockNumber);
            // A null array goes as length -1 and reaches the service as null; length is sent
            // separately from it.
            _data.writeByteArray(data);
            _data.writeInt(length);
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
    public int readBlock(int blockNumber, byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(blockNumber);
            // Only the size is sent, not the bytes: for a 16-byte buffer the service receives a
            // fresh byte[16], and null sends -1 so the service receives null.
            _data.writeInt(data == null ? -1 : data.length);
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            // Copies the bytes the service filled back into the caller's array; this comes after
            // the result, in the order the stub writes them.
            _reply.readByteArray(data);
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int writeBlock(int blockNumber, byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(blockNumber);
            _data.writeByteArray(data);
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
