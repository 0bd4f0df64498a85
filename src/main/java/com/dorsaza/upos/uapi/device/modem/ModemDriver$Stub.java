/*
 * Receives modem calls in the service process and passes them to the abstract ModemDriver methods
 * a subclass implements. Registering under the descriptor in the constructor lets asInterface
 * return this object directly to callers in the same process. For each code from 1 to 7,
 * onTransact checks the token, rebuilds arguments in the proxy's write order and calls the method.
 * It writes a no-exception header before any result, because the proxy reads the header first.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of ModemDriver: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from ModemDriver$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class ModemDriver$Stub extends Binder implements ModemDriver {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.modem.ModemDriver";

    public ModemDriver$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static ModemDriver asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof ModemDriver) {
            return (ModemDriver) iin;
        }
        return new ModemDriver$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers with the descriptor and skips the token check.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                // Reads the proxy's presence flag: 0 gives null, otherwise a Bundle is rebuilt
                // from the bytes that follow.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                initModem(_arg0);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                DialParam _arg0 = data.readInt() != 0 ? DialParam.CREATOR.createFromParcel(data) : null;
                // The listener binder follows the DialParam body; asInterface gives null for a
                // null binder and a proxy when the listener lives in another process.
                OnDialListener _arg1 = OnDialListener$Stub.asInterface(data.readStrongBinder());
                connect(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                disconnect();
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isConnected();
                reply.writeNoException();
                // Booleans go out as 1 or 0, as the proxy expects.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case 5: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0 = data.createByteArray();
                int _result = send(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 6: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0_length = data.readInt();
                // A negative length means the caller passed null. Otherwise recv fills a zeroed
                // array of the caller's size, which is written back after the count.
                byte[] _arg0 = _arg0_length < 0 ? null : new byte[_arg0_length];
                int _result = recv(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                reply.writeByteArray(_arg0);
                return true;
            }
            case 7: {
                data.enforceInterface(DESCRIPTOR);
                clearBuffer();
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
