/*
 * Server-side base for the switch listener: a Binder that attaches itself under its descriptor,
 * writes that descriptor back for code 1598968902, and turns transaction code 1 into a call to the
 * subclass's onSwitchChanged. WiFiProbeService$Stub uses asInterface to wrap listener binders it
 * receives, giving the service either a local object or a proxy it can call back through.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OnSwitchListener$Stub extends Binder
    implements OnSwitchListener
{
    public OnSwitchListener$Stub()
    {
        attachInterface(this, "com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener");
    }

    public static OnSwitchListener	 asInterface(IBinder binder)
    {
        if (binder == null)
            return null;
        IInterface iinterface = binder.queryLocalInterface("com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener");
        if (iinterface != null && (iinterface instanceof OnSwitchListener))
            return (OnSwitchListener)iinterface;
        else
            return new OnSwitchListener$Stub$Proxy(binder);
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
            reply.writeString("com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener");
            return true;
        	
        case 1:
            data.enforceInterface("com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener");
            // The read order, int then string, mirrors the proxy's writes; swapping them would
            // misparse the parcel.
            onSwitchChanged(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flag);
    }
}
