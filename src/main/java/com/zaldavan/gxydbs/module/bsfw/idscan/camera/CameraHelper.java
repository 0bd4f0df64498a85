/*
 * Holds one process-wide CameraHelper that owns at most one open android.hardware.Camera at a
 * time. openCamera releases any earlier camera, then opens the default camera. It picks the
 * supported picture size nearest the request, sets JPEG, reapplies the stored flash choice and
 * starts the preview on the given surface. The flash choice lives in a field, so setFlashlight
 * works before or after opening. takePicture writes the JPEG bytes to a timestamped file and
 * reports through OnCaptureCallback. The camera stays held until releaseCamera runs.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan.camera;

import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The one camera the capture screens use: opened on a preview surface, it takes JPEG pictures of
 * the size asked for and saves them under the external storage directory.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {
    /**
     * Each value maps to the Camera.Parameters flash mode of the same name in applyFlashlight.
     */
    public enum Flashlight {
        ON, OFF, AUTO
    }

    /**
     * Created lazily in getInstance and shared by every caller, so the open camera and the flash
     * choice are shared too.
     */
    private static CameraHelper instance;
    private Camera camera;
    /**
     * Outlives openCamera and releaseCamera, so a choice made while no camera is open is applied
     * at the next open.
     */
    private Flashlight flashlight = Flashlight.OFF;

    /**
     * Synchronized so two threads cannot both see null and create two helpers.
     */
    public static synchronized CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    /** Opens the back camera on the holder's surface with the picture size closest to the one given. */
    public void openCamera(SurfaceHolder holder, int pictureWidth, int pictureHeight) throws IOException {
        // Releasing first lets a recreated surface reopen the camera; Camera.open throws a
        // RuntimeException while this process still holds it.
        releaseCamera();
        // The no-argument open returns null on a device without a back-facing camera, which is
        // turned into the IOException below.
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("no camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Distance is |dw| + |dh| and strict < keeps the first of equal candidates; asking
                // 1600x1200 with 1920x1080 (320+120=440) and 1280x960 (320+240=560) picks
                // 1920x1080.
                if (best == null || Math.abs(size.width - pictureWidth) + Math.abs(size.height - pictureHeight)
                        < Math.abs(best.width - pictureWidth) + Math.abs(best.height - pictureHeight)) {
                    best = size;
                }
            }
        }
        // With no supported-size list the camera keeps its default picture size.
        if (best != null) {
            parameters.setPictureSize(best.width, best.height);
        }
        parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
        camera.setParameters(parameters);
        // Must follow setParameters: applyFlashlight reads fresh parameters, and a later
        // setParameters with the older object would overwrite the flash mode.
        applyFlashlight();
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    /**
     * Stored even with no camera open; applyFlashlight then does nothing and the choice waits for
     * openCamera.
     */
    public void setFlashlight(Flashlight flashlight) {
        this.flashlight = flashlight;
        applyFlashlight();
    }

    private void applyFlashlight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // ON gives FLASH_MODE_ON, AUTO gives FLASH_MODE_AUTO, anything else FLASH_MODE_OFF.
        String mode = flashlight == Flashlight.ON ? Camera.Parameters.FLASH_MODE_ON
                : flashlight == Flashlight.AUTO ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
        // A device without flash (null list) or without this mode keeps its current flash setting.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The camera stops previewing after takePicture, so callers call this to resume the live
     * image.
     */
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /** Takes a picture and hands its saved path to the callback; without an open camera it fails at once. */
    public void takePicture(final OnCaptureCallback callback) {
        // Failure is reported at once on the caller's thread, before any picture is attempted.
        if (camera == null) {
            callback.onCapture(false, null);
            return;
        }
        // Shutter and raw callbacks are null; only the JPEG callback receives data.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                File file = new File(Environment.getExternalStorageDirectory(), "capture_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // The inner finally closes the stream even when write fails; that IOException
                    // then reaches the outer catch and reports failure.
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    // Success is reported only after the file is written and closed.
                    callback.onCapture(true, file.getAbsolutePath());
                } catch (IOException e) {
                    callback.onCapture(false, null);
                }
            }
        });
    }

    /**
     * Does nothing without an open camera; clearing the field makes startPreview a no-op and
     * takePicture fail until the next open.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
