/*
 * Hosts the management screens: on creation it inflates a container layout and adds a
 * TyqxDzqzManagerIndexFragment into it, and that fragment loads the records and moves on to the
 * per-taxpayer list and the add form.
 */
package com.zaldavan.gxydbs.module.root.tyqx.dzqz;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class DzqzActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        TyqxDzqzManagerIndexFragment fragment = new TyqxDzqzManagerIndexFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contanier, fragment);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // but the transaction can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
