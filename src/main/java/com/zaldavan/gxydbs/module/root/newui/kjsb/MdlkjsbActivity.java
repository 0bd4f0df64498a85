/*
 * Reads the status code sent under "isYX" into the static isYx, opens a fragment transaction that
 * branches on that code for 1 and 2, and commits it. isYx is static, so other classes see the
 * value while this activity is alive. onDestroy puts it back to 1 so the value does not outlive
 * the screen.
 */
package com.zaldavan.gxydbs.module.root.newui.kjsb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MdlkjsbActivity extends BaseActivity {
    public static int isYx = 1;
    public static final int TYDJ_IMAGE_ONE = 601;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_mdlkjsb);
        loadIntentParams();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (isYx) {
            case 1:
                break;
            case 2:
                break;
        }
        // commitAllowingStateLoss still commits if the activity state has already been saved,
        // where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }


    private void loadIntentParams() {
        if (null != getIntent()) {
            Bundle extra = getIntent().getExtras();
            // getExtras must be non-null here. When the "isYX" key is absent, getInt returns 0,
            // which matches neither switch case.
            isYx = extra.getInt("isYX");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static to its default of 1 when the activity ends.
        isYx = 1;
    }
}
