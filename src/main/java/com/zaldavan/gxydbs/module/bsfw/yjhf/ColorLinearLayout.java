/*
 * Layout whose background colour follows the theme. While attached it is registered with
 * ColorManager, and each colour change sets a solid background: #168DE9 for theme 0, otherwise the
 * string under colorKey in the "status" preferences, also defaulting to #168DE9. Both branches of
 * the background-type check run the same steps, so any existing background, drawable included,
 * gives way to a plain colour.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;
import com.zhy.autolayout.AutoLinearLayout;

public class ColorLinearLayout extends AutoLinearLayout implements OnColorChangedListener {

        String colorKey = "A6";
        Context context;

        public ColorLinearLayout(Context context) {
            super(context);
            this.context = context;
        }

        public ColorLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            context.obtainStyledAttributes(attrs, R.styleable.test);
        }

        public ColorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.context = context;
        }

        @Override
        public void onColorChanged(int color) {
            if (this.getBackground() == null || this.getBackground() instanceof ColorDrawable) {
                if (color == 0) {
                    this.setBackgroundColor(getResources().getColor(R.color.transparent));
                    this.setBackgroundColor(Color.parseColor("#168DE9"));
                } else {
                    SharedPreferences sharedData;
                    sharedData = context.getSharedPreferences("status", 0);
                    // Color.parseColor throws IllegalArgumentException if the saved string is not
                    // a valid colour, so values stored under this key must use a form such as
                    // #RRGGBB.
                    String normalColor = sharedData.getString(colorKey, "#168DE9");
                    this.setBackgroundColor(getResources().getColor(R.color.transparent));
                    this.setBackgroundColor(Color.parseColor(normalColor));
                }
            } else {
                if (color == 0) {
                    this.setBackgroundColor(getResources().getColor(R.color.transparent));
                    this.setBackgroundColor(Color.parseColor("#168DE9"));
                } else {
                    SharedPreferences sharedData;
                    sharedData = context.getSharedPreferences("status", 0);
                    String normalColor = sharedData.getString(colorKey, "#168DE9");
                    this.setBackgroundColor(getResources().getColor(R.color.transparent));
                    this.setBackgroundColor(Color.parseColor(normalColor));
                }

            }
        }

        @Override
        protected void onAttachedToWindow() {
            // Registering applies the saved theme at once, so the colour is restored each time the
            // layout is attached.
            ColorManager.getInstance().register(this, this.getContext());
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            ColorManager.getInstance().unregister(this);
            super.onDetachedFromWindow();
        }
    }
