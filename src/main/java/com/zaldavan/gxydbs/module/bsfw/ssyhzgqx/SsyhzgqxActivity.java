/*
 * Hosts SsyhzgqxFragment inside the shared fragment container layout.
 */
package com.zaldavan.gxydbs.module.bsfw.ssyhzgqx;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class SsyhzgqxActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.contanier, new SsyhzgqxFragment());
        // commitAllowingStateLoss lets the add go through even after the activity's state is
        // saved, at the risk of the fragment not being restored.
        transaction.commitAllowingStateLoss();
    }
}
