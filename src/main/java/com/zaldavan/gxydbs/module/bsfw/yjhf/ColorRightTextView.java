/*
 * A text view that reacts to a nonzero color mode in two steps. First it takes its text color from
 * the "status" preference A12. Then it sets a compound drawable through
 * YjhfUtils.setCompoundDrawableByName, using a name and a style value read from styled attributes.
 * Instances register with ColorManager on attach and unregister on detach.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

/**
 * 可切换色差的textview
 */
public class ColorRightTextView extends AppCompatTextView implements OnColorChangedListener {
     Context context;
    /**
     * This name is passed to setCompoundDrawableByName. It stays "" with the one-argument
     * constructor, and it becomes null when the attribute is unset.
     */
    String text="";
    String colorKey="A12";
    int styleValue;
    public ColorRightTextView(Context context) {
        super(context);
        this.context=context;
    }
    public ColorRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any failure while reading attributes is printed and swallowed, so text and styleValue
        // keep their earlier values.
        try {
            this.context=context;
            TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.test);
            text=ta.getString(3);
            // Attribute index 5 is read as an integer, with 0 when absent.
            styleValue=ta.getInteger(5,0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onColorChanged(int colorMode) {
        if(colorMode==0)
            return;
        SharedPreferences sp=context.getSharedPreferences("status",Context.MODE_PRIVATE);
        String color=sp.getString(colorKey,"#0070ea");
        if(!colorKey.equals("A"))
        this.setTextColor(Color.parseColor(color));
        // This runs after the text color is applied, on every nonzero mode.
        YjhfUtils.setCompoundDrawableByName(context,text,styleValue,this);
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
