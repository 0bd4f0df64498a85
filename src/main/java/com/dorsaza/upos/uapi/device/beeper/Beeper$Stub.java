package com.dorsaza.upos.uapi.device.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of Beeper: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from Beeper$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class Beeper$Stub extends Binder implements Beeper {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.beeper.Beeper";

    public Beeper$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static Beeper asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof Beeper) {
            return (Beeper) iin;
        }
        return new Beeper$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                beep(_arg0);
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
