/*
 * Asks the engine's cash box to open, passing the wrapper listener that will receive the result
 * code. No result is stored on the action.
 */
package com.dorsaza.upos.sdk.action.cashbox;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class OpenCashBoxAction extends Action {
    private OnCashBoxListenerImpl listener;

    public OpenCashBoxAction(OnCashBoxListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            Log.d("OpenCashBoxAction", "OpenCashBoxAction start");
            MainAction.getInstance().getEngine().getCashBox().open(listener);
        } catch (RemoteException e) {
            // A RemoteException is only printed and not rethrown, so callers get no
            // CallServiceException from this action.
            e.printStackTrace();
        }
    }
}
