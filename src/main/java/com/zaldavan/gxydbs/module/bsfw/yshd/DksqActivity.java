/*
 * Hosts a DksqFragment in the shared fragment-container layout, adding it once in onCreate.
 */
package com.zaldavan.gxydbs.module.bsfw.yshd;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 贷款申请
 */

public class DksqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.contanier,new DksqFragment());
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // add may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
