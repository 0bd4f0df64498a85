/*
 * Service side of the CPUCardHandler binder interface. A subclass implements the five methods.
 * onTransact checks the descriptor, unpacks the arguments in the order the proxy wrote them and
 * calls the method. It then writes no-exception, the result and any out values. asInterface
 * returns the local object itself when the binder lives in the same process, and otherwise wraps
 * the remote binder in the proxy.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CPUCardHandler$Stub extends Binder implements CPUCardHandler {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.cpu.CPUCardHandler";

    public CPUCardHandler$Stub() {
        // Registers this object under DESCRIPTOR so queryLocalInterface finds it for same-process
        // callers.
        attachInterface(this, DESCRIPTOR);
    }

    public static CPUCardHandler asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null || !(iin instanceof CPUCardHandler)) {
            return new CPUCardHandler$Stub$Proxy(obj);
        }
        return (CPUCardHandler) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        int _arg0 = 0;
        byte[] _arg02;
        boolean _result;
        APDUCmd _arg03;
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                // A negative length means the caller passed null; otherwise a new zeroed array of
                // that length goes to receiveData and is written back in the reply.
                int _arg0_length = data.readInt();
                if (_arg0_length >= 0) {
                    _arg02 = new byte[_arg0_length];
                } else {
                    _arg02 = null;
                }
                _result = receiveData(_arg02);
                reply.writeNoException();
                // _arg0 starts at 0 and is set to 1 only for true, so the boolean goes out as 0 or
                // 1.
                if (_result) {
                    _arg0 = 1;
                }
                reply.writeInt(_arg0);
                reply.writeByteArray(_arg02);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                reset();
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    _arg03 = (APDUCmd) APDUCmd.CREATOR.createFromParcel(data);
                } else {
                    _arg03 = null;
                }
                int _result2 = transmitApdu(_arg03);
                reply.writeNoException();
                reply.writeInt(_result2);
                // The possibly modified command is written back after the result, with the
                // return-value write flag, so the proxy can copy it into the caller's object.
                if (_arg03 != null) {
                    reply.writeInt(1);
                    _arg03.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                boolean _result3 = isCardInserted();
                reply.writeNoException();
                if (_result3) {
                    _arg0 = 1;
                }
                reply.writeInt(_arg0);
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                boolean _result4 = isCardPowered();
                reply.writeNoException();
                if (_result4) {
                    _arg0 = 1;
                }
                reply.writeInt(_arg0);
                return true;
            // This code is IBinder.INTERFACE_TRANSACTION; the stub answers it with the descriptor
            // without checking the request.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
