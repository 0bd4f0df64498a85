/*
 * A subclass implements the three handlers, and an instance of it is handed out as a Binder.
 * asInterface turns a received IBinder into an IUpdateCallback, using the local object when one is
 * registered in this process and an IUpdateCallback$Stub$Proxy otherwise. Each method's code
 * number and argument order must stay identical to what the proxy writes.
 */
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IUpdateCallback; a subclass supplies the three events and this class decodes the
 * transactions the store sends.
 */
public abstract class IUpdateCallback$Stub extends Binder implements IUpdateCallback {
    /**
     * Codes shared with the proxy; they begin at 1, the value of IBinder.FIRST_CALL_TRANSACTION,
     * and renumbering one side alone would route events to the wrong handler.
     */
    static final int TRANSACTION_onProgress = 1;
    static final int TRANSACTION_onCheckResult = 2;
    static final int TRANSACTION_onStateChanged = 3;

    public IUpdateCallback$Stub() {
        this.attachInterface(this, "com.garvanex.update.IUpdateCallback");
    }

    public static IUpdateCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Non-null only when the binder belongs to this process and was registered under this
        // descriptor by the constructor.
        IInterface iin = binder.queryLocalInterface("com.garvanex.update.IUpdateCallback");
        if (iin instanceof IUpdateCallback) {
            return (IUpdateCallback) iin;
        }
        return new IUpdateCallback$Stub$Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // Descriptor query, answered without enforcing the token.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.garvanex.update.IUpdateCallback");
                return true;
            case TRANSACTION_onProgress:
                data.enforceInterface("com.garvanex.update.IUpdateCallback");
                // Java evaluates arguments left to right, so the string is read before the int,
                // matching the proxy's write order.
                this.onProgress(data.readString(), data.readInt());
                // Reached only if the handler returns normally.
                reply.writeNoException();
                return true;
            case TRANSACTION_onCheckResult:
                data.enforceInterface("com.garvanex.update.IUpdateCallback");
                // Reads string, int, string, in the same order onCheckResult's proxy writes them.
                this.onCheckResult(data.readString(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_onStateChanged:
                data.enforceInterface("com.garvanex.update.IUpdateCallback");
                this.onStateChanged(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            default:
                // Unrecognised codes are left to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
