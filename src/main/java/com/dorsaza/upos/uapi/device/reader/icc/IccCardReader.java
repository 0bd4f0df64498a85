/*
 * Declares the four reader operations that the proxy sends and the stub dispatches; each one can
 * throw RemoteException when called across processes.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IccCardReader extends IInterface {
    int searchCard(OnSearchIccCardListener paramOnSearchIccCardListener, int paramInt, java.lang.String[] paramArrayOfString) throws RemoteException;

    void cancelSearch()    throws RemoteException;

    boolean isCardPresent()    throws RemoteException;

    boolean configure(Bundle paramBundle)    throws RemoteException;
}
