/*
 * Inflates the shared fragment-container layout and adds a new SsjmhzsqFragment into
 * R.id.contanier each time onCreate runs.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmhzsq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 减免备案申请
 *
 */
public class SsjmhzsqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.contanier, new SsjmhzsqFragment());
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // add may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

}
