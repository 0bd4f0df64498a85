/*
 * Text view whose text colour and compound drawable follow the theme. While attached it is
 * registered with ColorManager. For a non-zero theme it sets the text colour from colorKey in the
 * "status" preferences (default #0070ea), then has YjhfUtils.setCompoundDrawableByName apply the
 * drawable named by textKey with textStyle.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

public class ColorLeftTextView extends AppCompatTextView implements OnColorChangedListener{

    String textKey = "";
    String colorKey = "A13";
    int  textStyle;
    Context context;


    public ColorLeftTextView(Context context) {
        super(context);
        this.context=context;
    }

    public ColorLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.test);
        // Indexes 3 and 5 of the test styleable give the drawable name and style; if the name
        // attribute is absent, getString returns null and replaces the empty default.
        textKey=attributes.getString(3);
        textStyle=attributes.getInteger(5,0);
    }

    @Override
    public void onColorChanged(int color) {
        if(color==0){

        }else{
            SharedPreferences sharedData;
            sharedData = context.getSharedPreferences("status", 0);
            String normalColor = sharedData.getString(colorKey, "#0070ea");


            this.setTextColor(Color.parseColor(normalColor));
            YjhfUtils.setCompoundDrawableByName(context,textKey,textStyle,this);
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
