/*
 * Receiving side of OnSearchMagCardListener, where a subclass implements onSearchResult.
 * asInterface returns the local object or a proxy, and onTransact decodes code 1 into an
 * onSearchResult call.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OnSearchMagCardListener$Stub extends Binder 
	implements OnSearchMagCardListener
{ 
	 public OnSearchMagCardListener$Stub()
	   {
	     // Lets asInterface return this object itself to callers in the same process.
	     attachInterface(this, "com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener");
	   }

	   public static OnSearchMagCardListener asInterface(IBinder paramIBinder)
	   {
	     if (paramIBinder == null)
	       return null;
	     // A local match avoids wrapping; otherwise the binder came from another process and gets
	     // a proxy.
	     IInterface localIInterface = paramIBinder.queryLocalInterface("com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener");
	     if ((localIInterface != null) && ((localIInterface instanceof OnSearchMagCardListener)))
	       return (OnSearchMagCardListener)localIInterface;
	     return new OnSearchMagCardListener$Stub$Proxy(paramIBinder);
	   }

	   @Override
	   public IBinder asBinder()
	   {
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
	       paramParcel2.writeString("com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener");
	       return true;
	     // Code 1 falls out of the switch into the decoding below, and every other code has
	     // already returned.
	     case 1:
	     }
	     paramParcel1.enforceInterface("com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener");
	     int i = paramParcel1.readInt();
	     // The flag the proxy wrote decides between building the entity through its CREATOR and
	     // passing null.
	     MagCardInfoEntity localMagCardInfoEntity = paramParcel1.readInt() != 0 ? (MagCardInfoEntity)MagCardInfoEntity.CREATOR.createFromParcel(paramParcel1) : null;
	     onSearchResult(i, localMagCardInfoEntity);
	     paramParcel2.writeNoException();
	     return true;
	   }
}
