/*
 * Client-side proxy for the probe service: five methods pass a listener and one passes nothing,
 * each sent as a synchronous transaction with codes 1 to 6 that WiFiProbeService$Stub.onTransact
 * decodes. Listeners travel as binders rather than data, so the service can later call them back
 * across processes through their own proxies. Both parcels are recycled in finally on every path,
 * including when transact throws.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class WiFiProbeService$Stub$Proxy implements WiFiProbeService
{
    private IBinder remote;
   
    WiFiProbeService$Stub$Proxy(IBinder binder)
    {
        remote = binder;
    }

    public IBinder asBinder()
    {
        return remote;
    }

    public void registerSwitchListener(OnSwitchListener switchListener)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
            // asBinder of a local OnSwitchListener$Stub is the stub itself, so the service
            // receives a reference it can call into; a null listener is sent as a null binder,
            // which the stub turns back into null.
            _data.writeStrongBinder(switchListener != null ? switchListener.asBinder() : null);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void unregisterSwitchListener(OnSwitchListener switchListener)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
            // Passing the same listener object as at registration sends the same binder; since
            // asInterface on the service side builds a fresh proxy for each remote call, a match
            // there can rely on asBinder() rather than on the proxy object.
            _data.writeStrongBinder(switchListener != null ? switchListener.asBinder() : null);
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void setSwitchListener(OnSwitchListener switchListener)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
            // Sent as code 3 and encoded the same way as registration, but routed to a separate
            // handler on the stub.
            _data.writeStrongBinder(switchListener != null ? switchListener.asBinder() : null);
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void registerTaskStaListener(OnTaskStaListener mTaskListener)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
            _data.writeStrongBinder(mTaskListener != null ? mTaskListener.asBinder() : null);
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void unregisterTaskStaListener(OnTaskStaListener masterListener)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
            _data.writeStrongBinder(masterListener != null ? masterListener.asBinder() : null);
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void startProbe()
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService");
            // Only the interface token is sent, so the stub has no arguments to read for code 6.
            remote.transact(6, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }
}
