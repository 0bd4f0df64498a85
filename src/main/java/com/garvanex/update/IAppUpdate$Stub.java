/*
 * Server-side half of the update-service binder protocol. A service subclasses this stub and
 * implements the IAppUpdate methods, and onTransact turns each incoming Parcel back into a call on
 * them. asInterface picks between the local object and a proxy, so callers use the same interface
 * in and out of process.
 */
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAppUpdate$Stub  extends Binder implements IAppUpdate {
    /**
     * Codes 1 to 6 must stay equal to the literal codes the proxy passes to transact.
     */
    static final int TRANSACTION_checkUpdate = 1;
    static final int TRANSACTION_downloadApk = 2;
    static final int TRANSACTION_install = 3;
    static final int TRANSACTION_checkUpdateForPackage = 4;
    static final int TRANSACTION_downloadApkForPackage = 5;
    static final int TRANSACTION_installForPackage = 6;

    public IAppUpdate$Stub() {
        // Registering the descriptor lets queryLocalInterface return this object when the caller
        // is in the same process, so those calls skip parceling.
        this.attachInterface(this, "com.garvanex.update.IAppUpdate");
    }

    /**
     * Returns null for a null binder. Returns the local implementation when the descriptor matches
     * in-process, and otherwise a new proxy wrapping the binder.
     */
    public static com.garvanex.update.IAppUpdate asInterface(IBinder binder) {
        if(binder == null) {
            return null;
        } else {
            IInterface iin = binder.queryLocalInterface("com.garvanex.update.IAppUpdate");
            if(iin != null && iin instanceof com.garvanex.update.IAppUpdate) {
                return (com.garvanex.update.IAppUpdate)iin;
            }
        }
        return new IAppUpdate$Stub$Proxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch(code) {
            // This code is answered by writing the descriptor string into the reply.
            case 1598968902:
                reply.writeString("com.garvanex.update.IAppUpdate");
                return true;
            case TRANSACTION_checkUpdate:
                // enforceInterface checks the token the proxy wrote first. The arguments are then
                // read in the exact order the proxy wrote them.
                data.enforceInterface("com.garvanex.update.IAppUpdate");
                this.checkUpdate(data.readString(), IUpdateCallback$Stub.asInterface(data.readStrongBinder()));
                // Writing no exception lets the proxy's readException return normally.
                reply.writeNoException();
                return true;
            case TRANSACTION_downloadApk:
                data.enforceInterface("com.garvanex.update.IAppUpdate");
                this.downloadApk(data.readString(), 0 != data.readInt(), IUpdateCallback$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_install:
                data.enforceInterface("com.garvanex.update.IAppUpdate");
                this.install(data.readString(), IUpdateCallback$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            case TRANSACTION_checkUpdateForPackage:
                data.enforceInterface("com.garvanex.update.IAppUpdate");
                this.checkUpdateForPackage(data.readString(), data.readString(), IUpdateCallback$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            case TRANSACTION_downloadApkForPackage:
                data.enforceInterface("com.garvanex.update.IAppUpdate");
                this.downloadApkForPackage(data.readString(), data.readString(), data.readString(), 0 != data.readInt(), IUpdateCallback$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            case TRANSACTION_installForPackage:
                data.enforceInterface("com.garvanex.update.IAppUpdate");
                this.installForPackage(data.readString(), data.readString(), data.readString(), IUpdateCallback$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
