/*
 * Event posted over EventBus; a true flag makes CjsmxxActivity finish itself.
 */
package com.zaldavan.gxydbs.module.root.smbs;

public class FinishActivity {
    public boolean shouldFinish;

    public FinishActivity(boolean shouldFinish) {
        this.shouldFinish = shouldFinish;
    }
}
