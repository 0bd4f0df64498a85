package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result of an IC card search; cardInfo holds "CardType" and card data.
 */
public interface OnSearchIccCardListener extends IInterface {
    void onSearchResult(int retCode, Bundle cardInfo) throws RemoteException;
}
