/*
 * Reads the optional lrc_check flag from the config Bundle and passes it to the engine's
 * MagCardReader through setEnabled. Failure to get the reader or to apply the flag is logged and
 * rethrown as CallServiceException; no result is set.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;

public class SetSwipeConfigAction extends Action {

    private Bundle config;

    public SetSwipeConfigAction(Bundle config) {
        this.config = config;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        MagCardReader reader = null;
        try {
            reader = MainAction.getInstance().getEngine().getMagCardReader();
        } catch (RemoteException e1) {
            Log.e("SetSwipeConfigAction", "getmagcardread with remote exception", e1);
            throw new CallServiceException();
        }

        // config must be non-null, and a lrc_check value of a type other than Boolean makes this
        // cast throw ClassCastException.
        Boolean isCheck = (Boolean) this.config.get("lrc_check");
        // Without the key the reader is fetched but left unchanged.
        if (null != isCheck) {
            try {
                reader.setEnabled(isCheck);
            } catch (RemoteException e) {
                Log.e("SetSwipeConfigAction", "setischecklrc with remote exception", e);
                throw new CallServiceException();
            }
        }
    }

}
