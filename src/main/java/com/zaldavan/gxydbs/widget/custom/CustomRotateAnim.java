/*
 * A custom animation that rotates its view back and forth around the view's centre through one
 * sine cycle per duration. All callers share one instance.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Wobbles a view around its centre, as the file icons do while they can be deleted.
 */
public class CustomRotateAnim extends Animation {

    private static final float MAX_DEGREES = 10f;
    /**
     * A single shared instance; initialize() overwrites the centre with the size of the view that
     * is being animated.
     */
    private static CustomRotateAnim instance;
    private float centerX;
    private float centerY;

    public static CustomRotateAnim getInstance() {
        if (instance == null) {
            instance = new CustomRotateAnim();
        }
        return instance;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At time 0.25 the angle is 10 degrees, at 0.75 it is -10, and at 0 and 1 it is 0, so each
        // repeat starts and ends level.
        float degrees = (float) (MAX_DEGREES * Math.sin(interpolatedTime * 2 * Math.PI));
        t.getMatrix().setRotate(degrees, centerX, centerY);
    }
}
