/*
 * Check box whose background follows the theme colour. While attached it is registered with
 * ColorManager. For a non-zero theme it swaps in a state list showing a themed drawable when
 * checked and wei_gou_xuan when unchecked. Theme 0 leaves the background as it is.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

public class ColorCheckBox extends AppCompatCheckBox implements OnColorChangedListener {
	Activity activity;
	String drawableName;
	public ColorCheckBox(Context context) {
		super(context);
		// The context must be an Activity or the cast throws ClassCastException; this holds in
		// every constructor.
		this.activity=(Activity)context;
	}

	public ColorCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.activity=(Activity)context;
		TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.test);
		// Index 3 of the test styleable names the checked-state drawable; only this constructor
		// reads it, so the other constructors leave drawableName null.
		drawableName = attributes.getString(3);

	}

	public ColorCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity=(Activity)context;
	}

	@Override
	public void onColorChanged(int color) {
		if(color==0){

		}else{
			Drawable normal = YjhfUtils.loadScaledDrawable(activity,drawableName);
			// When YjhfUtils returns no drawable, the current background stays.
			if(normal==null)return;
			Drawable pressed =getResources().getDrawable(R.drawable.wei_gou_xuan) ;

			StateListDrawable stated = new StateListDrawable();
			stated.addState(new int[] { android.R.attr.state_checked }, normal);
			stated.addState(new int[] { -android.R.attr.state_checked }, pressed);
			this.setBackgroundDrawable(stated);
		}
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

}
