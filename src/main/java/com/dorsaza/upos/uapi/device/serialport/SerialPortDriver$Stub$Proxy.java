/*
 * Client-side proxy for the serial port driver: each method packs its arguments into a parcel
 * behind the interface token, sends them over the held binder with a fixed code from 1 to 5,
 * rethrows any remote exception and unpacks the result. Codes and argument order must stay in step
 * with the switch in SerialPortDriver$Stub.onTransact, since both sides read positionally. Every
 * call is synchronous and recycles both parcels in finally, even when transact or readException
 * throws.
 */
package com.dorsaza.upos.uapi.device.serialport;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SerialPortDriver$Stub$Proxy implements SerialPortDriver
{
    private IBinder remote;
    SerialPortDriver$Stub$Proxy(IBinder binder)
    {
        remote = binder;
    }

    public IBinder asBinder()
    {
        return remote;
    }

    public int open(String configStr)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            int _result;
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
            _data.writeString(configStr);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
            // The int result is read only after readException, because the stub writes the
            // no-exception marker before the result.
            _result = _reply.readInt();
            return _result;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int write(byte data[], int timeout)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            int _result;
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
            _data.writeByteArray(data);
            _data.writeInt(timeout);
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
            return _result;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public int read(byte recvData[], int length, long timeout)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
		int _result;

        try {

            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
            // The caller's buffer contents are not sent, only its length, with -1 standing for
            // null; the stub allocates a buffer of that size on its own side.
            if (recvData == null)
                _data.writeInt(-1);
            else
                _data.writeInt(recvData.length);
            _data.writeInt(length);
            _data.writeLong(timeout);
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
            // The stub writes back an array sized from the length sent above, so readByteArray
            // copies the received bytes into the caller's recvData in place; for example, a
            // 64-byte recvData with length 10 comes back as a 64-byte array whose contents land in
            // recvData.
            _reply.readByteArray(recvData);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int getStatus()
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            int _result;
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
            return _result;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void close()
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.serialport.SerialPortDriver");
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }
}
