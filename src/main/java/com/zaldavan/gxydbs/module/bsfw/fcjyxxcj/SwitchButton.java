package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A two-state switch: a rounded track (the back drawable, which follows the checked state) with a
 * round thumb on the left when off and on the right when on. A click toggles it and reports the
 * change to the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private Drawable backDrawable;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
        setButtonDrawable(null);
        GradientDrawable on = new GradientDrawable();
        on.setColor(Color.parseColor("#0070ea"));
        on.setCornerRadius(100f);
        GradientDrawable off = new GradientDrawable();
        off.setColor(Color.parseColor("#cccccc"));
        off.setCornerRadius(100f);
        StateListDrawable track = new StateListDrawable();
        track.addState(new int[] { android.R.attr.state_checked }, on);
        track.addState(new int[] { -android.R.attr.state_checked }, off);
        setBackDrawable(track);
    }

    /** The track drawn behind the thumb; a state list gives the on and off colours. */
    public void setBackDrawable(Drawable drawable) {
        backDrawable = drawable;
        if (backDrawable != null) {
            backDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (backDrawable != null) {
            backDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (backDrawable != null) {
            backDrawable.setBounds(0, 0, w, h);
            backDrawable.draw(canvas);
        }
        float radius = h / 2f - 3;
        float cx = isChecked() ? w - h / 2f : h / 2f;
        canvas.drawCircle(cx, h / 2f, radius, thumbPaint);
    }
}
