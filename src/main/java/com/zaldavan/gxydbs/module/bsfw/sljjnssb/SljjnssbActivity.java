/*
 * Screen for the water-conservancy fund declaration that only hosts SljjnssbFragment in its
 * container layout.
 */
package com.zaldavan.gxydbs.module.bsfw.sljjnssb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 水利建设基金非税收入缴纳申报
 */

public class SljjnssbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        startTimer();
    }

    /**
     * Adds the declaration fragment; commitAllowingStateLoss lets the commit go ahead even after
     * the state has been saved.
     */
    private void startTimer() {
        Fragment sbFragment = new SljjnssbFragment();
        FragmentManager fmanager = getSupportFragmentManager();
        FragmentTransaction transaction = fmanager.beginTransaction();
        transaction.add(R.id.contanier, sbFragment);
        transaction.commitAllowingStateLoss();
    }

}
