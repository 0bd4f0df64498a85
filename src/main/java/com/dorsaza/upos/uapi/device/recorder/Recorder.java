/*
 * Binder contract of four argument-free calls, sent as codes 1 to 4 in declaration order; three
 * return an int and getLogFilePath returns a String.
 */
package com.dorsaza.upos.uapi.device.recorder;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the device log recorder.
 */
public interface Recorder extends IInterface {
    int openRecord() throws RemoteException;

    int closeRecord() throws RemoteException;

    String getLogFilePath() throws RemoteException;

    int getStatus() throws RemoteException;
}
