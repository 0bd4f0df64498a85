/*
 * Client-side proxy that forwards each onScanned call across a binder to the object implementing
 * the listener in another process, packing the status int and then the byte array into a parcel
 * behind the interface token.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class OnScannedListener$Stub$Proxy	implements OnScannedListener
{
    private IBinder remote;

    OnScannedListener$Stub$Proxy(IBinder binder)
    {
        remote = binder;
    }

    public IBinder asBinder()
    {
        return remote;
    }

    public void onScanned(int result, byte arrData[])
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.scanner.OnScannedListener");
            _data.writeInt(result);
            _data.writeByteArray(arrData);
            // Code 1 with flags 0 makes a two-way call that blocks until the stub's handler for
            // code 1 has run and replied.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }
}
