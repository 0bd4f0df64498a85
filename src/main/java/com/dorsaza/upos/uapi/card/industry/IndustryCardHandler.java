package com.dorsaza.upos.uapi.card.industry;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for an industry (memory/logic) card in a reader.
 */
public interface IndustryCardHandler extends IInterface {
    /**
     * Powers the card and fills atr.
     */
    boolean powerOn(byte[] atr) throws RemoteException;

    /**
     * Sends cmd; the reply comes back in cmd. 0 on success.
     */
    int exchangeApdu(IndustryCardCmd cmd) throws RemoteException;

    int getCardType() throws RemoteException;

    void powerOff() throws RemoteException;
}
