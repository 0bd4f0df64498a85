/*
 * Hosts the declaration flow: sets the screen title from the intent's title extra and places a new
 * Tdzzsnssbb3Fragment into the contanier view.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb3;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 土地增值税纳税申报表（三）
 */
public class Tdzzsnssbb3Activity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        String title = getIntent().getExtras().getString("title");
        changeTitle(title);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.add(R.id.contanier, new Tdzzsnssbb3Fragment());
        // Allowing state loss lets the commit go through even after state has been saved, instead
        // of throwing IllegalStateException.
        ft.commitAllowingStateLoss();
    }


}
