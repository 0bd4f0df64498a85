/*
 * Server-side base for the probe service: a Binder subclass that decodes transactions from
 * WiFiProbeService$Stub$Proxy and calls the matching abstract method. For the five listener codes
 * it reads a binder and turns it into a listener with the listener stubs' asInterface, so the
 * implementation receives either the caller's own local object or a proxy through which it can
 * send callbacks. Nothing but the no-exception marker is written back, since every method returns
 * void.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class WiFiProbeService$Stub extends Binder
    implements WiFiProbeService
{
    public WiFiProbeService$Stub()
    {
        attachInterface(this, "com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
    }

    public static WiFiProbeService asInterface(IBinder binder)
    {
        if (binder == null)
            return null;
        IInterface iinterface = binder.queryLocalInterface("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
        if (iinterface != null && (iinterface instanceof WiFiProbeService))
            return (WiFiProbeService)iinterface;
        else
            return new WiFiProbeService$Stub$Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
        throws RemoteException
    {
        switch (code)
        {
            // Placing default first does not change matching: it still runs only for codes that no
            // case below names, handing them to Binder's own handling.
            default:
                return super.onTransact(code, data, reply, flag);

            case 1598968902:
                reply.writeString("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
                return true;

            case 1: // '\001'
                data.enforceInterface("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
                // A null binder read here becomes a null listener, because asInterface returns
                // null for null input.
                registerSwitchListener(OnSwitchListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            case 2: // '\002'
                data.enforceInterface("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
                unregisterSwitchListener(OnSwitchListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            case 3: // '\003'
                data.enforceInterface("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
                // Decoded exactly like code 1; on this side the two differ only in the method
                // called.
                setSwitchListener(OnSwitchListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            case 4: // '\004'
                data.enforceInterface("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
                // Task listener binders are wrapped with OnTaskStaListener$Stub rather than the
                // switch listener's asInterface, matching the declared parameter type.
                registerTaskStaListener(OnTaskStaListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            case 5: // '\005'
                data.enforceInterface("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
                unregisterTaskStaListener(OnTaskStaListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            
            case 6: // '\006'
                data.enforceInterface("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
                startProbe();
                reply.writeNoException();
                return true;
        }
    }
}
