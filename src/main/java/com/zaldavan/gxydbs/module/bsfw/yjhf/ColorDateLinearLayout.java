/*
 * Layout whose background colour follows the theme. While attached it is registered with
 * ColorManager, and each colour change recolours the existing GradientDrawable background in
 * place: #0070ea for theme 0, otherwise the string under colorKey in the "status" preferences,
 * which also defaults to #0070ea.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;
import com.zhy.autolayout.AutoLinearLayout;

public class ColorDateLinearLayout extends AutoLinearLayout implements OnColorChangedListener {

	String colorKey = "A8";
	Context context;

	public ColorDateLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	public ColorDateLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		context.obtainStyledAttributes(attrs, R.styleable.test);
	}
	@Override
	protected void onAttachedToWindow() {
		ColorManager.getInstance().register(this,this.getContext());
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		ColorManager.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onColorChanged(int color) {
		if (color == 0) {
			// The background must already be a GradientDrawable, as an XML shape drawable is; any
			// other type throws ClassCastException and no background throws NullPointerException.
			GradientDrawable  gDrawable  = (GradientDrawable) getBackground();
			gDrawable.setColor(Color.parseColor("#0070ea"));

		} else {
			SharedPreferences sharedData;
			sharedData = context.getSharedPreferences("status", 0);
			String normalColor = sharedData.getString(colorKey, "#0070ea");
			GradientDrawable  gDrawable  = (GradientDrawable) getBackground();
			gDrawable.setColor(Color.parseColor(normalColor));

		}
	}
}
