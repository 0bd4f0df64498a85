/*
 * Hosts the manual certificate check: it sets the layout and title, then adds a new WszmcyFragment
 * into the container view and commits with commitAllowingStateLoss so the commit does not throw if
 * the state was already saved.
 */
package com.zaldavan.gxydbs.module.ggfw.wszmcy;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 描述：完税证明查验
 */
public class WszmcyActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_menu_one_bsfu__cztdsysnssb);
        changeTitle("完税证明查验");
        WszmcyFragment fragment = new WszmcyFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.contanier, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
