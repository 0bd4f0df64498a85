/*
 * Draws a camera overlay: a crop window whose side is the smaller view dimension, a translucent
 * mask over everything outside it, and an L-shaped mark in each corner. The window is computed on
 * the first onDraw from the view's size and reused on later draws.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zaldavan.gxydbs.R;

/**
 * 自定义相机镜框，添加四角边框属性
 */
public class CameraCropBorderView extends View {
    private int cropWidth = 640;
    private int cropHeight = 640;
    private int frameColor = Color.parseColor("#FFFFFF");
    private int maskColor = getResources().getColor(R.color.result_view);

    private int strokeWidth = 1;
    private Rect cropRect = new Rect();
    private Paint borderPaint;
    private Paint maskPaint;
    private boolean needsLayout = true;
    private int cornerSize;
    private static float density;

    /**
     * Returns the live crop Rect, not a copy, and it stays empty until onDraw has laid it out.
     */
    public Rect getRect() {

        return cropRect;
    }

    public CameraCropBorderView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        // Converts the 1 dp default into pixels, e.g. 3 px at density 3.0, before it is given to
        // the border paint.
        strokeWidth = (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        strokeWidth,
                        getResources().getDisplayMetrics());
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
         borderPaint.setColor(getResources().getColor(R.color.B1));
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);

    }

    public CameraCropBorderView(Context context) {
        this(context, null);
        // Density turns the 20 dp corner length into pixels; at density 3.0 cornerSize becomes 60
        // px.
        density = context.getResources().getDisplayMetrics().density;
        cornerSize = (int) (20 * density);
    }

    public CameraCropBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // needsLayout is only ever set to false in this class, so a later size change keeps the
        // first rectangle.
        if (needsLayout) {
            int width = getWidth();
            int height = getHeight();
            // Example with a 1080x1920 view: side 1080, leftOffset 0 + 10 = 10, topOffset (1920 -
            // 1080 - 300) / 2 = 270, giving (10, 270, 1070, 1350). The right edge is pulled in by
            // 20, so the 1060-wide window has 10 px margins on both sides and sits 150 px above
            // the vertical centre.
            cropWidth = width > height ? height : width;
            cropHeight = width > height ? height : width;
            int leftOffset = (width - cropWidth) / 2 + 10 ;
            int topOffset = (height - cropHeight - 300)/ 2  ;
            cropRect.set(leftOffset, topOffset , leftOffset + cropWidth - 20,
                    topOffset + cropHeight );
            needsLayout = false;
        }


        // After the border, the mask covers the full-width bands above and below the window and
        // then the side strips between its top and bottom, so no area is masked twice. Each corner
        // mark below is two bars 10 px thick and cornerSize long, drawn with the border paint.
        canvas.drawRect(cropRect, borderPaint);
        canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);

        // top left horizontal line
        canvas.drawRect(cropRect.left, cropRect.top, cropRect.left + cornerSize, cropRect.top + 10, borderPaint);
        // top left vertical line
        canvas.drawRect(cropRect.left, cropRect.top, cropRect.left + 10, cropRect.top + cornerSize, borderPaint);

        // top right horizontal line
        canvas.drawRect(cropRect.right - cornerSize, cropRect.top, cropRect.right, cropRect.top + 10, borderPaint);
        // top right vertical line
        canvas.drawRect(cropRect.right - 10, cropRect.top, cropRect.right, cropRect.top + cornerSize, borderPaint);

        // bot left horizontal line
        canvas.drawRect(cropRect.left, cropRect.bottom - 10, cropRect.left + cornerSize, cropRect.bottom, borderPaint);
        // bot left vertical line
        canvas.drawRect(cropRect.left, cropRect.bottom - cornerSize, cropRect.left + 10, cropRect.bottom, borderPaint);

        // bot right horizontal line
        canvas.drawRect(cropRect.right - cornerSize, cropRect.bottom - 10, cropRect.right, cropRect.bottom, borderPaint);
        // bot right vertical line
        canvas.drawRect(cropRect.right - 10, cropRect.bottom - cornerSize, cropRect.right, cropRect.bottom, borderPaint);
    }

}
