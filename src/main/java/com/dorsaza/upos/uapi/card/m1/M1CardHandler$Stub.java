/*
 * Receives M1 card calls in the service process and passes them to the abstract methods a subclass
 * supplies. The constructor registers this object under the descriptor so queryLocalInterface
 * finds it, which lets asInterface skip the Parcel round trip for callers in the same process.
 * onTransact checks the token, reads arguments in the exact order the proxy wrote them and calls
 * the method. It then writes a no-exception header followed by any result.
 */
package com.dorsaza.upos.uapi.card.m1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of M1CardHandler: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from M1CardHandler$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class M1CardHandler$Stub extends Binder implements M1CardHandler {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.m1.M1CardHandler";

    public M1CardHandler$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static M1CardHandler asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof M1CardHandler) {
            return (M1CardHandler) iin;
        }
        return new M1CardHandler$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // This code is answered with the descriptor alone, without any token check.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1: {
                // Throws SecurityException when the caller's token is not this descriptor, so a
                // client of another interface cannot reach authority.
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                byte[] _arg2 = data.createByteArray();
                byte[] _arg3 = data.createByteArray();
                int _result = authority(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                byte[] _arg2 = data.createByteArray();
                int _arg3 = data.readInt();
                int _result = operateBlock(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1_length = data.readInt();
                // A negative length means the caller passed null. Otherwise a zeroed array of the
                // caller's size is created, so the service never sees the caller's original bytes.
                byte[] _arg1 = _arg1_length < 0 ? null : new byte[_arg1_length];
                int _result = readBlock(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                // Written after the result because the proxy reads the int first and then copies
                // this array into the caller's buffer.
                reply.writeByteArray(_arg1);
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                byte[] _arg1 = data.createByteArray();
                int _result = writeBlock(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
