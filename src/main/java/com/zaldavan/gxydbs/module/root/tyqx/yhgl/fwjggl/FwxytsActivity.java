/*
 * Hosts FwxytsFragment: onCreate sets the shared fragment-container layout and then adds a new
 * fragment instance into R.id.contanier.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FwxytsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        addFragment();
    }

    private void addFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        FwxytsFragment fragment = new FwxytsFragment();
        transaction.add(R.id.contanier, fragment);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, at the cost that this transaction can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

}
