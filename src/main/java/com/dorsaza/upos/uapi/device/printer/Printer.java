package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the receipt printer.
 */
public interface Printer extends IInterface {
    /**
     * Clears the page; 0 on success.
     */
    int initPrinter() throws RemoteException;

    /**
     * Keys "graylevel" (int) and "reverse" (boolean).
     */
    void setConfig(Bundle config) throws RemoteException;

    int appendImage(Bitmap bitmap) throws RemoteException;

    int appendPrnStr(String text, int fontSize, boolean bold) throws RemoteException;

    void cutPaper() throws RemoteException;

    void feedPaper(int count, int unit) throws RemoteException;

    int getStatus() throws RemoteException;

    int setPrnScript(String script, String name) throws RemoteException;

    int setPrnTplText(String text) throws RemoteException;

    void setBitmap(Bitmap bitmap) throws RemoteException;

    /**
     * Prints the page; the listener gets the result.
     */
    void startPrint(OnPrintListener listener) throws RemoteException;
}
