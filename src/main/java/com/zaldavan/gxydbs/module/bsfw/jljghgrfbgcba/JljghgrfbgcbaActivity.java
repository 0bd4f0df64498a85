/*
 * Hosts the filing screen: onCreate sets a container layout and adds a JljghgrfbgcbaFragment to
 * it. It commits with commitAllowingStateLoss, so the commit does not throw if the state was
 * already saved.
 */
package com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 境内机构和个人发包工程作业或劳务项目备案
 */

public class JljghgrfbgcbaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.contanier, new JljghgrfbgcbaFragment());
        ft.commitAllowingStateLoss();
    }

}
