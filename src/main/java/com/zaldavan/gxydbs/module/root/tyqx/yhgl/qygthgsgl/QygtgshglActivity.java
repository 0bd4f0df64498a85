/*
 * Hosts QygtgshglFragment by inflating the shared fragment-container layout and adding the
 * fragment to R.id.contanier in one transaction.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygthgsgl;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class QygtgshglActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_fragment_contanier);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.contanier, new QygtgshglFragment());
        // commitAllowingStateLoss still commits if the activity state has already been saved,
        // though the add may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

}
