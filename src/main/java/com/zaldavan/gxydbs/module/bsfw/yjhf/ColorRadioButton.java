/*
 * A radio button whose top compound drawable is replaced by a checked/unchecked icon pair when a
 * nonzero color mode is reported. The two icon names come from styled attributes read in the
 * two-argument constructor. onColorChanged loads both bitmaps through YjhfUtils.loadCachedBitmap
 * and places them in a StateListDrawable keyed on state_checked. Each instance registers with
 * ColorManager.getInstance() on attach and unregisters on detach. Every constructor casts its
 * Context to Activity, so the button must be created with an Activity.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.zaldavan.gxydbs.R;

/**
 * Radio
 */
public class ColorRadioButton extends AppCompatRadioButton implements OnColorChangedListener {
    /**
     * Kept so onColorChanged can reach the window manager and assets; a non-Activity context makes
     * every constructor throw ClassCastException.
     */
    Activity activity;
    /**
     * Only the two-argument constructor fills the icon names; otherwise they stay null and are
     * passed to loadCachedBitmap as null.
     */
    String checkedIcon;
    String uncheckedIcon;
    public ColorRadioButton(Context context) {
        super(context);
        activity= (Activity) context;
    }

    public ColorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity= (Activity) context;
        // Attribute index 3 of R.styleable.test is read as the checked icon name and index 8 as
        // the unchecked one.
        TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.test);
        checkedIcon=ta.getString(3);
        uncheckedIcon=ta.getString(8);
    }
    public ColorRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity= (Activity) context;
    }
    @Override
    public void onColorChanged(int colorMode) {
        // Mode 0 keeps whatever drawables the button already has.
        if(colorMode==0)
            return;
        DisplayMetrics metrics=new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // These Resources are built from the activity's assets and current display metrics, so
        // BitmapDrawable scales the bitmaps for this display's density.
        Resources res=new Resources(activity.getAssets(),metrics,null);
        BitmapDrawable checkedIconDraw=new BitmapDrawable(res, YjhfUtils.loadCachedBitmap(checkedIcon));
        BitmapDrawable uncheckedIconDraw=new BitmapDrawable(res, YjhfUtils.loadCachedBitmap(uncheckedIcon));

        // 创建selector drawable
        StateListDrawable stateListDrawableIcon = new StateListDrawable();
        // The checked entry goes in before the negated one because StateListDrawable uses the
        // first entry whose states match.
        stateListDrawableIcon.addState(new int[] { android.R.attr.state_checked }, checkedIconDraw);
        stateListDrawableIcon.addState(new int[] { -android.R.attr.state_checked }, uncheckedIconDraw);
        // The selector goes in the top slot with its intrinsic size, so the icon sits above the
        // label.
        this.setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawableIcon, null,null);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration happens on every attach, and onDetachedFromWindow undoes it, which keeps
        // each register call paired with an unregister.
        ColorManager.getInstance().register(this,getContext());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

}
