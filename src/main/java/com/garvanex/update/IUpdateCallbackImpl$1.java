/*
 * ServiceConnection that turns the bound service's binder into an IAppUpdate and hands it to the
 * listener given at construction.
 */
package com.garvanex.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class IUpdateCallbackImpl$1 implements ServiceConnection {
    private IUpdateCallbackImpl$IUpdateCallbackImplListener listener;


    IUpdateCallbackImpl$1(IUpdateCallbackImpl$IUpdateCallbackImplListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IAppUpdate appUpdate = null;
        try {
            // If asInterface throws, the listener is still called, but with null.
            appUpdate = IAppUpdate$Stub.asInterface(service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        listener.onServiceReady(appUpdate);
    }

    /**
     * Disconnection is ignored, and the listener is not told.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
