package com.dorsaza.upos.uapi.device.modem;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the dial-up modem.
 */
public interface ModemDriver extends IInterface {
    void initModem(Bundle config) throws RemoteException;

    void connect(DialParam param, OnDialListener listener) throws RemoteException;

    void disconnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    /**
     * Returns the count of bytes sent.
     */
    int send(byte[] data) throws RemoteException;

    /**
     * Fills data; returns the count of bytes received.
     */
    int recv(byte[] data) throws RemoteException;

    void clearBuffer() throws RemoteException;
}
