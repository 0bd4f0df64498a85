/*
 * A two-part toggle control: a left and a right TextView, inflated from R.layout.switchview, each
 * drawn either selected (blue rounded drawable, color T6) or unselected (white drawable, color
 * T7). It keeps two separate modes. In the checkbox mode, firstChecked and secondChecked flip on
 * taps or are set through setfirst and setsecond, and updateCenterLine shows the divider only
 * while both are on. In the exclusive mode, setswitch selects exactly one side and records which
 * one in switchState, read back through getzrsr; it leaves the checkbox flags and the divider
 * alone.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqygqzr;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zhy.autolayout.AutoLinearLayout;

public class SwitchView extends AutoLinearLayout {

	/**
	 * Set only by setswitch; it starts true, so getzrsr reports the left side before any setswitch
	 * call.
	 */
	Boolean switchState = true;
	/**
	 * Checked state of the left and right views in the checkbox mode; both start off, so the
	 * divider starts hidden under the both-checked rule.
	 */
	Boolean firstChecked = false;
	Boolean secondChecked = false;
	String leftText;
	String rightText;
	int defaultSelection;
	TextView leftView;
	TextView rightView;
	LinearLayout centerLine;

	public SwitchView(Context context) {
		super(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Values are read by index into R.styleable.test: 4 for the left text, 7 for the right
		// text and 5 for the default selection, which falls back to 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.test);

		 leftText = a.getString(4);
		 rightText = a.getString(7);
		 defaultSelection = a.getInteger(5, 0);

		// attachToRoot is true, so the inflated children become children of this view and the
		// findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.switchview, this, true);

		leftView = (TextView) findViewById(R.id.tv_zrf);
		rightView = (TextView) findViewById(R.id.tv_srf);
		centerLine = (LinearLayout) findViewById(R.id.ll_centerline);

		leftView.setText(leftText);
		rightView.setText(rightText);
		// Tap handling is attached only when defaultSelection is 1; with any other value the two
		// views ignore clicks and change only through the public setters.
		if (defaultSelection == 1) {
			leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_white_left));
			leftView.setTextColor(getResources().getColor(R.color.T7));
			setupClickListeners();
		}
	}

	/**
	 * Each view flips its own flag on every tap, independent of the other, then recomputes the
	 * divider; for example, tapping left and then right leaves both checked and the divider
	 * visible.
	 */
	private void setupClickListeners() {
		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (firstChecked) {
					leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_white_left));
					leftView.setTextColor(getResources().getColor(R.color.T7));
					firstChecked = false;
				} else {
					leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_blue_left));
					leftView.setTextColor(getResources().getColor(R.color.T6));
					firstChecked = true;
				}
				updateCenterLine();
			}
		});

		rightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (secondChecked) {
					rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_white_right));
					rightView.setTextColor(getResources().getColor(R.color.T7));
					secondChecked = false;
				} else {
					rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_blue_right));
					rightView.setTextColor(getResources().getColor(R.color.T6));
					secondChecked = true;
				}
				updateCenterLine();
			}
		});
	}

	/**
	 * Returns the side last chosen by setswitch (true for left), not the tap-driven flags.
	 */
	public Boolean getzrsr() {
		return switchState;
	}

	/*
	 * true为转让方开关打开，false为受让方开关打开
	 */
	public void setswitch(boolean state) {
		// Styles both views so exactly one looks selected, but leaves firstChecked, secondChecked
		// and the divider unchanged.
		if (state) {
			leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_blue_left));
			leftView.setTextColor(getResources().getColor(R.color.T6));
			rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_white_right));
			rightView.setTextColor(getResources().getColor(R.color.T7));
			switchState = true;
		} else {
			leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_white_left));
			leftView.setTextColor(getResources().getColor(R.color.T7));
			rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_blue_right));
			rightView.setTextColor(getResources().getColor(R.color.T6));
			switchState = false;
		}
	}

	/*
	 * 第一个控件
	 */
	public void setfirst(Boolean bn) {
		// Unlike a tap, this sets the flag to the given value instead of flipping it; unboxing a
		// null bn throws NullPointerException.
		if (bn) {
			leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_blue_left));
			leftView.setTextColor(getResources().getColor(R.color.T6));
			firstChecked = true;
		} else {
			leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_white_left));
			leftView.setTextColor(getResources().getColor(R.color.T7));
			firstChecked = false;
		}
		updateCenterLine();
	}

	/*
	 * 第二个控件
	 */
	public void setsecond(Boolean bn) {
		if (bn) {
			rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_blue_right));
			rightView.setTextColor(getResources().getColor(R.color.T6));
			secondChecked = true;
		} else {
			rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_white_right));
			rightView.setTextColor(getResources().getColor(R.color.T7));
			secondChecked = false;
		}
		updateCenterLine();
	}

	public Boolean getFirstcheck() {
		return firstChecked;
	}

	public Boolean getSecondcheck() {
		return secondChecked;
	}

	public void updateCenterLine() {
		// Any combination other than both checked hides the divider with GONE, so it takes no
		// layout space.
		if (firstChecked && secondChecked) {
			centerLine.setVisibility(View.VISIBLE);
		} else {
			centerLine.setVisibility(View.GONE);
		}
	}

	// 左侧控件置为灰色背景
	public void clearLeftBackground() {
		// The gray color set on the next line replaces this drawable; firstChecked is left
		// unchanged, so a later tap still toggles from its old value.
		leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		leftView.setBackgroundColor(getResources().getColor(R.color.gray));
	}

	// 选中左侧控件，取消右侧控件
	public void selectFirst() {
		// Sets left on and right off in both the flags and the styling, but does not call
		// updateCenterLine, so centerLine keeps whatever visibility it had.
		leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_blue_left));
		leftView.setTextColor(getResources().getColor(R.color.T6));
		firstChecked = true;
		rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_white_right));
		rightView.setTextColor(getResources().getColor(R.color.T7));
		secondChecked = false;
	}
}
