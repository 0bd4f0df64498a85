/*
 * Gives apps checked access to the printer. initPrinter runs InitPrinterAction and records whether
 * it returned 0. setBitmap and startPrint each require that success and a MainAction instance in
 * state LOGINED; otherwise they log why and throw SdkException. startPrint hands its action a
 * listener that is wrapped so results arrive on the main thread.
 */
package com.dorsaza.upos.sdk.printer;

import android.graphics.Bitmap;
import android.util.Log;

import com.dorsaza.upos.sdk.ResultInfo;
import com.dorsaza.upos.sdk.action.printer.InitPrinterAction;
import com.dorsaza.upos.sdk.action.printer.SetBitmapAction;
import com.dorsaza.upos.sdk.action.printer.StartPrintAction;
import com.dorsaza.upos.sdk.action.system.LoginStatus;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

import java.lang.ref.WeakReference;

public class PrinterManager implements ResultInfo {
    /**
     * Rewritten by every initPrinter call, so a later failed init blocks printing again: an init
     * returning 0 followed by one returning -1 leaves it false.
     */
    private boolean inited = false;

    public PrinterManager() {
    }

    /**
     * Initialises the printer; setBitmap and startPrint need a successful (0) init first.
     */
    public int initPrinter() throws CallServiceException {
        InitPrinterAction initAction = new InitPrinterAction();
        initAction.execute(null);
        // The action's result is an Integer code, and only 0 marks the printer as inited.
        int ret = ((Integer) initAction.getResult()).intValue();
        this.inited = ret == 0;
        return ret;
    }

    public void startPrint(OnPrintResultListener printResultListener) throws SdkException, CallServiceException {
        // Passes only when MainAction has an instance whose login state is LOGINED.
        if (MainAction.getInstance() != null && (MainAction.getInstance() == null || MainAction.getInstance().getLoginState() == LoginStatus.LOGINED)) {
            // Checks run in the order login, init, listener, and the first failure decides the log
            // line.
            if (!this.inited) {
                Log.e(PrinterManager.class.getSimpleName(), "Printer is not inited");
                throw new SdkException();
            } else if (printResultListener == null) {
                Log.e(PrinterManager.class.getSimpleName(), "Printer listener is null");
                throw new SdkException();
            } else {
                // 结果回调切换到主线程
                MainThreadPrintResultListener callback = new MainThreadPrintResultListener(printResultListener);
                StartPrintAction startprintAction = new StartPrintAction(callback);
                startprintAction.execute(null);
            }
        } else {
            // Logs the instance and, when present, its state before throwing, which shows the
            // condition that failed.
            Log.e(PrinterManager.class.getSimpleName(), "main action is " + MainAction.getInstance() + " in PrinterManager startPrint");
            if (MainAction.getInstance() != null) {
                Log.e(PrinterManager.class.getSimpleName(), "main action status is " + MainAction.getInstance().getLoginState());
            }

            throw new SdkException();
        }
    }

    public int setBitmap(Bitmap bims) throws SdkException, CallServiceException {
        WeakReference ref = new WeakReference(bims);
        Bitmap map = (Bitmap)ref.get();
        if (MainAction.getInstance() != null && (MainAction.getInstance() == null || MainAction.getInstance().getLoginState() == LoginStatus.LOGINED)) {
            // Same order as startPrint: login, then init, then a null bitmap.
            if (!this.inited) {
                Log.e(PrinterManager.class.getSimpleName(), "Printer is not inited");
                throw new SdkException();
            } else if (map == null) {
                Log.e(PrinterManager.class.getSimpleName(), "bitmap is null in setBitmap");
                throw new SdkException();
            } else {
                SetBitmapAction printAction = new SetBitmapAction(map);
                printAction.execute(null);
                // A nonzero result from the action is returned, not thrown; only the checks above
                // throw SdkException.
                return ((Integer)printAction.getResult()).intValue();
            }
        } else {
            Log.e(PrinterManager.class.getSimpleName(), "main action is " + MainAction.getInstance() + " in PrinterManager setBitmap");
            if (MainAction.getInstance() != null) {
                Log.e(PrinterManager.class.getSimpleName(), "main action status is " + MainAction.getInstance().getLoginState());
            }

            throw new SdkException();
        }
    }
}
