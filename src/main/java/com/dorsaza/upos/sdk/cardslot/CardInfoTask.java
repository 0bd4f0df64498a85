/*
 * Runnable that CardInfoDispatcher posts to its Handler. When run, it calls the dispatcher's
 * listener, as read at that moment, with the stored code and entity.
 */
package com.dorsaza.upos.sdk.cardslot;

class CardInfoTask
        implements Runnable {
    private final CardInfoEntity entity;
    private final int slot;
    final CardInfoDispatcher dispatcher;

    CardInfoTask(CardInfoDispatcher dispatcher, int slot, CardInfoEntity entity) {
        this.dispatcher = dispatcher;
        this.slot = slot;
        this.entity = entity;
    }

    @Override
    public void run() {
        this.dispatcher.listener.onCardInfo(this.slot, this.entity);
    }
}
