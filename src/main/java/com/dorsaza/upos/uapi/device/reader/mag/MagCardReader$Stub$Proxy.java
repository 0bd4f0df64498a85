/*
 * Client-side proxy for MagCardReader. Each method writes the token and its arguments into a
 * request Parcel. It sends the request on the held IBinder under a fixed code: 1 for searchCard, 2
 * for searchCardWithOptions, 3 for stopSearch and 4 for setEnabled. It then rethrows any remote
 * exception and reads an int result where there is one. The write order for each code must match
 * what MagCardReader$Stub.onTransact reads.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class MagCardReader$Stub$Proxy implements MagCardReader
{
  /**
   * Target of every transact call; it is fixed at construction and returned by asBinder.
   */
  private IBinder binder;

  MagCardReader$Stub$Proxy(IBinder paramIBinder)
  {
    this.binder = paramIBinder;
  }

  @Override
  public IBinder asBinder()
  {
    return this.binder;
  }

  @Override
  public int searchCard(OnSearchMagCardListener paramOnSearchMagCardListener, int paramInt)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
      // A null listener is written as a null binder instead of throwing here.
      localParcel1.writeStrongBinder(paramOnSearchMagCardListener != null ? paramOnSearchMagCardListener.asBinder() : null);
      localParcel1.writeInt(paramInt);
      this.binder.transact(1, localParcel1, localParcel2, 0);
      // This must run before readInt, since the reply starts with the exception marker that the
      // stub writes.
      localParcel2.readException();
      int i = localParcel2.readInt();
      return i;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public int searchCardWithOptions(OnSearchMagCardListener paramOnSearchMagCardListener, int paramInt, Bundle paramBundle)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
      localParcel1.writeStrongBinder(paramOnSearchMagCardListener != null ? paramOnSearchMagCardListener.asBinder() : null);
      localParcel1.writeInt(paramInt);
      // A 1 followed by the Bundle, or a lone 0 for null, lets the stub tell the two cases apart.
      if (paramBundle != null)
      {
        localParcel1.writeInt(1);
        paramBundle.writeToParcel(localParcel1, 0);
      }
      else
      {
        localParcel1.writeInt(0);
      }
      this.binder.transact(2, localParcel1, localParcel2, 0);
      localParcel2.readException();
      int i = localParcel2.readInt();
      return i;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public void stopSearch()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
      this.binder.transact(3, localParcel1, localParcel2, 0);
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
  public void setEnabled(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
      // The boolean travels as an int, with true as 1 and false as 0, and the stub treats any
      // nonzero value as true.
      localParcel1.writeInt(paramBoolean ? 1 : 0);
      this.binder.transact(4, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      // The reply is recycled before the request, and both are released even when transact or
      // readException throws.
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
