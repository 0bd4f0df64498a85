/*
 * Binder interface with one call that takes three strings and returns a string.
 */
package com.dorsaza.anypay.service.aidl;

public interface PayHelper extends android.os.IInterface {
    java.lang.String doTrans(java.lang.String appName, java.lang.String bizTypeID, java.lang.String data) throws android.os.RemoteException;
}
