/*
 * Server-side base for MagCardReader, where subclasses implement the four reader methods.
 * asInterface hands callers either the local object or a proxy. onTransact maps each transaction
 * code to one method, checks the token and reads the arguments in the proxy's write order. It
 * replies with an exception marker and then any int result.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MagCardReader$Stub extends Binder
  implements MagCardReader
{
  public MagCardReader$Stub()
  {
    // Attaching under the descriptor is what lets asInterface find this object locally within the
    // same process.
    attachInterface(this, "com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
  }

  public static MagCardReader asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null)
      return null;
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
    if ((localIInterface != null) && ((localIInterface instanceof MagCardReader)))
      return (MagCardReader)localIInterface;
    // This is reached when the binder is remote or was attached under another interface; calls
    // then go through parcels.
    return new MagCardReader$Stub$Proxy(paramIBinder);
  }

  @Override
  public IBinder asBinder() {
      return this;
  }

  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    switch (paramInt1)
    {
    default:
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    case 1598968902:
      // interface descriptor query
      paramParcel2.writeString("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
      return true;
    case 1:
      paramParcel1.enforceInterface("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
      int j = searchCard(OnSearchMagCardListener$Stub.asInterface(paramParcel1.readStrongBinder()), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(j);
      return true;
    case 2:
      paramParcel1.enforceInterface("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
      // Arguments are read in the exact order the proxy wrote them: the listener binder, the int,
      // then the Bundle flag and the Bundle.
      OnSearchMagCardListener localOnSearchMagCardListener = OnSearchMagCardListener$Stub.asInterface(paramParcel1.readStrongBinder());
      int i = paramParcel1.readInt();
      Bundle localBundle = paramParcel1.readInt() != 0 ? Bundle.CREATOR.createFromParcel(paramParcel1) : null;
      int k = searchCardWithOptions(localOnSearchMagCardListener, i, localBundle);
      paramParcel2.writeNoException();
      paramParcel2.writeInt(k);
      return true;
    case 3:
      paramParcel1.enforceInterface("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
      stopSearch();
      paramParcel2.writeNoException();
      return true;
    // Code 4 is an empty case that exits the switch into the setEnabled handling below.
    case 4:
    }
    paramParcel1.enforceInterface("com.dorsaza.upos.uapi.device.reader.mag.MagCardReader");
    // Any nonzero int becomes true, matching the proxy's 1 for true and 0 for false.
    boolean bool = paramParcel1.readInt() != 0;
    setEnabled(bool);
    paramParcel2.writeNoException();
    return true;
  }
}
