/*
 * Performs the login step after the service connects, on the thread started by
 * ServiceConnectionHandler. When needLogin is set it calls the engine's execute with the shared
 * extras and account, then publishes the outcome. It writes loginState on MainAction and reports a
 * status code to statusListener.
 */
package com.dorsaza.upos.sdk.action.system;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

class LoginRunnable implements Runnable {
    final ServiceConnectionHandler connectionHandler;

    LoginRunnable(ServiceConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
    }

    @Override
    public void run() {
        // Starts at 1, the value treated below as logged out, so a remote failure or a skipped
        // login leaves it at 1.
        int logined = 1;
        try {
            // An empty Bundle is created on first use and kept on MainAction, so later logins
            // reuse it.
            if (this.connectionHandler.mainAction.extras == null)
                this.connectionHandler.mainAction.extras = new Bundle();
            if (this.connectionHandler.mainAction.needLogin)
                logined = this.connectionHandler.mainAction.engine.execute(this.connectionHandler.mainAction.extras, this.connectionHandler.mainAction.account);
        } catch (RemoteException remoteException) {
            Log.e("MainAction", "login with remote exception", remoteException);
        }
        // Any code other than 1 counts as logged in: a code of 0 sets LOGINED, and a code of 1
        // sets LOGOUTED.
        if (logined != 1) {
            this.connectionHandler.mainAction.loginState = LoginStatus.LOGINED;
        } else {
            this.connectionHandler.mainAction.loginState = LoginStatus.LOGOUTED;
        }
        Log.e("MainAction", "onServiceConnected mListener:" + this.connectionHandler.mainAction.statusListener + " logined:" + logined);
        if (this.connectionHandler.mainAction.statusListener != null) {
            // When needLogin is false, logined stays 1 and loginState becomes LOGOUTED, but the
            // listener is sent 0.
            if (this.connectionHandler.mainAction.needLogin)
                this.connectionHandler.mainAction.statusListener.onStatusChanged(logined);
            else
                this.connectionHandler.mainAction.statusListener.onStatusChanged(0);
        }

    }
}
