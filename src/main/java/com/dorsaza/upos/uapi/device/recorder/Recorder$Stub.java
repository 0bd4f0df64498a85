/*
 * Service-side base for Recorder: a subclass supplies the four methods, and onTransact maps call
 * codes 1 to 4 onto them. Each case checks the token, runs the method, then writes a no-exception
 * marker followed by the return value, which Recorder$Stub$Proxy reads in that order.
 */
package com.dorsaza.upos.uapi.device.recorder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of Recorder: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from Recorder$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class Recorder$Stub extends Binder implements Recorder {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.recorder.Recorder";

    public Recorder$Stub() {
        // Lets asInterface hand this object directly to callers in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static Recorder asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // Same-process callers get the real object and skip parceling; others get a new proxy on
        // every call.
        if (iin instanceof Recorder) {
            return (Recorder) iin;
        }
        return new Recorder$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answered with the descriptor alone, with no token check or method call.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                int _result = openRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                int _result = closeRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getLogFilePath();
                reply.writeNoException();
                // writeString accepts null, so a null result from getLogFilePath reaches the proxy
                // as null.
                reply.writeString(_result);
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            default:
                // Codes other than 1 to 4 are left to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
