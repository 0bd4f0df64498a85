/*
 * Hosts ZgsfzmsqbFragment_main: onCreate sets the container layout and adds that fragment into the
 * contanier view.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ZgsfzmsqbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ZgsfzmsqbFragment_main hzbsfw = new ZgsfzmsqbFragment_main();
        ft.add(R.id.contanier, hzbsfw);
        // commitAllowingStateLoss lets the add run even after the activity state has been saved,
        // at the risk of losing the transaction on restore.
        ft.commitAllowingStateLoss();
    }
}
