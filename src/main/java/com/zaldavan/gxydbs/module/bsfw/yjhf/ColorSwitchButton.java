/*
 * A SwitchButton whose back drawable is rebuilt as a checked/unchecked selector on each color mode
 * notification. Mode 0 is handled rather than ignored: it applies the fixed color "#0070ea", while
 * other modes use the "status" preference A10. applyColor uses that color for the checked state
 * and the R.color.T5 resource for the unchecked state, both with corner radius 100. It hands the
 * selector to SwitchButton's setBackDrawable. Instances register with ColorManager on attach and
 * unregister on detach.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.SwitchButton;

/**
 * SwitchButton
 */
public class ColorSwitchButton  extends SwitchButton implements OnColorChangedListener {
    Context context;
    /**
     * Preference key for the checked-state color.
     */
    String colorKey="A10";
    public ColorSwitchButton(Context context) {
        super(context);
        this.context=context;
    }

    public ColorSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        context.obtainStyledAttributes(attrs,R.styleable.test);
    }
    public ColorSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    @Override
    public void onColorChanged(int colorMode) {
        if(colorMode==0){
            applyColor("#0070ea");
        }else{
            // This also falls back to "#0070ea" when A10 is missing, so until A10 is stored both
            // branches paint the same color.
            applyColor(context.getSharedPreferences("status", Context.MODE_PRIVATE).getString(colorKey, "#0070ea"));
        }

    }
    private void applyColor(String color){
        //圆角，填充
        GradientDrawable drawableNormal=new GradientDrawable();
        drawableNormal.setColor(Color.parseColor(color));
        drawableNormal.setCornerRadius(100f);
        GradientDrawable drawableFocused=new GradientDrawable();
        // The unchecked state uses the T5 color resource whatever the mode, so only the checked
        // color follows the theme.
        drawableFocused.setColor(getResources().getColor(R.color.T5));
        drawableFocused.setCornerRadius(100f);
        // 创建selector drawable
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The checked entry comes first because StateListDrawable takes the first entry whose
        // states match.
        stateListDrawable.addState(new int[] { android.R.attr.state_checked }, drawableNormal);
        stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, drawableFocused);
        setBackDrawable(stateListDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        ColorManager.getInstance().register(this,getContext());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

}
