/*
 * Server-side base for the task status listener: a Binder that attaches itself under its
 * descriptor, writes that descriptor back for code 1598968902, and decodes transaction code 1 into
 * a call to the subclass's onTaskStatus. WiFiProbeService$Stub wraps incoming listener binders
 * with asInterface, which returns this object when it is local and a new proxy when it is not.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OnTaskStaListener$Stub extends Binder
    implements OnTaskStaListener
{
    public OnTaskStaListener$Stub()
    {
        attachInterface(this, "com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener");
    }

    public static OnTaskStaListener	 asInterface(IBinder binder)
    {
        if (binder == null)
            return null;
        IInterface iinterface = binder.queryLocalInterface("com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener");
        if (iinterface != null && (iinterface instanceof OnTaskStaListener))
            return (OnTaskStaListener)iinterface;
        else
            return new OnTaskStaListener$Stub$Proxy(binder);
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
        throws RemoteException
    {
        switch (code)
        {
        case 1598968902:
            reply.writeString("com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener");
            return true;
        	
        case 1:
            data.enforceInterface("com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener");
            // Two strings and then a long, the exact order in which the proxy writes them.
            onTaskStatus(data.readString(), data.readString(), data.readLong());
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flag);
    }
}
