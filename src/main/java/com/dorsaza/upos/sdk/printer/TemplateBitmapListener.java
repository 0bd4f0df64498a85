/*
 * Prints each rendered template bitmap directly through MainAction's printer engine: it inits the
 * engine, applies a config bundle with graylevel 50 and reverse true, sets the bitmap, then calls
 * startPrint with results forwarded to listener. A RemoteException at any step is only printed, so
 * later steps are skipped and no result is reported.
 */
package com.dorsaza.upos.sdk.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.printer.template.OnBitmapListener;
import com.dorsaza.upos.sdk.utils.printer.OnPrintTemplateListener;
import com.dorsaza.upos.uapi.device.printer.Printer;

class TemplateBitmapListener implements OnBitmapListener {
   private OnPrintTemplateListener listener;
   
   @Override
   public void onBitmap(Bitmap bitmap) {
      Bundle bundle = new Bundle();
      bundle.putInt("graylevel", 50);
      bundle.putBoolean("reverse", true);

      try {
        Printer engine = MainAction.getInstance().getEngine().getPrinter();
        engine.initPrinter();
        engine.setConfig(bundle);
        engine.setBitmap(bitmap);
        engine.startPrint(new PrintTemplateResultListener(this, this.listener));
      } catch (RemoteException e) {
        e.printStackTrace();
      }   
   }
}
