/*
 * Reads the engine's info bundle and stores its sn entry, cast to String, as result; a missing key
 * yields null.
 */
package com.dorsaza.upos.sdk.action.system;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class ReadSNAction extends Action {

    @Override
    public void execute(String actionName) throws CallServiceException {
        try {
            Bundle bundle = MainAction.getInstance().getEngine().getInfo();
            result = (String) bundle.get("sn");
        } catch (RemoteException remoteException) {
            Log.e("ReadSNAction", "getdevinfo with remote exception", remoteException);
            throw new CallServiceException();
        }

    }
}
