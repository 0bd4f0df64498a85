/*
 * Hosts a single YysnssbFragment, which is added into the contanier view of its content layout
 * when the activity is created.
 */
package com.zaldavan.gxydbs.module.bsfw.yysnssb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class YysnssbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        YysnssbFragment fragment = new YysnssbFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contanier, fragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but in
        // that case the add may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
