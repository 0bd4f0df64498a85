/*
 * Binder interface of the update service: check, download and install, each reporting through an
 * IUpdateCallback. The ForPackage variants add the calling app's package name ahead of the other
 * arguments and also carry the target package.
 */
package com.garvanex.update;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAppUpdate extends IInterface{
    void checkUpdate(String packName, IUpdateCallback callback) throws RemoteException;

    void checkUpdateForPackage(String callerPackage, String packName, IUpdateCallback callback) throws RemoteException;

    void installForPackage(String callerPackage, String packName, String apkPath, IUpdateCallback callback) throws RemoteException;

    void downloadApkForPackage(String callerPackage, String packName, String apkUrl, boolean resumeDownload, IUpdateCallback storeCallback) throws RemoteException;

    void downloadApk(String apkUrl, boolean resumeDownload, IUpdateCallback callback) throws RemoteException;

    void install(String apkPath, IUpdateCallback callback) throws RemoteException;
}
