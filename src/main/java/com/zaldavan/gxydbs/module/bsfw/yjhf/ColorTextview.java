/*
 * A text view whose text color is set from the "status" preference A1 whenever a nonzero color
 * mode is reported; mode 0 leaves the color unchanged. It registers with ColorManager when
 * attached and unregisters when detached.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

/**
 * 可切换色差的textview
 */
public class ColorTextview extends AppCompatTextView implements OnColorChangedListener{
    Context context;
     /**
      * Pointing this key at another name makes the view follow a different one of the A1 to A14
      * slots that MotiveActivity writes.
      */
     String colorKey="A1";

    public ColorTextview(Context context) {
        super(context);
        this.context=context;
    }

    public ColorTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        context.obtainStyledAttributes(attrs,R.styleable.test);
    }
    public ColorTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }


    @Override
    public void onColorChanged(int colorMode) {
        if(colorMode==0)
            return;
        SharedPreferences sp=context.getSharedPreferences("status",Context.MODE_PRIVATE);
        String color=sp.getString(colorKey,"#0070ea");
        // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse.
        this.setTextColor(Color.parseColor(color));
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
