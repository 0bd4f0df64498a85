/*
 * Hosts the tax filing calendar screen by adding a ZqrlFragment to this activity's container view.
 */
package com.zaldavan.gxydbs.module.ggfw.zqrl;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * @description 纳税人征期日历
 */
public class ZqrlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.contanier, new ZqrlFragment());
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that it may be lost on restore.
        trans.commitAllowingStateLoss();
    }

}
