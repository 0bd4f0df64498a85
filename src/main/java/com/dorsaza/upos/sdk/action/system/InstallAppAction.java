/*
 * Holds a file path, a package name and an app name, and passes all three to the engine's
 * setProperty in that order. It produces no result value.
 */
package com.dorsaza.upos.sdk.action.system;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class InstallAppAction extends Action {

    private String filePath;
    private String packageName;
    private String appName;

    public InstallAppAction(String filePath, String packageName, String appName) {
        this.filePath = filePath;
        this.packageName = packageName;
        this.appName = appName;
    }


    @Override
    public void execute(String actionName) throws CallServiceException {
        try {
            MainAction.getInstance().getEngine().setProperty(filePath, packageName, appName);
        } catch (RemoteException remoteException) {
            Log.e("InstallAppAction", "installapp with remote exception", remoteException);
            // The remote failure is logged and surfaced as a CallServiceException.
            throw new CallServiceException();
        }
    }
}
