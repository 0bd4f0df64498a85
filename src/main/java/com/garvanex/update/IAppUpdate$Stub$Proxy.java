/*
 * Client-side half of the update-service binder protocol. Each call packs its arguments into a
 * Parcel, sends it over the held IBinder under a fixed transaction code, and waits for the reply.
 * Argument order and codes here must match what IAppUpdate$Stub.onTransact reads, or the far side
 * unpacks the wrong values.
 */
package com.garvanex.update;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IAppUpdate$Stub$Proxy implements IAppUpdate {
    private IBinder binder;

    IAppUpdate$Stub$Proxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public void checkUpdate(String packName, IUpdateCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The interface token comes first so the stub's enforceInterface accepts the call. The
            // package name and the callback's binder follow, with null sent when no callback is
            // given.
            _data.writeInterfaceToken("com.garvanex.update.IAppUpdate");
            _data.writeString(packName);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Flags 0 makes this a two-way call that blocks until the service replies.
            // readException then rethrows any exception the stub wrote into the reply.
            this.binder.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void downloadApk(String apkUrl, boolean resumeDownload, IUpdateCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.garvanex.update.IAppUpdate");
            _data.writeString(apkUrl);
            // The boolean travels as an int, 1 for true and 0 for false, and the stub treats any
            // non-zero value as true.
            _data.writeInt(resumeDownload?1:0);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void install(String apkPath, IUpdateCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.garvanex.update.IAppUpdate");
            _data.writeString(apkPath);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void checkUpdateForPackage(String callerPackage, String packName, IUpdateCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.garvanex.update.IAppUpdate");
            // The ForPackage variants send the caller's package ahead of the target package, in
            // the same order the stub reads them.
            _data.writeString(callerPackage);
            _data.writeString(packName);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void downloadApkForPackage(String callerPackage, String packName, String apkUrl, boolean resumeDownload, IUpdateCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.garvanex.update.IAppUpdate");
            _data.writeString(callerPackage);
            _data.writeString(packName);
            _data.writeString(apkUrl);
            _data.writeInt(resumeDownload?1:0);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 5 carries the caller package, target package, URL, the resume flag as an int,
            // and then the callback binder, in that order.
            this.binder.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void installForPackage(String callerPackage, String packName, String apkPath, IUpdateCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.garvanex.update.IAppUpdate");
            _data.writeString(callerPackage);
            _data.writeString(packName);
            _data.writeString(apkPath);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
