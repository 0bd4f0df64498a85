/*
 * Printer service callback for template printing: TemplateBitmapListener creates one per print
 * job, and each result it receives goes unchanged to the OnPrintTemplateListener given at
 * construction.
 */
package com.dorsaza.upos.sdk.printer;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.utils.printer.OnPrintTemplateListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener$Stub;

class PrintTemplateResultListener extends OnPrintListener$Stub {
    final TemplateBitmapListener outer;

    PrintTemplateResultListener(TemplateBitmapListener owner, final OnPrintTemplateListener listener) {
        super();

        this.outer = owner;
        this.templateListener = listener;
    }

    private final OnPrintTemplateListener templateListener;

    @Override
    public void onPrintResult(int ret) throws RemoteException {
        // Runs on the thread that delivers the service callback, with no switch to the main
        // thread, unlike MainThreadPrintResultListener.
        this.templateListener.onTemplateResult(ret);
    }
}
