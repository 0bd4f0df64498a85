/*
 * Drives MPCamera through open, setup, preview, autofocus and release against Robolectric's shadow
 * camera, which is first given one back and one front camera. After the first focus callback, the
 * test idles the main looper for two seconds of looper time. It then expects a new focus to have
 * begun, so refocusing is driven by work posted to the main looper.
 */
package com.landevio.sdk.mpbasecore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPCameraTest {

    /** On the host's two cameras, the front one opens, previews, and focuses again after each focus. */
    @Test
    public void frontCameraPreviewsAndKeepsFocusing() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // ShadowCamera reports only the cameras registered here, so both must be added before
        // MPCamera looks for the front one.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        // null is passed as the first argument, and the test runs without it.
        MPCamera camera = new MPCamera(null, RuntimeEnvironment.getApplication(),
                MPCamera.CAMERA_FACING_FRONT, 90, 640, 480);

        // The test expects OpenCamera to return 1 once the front camera is open.
        assertEquals(1, camera.OpenCamera());
        camera.initCamera(640, 480);
        // initCamera must leave the camera's parameters in auto focus mode.
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getCamera().getParameters().getFocusMode());
        camera.startPreview();
        assertTrue(camera.isPreviewStarted());
        assertTrue(camera.isAutoFocusing());

        // This fires the pending focus callback as a success, and the focusing flag must drop at
        // once.
        shadowOf(camera.getCamera()).invokeAutoFocusCallback(true, camera.getCamera());
        assertFalse(camera.isAutoFocusing());
        // Two seconds of looper time is enough for the next focus request to be issued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(camera.isAutoFocusing());

        camera.releaseCamera();
        // Release also drops the held camera, so getCamera returns null afterwards.
        assertEquals(null, camera.getCamera());
    }
}
