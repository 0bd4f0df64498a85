/*
 * An image view that uses one matrix for all drawing. fitImage resets the matrix to centre the
 * whole image, while pinches scale it and single-finger moves translate it, so each gesture builds
 * on the last one.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that fits the view when set and can then be zoomed with two fingers and moved with one.
 */
public class ImageTouchView extends ImageView {

    /**
     * Gestures add onto this matrix; fitImage is the only step that replaces its contents.
     */
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix affects the drawing only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling around the pinch focus keeps the point between the fingers fixed on
                // screen.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Each new bitmap discards the previous zoom and pan.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the width is 0 and fitImage skips, so the fit happens here once
        // the size is known.
        fitImage();
    }

    private void fitImage() {
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        // CENTER scales evenly to fit and centres; for example, a 1000x500 image in a 500x500 view
        // becomes 500x250 starting at y 125.
        imageMatrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector must see every event, including downs and ups, to track the pinch.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(imageMatrix);
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // The remaining finger continues the move from where it is.
            int index = event.getActionIndex() == 0 ? 1 : 0;
            // If pointer 0 lifted, the remaining finger is pointer 1, and the other way round.
            lastX = event.getX(index);
            lastY = event.getY(index);
        }
        return true;
    }
}
