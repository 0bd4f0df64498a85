package com.dorsaza.upos.sdk.cardslot;

import android.os.Handler;

// Delivers card info to the wrapped listener on the handler's thread.
public class CardInfoDispatcher
        implements OnCardInfoListener {
    private Handler handler;
    OnCardInfoListener listener;

    /**
     * A null listener drops the event without posting. The check runs only here, not again when
     * the task runs.
     */
    @Override
    public void onCardInfo(int resultCode, CardInfoEntity entity) {
        if (this.listener != null)
            this.handler.post(new CardInfoTask(this, resultCode, entity));
    }
}
