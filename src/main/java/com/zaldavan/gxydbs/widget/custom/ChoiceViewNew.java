package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;

/**
 * Checkable list row of ChoiceViewNewAdapter; it checks like ChoiceView.
 */
public class ChoiceViewNew extends ChoiceView {

    public ChoiceViewNew(Context context, int layoutId) {
        super(context, layoutId);
    }
}
