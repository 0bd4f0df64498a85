package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import com.google.zxing.Result;

/**
 * Told once a barcode has been decoded from the camera.
 */
public interface CaptureListener {
    void onDecodeSuccess(Result result);
}
