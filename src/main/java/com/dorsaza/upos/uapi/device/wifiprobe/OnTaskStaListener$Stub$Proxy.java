/*
 * Client-side proxy that forwards onTaskStatus over a binder as transaction code 1, writing two
 * strings and then a long in the order the stub reads them.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class OnTaskStaListener$Stub$Proxy	implements OnTaskStaListener
{
    private IBinder remote;

    OnTaskStaListener$Stub$Proxy(IBinder binder)
    {
        remote = binder;
    }

    public IBinder asBinder()
    {
        return remote;
    }

    public void onTaskStatus(String msg, String upLoadbility, long aHashCode)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener");
            _data.writeString(msg);
            _data.writeString(upLoadbility);
            _data.writeLong(aHashCode);
            remote.transact(1, _data, _reply, 0);
            // Any exception the remote side recorded in the reply is rethrown here, after the
            // blocking transact returns.
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }
}
