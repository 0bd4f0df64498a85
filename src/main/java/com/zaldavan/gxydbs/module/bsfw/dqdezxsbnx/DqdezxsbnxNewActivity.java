/*
 * Screen that hosts the declaration flow: on creation it sets the activity_dqdezxsb_new layout and
 * adds a new DqdezxsbNewFragment into the contanier view, committing even if state was already
 * saved.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdezxsbnx;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class DqdezxsbnxNewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dqdezxsb_new);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.contanier, new DqdezxsbNewFragment());
        ft.commitAllowingStateLoss();
    }
}
