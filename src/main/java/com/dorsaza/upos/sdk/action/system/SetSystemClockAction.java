/*
 * Passes its date-time string to the engine's disableApp call and sets no result.
 */
package com.dorsaza.upos.sdk.action.system;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SetSystemClockAction extends Action {

    private String dateTime;

    public SetSystemClockAction(String dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public void execute(String actionName) throws CallServiceException {
        try {
            MainAction.getInstance().getEngine().disableApp(this.dateTime);
        } catch (RemoteException remoteException) {
            Log.e("SetSystemClockAction", "setsystemclock with remote exception", remoteException);
            // The remote failure is logged and surfaced as a CallServiceException.
            throw new CallServiceException();
        }
    }
}
