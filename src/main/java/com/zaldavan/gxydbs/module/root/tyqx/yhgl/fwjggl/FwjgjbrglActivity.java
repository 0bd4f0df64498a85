/*
 * Hosts FwjgjbrglFragment as the sole content of a container screen. onCreate inflates the
 * container layout first, then adds a new instance of the fragment into R.id.contanier.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FwjgjbrglActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        showFragment();
    }

    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.contanier, new FwjgjbrglFragment());
        // Unlike commit, this does not throw if the activity's state was already saved, at the
        // cost that the addition may not be restored.
        transaction.commitAllowingStateLoss();
    }

}
