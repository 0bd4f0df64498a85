/*
 * Picks enter and exit animation pairs for activity transitions and carries the chosen mode from
 * the opening activity to the opened one. The caller stores the mode in the Intent with inPre,
 * starts the activity and calls in. The opened activity reads the mode back with outPre and passes
 * it to out when it closes, which plays the right-side slide for the default mode.
 */
package com.zaldavan.orm.base.utils;

import android.app.Activity;
import android.content.Intent;

import com.zaldavan.orm.base.R;
import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * activity跳转工具
 */
@NotProguard
public class JumpMode {

    // 跳转模式-滑动
    public static final int JUMPMODE_SLIDE = 0;

    // 跳转模式-底部弹出
    public static final int JUMPMODE_PUSH_BOTTOM = 1;

    // 跳转模式-渐显
    public static final int JUMPMODE_FADE = 2;

    // 跳转模式-无过渡
    public static final int JUMPMODE_NONE = -1;

    public static void in(Activity act, int mode) {
        int anim_in = R.anim.anim_slide_in_left, anim_out = R.anim.anim_slide_out_left;
        if (mode == JUMPMODE_SLIDE) {
            anim_in = R.anim.anim_slide_in_left;
            anim_out = R.anim.anim_slide_out_left;
        } else if (mode == JUMPMODE_PUSH_BOTTOM) {
            anim_in = R.anim.anim_bottom_in;
            anim_out = R.anim.anim_bottom_out;
        } else if (mode == JUMPMODE_FADE) {
            anim_in = android.R.anim.fade_in;
            anim_out = android.R.anim.fade_out;
        } else if (mode == JUMPMODE_NONE) {
            // Passing 0 for both animations turns the transition animation off; a mode matching no
            // constant returns without overriding, so the system default animation plays.
            act.overridePendingTransition(0, 0);
            return;
        } else {
            return;
        }
        // overridePendingTransition affects the transition just requested, so this is meant to be
        // called right after startActivity or finish.
        act.overridePendingTransition(anim_in, anim_out);
    }

    public static void inPre(Intent intent, int mode) {
        if (intent != null)
            intent.putExtra("orm_jump_mode", mode);
    }

    public static void out(Activity act, int mode) {
        int anim_in = R.anim.anim_slide_in_right, anim_out = R.anim.anim_slide_out_right;
        if (mode == JUMPMODE_SLIDE) {
            anim_in = R.anim.anim_slide_in_right;
            anim_out = R.anim.anim_slide_out_right;
        } else if (mode == JUMPMODE_PUSH_BOTTOM) {
            anim_in = R.anim.anim_bottom_in;
            anim_out = R.anim.anim_bottom_out;
        } else if (mode == JUMPMODE_FADE) {
            anim_in = android.R.anim.fade_in;
            anim_out = android.R.anim.fade_out;
        } else if (mode == JUMPMODE_NONE) {
            act.overridePendingTransition(0, 0);
            return;
        } else {
            return;
        }
        act.overridePendingTransition(anim_in, anim_out);
    }

    public static int outPre(Activity act) {
        int result = 0;
        try {
            if (act.getIntent() != null)
                result = act.getIntent().getIntExtra("orm_jump_mode", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
