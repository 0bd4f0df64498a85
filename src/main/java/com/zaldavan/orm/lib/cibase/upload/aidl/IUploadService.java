/*
 * Defines the calls that can be made on the upload service and carries them across processes
 * through a Binder. Stub is the service side: onTransact checks the interface token, reads each
 * call's arguments in a fixed order, calls the abstract method and writes the result. Proxy is the
 * caller's side: each method writes the token and the arguments in that same order, sends them
 * with one numbered transaction and reads the result back. asInterface hands back the Stub itself
 * when it lives in the caller's process, and otherwise a Proxy around the binder. Proxy and Stub
 * must agree on the descriptor, the transaction numbers and the order of every value, so a change
 * to one side has to be mirrored on the other.
 */
package com.zaldavan.orm.lib.cibase.upload.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The upload service's binder interface (as aidl writes it): UploadServiceManager calls it, and
 * UploadService answers.
 */
public interface IUploadService extends IInterface {

    /**
     * A service subclasses this and returns it as its binder; it also implements the interface, so
     * it can be called directly within its own process.
     */
    abstract class Stub extends Binder implements IUploadService {
        /**
         * Proxy writes this as the interface token, and onTransact checks it before reading any
         * argument.
         */
        private static final String DESCRIPTOR = "com.zaldavan.orm.lib.cibase.upload.aidl.IUploadService";
        /**
         * Each method has its own number counted up from FIRST_CALL_TRANSACTION; onTransact picks
         * the method by this number.
         */
        static final int TRANSACTION_clearAll = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_hasTask = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setTaskPaused = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setAllPaused = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_resumeTask = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stopAll = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_addTask = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_cancelTask = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getTask = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getAllTasks = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registers this object so that queryLocalInterface on it returns it, which
            // asInterface relies on.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUploadService asInterface(IBinder obj) {
            // A null binder, for example before the service is connected, gives null.
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The binder is local, so calls go straight to the object without parcels.
            if (iin instanceof IUploadService) return (IUploadService) iin;
            // The binder belongs to another process, so calls are wrapped in a Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's request for the interface name with the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws SecurityException when the caller's token differs from the descriptor, so no
            // argument is read from a foreign parcel.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_clearAll: {
                    clearAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasTask: {
                    // Arguments are read in the order the Proxy method wrote them.
                    boolean result = hasTask(data.readString());
                    reply.writeNoException();
                    // The boolean result is sent as an int, 1 or 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setTaskPaused: {
                    // The string comes first, then the flag as an int where any non-zero value is
                    // true, as Proxy.setTaskPaused writes them.
                    setTaskPaused(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAllPaused: {
                    setAllPaused(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeTask: {
                    resumeTask(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAll: {
                    stopAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addTask: {
                    // A leading int tells whether an UploadInfo follows; 0 means the Proxy was
                    // given null, and null is passed on.
                    addTask(data.readInt() != 0 ? UploadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelTask: {
                    cancelTask(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTask: {
                    UploadInfo result = getTask(data.readString());
                    reply.writeNoException();
                    // The same leading int marks whether a task follows, so a missing task reaches
                    // the caller as null.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isRunning: {
                    boolean result = isRunning();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllTasks: {
                    java.util.List<UploadInfo> result = getAllTasks();
                    reply.writeNoException();
                    // A null list is written as a length of -1, which createTypedArrayList on the
                    // caller's side reads back as null.
                    reply.writeTypedList(result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used only through asInterface when the service runs in another process; it holds the
         * remote binder and nothing else.
         */
        private static class Proxy implements IUploadService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void clearAll() throws RemoteException {
                // Both parcels come from the shared pool and go back in the finally block, even
                // when the call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: it blocks until the service has written
                    // its reply.
                    remote.transact(TRANSACTION_clearAll, data, reply, 0);
                    // Rethrows on this side an exception the service side reported in the reply,
                    // before anything else is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasTask(String downloadId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(downloadId);
                    remote.transact(TRANSACTION_hasTask, data, reply, 0);
                    reply.readException();
                    // A non-zero int means true, mirroring how the Stub writes the result.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTaskPaused(String downloadId, boolean userPause) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(downloadId);
                    // The boolean is sent as 1 or 0 after the id.
                    data.writeInt(userPause ? 1 : 0);
                    remote.transact(TRANSACTION_setTaskPaused, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAllPaused(boolean userPause) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userPause ? 1 : 0);
                    remote.transact(TRANSACTION_setAllPaused, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resumeTask(String downloadId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(downloadId);
                    remote.transact(TRANSACTION_resumeTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addTask(UploadInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A 1 followed by the task's fields, or a lone 0 for null, as the Stub's
                    // addTask case expects.
                    if (info != null) { data.writeInt(1); info.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_addTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelTask(String downloadId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(downloadId);
                    remote.transact(TRANSACTION_cancelTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public UploadInfo getTask(String downloadId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(downloadId);
                    remote.transact(TRANSACTION_getTask, data, reply, 0);
                    reply.readException();
                    // Reads the marker int first: 0 gives null, and otherwise the task is rebuilt
                    // through UploadInfo.CREATOR.
                    return reply.readInt() != 0 ? UploadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isRunning, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public java.util.List<UploadInfo> getAllTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAllTasks, data, reply, 0);
                    reply.readException();
                    // A length of -1 in the reply gives null rather than an empty list.
                    return reply.createTypedArrayList(UploadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Through a Proxy each of these can throw RemoteException, for example when the service's
     * process has died.
     */
    void clearAll() throws RemoteException;

    boolean hasTask(String downloadId) throws RemoteException;

    void setTaskPaused(String downloadId, boolean userPause) throws RemoteException;

    void setAllPaused(boolean userPause) throws RemoteException;

    void resumeTask(String downloadId) throws RemoteException;

    void stopAll() throws RemoteException;

    void addTask(UploadInfo info) throws RemoteException;

    void cancelTask(String downloadId) throws RemoteException;

    UploadInfo getTask(String downloadId) throws RemoteException;

    boolean isRunning() throws RemoteException;

    java.util.List<UploadInfo> getAllTasks() throws RemoteException;
}
