/*
 * An edit field that attaches a clear icon as its right compound drawable only while it has focus
 * and holds text. Focus changes and text changes both recompute that visibility. A touch that ends
 * inside the icon's area empties the text. The field registers itself as its own focus listener,
 * so outside code listens through setClearFocusChangeListener.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;

/**
 * Input field with a clear icon on the right: it shows while the field has focus and text, and a
 * tap on it empties the field. startShake() shakes the field to point at a wrong input.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Kept even while hidden, so that setClearIconVisible can attach it again.
     */
    private Drawable clearDrawable;
    /**
     * Mirrors the focus state, so text set while the field is unfocused does not show the icon.
     */
    private boolean focused;
    private OnFocusChangeListener clearFocusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right-hand drawable from the layout; the built-in delete icon is used
        // only when none is set.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.icon_delete);
        }
        // Bounds are required because setCompoundDrawables uses each drawable's bounds as they
        // are.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // A later setOnFocusChangeListener call would replace this handler, which is why the extra
        // listener field exists.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon sits between the content's right edge and the right padding. For example, width
        // 600, right padding 20 and total right padding 60 make taps with x between 540 and 580
        // count. The null check means a hidden icon cannot be tapped.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event is still passed on, so the caret and keyboard behave as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        setClearIconVisible(hasFocus && length() > 0);
        if (clearFocusChangeListener != null) {
            clearFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /** Listens to focus changes without replacing the field's own focus handling. */
    public void setClearFocusChangeListener(OnFocusChangeListener listener) {
        clearFocusChangeListener = listener;
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void startShake() {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
