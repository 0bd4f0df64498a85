/*
 * Sends IndustryCardHandler calls over Binder and unpacks the replies. Each method writes the
 * interface token and its arguments, runs a blocking transact with codes 1 to 4, and reads the
 * reply in the order the Stub writes it. Parcels are always recycled in finally, even when
 * transact or readException throws.
 */
package com.dorsaza.upos.uapi.card.industry;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IndustryCardHandler: writes each call into a Parcel with the code and order that
 * IndustryCardHandler$Stub.onTransact reads.
 */
class IndustryCardHandler$Stub$Proxy implements IndustryCardHandler {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.industry.IndustryCardHandler";
    private IBinder remote;

    IndustryCardHandler$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean powerOn(byte[] atr) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Only the length travels; -1 stands for null. The Stub allocates an array of that
            // size for the service to fill.
            _data.writeInt(atr == null ? -1 : atr.length);
            // Codes 1 to 4 must match the case labels in IndustryCardHandler$Stub.onTransact.
            remote.transact(1, _data, _reply, 0);
            // Rethrows any exception the Stub recorded, before any result is read.
            _reply.readException();
            boolean _result = _reply.readInt() != 0;
            // readByteArray copies into atr in place, so atr's length must match the array written
            // back.
            _reply.readByteArray(atr);
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int exchangeApdu(IndustryCardCmd cmd) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            if (cmd != null) {
                // A 1/0 flag says whether a command follows, so null can cross the wire.
                _data.writeInt(1);
                cmd.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            // The Stub writes a presence flag after the result; when it is set, the reply data is
            // read back into the caller's cmd.
            if (_reply.readInt() != 0) {
                cmd.readFromParcel(_reply);
            }
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getCardType() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void powerOff() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
