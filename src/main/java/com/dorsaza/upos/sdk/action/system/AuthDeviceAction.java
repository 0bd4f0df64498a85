/*
 * Asks the service engine to query information for the given auth key. The returned AUTHDATA
 * string is exposed as a one-entry map in result.
 */
package com.dorsaza.upos.sdk.action.system;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.HashMap;
import java.util.Map;

public class AuthDeviceAction extends Action {

    private String authKey;

    public AuthDeviceAction(String authKey) {
        this.authKey = authKey;
    }


    @Override
    public void execute(String actionName) throws CallServiceException {
        try {

            Bundle bundle = MainAction.getInstance().getEngine().queryInfo(authKey);
            // A null bundle leaves result unchanged, which is null for a fresh action, and no
            // exception is raised.
            if (bundle == null)
                return;
            Map<String, Object> map = new HashMap<String, Object>();
            String authData = bundle.getString("AUTHDATA");
            // A missing AUTHDATA value is stored as an empty string, so a non-null bundle always
            // produces a map that holds the key.
            map.put("AUTHDATA", authData == null ? "" : authData);
            result = map;
        } catch (RemoteException remoteException) {
            Log.e("AuthDeviceAction", "AuthDeviceAction with remote exception", remoteException);
            throw new CallServiceException();
        }

    }
}
