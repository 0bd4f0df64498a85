/*
 * Receives Printer calls on the service side and hands them to a subclass that implements the
 * printer methods. onTransact dispatches on the call code: it checks the interface token, reads
 * the arguments in the order Printer$Stub$Proxy wrote them, calls the abstract method, then writes
 * a no-exception marker and any int result. asInterface is the entry point for clients and chooses
 * between the local object and a new proxy.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of Printer: subclasses implement the methods, and onTransact unpacks calls that
 * arrive from Printer$Stub$Proxy, in the order the proxy writes them.
 */
public abstract class Printer$Stub extends Binder implements Printer {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.Printer";

    public Printer$Stub() {
        // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it for
        // callers in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when caller and service share a process, else a proxy; null gives
     * null.
     */
    public static Printer asInterface(IBinder obj) {
        // A null binder yields null rather than a proxy around nothing.
        if (obj == null) {
            return null;
        }
        // queryLocalInterface returns the registered object only when the binder lives in this
        // process; otherwise it gives null, the instanceof test fails, and a new proxy is built.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof Printer) {
            return (Printer) iin;
        }
        return new Printer$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // This code is answered with the descriptor string alone, before any token check.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1: {
                // enforceInterface throws a SecurityException when the caller's token names
                // another interface, so the method never runs for such a call.
                data.enforceInterface(DESCRIPTOR);
                int _result = initPrinter();
                // writeNoException goes before the result so that the proxy's readException and
                // readInt line up.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                // Reads the proxy's null flag: 0 means no Bundle follows, and setConfig gets null.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                setConfig(_arg0);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                Bitmap _arg0 = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                int _result = appendImage(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                // Any nonzero int becomes true, which matches the proxy's 1 for bold.
                boolean _arg2 = data.readInt() != 0;
                int _result = appendPrnStr(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 5: {
                data.enforceInterface(DESCRIPTOR);
                cutPaper();
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                feedPaper(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 8: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _result = setPrnScript(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 9: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _result = setPrnTplText(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 10: {
                data.enforceInterface(DESCRIPTOR);
                Bitmap _arg0 = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                setBitmap(_arg0);
                reply.writeNoException();
                return true;
            }
            case 11: {
                data.enforceInterface(DESCRIPTOR);
                // A listener binder from the same process becomes the original object; otherwise
                // it becomes a proxy, and a null binder gives null.
                OnPrintListener _arg0 = OnPrintListener$Stub.asInterface(data.readStrongBinder());
                startPrint(_arg0);
                reply.writeNoException();
                return true;
            }
            default:
                // Codes outside 1 to 11 fall through to Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
