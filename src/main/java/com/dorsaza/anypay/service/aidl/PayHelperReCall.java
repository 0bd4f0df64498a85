/*
 * Binder interface for starting a transaction from three strings and for adding or removing
 * listeners that receive string notifications.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface PayHelperReCall extends IInterface {
    String doTrans(String appName, String transId, String transData) throws RemoteException;

    void registerListener(IOnTransProcessListener ls) throws RemoteException;

    void unregisterListener(IOnTransProcessListener ls) throws RemoteException;
}
