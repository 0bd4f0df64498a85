/*
 * Draws a watermark: the given text, repeated in faint black and rotated 40 degrees anticlockwise
 * over the drawable's bounds. Every row offsets alternate copies to form a staggered grid. Spacing
 * comes from the measured text size and a 75dp padding.
 */
package com.zaldavan.orm.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;

import com.zaldavan.orm.base.utils.logger;

public class WaterMarkBg extends Drawable {
    private Paint paint = new Paint();
    private String text;
    private Context context;
    private int mGape;//间距
    private int mTextSize;//字体大小


    public WaterMarkBg(Context context,String text) {
        this.text = text;
        this.context=context;
        this.mGape=30;
        this.mTextSize=60;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Right and bottom edges serve as the size; the square is built on the longer side, e.g.
        // 1080×1920 gives a diagonal of sqrt(2×1920²) ≈ 2715.
        int width = this.getBounds().right;
        int height = this.getBounds().bottom;
        //左右边距
        float paddingLeftAndRight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 75, context.getResources().getDisplayMetrics());
        //以较长边为边长的正方形对角线长度
        int diagonal = (int)Math.sqrt(2 * (width > height ? width * width : height * height));

        //计算文本长宽
        Rect rect = new Rect();
        paint.setTextSize(mTextSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width();
        int textHeight = rect.height();

        try {
            //设置背景色透明
            canvas.drawColor(Color.TRANSPARENT);
            //设置水印的颜色和透明度 设置为半透明的黑色
            paint.setColor(Color.BLACK);
            // 25 of 255, about 10% opacity.
            paint.setAlpha(25);

            //去掉锯齿
            paint.setDither(true);
            paint.setFilterBitmap(true);
            if(width > height){
                // Shifts the origin so the rotated grid covers the bounds; with height 1920,
                // diagonal 2715 and 75dp = 225px at density 3, the shift is (-1020, 1020).
                canvas.translate(width - diagonal - paddingLeftAndRight, diagonal - width + paddingLeftAndRight);            }
            else{
                canvas.translate(height - diagonal - paddingLeftAndRight, diagonal - height + paddingLeftAndRight);
            }
            canvas.rotate(-40);//旋转角度
            // The compound += truncates the float step to int, e.g. text width 300 plus 225.0
            // gives a 525px step. Both loops run out to the diagonal, so the grid extends past the
            // visible area.
            for(int posx = 0; posx <= diagonal; posx += (textWidth + paddingLeftAndRight)){
            //设置文本绘制位置 水印文字列数  偏移量
                for(int posy = 0, rowCount = 0; posy <= diagonal; posy +=(textHeight + paddingLeftAndRight), rowCount++){
                    // Odd rows move half a text width to the right, staggering the copies.
                    if(rowCount % 2 == 0){
                        canvas.drawText(text, posx, posy, paint);
                    }else{
                        canvas.drawText(text, posx + textWidth / 2, posy, paint);
                    }
                }
            }
            canvas.save();
        } catch (OutOfMemoryError e) {
            logger.e(e);
        }

    }
    /**
     * No-op; the watermark's opacity is fixed inside draw.
     */
    @Override
    public void setAlpha(@IntRange int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
