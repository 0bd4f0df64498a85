/*
 * Binder interface for a probe service: callers register, unregister or set switch and task status
 * listeners, which the service can call back, and begin probing with startProbe.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.IInterface;
import android.os.RemoteException;

public interface WiFiProbeService extends IInterface
{
    void registerSwitchListener(OnSwitchListener switchListener) throws RemoteException;

    void unregisterSwitchListener(OnSwitchListener switchListener) throws RemoteException;

    void setSwitchListener(OnSwitchListener switchListener) throws RemoteException;

    void registerTaskStaListener(OnTaskStaListener mTaskListener) throws RemoteException;

    void unregisterTaskStaListener(OnTaskStaListener mTaskListener) throws RemoteException;
	
	// Start probing
    void startProbe() throws RemoteException;

}
