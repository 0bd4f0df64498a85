/*
 * Hosts one query screen: on creation it inflates a container layout and adds a single
 * YsqywslcxFragment to it, which does the querying and list display.
 */
package com.zaldavan.gxydbs.module.ssda.ysqywslcx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class YsqywslcxActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment ysqywslcxFragment = new YsqywslcxFragment();
        fragmentTransaction.add(R.id.contanier, ysqywslcxFragment);
        // commitAllowingStateLoss applies the add even if the activity state was already saved,
        // but the change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
