package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

/**
 * List row built from a layout id that a single-choice ListView can check: the check state is
 * passed on to every checkable view of the layout (a radio button or check box).
 */
public class ChoiceView extends ChoiceViewNoneCheck implements Checkable {

    private boolean checked;

    public ChoiceView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setCheckedIn(this, checked);
    }

    private static void setCheckedIn(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setCheckedIn((ViewGroup) child, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
