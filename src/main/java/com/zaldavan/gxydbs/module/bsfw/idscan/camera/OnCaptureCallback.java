package com.zaldavan.gxydbs.module.bsfw.idscan.camera;

/**
 * Told when a picture taken through CameraHelper has been saved, or could not be.
 */
public interface OnCaptureCallback {
    void onCapture(boolean isSuccess, String path);
}
