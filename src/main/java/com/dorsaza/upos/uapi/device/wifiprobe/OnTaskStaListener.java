/*
 * Binder callback interface with one method carrying two strings and a long value.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnTaskStaListener extends IInterface
{
    //	wifi task status changed callback.
    void onTaskStatus(String msg, String upLoadbility, long aHashCode) throws RemoteException;
}
