/*
 * Hosts FjmqygqzrFragment in a container and owns the static backPressed flag. That flag is
 * checked by the focus-loss lookups in FjmqyUtils.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqygqzr;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FjmqygqzrActivity extends BaseActivity {

    // Set once the user leaves, so focus changes no longer start lookups
    static boolean backPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.contanier, new FjmqygqzrFragment());
        ft.commitAllowingStateLoss();

        // The flag is static and outlives instances, so each new screen clears it.
        backPressed = false;
        getmBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before onBackPressed, so focus changes caused by leaving the
                // screen already see it.
                backPressed = true;
                FjmqygqzrActivity.this.onBackPressed();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware Back key follows the same order as the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
            FjmqygqzrActivity.this.onBackPressed();
        }

        return false;
    }

}
