/*
 * Receiving side of PayHelperReCall: onTransact dispatches codes 1 to 3 to doTrans,
 * registerListener and unregisterListener, which a subclass such as AnyPaymentReCall implements.
 * It answers 1598968902 with the descriptor and passes other codes to Binder.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PayHelperReCall$Stub extends Binder implements PayHelperReCall {
    public PayHelperReCall$Stub() {
        this.attachInterface(this, "com.dorsaza.anypay.service.aidl.PayHelperReCall");
    }

    /**
     * Callers in the same process get the local object back with no parceling; other processes get
     * a proxy around the binder; null yields null.
     */
    public static PayHelperReCall asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.dorsaza.anypay.service.aidl.PayHelperReCall");
            return (iin != null && iin instanceof PayHelperReCall) ? (PayHelperReCall)iin : new PayHelperReCall$Stub$Proxy(obj);
        }
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
        case 1: {
            data.enforceInterface("com.dorsaza.anypay.service.aidl.PayHelperReCall");
            String appName = data.readString();
            String transId = data.readString();
            String transData = data.readString();
            // The no-exception marker is written before the result because the proxy reads them in
            // that order.
            String result = this.doTrans(appName, transId, transData);
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }
        case 2: {
            data.enforceInterface("com.dorsaza.anypay.service.aidl.PayHelperReCall");
            // Each call wraps the incoming binder in a new proxy, so unregistering cannot rely on
            // object identity; the callback list compares binders instead.
            IOnTransProcessListener listener = IOnTransProcessListener$Stub.asInterface(data.readStrongBinder());
            this.registerListener(listener);
            reply.writeNoException();
            return true;
        }
        case 3: {
            data.enforceInterface("com.dorsaza.anypay.service.aidl.PayHelperReCall");
            IOnTransProcessListener listener = IOnTransProcessListener$Stub.asInterface(data.readStrongBinder());
            this.unregisterListener(listener);
            reply.writeNoException();
            return true;
        }
        case 1598968902:
            reply.writeString("com.dorsaza.anypay.service.aidl.PayHelperReCall");
            return true;
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
