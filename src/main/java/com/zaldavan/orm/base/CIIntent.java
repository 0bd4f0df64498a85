/*
 * Pairs an Intent with an int jump mode; the constructor stores both as given and checks neither.
 */
package com.zaldavan.orm.base;

import android.content.Intent;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public class CIIntent {

    public Intent intent;

    public int jumpMode;

    public CIIntent(Intent intent, int jumpMode) {
        this.intent = intent;
        this.jumpMode = jumpMode;
    }
}
