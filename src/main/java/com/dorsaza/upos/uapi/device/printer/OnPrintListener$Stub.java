package com.dorsaza.upos.uapi.device.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of OnPrintListener: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from OnPrintListener$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class OnPrintListener$Stub extends Binder implements OnPrintListener {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.OnPrintListener";

    public OnPrintListener$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static OnPrintListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof OnPrintListener) {
            return (OnPrintListener) iin;
        }
        return new OnPrintListener$Stub$Proxy(obj);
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
                onPrintResult(_arg0);
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
