/*
 * Draws a picture through a shape. init reads the border attributes, and each size or drawable
 * change calls setupShader. setupShader turns the drawable into a bitmap, wraps it in a
 * BitmapShader on imagePaint and fits it like a center crop. Subclasses build the shape in
 * calculate, clear it in reset and paint it in draw with the two paints. onDraw paints only once a
 * shader exists, so the view draws itself until both a size and a bitmap are known.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Paints a ShaderImageView's picture through a shape that the subclass builds in bitmap
 * coordinates. The picture is scaled to cover the view (center crop); matrix maps bitmap
 * coordinates to view coordinates.
 */
public abstract class ShaderHelper {
    protected int viewWidth;
    protected int viewHeight;
    protected int borderColor = Color.BLACK;
    /** Width in pixels of the border line drawn around the shape; 0 draws none. */
    protected int mask = 0;
    protected float borderAlpha = 1f;
    protected boolean square;
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Matrix matrix = new Matrix();
    protected BitmapShader shader;
    protected Drawable drawable;

    public void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Indices 1 to 4 follow the order of the ShaderImageView styleable. If no such
            // styleable is found, the defaults above stay.
            int[] attrsId = IdHelper.getStyleable(context, "ShaderImageView");
            if (attrsId != null) {
                TypedArray arr = context.obtainStyledAttributes(attrs, attrsId, defStyle, 0);
                borderColor = arr.getColor(1, borderColor);
                mask = arr.getDimensionPixelSize(2, mask);
                borderAlpha = arr.getFloat(3, borderAlpha);
                square = arr.getBoolean(4, square);
                arr.recycle();
            }
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        // borderAlpha is a fraction: 0.5 gives a paint alpha of 127, and 1 gives 255.
        borderPaint.setAlpha(Float.valueOf(borderAlpha * 255).intValue());
        borderPaint.setStrokeWidth(mask);
    }

    public boolean isSquare() {
        return square;
    }

    public void onSizeChanged(int width, int height) {
        if (square) {
            // A square view uses the shorter side for both sides: 300 x 200 becomes 200 x 200.
            width = height = Math.min(width, height);
        }
        viewWidth = width;
        viewHeight = height;
        setupShader();
    }

    public void onImageDrawableReset(Drawable drawable) {
        this.drawable = drawable;
        setupShader();
    }

    /** Draws the shape; false when there is nothing to paint, so the view draws itself. */
    public boolean onDraw(Canvas canvas) {
        if (shader == null) {
            return false;
        }
        draw(canvas, imagePaint, borderPaint);
        return true;
    }

    protected void setupShader() {
        Bitmap bitmap = toBitmap(drawable);
        // With no bitmap or no size yet, the shader is dropped and the subclass's shape is
        // cleared, so onDraw falls back to the view.
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            shader = null;
            imagePaint.setShader(null);
            reset();
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setShader(shader);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The larger ratio makes the bitmap cover the whole view. A 200 x 100 bitmap in a 100 x
        // 100 view gives scale max(0.5, 1) = 1, dx = (100 - 200) / 2 = -50 and dy = 0, so 50
        // pixels are cut from each side.
        float scale = Math.max((float) viewWidth / width, (float) viewHeight / height);
        float dx = (viewWidth - width * scale) / 2f;
        float dy = (viewHeight - height * scale) / 2f;
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        // dx / scale and dy / scale give the same offset in bitmap pixels; in the example above
        // that is -50 and 0.
        calculate(width, height, dx, dy, scale, dx / scale, dy / scale);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used as it is. Other drawables are drawn into a new
            // bitmap at their intrinsic size, and those with no intrinsic size, such as a plain
            // color, give null.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    protected final int dpToPx(DisplayMetrics displayMetrics, int dp) {
        // For example, 10 dp at density 1.5 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    public abstract void draw(Canvas canvas, Paint imagePaint, Paint borderPaint);

    /**
     * Builds the shape for a bitmap of width x height shown at scale, moved by (rx, ry) view
     * pixels, which are (ScaleRadiusX, ScaleRadiusY) bitmap pixels.
     */
    public abstract void calculate(int width, int height, float rx, float ry, float scale, float ScaleRadiusX, float ScaleRadiusY);

    public abstract void reset();
}
