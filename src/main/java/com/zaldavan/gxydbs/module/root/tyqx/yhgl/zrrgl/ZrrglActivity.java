/*
 * Hosts the natural-person management screens by adding ZrrglMainFragment as the root fragment
 * inside the container of the inflated layout.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 自然人管理 - activity
 */
public class ZrrglActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        // set root fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final ZrrglMainFragment main_fragment = new ZrrglMainFragment();
        transaction.add(R.id.contanier, main_fragment);
        // commitAllowingStateLoss lets the add proceed even after the activity state has been
        // saved, accepting that the transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
    }


}
