/*
 * Button that repaints its background when the theme colour changes. While attached it is
 * registered with the ColorManager singleton, which calls onColorChanged at once with the saved
 * theme. Theme 0 uses the button_blue drawable; any other value builds a pressed/unpressed
 * StateListDrawable from two colour strings in the "status" preferences.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

public class ColorButton extends AppCompatButton implements OnColorChangedListener {
	/**
	 * Keys into the "status" preferences whose colour strings paint the two states; a missing key
	 * falls back to #0070ea.
	 */
	String colorKeyPressed = "A2";
	String colorKeyNormal = "A3";
	Context context;
	public ColorButton(Context context) {
		super(context);
		this.context=context;
	}
	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		context.obtainStyledAttributes(attrs,R.styleable.test);
	}
	public ColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}
	@Override
	public void onColorChanged(int color) {
		if(color==0){
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue));
		}else{
			this.getTextSize();
			SharedPreferences sharedData;
			sharedData = context.getSharedPreferences("status", 0);
			String pressedColor = sharedData.getString(colorKeyPressed, "#0070ea");
			String normalColor = sharedData.getString(colorKeyNormal, "#0070ea");


			RectShape mRec = new RectShape();

			// 没有点击 //底色
			ShapeDrawable mDrawable0 = new ShapeDrawable(mRec);
			// The value under colorKeyPressed fills the drawable that the state list uses when the
			// button is not pressed, and colorKeyNormal's value fills the pressed one; a malformed
			// stored string makes Color.parseColor throw IllegalArgumentException.
			mDrawable0.getPaint().setColor(Color.parseColor(pressedColor));
			mDrawable0.getPaint().setStyle(Paint.Style.FILL);

			// 被点击 //底色
			ShapeDrawable mDrawable = new ShapeDrawable(mRec);
			mDrawable.getPaint().setColor(Color.parseColor(normalColor));
			mDrawable.getPaint().setStyle(Paint.Style.FILL);

			StateListDrawable stated = new StateListDrawable();
			// A minus sign before a state attribute matches when that state is off, so this entry
			// covers the unpressed button; StateListDrawable uses the first entry that matches.
			stated.addState(new int[] { -android.R.attr.state_pressed }, mDrawable0);//still
			stated.addState(new int[] { android.R.attr.state_pressed }, mDrawable);//press
			this.setBackgroundDrawable(stated);
		}
	}
	@Override
	protected void onAttachedToWindow() {
		// Registering triggers an immediate onColorChanged, so the button picks up the saved theme
		// each time it is attached.
		ColorManager.getInstance().register(this,this.getContext());
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the manager's reference so a detached button gets no further colour calls.
		ColorManager.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}
}
