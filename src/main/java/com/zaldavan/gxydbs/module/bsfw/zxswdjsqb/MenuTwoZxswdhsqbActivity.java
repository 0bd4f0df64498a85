/*
 * Activity that loads the container layout and adds a new ZxswdjsqbFragment to it in onCreate.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsqb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuTwoZxswdhsqbActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.contanier, new ZxswdjsqbFragment());
        // The commit is allowed even after state has been saved, so it does not throw in that
        // case.
        transaction.commitAllowingStateLoss();
    }

}
