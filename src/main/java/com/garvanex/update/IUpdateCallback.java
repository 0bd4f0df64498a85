package com.garvanex.update;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract the store calls back on: the check result, download progress and state changes
 * of one package.
 */
public interface IUpdateCallback extends IInterface {
    void onProgress(String packName, int progress) throws RemoteException;

    void onCheckResult(String packName, int returnCode, String appJson) throws RemoteException;

    void onStateChanged(String packName, int state) throws RemoteException;
}
