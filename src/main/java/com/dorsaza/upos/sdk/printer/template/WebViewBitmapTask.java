/*
 * Draws the renderer's WebView into an RGB_565 bitmap on a background thread, scales it to a width
 * of renderer.copies while keeping its aspect ratio, and passes it to renderer.convert under
 * renderer.lock. The converted bitmap is then taken from renderer.bitmap, and that field is
 * cleared. On the main thread the result goes to renderer.callback.onBitmap. The WebView is then
 * detached and destroyed, and renderer.release runs under the same lock. An exception or
 * OutOfMemoryError recycles the page bitmap and yields null, so the callback is skipped but the
 * cleanup still runs.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

class WebViewBitmapTask extends AsyncTask {

    final WebPageRenderer renderer;

    protected Bitmap renderPage(Void... aVoid) {
        Log.d("PrinterSample", "doInBackground()");
        Bitmap pageBitmap = null;
        try {
            int width = renderer.printWidth;
            int height = renderer.printHeight;
            Log.d("PrinterSample", "doInBackground(), after computer width=" + width);
            Log.d("PrinterSample", "doInBackground(), after computer height=" + height);

            pageBitmap = (Bitmap) new WeakReference(Bitmap.createBitmap(
                    width, height, Bitmap.Config.RGB_565)).get();
            Canvas canvas = new Canvas(pageBitmap);
            renderer.webView.draw(canvas);

            // The new height keeps the page's aspect ratio at the new width renderer.copies, using
            // integer division; for example height 1000, width 576 and copies 384 give
            // 1000*384/576 = 666.
            int aimHeight = height * renderer.copies / width;
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(pageBitmap,
                    renderer.copies, aimHeight, true);

            Log.d("PrinterSample", "getByteCount before：" + scaleBitmap.getByteCount());
            Log.d("PrinterSample", "getByteCount after：" + scaleBitmap.getByteCount());
            Bitmap result = (Bitmap) new WeakReference(scaleBitmap).get();

            renderer.recycleBitmap(pageBitmap);

            if (result != null) {
                Log.d("PrinterSample", "doInBackground(), convertBitmap() begin.");
                // Holding the lock makes convert, the read of renderer.bitmap and its reset one
                // step with respect to other code holding renderer.lock, such as release in
                // handleResult.
                synchronized (renderer.lock) {
                    Log.d("PrinterSample", "get syncObj 2");
                    renderer.convert(result);
                    renderer.recycleBitmap(result);
                    // The converted output replaces the scaled bitmap, and clearing the field
                    // leaves this task as its only holder; it is null if convert set nothing.
                    result = renderer.bitmap;
                    renderer.bitmap = null;
                }
                Log.d("PrinterSample", "doInBackground(), convertBitmap() end.");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            renderer.recycleBitmap(pageBitmap);
            return null;
        } catch (OutOfMemoryError e) {
            renderer.recycleBitmap(pageBitmap);
            return null;
        }
    }

    @Override
    protected Object doInBackground(Object[] input) {
        // Runs on the worker thread; the raw AsyncTask input is ignored because everything comes
        // from the renderer.
        return renderPage();
    }

    protected void handleResult(Bitmap result) {
        Log.d("PrinterSample", "onPostExecute(), result = " + result);
        if (result != null) {
            renderer.callback.onBitmap(result);
            // The bitmap is recycled right after the callback, so onBitmap must not keep it.
            renderer.recycleBitmap(result);
        }
        // This cleanup runs whether or not a bitmap was produced.
        if (renderer.webView != null) {
            ViewParent parent = renderer.webView.getParent();
            if (parent != null) {
                try {
                    Log.d("PrinterSample", "remove webview");
                    ((ViewGroup) parent).removeView(renderer.webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            renderer.webView.removeAllViews();
            renderer.webView.destroy();
        }
        synchronized (this.renderer.lock) {
            Log.d("PrinterSample", "get syncObj 3");
            this.renderer.release();
        }
        Log.d("PrinterSample", "onPostExecute() end.");
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread; the cast holds because renderPage returns only a Bitmap or
        // null.
        this.handleResult((Bitmap) result);
    }

    WebViewBitmapTask(WebPageRenderer webPageRenderer) {
        super();
        this.renderer = webPageRenderer;
    }
}
