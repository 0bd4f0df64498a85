/*
 * Starts an asynchronous magnetic-card search on the engine's MagCardReader, passing an
 * OnSearchMagCardListenerWrapper built around this action. When a non-empty random-config map is
 * given, its three entries are packed into a Bundle and the options variant of the search is used;
 * otherwise the plain search is called with just the timeout. The card itself arrives later
 * through the wrapper, which reads this action's listener and state fields.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.ReadCardAction;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;

import java.util.Map;

public class ReadSwipeCardAction extends Action {
    private final String tag = "ReadSwipeCardAction";

    private int mTimeout;
    OnCardInfoListener listener;
    /**
     * Serves both as the read-state holder and as the lock the wrapper waits on before reading
     * that state.
     */
    ReadCardAction state;

    private Map mRandomCfgMap;

    public ReadSwipeCardAction(int timeOut, OnCardInfoListener l, ReadCardAction state, Map RandomCfgMap) {
        mTimeout = timeOut;
        listener = l;
        this.state = state;
        this.mRandomCfgMap = RandomCfgMap;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        MagCardReader reader;
        try {
            reader = MainAction.getInstance().getEngine().getMagCardReader();
            OnSearchMagCardListenerWrapper listenerWrapper = new OnSearchMagCardListenerWrapper(this);
            // A null or empty map selects the plain searchCard call; any entry at all selects the
            // options path, which then expects all three keys.
            if (null != mRandomCfgMap && mRandomCfgMap.size() > 0) {
                Bundle bundle = new Bundle();
                Log.d(tag, "RANDOMVAL:" + (String) mRandomCfgMap.get("rnd_Val"));
                bundle.putString("rnd_Val", (String) mRandomCfgMap.get("rnd_Val"));
                Log.d(tag, "ORDERNO:" + (String) mRandomCfgMap.get("order_no"));
                bundle.putString("order_no", (String) mRandomCfgMap.get("order_no"));
                // mkey_idx must hold a decimal integer string, for example "12" giving putInt 12;
                // a missing or non-numeric value makes Integer.parseInt throw
                // NumberFormatException, which this method does not catch.
                Log.d(tag, "MKEYIDX:" + (String) mRandomCfgMap.get("mkey_idx") + " toint:" + Integer.parseInt((String) mRandomCfgMap.get("mkey_idx")));
                bundle.putInt("mkey_idx", Integer.parseInt((String) mRandomCfgMap.get("mkey_idx")));
                Log.d(tag, "mTimeout:" + mTimeout + " listenerWrapper：" + listenerWrapper + " bundle：" + bundle + " reader:" + reader);
                reader.searchCardWithOptions(listenerWrapper, mTimeout, bundle);
            } else {
                reader.searchCard(listenerWrapper, mTimeout);
            }

            // The result is null because the search only starts here; card data reaches the caller
            // through the listener.
            this.result = null;
        } catch (RemoteException e) {
            Log.d("ReadSwipeCardAction", "search swipe card with remote exception", e);
            throw new CallServiceException();
        }
    }

}
