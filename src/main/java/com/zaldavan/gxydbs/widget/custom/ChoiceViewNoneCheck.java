package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row built from a layout id, for SimpleAdapter-based choice lists; this one shows no check
 * state.
 */
public class ChoiceViewNoneCheck extends FrameLayout {

    public ChoiceViewNoneCheck(Context context, int layoutId) {
        super(context);
        View.inflate(context, layoutId, this);
    }
}
