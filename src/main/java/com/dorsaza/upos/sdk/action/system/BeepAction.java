/*
 * Sounds the device beeper once through the service engine, passing the integer code from the
 * mode's toInt. result is left unset.
 */
package com.dorsaza.upos.sdk.action.system;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.BeeperModeEnum;

public class BeepAction extends Action {

    private BeeperModeEnum beepMode;

    public BeepAction(BeeperModeEnum beepMode) {
        this.beepMode = beepMode;
    }


    @Override
    public void execute(String actionName) throws CallServiceException {
        try {
            MainAction.getInstance().getEngine().getBeeper().beep(this.beepMode.toInt());
        } catch (RemoteException remoteException) {
            Log.e("BeepAction", "beep with remote exception", remoteException);
            // The remote failure is logged and then rethrown as a CallServiceException, so callers
            // handle a single checked failure type.
            throw new CallServiceException();
        }
    }
}
