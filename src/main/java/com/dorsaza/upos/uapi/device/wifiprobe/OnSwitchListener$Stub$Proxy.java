/*
 * Client-side proxy that forwards onSwitchChanged over a binder as transaction code 1, writing the
 * index int before the string so the stub can read them back in the same order.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class OnSwitchListener$Stub$Proxy	implements OnSwitchListener
{
    private IBinder remote;

    OnSwitchListener$Stub$Proxy(IBinder binder)
    {
        remote = binder;
    }

    public IBinder asBinder()
    {
        return remote;
    }

    public void onSwitchChanged(int pkgIndex, String merCode)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener");
            _data.writeInt(pkgIndex);
            _data.writeString(merCode);
            // Flags 0 make the call wait for the remote handler to finish before readException
            // runs.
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
