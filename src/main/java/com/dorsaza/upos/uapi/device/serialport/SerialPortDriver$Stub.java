/*
 * Server-side base for the serial port driver: a Binder that decodes transactions sent by
 * SerialPortDriver$Stub$Proxy, calls the matching abstract method implemented by a subclass, and
 * writes the no-exception marker followed by any return value. asInterface hands callers either
 * the local object or a new proxy, so code on either side works only through the SerialPortDriver
 * interface.
 */
package com.dorsaza.upos.uapi.device.serialport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SerialPortDriver$Stub extends Binder implements SerialPortDriver
{
    public SerialPortDriver$Stub()
    {
        attachInterface(this, "com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
    }

    public static SerialPortDriver asInterface(IBinder binder)
    {
        if (binder == null)
            return null;
        IInterface iinterface = binder.queryLocalInterface("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
        if (iinterface != null && (iinterface instanceof SerialPortDriver))
            return (SerialPortDriver)iinterface;
        else
            return new SerialPortDriver$Stub$Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        switch (code) {
            // The descriptor string is written back for this code, letting a caller read which
            // interface the binder serves.
            case 1598968902:
                reply.writeString("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
                return true;

            case 1: // '\001'
                // enforceInterface checks the token the proxy wrote first and throws when it does
                // not match this descriptor.
                data.enforceInterface("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
                int configStr = open(data.readString());
                reply.writeNoException();
                reply.writeInt(configStr);
                return true;
            case 2:
                data.enforceInterface("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
                int result = write(data.createByteArray(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;

            case 3:
                data.enforceInterface("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
                // The first int is the caller's buffer length, or -1 for a null buffer; the next
                // int and the long are the requested length and the timeout, matching the proxy's
                // write order.
                int length = data.readInt();
                byte[] recvData = null;
                if(length < 0){
                    recvData = null;
                }else{
                    recvData = new byte[length];
                }
                result = read(recvData, data.readInt(), data.readLong());
                reply.writeNoException();
                reply.writeInt(result);
                // The filled buffer goes back after the result so the proxy can read them in that
                // order; with a null buffer this writes a null array.
                reply.writeByteArray(recvData);
                return true;

            case 4:
                data.enforceInterface("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
                int configStr1 = getStatus();
                reply.writeNoException();
                reply.writeInt(configStr1);
                return true;

            case 5:
                data.enforceInterface("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
                close();
                reply.writeNoException();
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
