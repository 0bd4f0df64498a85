/*
 * Declares the single callback passed to MagCardReader searches, taking an int and a
 * MagCardInfoEntity.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnSearchMagCardListener extends IInterface
{	 void onSearchResult(int retCode, MagCardInfoEntity magCardInfo) throws RemoteException;
}
