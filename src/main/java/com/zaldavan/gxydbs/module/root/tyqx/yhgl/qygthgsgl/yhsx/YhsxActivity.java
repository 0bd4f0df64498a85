/*
 * Hosts one YhsxFragment in the shared fragment-container layout. It adds the fragment in onCreate
 * with commitAllowingStateLoss, so the commit does not throw if the activity state has already
 * been saved.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygthgsgl.yhsx;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class YhsxActivity extends  BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        YhsxFragment yhsxFragment = new YhsxFragment();
        ft.add(R.id.contanier, yhsxFragment);
        ft.commitAllowingStateLoss();
    }
}
