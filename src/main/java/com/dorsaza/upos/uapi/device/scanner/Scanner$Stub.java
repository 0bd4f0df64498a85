/*
 * Service-side base for Scanner: subclasses implement the three methods, and onTransact maps codes
 * 1 to 3 onto them after checking the interface token. Arguments are read in the proxy's write
 * order. Every case replies with only a no-exception marker, since all three methods return void.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of Scanner: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from Scanner$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class Scanner$Stub extends Binder implements Scanner {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.scanner.Scanner";

    public Scanner$Stub() {
        // Registers this object so that queryLocalInterface finds it for callers in the same
        // process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static Scanner asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Non-null only when the binder is local to this process; a remote binder yields a new
        // Scanner$Stub$Proxy.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof Scanner) {
            return (Scanner) iin;
        }
        return new Scanner$Stub$Proxy(obj);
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
                // A 0 flag means the client sent null options; otherwise the Bundle follows.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                initScanner(_arg0);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // mode must be read before the listener binder, because reading them in another
                // order would misparse the Parcel.
                OnScannedListener _arg1 = OnScannedListener$Stub.asInterface(data.readStrongBinder());
                startScan(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                stopScan();
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
