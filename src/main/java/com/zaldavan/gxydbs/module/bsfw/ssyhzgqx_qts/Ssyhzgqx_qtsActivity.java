/*
 * Hosts the tax-incentive-qualification cancellation (other tax types) screen: onCreate inflates a
 * container layout and adds one Ssyhzgqx_qtsFragment into R.id.contanier.
 */
package com.zaldavan.gxydbs.module.bsfw.ssyhzgqx_qts;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 税收优惠资格取消_其他税种
 *
 */
public class Ssyhzgqx_qtsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fmManager = getSupportFragmentManager();
        FragmentTransaction transaction = fmManager.beginTransaction();
        Ssyhzgqx_qtsFragment enterFragment = new Ssyhzgqx_qtsFragment();
        transaction.add(R.id.contanier,enterFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // addition may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
