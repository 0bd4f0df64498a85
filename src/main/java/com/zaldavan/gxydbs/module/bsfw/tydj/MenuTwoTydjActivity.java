/*
 * Places a single MenuTwoTydjFragment into the container view of the shared fragment-container
 * layout when the activity is created.
 */
package com.zaldavan.gxydbs.module.bsfw.tydj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuTwoTydjActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        Fragment dataExtractFragment = new MenuTwoTydjFragment();
        beginTransaction.add(R.id.contanier, dataExtractFragment);
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved.
        beginTransaction.commitAllowingStateLoss();

    }
}
