/*
 * A plain view whose background color follows the "status" preference A14 when a nonzero color
 * mode arrives. It falls back to "#0070ea" if the key is missing. It registers with ColorManager
 * on attach and unregisters on detach.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavan.gxydbs.R;

/**
 * 可换色差的View
 */
public class ColorView  extends View implements OnColorChangedListener {
    Context context;
    /**
     * A14 is the last of the fourteen color slots that MotiveActivity writes.
     */
    String colorKey="A14";
    public ColorView(Context context) {
        super(context);
        this.context=context;
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        context.obtainStyledAttributes(attrs,R.styleable.test);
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

    @Override
    public void onColorChanged(int colorMode) {
        if(colorMode==0)
            return;
        SharedPreferences sp=context.getSharedPreferences("status",Context.MODE_PRIVATE);
        String text=sp.getString(colorKey,"#0070ea");
        // setBackgroundColor replaces any background drawable with a solid color.
        this.setBackgroundColor(Color.parseColor(text));
    }
}
