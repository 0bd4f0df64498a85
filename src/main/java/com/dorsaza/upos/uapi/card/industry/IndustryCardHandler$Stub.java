/*
 * Receives IndustryCardHandler calls over Binder and dispatches them to a subclass. The
 * constructor registers this object under the descriptor, so asInterface can hand back the object
 * itself to in-process callers. onTransact reads each call's arguments in the order the Proxy
 * writes them. It calls the abstract method, then writes the exception marker, the result and any
 * output arguments for the Proxy to read back.
 */
package com.dorsaza.upos.uapi.card.industry;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of IndustryCardHandler: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from IndustryCardHandler$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class IndustryCardHandler$Stub extends Binder implements IndustryCardHandler {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.industry.IndustryCardHandler";

    public IndustryCardHandler$Stub() {
        // Lets queryLocalInterface find this object in its own process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static IndustryCardHandler asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IndustryCardHandler) {
            return (IndustryCardHandler) iin;
        }
        return new IndustryCardHandler$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // IBinder.INTERFACE_TRANSACTION: answers a descriptor query without calling any
            // method.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1: {
                // Rejects parcels whose interface token is not this descriptor.
                data.enforceInterface(DESCRIPTOR);
                int _arg0_length = data.readInt();
                // A negative length means the caller passed null; otherwise a zeroed buffer of
                // that length is filled by powerOn and sent back.
                byte[] _arg0 = _arg0_length < 0 ? null : new byte[_arg0_length];
                boolean _result = powerOn(_arg0);
                // Written before the results because the Proxy calls readException first.
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                reply.writeByteArray(_arg0);
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                // The leading flag tells whether a command was sent or null.
                IndustryCardCmd _arg0 = data.readInt() != 0 ? IndustryCardCmd.CREATOR.createFromParcel(data) : null;
                int _result = exchangeApdu(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                if (_arg0 != null) {
                    reply.writeInt(1);
                    // Sends the command, now holding the service's reply, back so the Proxy can
                    // copy it into the caller's object.
                    _arg0.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getCardType();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                powerOff();
                reply.writeNoException();
                return true;
            }
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
