package com.zaldavan.gxydbs.widget.custom.stepview.bean;

/**
 * One step of a HorizontalStepView: its name and state, 1 done, 0 in progress, -1 still ahead.
 */
public class StepBean {

    public static final int STEP_COMPLETED = 1;
    public static final int STEP_CURRENT = 0;

    private final String name;
    private final int state;

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
