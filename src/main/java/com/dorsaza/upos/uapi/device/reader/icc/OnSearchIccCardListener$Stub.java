package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of OnSearchIccCardListener: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from OnSearchIccCardListener$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class OnSearchIccCardListener$Stub extends Binder implements OnSearchIccCardListener {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener";

    public OnSearchIccCardListener$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static OnSearchIccCardListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof OnSearchIccCardListener) {
            return (OnSearchIccCardListener) iin;
        }
        return new OnSearchIccCardListener$Stub$Proxy(obj);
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
                Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onSearchResult(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
