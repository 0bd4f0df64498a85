/*
 * Provides a transparent surface drawn above the window, used as an overlay that other content
 * shows through. Each drawing method locks the holder's canvas, draws, and posts it in one step,
 * so every call replaces the whole overlay. When the surface is not ready, lockCanvas returns null
 * and the call does nothing. The inner DrawThread repeatedly clears the same holder's canvas until
 * its run flag is turned off.
 */
package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MPDrawView extends SurfaceView implements SurfaceHolder.Callback{
	
	protected SurfaceHolder mHolder = null;
	private int mWidth;
	private int mHeight;
	
	/**
	 * The transparent pixel format together with setZOrderOnTop places this surface above the
	 * window, so pixels left undrawn show what lies beneath.
	 */
	public MPDrawView(Context context) 
	{
		super(context,null);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
	}

	public MPDrawView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		
	}

	
 	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
    	this.mWidth = width; 
    	this.mHeight = height;
    }
 	
	/**
	 * Fills the entire surface with opaque red, covering everything beneath until the next draw.
	 */
	public void clearDraw()
	{
		final Canvas canvas = mHolder.lockCanvas();
		if (canvas == null)
			return;
		canvas.drawColor(Color.RED);
		mHolder.unlockCanvasAndPost(canvas);
	}
	
	/**
	 * Draws a green outline, 5 pixels wide, of the rectangle from (startX, startY) to (endX,
	 * endY). drawColor with a transparent color blends over the old pixels and leaves them in
	 * place, so the CLEAR paint pass is what wipes the previous frame.
	 */
	public void drawLine(int startX,int startY,int endX,int endY)
	{		
		Canvas canvas = mHolder.lockCanvas();
		if (canvas == null)
			return;
		canvas.drawColor(Color.TRANSPARENT);
			
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);

		// 再將畫布的顯示模式改回去
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC));

		paint.setColor(android.graphics.Color.GREEN); 
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		
		Rect rect = new Rect(startX, startY,endX , endY);
		canvas.drawRect(rect, paint);
		mHolder.unlockCanvasAndPost(canvas);
	}
 	
    public void surfaceCreated(SurfaceHolder holder){}

    public void surfaceDestroyed(SurfaceHolder holder){}
    
	/**
	 * Each pass locks the canvas, clears it with a CLEAR paint and posts it. When lockCanvas
	 * returns null, the exception is printed inside the try and the loop tries again.
	 */
	public class DrawThread extends Thread
	{  
	    private SurfaceHolder holder = null;  
	  
	    private boolean run = false;  
	  
	    public DrawThread(SurfaceHolder holder){  
	        this.holder = holder;  
	        run = true;  
	    }  
	  
	    public void run(){  
		while(run)
		{
			Canvas canvas = null;
			try 
			{
				canvas = holder.lockCanvas();
				canvas.drawColor(Color.TRANSPARENT);
				
				Paint paint = new Paint();
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
				canvas.drawPaint(paint);

				// 再將畫布的顯示模式改回去
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.SRC));

				paint.setColor(Color.RED);

				paint.setTextSize(30);
	
			}	
			catch(Exception e)
			{
					e.printStackTrace();
			} 
			finally 
			{
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
					canvas = null;
			}	
			 		
		}
 	}
		
    public boolean isRun() {
        return run;
    }

    /**
     * Setting false ends the loop after the current pass.
     */
    public void setRun(boolean run) {
        this.run = run;
   }
	 
  }

}
