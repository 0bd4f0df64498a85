package com.dorsaza.synthpayplugin.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * LinearLayout that is as tall as it is wide (the amount keypad).
 */
public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
