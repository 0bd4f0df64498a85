/*
 * Base callback object that the service calls back into. It also owns the binding, so a subclass
 * can unbind itself when its operation ends. The three callbacks do nothing here.
 */
package com.garvanex.update;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Log;

public class IUpdateCallbackImpl extends IUpdateCallback$Stub {

    private Context context;
    private ServiceConnection connection;

    // Binds the store's update service; the listener gets the service once it is connected.
    void bind(Context context, IUpdateCallbackImpl$IUpdateCallbackImplListener listener) {
        this.context = context;
        this.connection = new IUpdateCallbackImpl$1(listener);
        // The action plus an explicit package limits the bind to the store's service. A failed
        // bind is only logged, and the listener is then never called.
        Intent intent = new Intent("com.garvanex.update.IAppUpdate").setPackage("com.dorsaza.appstore");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Log.e("UpdateHelper", "bind store update service failed");
        }
    }

    public void unbind(){
        if(context != null && connection != null){
            context.unbindService(connection);
            // Clearing the connection makes a second unbind call a no-op.
            connection = null;
        }
    }

    @Override
    public void onProgress(String packName, int progress) throws RemoteException {

    }

    @Override
    public void onCheckResult(String packName, int returnCode, String appJson) throws RemoteException {

    }

    @Override
    public void onStateChanged(String packName, int state) throws RemoteException {

    }
}
