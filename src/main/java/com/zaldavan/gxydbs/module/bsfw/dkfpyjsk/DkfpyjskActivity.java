/*
 * Hosts DkfpyjskFragment by adding it to the container layout in one transaction during onCreate.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpyjsk;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class DkfpyjskActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contanier, new DkfpyjskFragment());
        // Commits even after state is saved, accepting the transaction may be lost.
        transaction.commitAllowingStateLoss();
    }

}
