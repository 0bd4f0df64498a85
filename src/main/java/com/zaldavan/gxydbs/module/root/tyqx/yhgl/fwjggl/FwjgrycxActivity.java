/*
 * Does nothing beyond hosting. The layout has to be inflated before showFragment runs, because the
 * transaction targets a view inside it.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * Same container pattern as FwjgjbrglActivity, hosting FwjgrycxFragment in R.id.contanier.
 */
public class FwjgrycxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        showFragment();
    }

    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.contanier, new FwjgrycxFragment());
        // Does not throw when called after state saving, unlike commit; the added fragment may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

}
