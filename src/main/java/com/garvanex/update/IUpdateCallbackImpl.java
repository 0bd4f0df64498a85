package com.garvanex.update;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.RemoteException;

/**
 * Base callback with no-op handlers; subclasses override only the events they need and call unbind
 * when finished.
 */
public class IUpdateCallbackImpl extends IUpdateCallback$Stub {

    private Context context;
    private ServiceConnection connection;

    public void unbind(){
        // Nulling connection makes a repeated unbind a no-op, avoiding a second unbindService on
        // the same connection.
        if(context != null && connection != null){
            context.unbindService(connection);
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
