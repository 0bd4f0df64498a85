/*
 * Turns each Printer call into a synchronous binder transaction on the wrapped IBinder, so a
 * client in another process can drive the printer service. Every method follows the same steps:
 * obtain two Parcels, write the interface token, write the arguments, transact with the method's
 * fixed code from 1 to 11, rethrow any service exception, read the result, then recycle both
 * Parcels. The codes and the argument order must stay in step with Printer$Stub.onTransact, which
 * reads the values back field by field.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of Printer: writes each call into a Parcel with the code and order that
 * Printer$Stub.onTransact reads.
 */
class Printer$Stub$Proxy implements Printer {
    /**
     * Must equal the descriptor in Printer$Stub, because the stub's enforceInterface rejects any
     * call whose token differs.
     */
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.Printer";
    /**
     * asBinder hands back this binder, so writing the proxy into another Parcel passes the service
     * binder itself.
     */
    private IBinder remote;

    Printer$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int initPrinter() throws RemoteException {
        // Parcels come from a pool, and the finally block returns them even when transact or
        // readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Flags 0 make this a two-way call, so the thread blocks until the service has run
            // initPrinter and filled the reply.
            remote.transact(1, _data, _reply, 0);
            // readException must come before readInt because the stub writes its no-exception
            // marker first; a service-side exception surfaces here instead of a result.
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setConfig(Bundle config) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A 1 or 0 flag goes before the Bundle so that null can cross the binder; for example,
            // a null config sends just 0 and the stub passes null to setConfig.
            if (config != null) {
                _data.writeInt(1);
                config.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int appendImage(Bitmap bitmap) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // This uses the same null flag as setConfig: a non-null bitmap is flattened right
            // after the 1 and rebuilt by Bitmap.CREATOR on the other side.
            if (bitmap != null) {
                _data.writeInt(1);
                bitmap.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int appendPrnStr(String text, int fontSize, boolean bold) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The stub reads text, then fontSize, then bold, in this order; a null text is allowed
            // and arrives as null.
            _data.writeString(text);
            _data.writeInt(fontSize);
            // Booleans travel as ints, and the stub treats any nonzero value as true, so 1 means
            // bold.
            _data.writeInt(bold ? 1 : 0);
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void cutPaper() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void feedPaper(int count, int unit) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(count);
            _data.writeInt(unit);
            remote.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(7, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int setPrnScript(String script, String name) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // script is written before name; swapping these two lines would silently swap the
            // stub's arguments, since both are strings.
            _data.writeString(script);
            _data.writeString(name);
            remote.transact(8, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int setPrnTplText(String text) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(text);
            remote.transact(9, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            if (bitmap != null) {
                _data.writeInt(1);
                bitmap.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            remote.transact(10, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void startPrint(OnPrintListener listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Only the listener's binder is sent; the stub wraps it with
            // OnPrintListener$Stub.asInterface, so null stays null.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(11, _data, _reply, 0);
            // The reply only says whether startPrint threw, and no result value follows, so any
            // print outcome has to reach the client through the listener.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
