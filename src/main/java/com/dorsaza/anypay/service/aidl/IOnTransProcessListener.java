/*
 * Binder callback interface delivering one string to the listener per notification.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOnTransProcessListener extends IInterface {
    void onTransProcess(String str) throws RemoteException;
}
