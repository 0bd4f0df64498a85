/*
 * Hosts the older report query screen: on creation it inflates a single-container layout and adds
 * MenuOneSscx_bbcxFragment into it.
 */
package com.zaldavan.gxydbs.module.ssda.bbcx;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class bbcxActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contanier, new MenuOneSscx_bbcxFragment());
        // commitAllowingStateLoss commits even after state was saved instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
