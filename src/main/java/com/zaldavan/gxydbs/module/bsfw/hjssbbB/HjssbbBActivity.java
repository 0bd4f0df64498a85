/*
 * Hosts a single HjssbbBFragment. onCreate inflates the container layout, then startTimer adds the
 * fragment to the contanier view in one transaction. The commit allows state loss, so it still
 * goes ahead if the activity state was already saved.
 */
package com.zaldavan.gxydbs.module.bsfw.hjssbbB;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class HjssbbBActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        startTimer();
    }

    private void startTimer() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fwdzyhj = new HjssbbBFragment();
        ft.add(R.id.contanier, fwdzyhj);
        ft.commitAllowingStateLoss();
    }
}
