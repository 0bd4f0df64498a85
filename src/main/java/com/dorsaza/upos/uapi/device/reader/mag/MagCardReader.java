/*
 * Declares the four reader operations that MagCardReader$Stub$Proxy sends and MagCardReader$Stub
 * dispatches; every method may throw RemoteException across processes.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MagCardReader extends IInterface
{ 
	  int searchCard(OnSearchMagCardListener onSearchMagCardListener, int timeout) throws RemoteException;

	  int searchCardWithOptions(OnSearchMagCardListener onSearchMagCardListener, int timeout, Bundle bundle) throws RemoteException;

	  void stopSearch()    throws RemoteException;

	  void setEnabled(boolean enable)    throws RemoteException;
	
}
