package com.dorsaza.upos.uapi.device.serialport;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for the serial port. Codes 1 to 5 follow the declaration order open, write,
 * read, getStatus and close.
 */
public interface SerialPortDriver extends IInterface
{
    //Set up serial port
    int	open(String configStr) throws RemoteException;

    //Write data to serial port
    int write(byte[] data, int timeout) throws RemoteException;

    //Read data from serial port
    int read(byte[] recvData, int length, long timeout) throws RemoteException;

    //Get serial port status
    int getStatus() throws RemoteException;

    //Close serial port
    void close() throws RemoteException;
}
