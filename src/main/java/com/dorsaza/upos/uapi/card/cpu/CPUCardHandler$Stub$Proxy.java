/*
 * Client side of the CPUCardHandler binder interface. Each method writes the interface descriptor
 * and its arguments into a pooled Parcel and calls transact on the remote binder with a fixed code
 * from 1 to 5. It then rethrows any remote exception through readException and reads the reply.
 * Both parcels are recycled in finally blocks, so they return to the pool even when transact or
 * readException throws. The codes and the write order must match the switch in
 * CPUCardHandler$Stub.onTransact. The flags argument 0 makes each call wait for the reply.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class CPUCardHandler$Stub$Proxy implements CPUCardHandler {
    private IBinder remote;

    CPUCardHandler$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public boolean receiveData(byte[] output) throws RemoteException {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            // Sends only the buffer length, or -1 for null, and not the contents, because the
            // service side allocates its own array and fills it.
            if (output == null) {
                _data.writeInt(-1);
            } else {
                _data.writeInt(output.length);
            }
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
            // Booleans travel as ints; any nonzero value means true.
            if (_reply.readInt() != 0) {
                result = true;
            }
            // Copies the returned bytes into the caller's array; Parcel.readByteArray requires the
            // reply's length to equal output.length.
            _reply.readByteArray(output);
            return result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void reset() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int transmitApdu(APDUCmd apduCmd) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            // A leading 1 or 0 flag tells the stub whether an APDUCmd follows.
            if (apduCmd != null) {
                _data.writeInt(1);
                apduCmd.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
            // The return value comes first, then a flag; when the flag is set, the command is read
            // back into the caller's object, so response fields filled by the service reach the
            // caller.
            int _result = _reply.readInt();
            if (_reply.readInt() != 0) {
                apduCmd.readFromParcel(_reply);
            }
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isCardInserted() throws RemoteException {
        boolean _result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() != 0) {
                _result = true;
            }
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isCardPowered() throws RemoteException {
        boolean _result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() != 0) {
                _result = true;
            }
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
