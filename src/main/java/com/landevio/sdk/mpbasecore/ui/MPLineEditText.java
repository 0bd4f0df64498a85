/*
 * Draws an EditText with a light gray line along its bottom edge, painted after the normal drawing
 * so it lies on top of it.
 */
package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class MPLineEditText extends EditText {
	
	private Paint mPaint;
	
	public MPLineEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.rgb(229, 229, 229));
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
        // A y of height - 1 keeps the line on the last visible row, and the default stroke width
        // of 0 draws a one-pixel hairline.
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, 
        		this.getHeight() - 1, mPaint);
 	}
}
