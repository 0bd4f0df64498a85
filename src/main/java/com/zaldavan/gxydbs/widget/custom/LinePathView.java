/*
 * A drawing view in which finger strokes build a path while the finger is down. On lift the path
 * is painted into an off-screen bitmap sized to the view. onDraw shows that bitmap with the stroke
 * in progress on top. save() writes the bitmap, optionally cropped by clearBlank to the drawn
 * area, to a PNG file.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: strokes drawn with the finger are kept in a bitmap that save() writes as a PNG.
 */
public class LinePathView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Holds every finished stroke; path holds only the stroke under the finger.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private float lastX;
    private float lastY;
    /**
     * Set by the first move, so a tap without motion does not count as drawing.
     */
    private boolean touched;
    private int backColor = Color.TRANSPARENT;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(10);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size replaces the bitmap, so earlier strokes are dropped and touched resets.
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(backColor);
        touched = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // The unfinished stroke is drawn over the cached ones until the finger lifts.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the midpoint is the end point, which
                // smooths the line; for example, from (0,0) to (10,0) the curve ends at (5,0).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Committing on lift moves the stroke into the bitmap, so reset does not erase it
                // from the screen.
                cacheCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                break;
        }
        // Updated for every action, including the down, so the first move curves from the down
        // point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public void setBackColor(int color) {
        backColor = color;
        // The colour is painted only while nothing is drawn, so existing strokes are not covered.
        if (cacheCanvas != null && !touched) {
            cacheCanvas.drawColor(color);
        }
        invalidate();
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /** True once something was drawn. */
    public boolean getTouched() {
        return touched;
    }

    /**
     * Writes the signature as a PNG to path and returns path. With clearBlank the picture is cut
     * to the drawn strokes plus a margin of blank pixels.
     */
    public String save(String path, String fileName, boolean clearBlank, int blank) throws IOException {
        // The bitmap exists only after the view has been sized, so this must run after layout.
        Bitmap bitmap = clearBlank ? clearBlank(cacheBitmap, blank) : cacheBitmap;
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // The path given is returned so that callers can upload or show that file.
        return path;
    }

    /** Cuts away the rows and columns that hold only the background colour, keeping a margin. */
    Bitmap clearBlank(Bitmap bitmap, int blank) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bounds start inverted, so any stroke pixel moves them.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are compared exactly to the background colour, so anti-aliased edges
                // count as drawn.
                if (pixels[y * width + x] != backColor) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // No pixel differs from the background, so the whole bitmap is kept.
        if (right < 0) {
            return bitmap;
        }
        // The margin is clamped to the bitmap; for example, strokes from x 100 to 300 with a
        // margin of 20 in a 500 wide bitmap keep x 80 to 320, which is 241 pixels wide.
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(width - 1, right + blank);
        bottom = Math.min(height - 1, bottom + blank);
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
