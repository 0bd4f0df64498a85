/*
 * Delivers onSearchResult to a listener in another process. It writes the token, the int code and
 * a flagged MagCardInfoEntity, then transacts with code 1 and rethrows any remote exception.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class OnSearchMagCardListener$Stub$Proxy
  implements OnSearchMagCardListener
{
  private IBinder binder;

  OnSearchMagCardListener$Stub$Proxy(IBinder paramIBinder)
  {
    this.binder = paramIBinder;
  }

  @Override
  public IBinder asBinder()
  {
    return this.binder;
  }

  @Override
  public void onSearchResult(int paramInt, MagCardInfoEntity paramMagCardInfoEntity)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener");
      localParcel1.writeInt(paramInt);
      // A flag of 1 comes before the entity's own writeToParcel output, and a null entity is sent
      // as a lone 0.
      if (paramMagCardInfoEntity != null)
      {
        localParcel1.writeInt(1);
        paramMagCardInfoEntity.writeToParcel(localParcel1, 0);
      }
      else
      {
        localParcel1.writeInt(0);
      }
      // Flags 0 make the caller wait until the listener's onTransact has replied.
      this.binder.transact(1, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
