/*
 * Holds the connection to the device service as a singleton. Constructing it makes it the instance
 * that the other actions reach through getInstance, and execute dispatches login and logout. login
 * binds the service; ServiceConnectionHandler then stores the engine, links BinderDeathHandler and
 * starts LoginRunnable, which sets loginState and informs statusListener. logout shuts the engine
 * down when needLogin is set, unbinds, and clears the singleton. Its package-private fields are
 * read and written directly by those helper classes.
 */
package com.dorsaza.upos.sdk.action.system;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.system.OnServiceStatusListener;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeathRecipientListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class MainAction extends Action {

    /**
     * The most recently constructed MainAction; null before any construction and after a logout
     * that unbinds.
     */
    private static MainAction instance;

    /**
     * Card reader used by the IC actions through getIccCardReader.
     */
    private IccCardReader iccCardReader;


    /**
     * Service interface assigned in ServiceConnectionHandler.onServiceConnected; null until the
     * connection arrives.
     */
    DeviceServiceEngine engine;

    /**
     * Bundle passed to the engine's login call; LoginRunnable creates it if it is still null.
     */
    Bundle extras;

    String account;

    OnServiceStatusListener statusListener;

    LoginStatus loginState;

    IBinder.DeathRecipient deathRecipient;
    DeathRecipientListener deathListener;

    private ServiceConnection serviceConnection;
    private Context context;
    private boolean bound;

    /**
     * Set to true at construction, after every logout and on disconnect; it decides both whether
     * the login call is made and whether logout shuts the engine down.
     */
    boolean needLogin;

    /**
     * Becomes the instance that getInstance returns; execute("login") then binds the device service
     * and reports the login outcome to statusListener.
     */
    public MainAction(Context context, OnServiceStatusListener statusListener) {
        this.context = context;
        this.statusListener = statusListener;
        ServiceConnectionHandler connectionHandler = new ServiceConnectionHandler();
        connectionHandler.mainAction = this;
        this.serviceConnection = connectionHandler;
        BinderDeathHandler deathHandler = new BinderDeathHandler();
        deathHandler.mainAction = this;
        this.deathRecipient = deathHandler;
        this.needLogin = true;
        instance = this;
    }

    public static MainAction getInstance() {
        return instance;
    }

    @Override
    public void execute(String actionName) {
        // Unrecognized names do nothing, and setBinderDiedListener takes the same path as logout.
        if (actionName.equals("login"))
            this.login();
        else if (actionName.equals("logout"))
            this.logout();
        else if (actionName.equals("setBinderDiedListener"))
            this.logout();
    }

    private void login() {
        loginState = LoginStatus.LOGINING;
        Intent i = new Intent("com.dorsaza.upos.uservice");
        i.putExtra("device", 1);
        i.setPackage("com.dorsaza.upos.uapi");
        // Binds through the application context, so the binding is not tied to the lifetime of the
        // calling component.
        bound = this.context.getApplicationContext().bindService(i, this.serviceConnection, Context.BIND_AUTO_CREATE);
        Log.e("MainAction", "login isBindService:" + bound);
        // A failed bind reports 1 to the listener at once. A successful bind sets LOGINED before
        // the connection callback arrives, and LoginRunnable later overwrites loginState with its
        // own outcome.
        if (bound == false) {
            loginState = LoginStatus.LOGOUTED;
            this.statusListener.onStatusChanged(1);
        } else {
            loginState = LoginStatus.LOGINED;
        }

    }

    private void logout() {

        loginState = LoginStatus.LOGOUTING;
        Log.e("MainAction", "logout isNeedLogin:" + needLogin);
        try {
            if (needLogin) {
                // The engine is used directly here, so when needLogin is true a logout requires
                // that the service connected first.
                engine.shutdown();
            }
            loginState = LoginStatus.LOGOUTED;
            // Unbinding happens only if the bind in login succeeded. The connection and the
            // singleton are then dropped, so getInstance returns null afterwards.
            if (this.bound) {
                this.context.getApplicationContext().unbindService(this.serviceConnection);
                this.bound = false;
                serviceConnection = null;
                instance = null;
            }
        } catch (RemoteException remoteException) {
            Log.e("MainAction", "logout with remote exception", remoteException);
        }
        // Reached even when shutdown throws, because the catch falls through to this line.
        needLogin = true;
    }

    public DeviceServiceEngine getEngine() {
        return engine;
    }

    public LoginStatus getLoginState() {
        return loginState;
    }


    public void setIccCardReader(IccCardReader iccCardReader)
    {
        // A null argument is ignored, so the stored reader can be replaced but not cleared through
        // this setter.
        if(iccCardReader == null)
            return ;
        this.iccCardReader = iccCardReader;
    }

    public IccCardReader getIccCardReader()
    {
        return this.iccCardReader;
    }
}
