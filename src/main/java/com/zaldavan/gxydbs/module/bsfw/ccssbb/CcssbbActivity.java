/*
 * Hosts the filing screen. On creation it sets the shared container layout and adds a new
 * CcssbbFragment into R.id.contanier.
 */
package com.zaldavan.gxydbs.module.bsfw.ccssbb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 车船税申报
 */
public class CcssbbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        initFragment();
    }

    /**
     * 加载车船税申报页面
     */
    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.contanier,new CcssbbFragment());
        // Lets the commit go through even after state is saved, though the add may then be lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

}
