/*
 * Decodes barcodes from camera preview frames, one frame at a time, on the main thread. The
 * constructor starts the shared CameraManager preview and asks for one frame. Each frame comes
 * back as a MSG_DECODE message. A failed decode asks for the next frame, and a success stops the
 * loop and calls the listener once. quit ends the loop from outside.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera.CameraManager;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Starts the camera preview and decodes preview frames one at a time until a barcode is found,
 * then reports it to the listener.
 */
public final class CaptureHandler extends Handler {
    private static final int MSG_DECODE = 1;

    private final ViewfinderView viewfinderView;
    private final CaptureListener listener;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    /**
     * decodeFormats and characterSet may be null, for every format and the default charset.
     */
    public CaptureHandler(ViewfinderView viewfinderView, CaptureListener listener,
                          Collection<BarcodeFormat> decodeFormats, String characterSet) {
        // Runs on the main looper, so frame decoding and the listener call both happen on the UI
        // thread.
        super(Looper.getMainLooper());
        this.viewfinderView = viewfinderView;
        this.listener = listener;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // An empty collection is treated like null, so the reader tries every format.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // CameraManager.init and openDriver must already have run; with no open camera, both calls
        // do nothing and no frame ever arrives.
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(this, MSG_DECODE);
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops frames that were already queued when a success or quit cleared running.
        if (!running || msg.what != MSG_DECODE) {
            return;
        }
        Result result = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
        if (result != null) {
            running = false;
            listener.onDecodeSuccess(result);
        } else {
            if (viewfinderView != null) {
                viewfinderView.invalidate();
            }
            // The preview callback is one-shot, so each failed frame must ask again or decoding
            // stops.
            CameraManager.get().requestPreviewFrame(this, MSG_DECODE);
        }
    }

    private Result decode(byte[] data, int width, int height) {
        // Uses the whole frame as the scan area, without cropping to the viewfinder square and
        // without a horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the reader's state after each attempt so the next frame starts fresh.
            reader.reset();
        }
    }

    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        // Discards any frame message still in the queue.
        removeMessages(MSG_DECODE);
    }
}
