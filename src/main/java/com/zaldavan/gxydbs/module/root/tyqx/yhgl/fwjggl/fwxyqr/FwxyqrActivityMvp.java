/*
 * Host activity that inflates a container layout and, on every onCreate, adds a new
 * FwxyqrFragmentMvp into R.id.contanier through startTimer.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.fwxyqr;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FwxyqrActivityMvp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        startTimer();
    }

    private void startTimer() {
        FragmentManager FragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = FragmentManager.beginTransaction();
        final FwxyqrFragmentMvp fragment = new FwxyqrFragmentMvp();
        transaction.add(R.id.contanier, fragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of the add possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
