/*
 * Hosts the outside-business-operation certificate application: onCreate inflates
 * activity_wcjyzmsq and adds one WcjyzmsqFragment into R.id.contanier.
 */
package com.zaldavan.gxydbs.module.bsfw.sszm;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 外出经营证明申请
 */
public class WcjyzmsqActivity extends BaseActivity{

    public int effectTag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_wcjyzmsq);
        FragmentManager fmManager = getSupportFragmentManager();
        FragmentTransaction transaction = fmManager.beginTransaction();
        WcjyzmsqFragment enterFragment = new WcjyzmsqFragment();
        transaction.add(R.id.contanier,enterFragment);
        // Committing with state loss allowed avoids an exception after the state is saved, at the
        // risk of losing the fragment addition on restore.
        transaction.commitAllowingStateLoss();
    }

}
