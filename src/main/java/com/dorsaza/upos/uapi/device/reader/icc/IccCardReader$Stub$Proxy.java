/*
 * Client-side proxy for IccCardReader. Each method writes the interface token and its arguments
 * into a request Parcel. It then sends the request through the held IBinder under a fixed code: 1
 * for searchCard, 2 for cancelSearch, 3 for isCardPresent and 4 for configure. It rethrows any
 * remote exception before reading a result from the reply. Codes and write order must match what
 * IccCardReader$Stub.onTransact reads, or the far side decodes wrong values.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IccCardReader$Stub$Proxy implements IccCardReader
{
  /**
   * The remote object that every call is sent to; it is set once in the constructor and also
   * returned by asBinder.
   */
  private IBinder binder;

  IccCardReader$Stub$Proxy(IBinder paramIBinder)
  {
    this.binder = paramIBinder;
  }

  @Override
  public IBinder asBinder()
  {
    return this.binder;
  }

  @Override
  public int searchCard(OnSearchIccCardListener paramOnSearchIccCardListener, int paramInt, String[] paramArrayOfString)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
      // A null listener is sent as a null binder instead of failing here.
      localParcel1.writeStrongBinder(paramOnSearchIccCardListener != null ? paramOnSearchIccCardListener.asBinder() : null);
      localParcel1.writeInt(paramInt);
      localParcel1.writeStringArray(paramArrayOfString);
      // Flags 0 make this a blocking call that returns only after the remote side has written the
      // reply.
      this.binder.transact(1, localParcel1, localParcel2, 0);
      // This must come before readInt, because the stub writes an exception marker first; this
      // call rethrows any exception the remote method raised.
      localParcel2.readException();
      int i = localParcel2.readInt();
      return i;
    }
    finally
    {
      // Both parcels go back to the pool whether the call returns or throws.
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public void cancelSearch()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
      this.binder.transact(2, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public boolean isCardPresent()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
      this.binder.transact(3, localParcel1, localParcel2, 0);
      localParcel2.readException();
      int i = localParcel2.readInt();
      // Any nonzero int in the reply counts as true; the stub writes 1 or 0.
      if (i != 0)
        return true;
      return false;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public boolean configure(Bundle paramBundle)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
      // A leading 1 or 0 tells the stub whether a Bundle follows, so a null Bundle travels as a
      // lone 0.
      if (paramBundle != null)
      {
        localParcel1.writeInt(1);
        paramBundle.writeToParcel(localParcel1, 0);
      }
      else
      {
        localParcel1.writeInt(0);
      }
      this.binder.transact(4, localParcel1, localParcel2, 0);
      localParcel2.readException();
      int i = localParcel2.readInt();
      if (i != 0)
        return true;
      return false;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
