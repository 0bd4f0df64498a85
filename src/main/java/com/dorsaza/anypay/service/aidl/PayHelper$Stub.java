/*
 * Receiving side of PayHelper: onTransact unpacks call code 1 into doTrans and writes back its
 * result, answers the interface query with the descriptor, and hands other codes to Binder.
 */
package com.dorsaza.anypay.service.aidl;

public abstract class PayHelper$Stub extends android.os.Binder implements PayHelper {
    public PayHelper$Stub() {
        this.attachInterface(this, "com.dorsaza.anypay.service.aidl.PayHelper");
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.dorsaza.anypay.service.aidl.PayHelper");
                return true;
            }
            case 1: {
                // The three reads follow the proxy's write order: appName, bizTypeID, data.
                data.enforceInterface("com.dorsaza.anypay.service.aidl.PayHelper");
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                java.lang.String _arg2;
                _arg2 = data.readString();
                java.lang.String _result = this.doTrans(_arg0, _arg1, _arg2);
                // The no-exception marker must come before the result, because the proxy calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
