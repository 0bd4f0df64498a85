/*
 * Draws a white focus frame: four 4 px lines along the view's own bounds and a 10 px tick pointing
 * inward from the middle of each side. All positions are taken from getWidth and getHeight on
 * every draw, and part of each edge stroke falls outside the view.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CaptureFocuseView extends View {
	
	private Paint paint;

	public CaptureFocuseView(Context context) {
		super(context);
		initPaint();
	}

	public CaptureFocuseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public CaptureFocuseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}
	
	private void initPaint(){
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(4);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int w = getWidth();
		int h = getHeight();
		// cw and ch are where the ticks start, and integer division rounds them down for odd
		// sizes.
		int cw = w/2;
		int ch = h/2;
		// length of the center tick marks
		int step = 10;
		//draw rect
		canvas.drawLine(0,0, w, 0, paint);
		canvas.drawLine(w,0, w, h, paint);
		canvas.drawLine(w,h, 0, h, paint);
		canvas.drawLine(0,h, 0, 0, paint);
		
		canvas.drawLine(cw,0, cw, 0+step, paint);
		canvas.drawLine(cw,h, cw, h-step, paint);
		canvas.drawLine(0,ch, 0+step, ch, paint);
		canvas.drawLine(w,ch, w-step, ch, paint);
	}

}
