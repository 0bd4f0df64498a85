/*
 * Plain value holder recording whether an operation succeeded.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

public class FinishActivity {
    public boolean success=false;

    public FinishActivity(boolean success) {
        this.success = success;
    }
}
