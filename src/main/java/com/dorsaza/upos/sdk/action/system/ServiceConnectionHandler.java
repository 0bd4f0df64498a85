/*
 * Connection callbacks for the binding made in MainAction.login. On connect it wraps the binder as
 * the engine, registers the death recipient, and starts LoginRunnable on a new thread. On
 * disconnect it reports status 1, marks the state as logged out and sets needLogin again.
 */
package com.dorsaza.upos.sdk.action.system;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine$Stub;

class ServiceConnectionHandler implements ServiceConnection {
    MainAction mainAction;

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        try {
            Log.e("MainAction", "onServiceConnected service:" + service);
            mainAction.engine = DeviceServiceEngine$Stub.asInterface(service);
            // If linkToDeath throws, the exception is only printed and no LoginRunnable starts, so
            // loginState keeps the value that login set.
            mainAction.engine.asBinder().linkToDeath(mainAction.deathRecipient, 0);
            Log.e("MainAction", "onServiceConnected isNeedLogin:" + mainAction.needLogin);
            // A separate thread keeps the remote login call off the main thread that delivers this
            // callback.
            new Thread(new LoginRunnable(this)).start();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        mainAction.statusListener.onStatusChanged(1);
        mainAction.loginState = LoginStatus.LOGOUTED;
        mainAction.needLogin = true;
    }
}
