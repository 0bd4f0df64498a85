/*
 * Draws an animated loading screen: a white band below a large circular arc, a track arc, a
 * progress arc growing along it, an icon riding the arc's tip, and a logo near the bottom. init
 * reads the screen size and orientation, and computeArc derives the circle and its start and end
 * angles. start then launches a thread that calls postInvalidate about every 16 ms. Each onDraw
 * advances progress by speed and wraps it to 0 at 100, so the animation rate follows the redraw
 * rate. scaleFactor and speed are static, so all instances share them.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.lib.ci.R;

public class LoadingView extends View {

    /**
     * Whole display size from the application's metrics, not the view's size; the arc geometry
     * uses these, while the mask and logo use getWidth and getHeight.
     */
    private int screenWidth;
    private int screenHeight;

    private RectF arcRect;
    private Paint arcPaint;
    private Paint progressPaint;
    private Context context;
    private float startAngle;
    private float endAngle;
    private float radius = 0;

    /**
     * Static and rewritten by every computeArc, so these hold the values set by the most recently
     * created instance.
     */
    public  static float scaleFactor = 0.65f;
    public static float speed = 1.0f; //一次刷新增加的进度  调速点
    private Thread animThread = null;

    private Bitmap iconBitmap = null;
    private Paint maskPaint = null;

    /**
     * Checked by the animation thread before each frame; stop clears it.
     */
    private boolean running = true;
    private Bitmap logoBitmap = null;
    private boolean portrait = true;


    @NotProguard
    public LoadingView(Context context) {
        super(context);
        init();
    }

    @NotProguard
    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @NotProguard
    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        portrait = (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT);

        context = getContext();
        DisplayMetrics dm2 = new DisplayMetrics();
        dm2 = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm2.widthPixels;
        screenHeight = dm2.heightPixels;

        arcPaint = new Paint();
        arcPaint.setColor(Color.parseColor("#8f8f8f"));
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(10);

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#1ca7d8"));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(10);

        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orm_app_start_weixing);

        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orm_app_start_logo);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#00000000"));
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeWidth(10);

        computeArc();

        start();
    }

    /**
     * The circle is centred horizontally with its lowest point at scaleFactor times the screen
     * height. In portrait on a 1000 x 2000 screen the radius is 2800, the bottom 1600 and the
     * centre (500, -1200). The angles where the circle crosses x = 0 and x = screenWidth, in
     * degrees with pi taken as 3.14, are about 100.3 and 79.8 minus 1. That gives angleStep about
     * -0.216, so the arc runs left to right beneath the centre.
     */
    private void computeArc() {
        //参数调节.  计算半径 ，圆弧所在矩形的位置
        if (portrait){
            scaleFactor = 0.80f;
            speed = 1.0f;
             radius = 1.4f * screenHeight;
        }else{
            scaleFactor = 0.65f;
            speed = 0.80f;
            // Landscape uses a radius twenty times larger, so the visible arc is almost flat.
            radius = 1.4f * screenHeight *20;
        }

        float bottom = scaleFactor * screenHeight;
        int left = -screenWidth / 2;
        int top =  screenHeight;
        float right = screenWidth / 2.0f + radius;
        float bottom2 = screenWidth;

        arcRect = new RectF(screenWidth / 2.0f - radius, bottom - radius * 2, right, bottom);
        startAngle = (float) Math.acos((0 - arcRect.centerX()) / radius) * 180
                / 3.14f;
        endAngle = (float) Math.acos((bottom2 - arcRect.centerX()) / radius) * 180
                / 3.14f -1;
        // The step maps progress 0 to 100 onto the arc from startAngle to endAngle, and is
        // negative when endAngle is the smaller angle.
        angleStep = (endAngle - startAngle) / 100;

    }


    @NotProguard
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制不透明背景
        int saveCount2 = canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);
        maskPaint.setColor(Color.WHITE);
        RectF rect2 = new RectF(0, 0, getWidth(),  getHeight());
        canvas.drawRect(rect2, maskPaint);
        //绘制遮罩圆形
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPaint.setColor(Color.parseColor("#000000"));
        canvas.drawCircle(arcRect.centerX(), arcRect.centerY() +2, arcRect.width() / 2, maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(saveCount2);

        //绘制圆弧
        canvas.drawArc(arcRect, startAngle, endAngle - startAngle, false, arcPaint);
        // progress advances once per draw. At speed 1 and one frame per 16 ms a full pass takes
        // 100 frames, about 1.6 s; at 0.8 in landscape it takes 125 frames, about 2 s.
        progress = progress + speed;
        if (progress>=100){progress = 0;}

        //绘制弧形区域
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Runs from the left edge at 80% height along the arc to the bottom corners, filling the
        // area under the arc white.
        Path path = new Path();
        path.moveTo(0, screenHeight * 0.8f);
        path.addArc(arcRect, startAngle, endAngle - startAngle);
        path.lineTo(screenWidth, screenHeight);
        path.lineTo(0, screenHeight);
        canvas.drawPath(path, paint);

        //绘制Logo
        float left = getWidth()/2 - logoBitmap.getWidth()/2;
        // The logo is centred horizontally and sits 28 px above the view's bottom edge.
        float top = getHeight() - logoBitmap.getHeight() - 28;
        canvas.drawBitmap(logoBitmap,left,top,paint);

        //按进度绘制已走过的圆弧
        float dis = angleStep  * progress ;
        canvas.drawArc(arcRect, startAngle, dis, false, progressPaint);  //画圆弧
        //绘制沿圆弧移动的图标
        //angle是角度.换成弧度值  sin 和cos是根据弧度值算的.
        float angle = startAngle + dis;
        float x = arcRect.centerX();
        float y = arcRect.centerY();
        // Degrees become radians with 3.14, matching the conversion in computeArc.
        double radian = angle * 3.14f / 180;
        //图标中心 X y 加上其他偏移量
        float px = x + radius * (float) Math.cos(radian);
        // The icon drops 0.1 px per progress unit, so at progress 100 it sits 10 px below the arc.
        float py = y + radius * (float) Math.sin(radian) + 0.1f * progress;

        Matrix matrix = new Matrix();
        //旋转并平移图标
        matrix.postRotate(-0.2f*progress);
        matrix.postTranslate(px-iconBitmap.getWidth()/2,py - iconBitmap.getHeight()/2);
        canvas.drawBitmap(iconBitmap, matrix, progressPaint);

    }

    public int getScreenHeight(){
        return  screenHeight;
    }

    private float progress = 0;
    private float angleStep = 0;

    @NotProguard
    public void start() {

        // A running thread is never started twice; stop clears animThread so a later start creates
        // a new one.
        if (animThread != null) {
            return;
        }
        running = true;
        animThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop ends after the current sleep once running is false; an interrupt
                    // also ends it through the catch.
                    while (running) {
                        Thread.sleep(16);
                        postInvalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        animThread.start();
    }


    /**
     * Does not interrupt or join the thread, so at most one more invalidate can follow.
     */
    @NotProguard
    public void stop() {
        try {
            running = false;
            animThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
