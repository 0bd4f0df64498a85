/*
 * Server-side base for the scan listener: a Binder subclass that attaches itself under its
 * descriptor string, decodes incoming transactions and calls the subclass's onScanned. asInterface
 * is the entry point for callers holding an IBinder, returning the local object when it lives in
 * this process and a new proxy otherwise.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OnScannedListener$Stub extends Binder
    implements OnScannedListener
{
    public OnScannedListener$Stub()
    {
        attachInterface(this, "com.dorsaza.upos.uapi.device.scanner.OnScannedListener");
    }

    public static OnScannedListener	 asInterface(IBinder binder)
    {
        if (binder == null)
            return null;
        // queryLocalInterface returns the object attached in the constructor only when the binder
        // is local, so same-process callers skip parceling entirely.
        IInterface iinterface = binder.queryLocalInterface("com.dorsaza.upos.uapi.device.scanner.OnScannedListener");
        if (iinterface != null && (iinterface instanceof OnScannedListener))
            return (OnScannedListener)iinterface;
        else
            return new OnScannedListener$Stub$Proxy(binder);
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
            throws RemoteException {
        switch (code) {
            case 1598968902:
                reply.writeString("com.dorsaza.upos.uapi.device.scanner.OnScannedListener");
                return true;
            case 1:
                data.enforceInterface("com.dorsaza.upos.uapi.device.scanner.OnScannedListener");
                // Arguments are read in the order the proxy writes them, status int first and then
                // the byte array; swapping them would misparse the parcel.
                onScanned(data.readInt(), data.createByteArray());
                reply.writeNoException();
                return true;
        }
        return super.onTransact(code, data, reply, flag);
    }
}
