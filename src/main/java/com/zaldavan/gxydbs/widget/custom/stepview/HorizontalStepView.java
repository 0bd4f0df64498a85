/*
 * Builds a horizontal progress strip from a list of StepBean objects. Every setter stores one
 * value and calls rebuild, which removes all children and creates them again. Each step gets a
 * vertical item of icon over name, and every step after the first is preceded by a connecting
 * line. The step's state picks the icon and text colour: completed, current, or anything else as
 * uncompleted. Because the whole row is rebuilt, a chain of setters rebuilds it once per call.
 */
package com.zaldavan.gxydbs.widget.custom.stepview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.widget.custom.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of steps (icon over name) joined by lines; each step is drawn by its state. The setters
 * return the view so they can be chained, and each redraws the row.
 */
public class HorizontalStepView extends LinearLayout {

    /**
     * Holds the caller's list as given; later changes to that list show only after the next setter
     * call.
     */
    private List<StepBean> steps = new ArrayList<StepBean>();
    /**
     * In sp; it is applied with COMPLEX_UNIT_SP.
     */
    private int textSize = 14;
    private int completedTextColor = Color.BLACK;
    private int ongoingTextColor = Color.BLACK;
    private int uncompletedTextColor = Color.GRAY;
    private int completedLineColor = Color.BLACK;
    private int uncompletedLineColor = Color.LTGRAY;
    private Drawable completedIcon;
    private Drawable ongoingIcon;
    private Drawable uncompletedIcon;

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public HorizontalStepView setSteps(List<StepBean> steps) {
        this.steps = steps;
        return rebuild();
    }

    public HorizontalStepView setTextSize(int sp) {
        textSize = sp;
        return rebuild();
    }

    public HorizontalStepView setCompletedTextColor(int color) {
        completedTextColor = color;
        return rebuild();
    }

    public HorizontalStepView setOngoingTextColor(int color) {
        ongoingTextColor = color;
        return rebuild();
    }

    public HorizontalStepView setUncompletedTextColor(int color) {
        uncompletedTextColor = color;
        return rebuild();
    }

    public HorizontalStepView setCompletedLineColor(int color) {
        completedLineColor = color;
        return rebuild();
    }

    public HorizontalStepView setUncompletedLineColor(int color) {
        uncompletedLineColor = color;
        return rebuild();
    }

    public HorizontalStepView setCompletedIcon(Drawable icon) {
        completedIcon = icon;
        return rebuild();
    }

    public HorizontalStepView setOngoingIcon(Drawable icon) {
        ongoingIcon = icon;
        return rebuild();
    }

    public HorizontalStepView setUncompletedIcon(Drawable icon) {
        uncompletedIcon = icon;
        return rebuild();
    }

    private HorizontalStepView rebuild() {
        removeAllViews();
        // Connecting lines are 2dp thick, converted to pixels for the current screen density.
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Example: states 1, 0 and -1 give completed, ongoing and uncompleted items. The line
        // before the second step uses completedLineColor because 0 is at least STEP_CURRENT, and
        // the line before the third uses uncompletedLineColor.
        for (int i = 0; i < steps.size(); i++) {
            StepBean step = steps.get(i);
            if (i > 0) {
                // The line to a step is drawn as done once that step is reached.
                View line = new View(getContext());
                line.setBackgroundColor(step.getState() >= StepBean.STEP_CURRENT ? completedLineColor : uncompletedLineColor);
                // Width 0 with weight 1 makes the lines share the space left after the items
                // equally, so the items keep their natural width and spread across the row.
                addView(line, new LayoutParams(0, lineHeight, 1));
            }
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            TextView name = new TextView(getContext());
            name.setText(step.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Any state other than 1 or 0, such as -1, falls to the uncompleted branch.
            if (step.getState() == StepBean.STEP_COMPLETED) {
                icon.setImageDrawable(completedIcon);
                name.setTextColor(completedTextColor);
            } else if (step.getState() == StepBean.STEP_CURRENT) {
                icon.setImageDrawable(ongoingIcon);
                name.setTextColor(ongoingTextColor);
            } else {
                icon.setImageDrawable(uncompletedIcon);
                name.setTextColor(uncompletedTextColor);
            }
            item.addView(icon);
            item.addView(name);
            addView(item);
        }
        return this;
    }
}
