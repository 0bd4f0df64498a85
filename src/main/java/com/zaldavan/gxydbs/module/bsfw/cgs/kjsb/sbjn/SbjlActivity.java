package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.sbjn;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * Hosts `SbjlFragment` in the `contanier` view of a shared layout. `commitAllowingStateLoss` lets
 * the add go through even after state has been saved, at the cost that this transaction is not
 * kept if state is restored.
 */
public class SbjlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_mdlkjsb);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        transaction.add(R.id.contanier,
                new SbjlFragment());
        transaction.commitAllowingStateLoss();;

    }

}
