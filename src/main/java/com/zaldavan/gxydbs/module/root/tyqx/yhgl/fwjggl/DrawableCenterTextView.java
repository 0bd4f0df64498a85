/*
 * TextView that centres its left compound drawable and its text together as one block. Before the
 * normal drawing it shifts the canvas right by half the unused width. Without a left drawable it
 * draws as a plain TextView.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView  extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable[] drawables = this.getCompoundDrawables();
        if (null != drawables) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = this.getPaint().measureText(this.getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth = textWidth+ drawableLeft.getIntrinsicWidth()+drawablePadding;
                // With a width of 300, text of 100, a 40-pixel drawable and padding of 10, the
                // block is 150 wide, so drawing starts 75 pixels to the right.
                canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
            }

        }
        super.onDraw(canvas);
    }
}
