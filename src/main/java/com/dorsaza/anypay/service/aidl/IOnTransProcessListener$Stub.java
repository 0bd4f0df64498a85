/*
 * Receiving side of the listener interface: subclasses supply onTransProcess, and onTransact
 * unpacks incoming calls to it.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IOnTransProcessListener$Stub extends Binder implements IOnTransProcessListener {
    public IOnTransProcessListener$Stub() {
        attachInterface(this, "com.dorsaza.anypay.service.aidl.IOnTransProcessListener");
    }

    /**
     * Returns the local object when the binder lives in this process, so calls skip parceling;
     * otherwise it wraps the binder in a proxy, and null gives null.
     */
    public static IOnTransProcessListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.dorsaza.anypay.service.aidl.IOnTransProcessListener");
            return (iin != null && iin instanceof IOnTransProcessListener) ? (IOnTransProcessListener)iin : new IOnTransProcessListener$Stub$Proxy(obj);
        }
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
        case 1:
            // enforceInterface throws if the parcel's token differs from the descriptor the proxy
            // writes first.
            data.enforceInterface("com.dorsaza.anypay.service.aidl.IOnTransProcessListener");
            String str = data.readString();
            this.onTransProcess(str);
            reply.writeNoException();
            return true;
        // This code is answered with the descriptor string alone.
        case 1598968902:
            reply.writeString("com.dorsaza.anypay.service.aidl.IOnTransProcessListener");
            return true;
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
