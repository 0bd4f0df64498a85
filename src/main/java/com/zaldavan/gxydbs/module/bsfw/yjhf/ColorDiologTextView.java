/*
 * Text view whose text colour follows the theme. While attached it is registered with
 * ColorManager, and for any non-zero theme it sets its text colour from the string under colorKey
 * in the "status" preferences, defaulting to #0070ea. Theme 0 changes nothing, so switching back
 * to 0 keeps the last themed colour.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ColorDiologTextView extends AppCompatTextView implements OnColorChangedListener {

    String colorKey = "A11";
    Context context;
    public ColorDiologTextView(Context context) {
        super(context);
        this.context=context;
    }

    public ColorDiologTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }


    @Override
    public void onColorChanged(int color) {
        if(color==0){

        }else{
            SharedPreferences sharedData;
            sharedData = context.getSharedPreferences("status", 0);
            String normalColor = sharedData.getString(colorKey, "#0070ea");
            this.setTextColor(Color.parseColor(normalColor));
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
