package com.dorsaza.upos.uapi.card.m1;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for an M1 (Mifare Classic) card in the contactless reader.
 */
public interface M1CardHandler extends IInterface {
    int authority(int keyType, int blockNumber, byte[] key, byte[] uid) throws RemoteException;

    int operateBlock(int operateType, int blockNumber, byte[] data, int length) throws RemoteException;

    int readBlock(int blockNumber, byte[] data) throws RemoteException;

    int writeBlock(int blockNumber, byte[] data) throws RemoteException;
}
