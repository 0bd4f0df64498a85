/*
 * Stacks a full-size SurfaceView and a CameraCropBorderView in a FrameLayout; the border draws
 * above the preview because it is added second. The camera follows the surface's life: it opens
 * through the shared CameraHelper in surfaceCreated and is released in surfaceDestroyed.
 * setPictureSize therefore takes effect only at the next surface creation.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zaldavan.gxydbs.module.bsfw.idscan.camera.CameraHelper;

import java.io.IOException;

/**
 * Camera preview with the crop border drawn over it. The camera is opened through CameraHelper
 * while the preview surface exists.
 */
public class MaskSurfaceView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Default request of 1600x1200; CameraHelper picks the nearest supported size.
     */
    private int pictureWidth = 1600;
    private int pictureHeight = 1200;

    public MaskSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new CameraCropBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The picture size asked of the camera when the preview opens. */
    public void setPictureSize(int width, int height) {
        this.pictureWidth = width;
        this.pictureHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            CameraHelper.getInstance().openCamera(holder, pictureWidth, pictureHeight);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing to do here because CameraHelper fixes the sizes when it opens the camera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraHelper.getInstance().releaseCamera();
    }
}
