/*
 * A button whose background becomes a rounded two-color selector when a nonzero color mode is
 * reported. onColorChanged reads the colors stored under A4 and A5 in the "status" preferences,
 * with "#0070ea" as the fallback for both. It builds a GradientDrawable with corner radius 100 for
 * each color and installs them in a StateListDrawable keyed on state_pressed. Instances register
 * with ColorManager on attach and unregister on detach.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

public class ColorRadiusButton extends AppCompatButton implements OnColorChangedListener {
    Context context;
    /**
     * These are preference keys. The value under A4 fills the pressed state and the value under A5
     * fills the released state.
     */
    String pressedColorKey="A4";
    String unpressedColorKey="A5";
    public ColorRadiusButton(Context context) {
        super(context);
        this.context=context;
    }

    public ColorRadiusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        context.obtainStyledAttributes(attrs,R.styleable.test);
    }
    public ColorRadiusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
    @Override
    public void onColorChanged(int colorMode) {
        // Mode 0 returns before preferences are read, so the current background stays.
        if(colorMode==0)
        return;
        SharedPreferences sp=context.getSharedPreferences("status",Context.MODE_PRIVATE);
        // When a key is absent, the lookup falls back to "#0070ea". Color.parseColor throws
        // IllegalArgumentException for a stored value it cannot parse, such as an empty string.
        String pressedColor=sp.getString(pressedColorKey,"#0070ea");
        String unPressedColor=sp.getString(unpressedColorKey,"#0070ea");
        //构建一个RectShape
        new RectShape();
        //圆角，填充
        GradientDrawable drawableNormal=new GradientDrawable();
        drawableNormal.setColor(Color.parseColor(pressedColor));
        // Both drawables use the same 100-pixel radius, so the outline does not change between
        // pressed and released.
        drawableNormal.setCornerRadius(100f);
        GradientDrawable drawableFocused=new GradientDrawable();
        drawableFocused.setColor(Color.parseColor(unPressedColor));
        drawableFocused.setCornerRadius(100f);
        // 创建selector drawable
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must come before the not-pressed entry, because StateListDrawable
        // picks the first matching entry.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, drawableNormal);
        stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, drawableFocused);
        // setBackgroundDrawable is the older name for setBackground; it replaces any background
        // set in XML.
        this.setBackgroundDrawable(stateListDrawable);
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
