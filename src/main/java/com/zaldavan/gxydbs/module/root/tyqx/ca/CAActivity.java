/*
 * Hosts the CA management flow: onCreate inflates a single-container layout and adds a new
 * TyqxCAManagerIndexFragment into it, and that fragment leads on to the other CA screens.
 */
package com.zaldavan.gxydbs.module.root.tyqx.ca;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class CAActivity  extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        TyqxCAManagerIndexFragment fragment = new TyqxCAManagerIndexFragment();
        transaction.add(R.id.contanier, fragment);
        // commitAllowingStateLoss lets the add go through even if the activity's state was already
        // saved, at the cost of that add not being restored.
        transaction.commitAllowingStateLoss();
    }
}
