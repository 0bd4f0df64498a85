/*
 * Hosts MenuTwoWcjyhdqksbFragment: onCreate inflates the container layout and adds a new instance
 * of that fragment to R.id.contanier.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuTwoWcjyhdqksbActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        FragmentTransaction beginTransaction = getSupportFragmentManager()
                .beginTransaction();
        beginTransaction.add(R.id.contanier,
                new MenuTwoWcjyhdqksbFragment());

        // Committing with state loss allowed avoids an exception if the activity state was already
        // saved.
        beginTransaction.commitAllowingStateLoss();
    }

}
