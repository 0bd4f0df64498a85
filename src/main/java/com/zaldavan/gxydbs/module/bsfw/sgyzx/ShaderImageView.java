/*
 * Forwards an ImageView's size, image and drawing to the ShaderHelper that the subclass creates.
 * The helper is created lazily in getPathHelper because the ImageView constructor can call the
 * overridden setImage methods before this constructor's body runs. Each setter passes the view's
 * current drawable on, and onDraw lets the view draw itself when the helper paints nothing.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is painted through the shape of its ShaderHelper.
 */
public abstract class ShaderImageView extends ImageView {
    private ShaderHelper pathHelper;

    public ShaderImageView(Context context) {
        this(context, null);
    }

    public ShaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getPathHelper().init(context, attrs, defStyle);
    }

    protected ShaderHelper getPathHelper() {
        if (pathHelper == null) {
            pathHelper = createShaderHelper();
        }
        return pathHelper;
    }

    public abstract ShaderHelper createShaderHelper();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getPathHelper().isSquare()) {
            // Keeps the measured size square to match the helper: 300 x 200 becomes 200 x 200.
            int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(side, side);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPathHelper().onSizeChanged(w, h);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // getDrawable is passed instead of bm, so all three setters give the helper the drawable
        // the view actually holds.
        getPathHelper().onImageDrawableReset(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        getPathHelper().onImageDrawableReset(getDrawable());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getPathHelper().onImageDrawableReset(getDrawable());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!getPathHelper().onDraw(canvas)) {
            super.onDraw(canvas);
        }
    }
}
