/*
 * Forwards the cash box service's open-result callback, after logging the return code, to the
 * CashBoxListener given at construction. The wrapped listener must be non-null, or onOpenResult
 * throws NullPointerException.
 */
package com.dorsaza.upos.sdk.action.cashbox;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.uapi.device.cashbox.CashBoxListener;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxListener$Stub;

public class OnCashBoxListenerImpl extends CashBoxListener$Stub {
    private CashBoxListener listener;

    public OnCashBoxListenerImpl(CashBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpenResult(int retCode) throws RemoteException {
        Log.d("OnCashBoxListenerImpl", "onOpenResult retCode:" + retCode);
        listener.onOpenResult(retCode);
    }
}
