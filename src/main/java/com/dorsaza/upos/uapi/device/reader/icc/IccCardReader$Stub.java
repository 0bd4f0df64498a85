/*
 * Server-side base for IccCardReader, where a subclass supplies the four methods. onTransact
 * decodes each request by its transaction code, checks the interface token and reads the arguments
 * in the order the proxy wrote them. It then calls the method and writes an exception marker
 * followed by any result. asInterface gives callers either the local object or a proxy around a
 * remote binder.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IccCardReader$Stub extends Binder
  implements IccCardReader
{
  public IccCardReader$Stub()
  {
    // Registering this object under the descriptor lets queryLocalInterface in asInterface return
    // it directly to callers in the same process.
    attachInterface(this, "com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
  }

  public static IccCardReader asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null)
      return null;
    // A non-null local interface means the binder lives in this process, so calls skip parceling;
    // otherwise a proxy wraps it.
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
    if ((localIInterface != null) && ((localIInterface instanceof IccCardReader)))
      return (IccCardReader)localIInterface;
    return new IccCardReader$Stub$Proxy(paramIBinder);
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
      paramParcel2.writeString("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
      return true;
    case 1:
      // enforceInterface throws if the request's token differs from this descriptor, so a
      // mismatched caller never reaches searchCard.
      paramParcel1.enforceInterface("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
      int j = searchCard(OnSearchIccCardListener$Stub.asInterface(paramParcel1.readStrongBinder()), paramParcel1.readInt(), paramParcel1.createStringArray());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(j);
      return true;
    case 2:
      paramParcel1.enforceInterface("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
      cancelSearch();
      paramParcel2.writeNoException();
      return true;
    case 3:
      paramParcel1.enforceInterface("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
      boolean bool3 = isCardPresent();
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool3 ? 1 : 0);
      return true;
    // Code 4 has no body here and leaves the switch to run the configure handling below; unknown
    // codes have already returned through default.
    case 4:
    }
    paramParcel1.enforceInterface("com.dorsaza.upos.uapi.device.reader.icc.IccCardReader");
    // Reads the 1 or 0 flag the proxy wrote; a 0 passes configure a null Bundle.
    Bundle localBundle = paramParcel1.readInt() != 0 ? Bundle.CREATOR.createFromParcel(paramParcel1) : null;
    boolean bool2 = configure(localBundle);
    paramParcel2.writeNoException();
    paramParcel2.writeInt(bool2 ? 1 : 0);
    return true;
  }
}
