package com.rennolio.itaxer.camera.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.rennolio.itaxer.camera.CameraManager;

/**
 * 描述：裁切扫描区域
 */
public final class ViewfinderView extends View {
    /** 扫描线透明度的循环表 */
    private static final int[] alphaTable;
    static {
        alphaTable = new int[8];
        alphaTable[0] = 0;
        alphaTable[1] = 64;
        alphaTable[2] = 128;
        alphaTable[3] = 192;
        alphaTable[4] = 255;
        alphaTable[5] = 192;
        alphaTable[6] = 128;
        alphaTable[7] = 64;
    }

    /** 画笔对象的引用 */
    private final Paint paint;
    /** 当前透明度在表中的下标 */
    private int alphaIndex;

    private Bitmap resultBitmap;

    private final int maskColor;

    private final int resultColor;

    private final int frameColor;

    private final int laserColor;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        //设置颜色保存在资源目录
        final Resources resources = getResources();
        maskColor = resources.getIdentifier("viewfinder_mask", "color", context.getPackageName());
        resultColor = resources.getIdentifier("result_view", "color", context.getPackageName());
        frameColor = resources.getIdentifier("viewfinder_frame", "color", context.getPackageName());
        laserColor = resources.getIdentifier("viewfinder_laser", "color", context.getPackageName());
        alphaIndex = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
       // A null framing rect draws nothing and schedules no further repaint, so the laser
       // animation stops until something else invalidates the view.
       Rect frame = CameraManager.get().getFramingRect();
        // Draw the exterior (i.e. outside the framing rect) darkened
        /**
         * 裁切
         */
        if (frame != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // The same colour fills the whole outside while a result bitmap is shown, and the mask
            // colour fills it while scanning.
            paint.setColor(resultBitmap != null ? resultColor : maskColor);
            // These four rectangles cover everything outside the frame without overlap: a
            // full-width band on top, left and right strips at frame height, and a full-width band
            // below.
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
            canvas.drawRect(0, frame.bottom, width, height, paint);

            if (resultBitmap != null) {
                // Draw the opaque result bitmap over the scanning rectangle
                paint.setAlpha(255);
                canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
            } else {

                // Draw a "laser scanner" line through the middle to show decoding is active
                paint.setColor(laserColor);
                // The table ramps 0, 64, 128, 192, 255 and back down. At one step per 100 ms
                // repaint, one full pulse takes 800 ms.
                paint.setAlpha(alphaTable[alphaIndex]);
                // Wraps from index 7 back to 0 so the pulse repeats.
                alphaIndex = (alphaIndex + 1) % alphaTable.length;
                // For example, top 100 and height 200 give a middle of 200.
                int middle = frame.height() / 2 + frame.top;
                // The line is 2 px tall, from middle-1 to middle+1, and starts one pixel inside
                // the left edge.
                canvas.drawRect(frame.left + 1, middle - 1, frame.right, middle + 1, paint);

                // Request another update at the animation interval, but only
                // repaint the framing rect, not the entire viewfinder mask.
                postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right,frame.bottom);
            }
        }
       }

    private static final long ANIMATION_DELAY = 100L;

    public void drawViewfinder() {
        // Clearing the bitmap returns onDraw to the laser branch, which restarts the repaint loop.
        resultBitmap = null;
        invalidate();
    }

    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

}
