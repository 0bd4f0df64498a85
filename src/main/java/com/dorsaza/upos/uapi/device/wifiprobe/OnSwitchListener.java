/*
 * Binder callback interface with one method that reports an int index and a string.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnSwitchListener extends IInterface
{
    //	wifi switch status changed callback.
    void onSwitchChanged(int pkgIndex, String merchantCode) throws RemoteException;
}
