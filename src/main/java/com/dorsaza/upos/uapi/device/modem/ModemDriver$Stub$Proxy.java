/*
 * Forwards modem calls from a client to the modem service over one Binder connection, giving each
 * of the seven methods its own transaction code from 1 to 7. Every call is blocking: it writes the
 * interface token and arguments into a pooled Parcel and waits for the reply. It then rethrows any
 * exception the service recorded, reads a result when there is one and recycles both Parcels in
 * finally. connect also hands over a listener binder through which the service reports the dial
 * result.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ModemDriver: writes each call into a Parcel with the code and order that
 * ModemDriver$Stub.onTransact reads.
 */
class ModemDriver$Stub$Proxy implements ModemDriver {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.modem.ModemDriver";
    private IBinder remote;

    ModemDriver$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void initModem(Bundle config) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A 1 or 0 flag precedes the Bundle so the stub knows whether a body follows; null is
            // sent as a lone 0 and arrives as null.
            if (config != null) {
                _data.writeInt(1);
                config.writeToParcel(_data, 0);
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
    public void connect(DialParam param, OnDialListener listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Uses the same presence flag as the Bundle; DialParam then writes its seven fields in
            // its own fixed order.
            if (param != null) {
                _data.writeInt(1);
                param.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Written after the DialParam body to match the stub's read order; a null listener
            // goes as a null binder.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void disconnect() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isConnected() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
            // The stub sends the boolean as 1 or 0, and any non-zero value is read as true.
            boolean _result = _reply.readInt() != 0;
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int send(byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeByteArray(data);
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int recv(byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Sends only the buffer size: for a 512-byte buffer the service fills a fresh
            // byte[512], and readByteArray below copies it into data after the count is read. Null
            // sends -1, so the service gets null.
            _data.writeInt(data == null ? -1 : data.length);
            remote.transact(6, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            _reply.readByteArray(data);
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void clearBuffer() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(7, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
