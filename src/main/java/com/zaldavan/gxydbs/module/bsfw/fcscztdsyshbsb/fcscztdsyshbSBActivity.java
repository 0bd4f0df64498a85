/*
 * Hosts the combined property and land use tax declaration by inflating its layout and adding a
 * new FcscztdsyshbSBFragment into the container view.
 */
package com.zaldavan.gxydbs.module.bsfw.fcscztdsyshbsb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class fcscztdsyshbSBActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_menu_one_bsfu__cztdsysnssb);
        addFragment();
    }

    private void addFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FcscztdsyshbSBFragment f = new FcscztdsyshbSBFragment();
        ft.add(R.id.contanier, f);
        // State loss is allowed, so the commit still happens after the activity has saved its
        // state.
        ft.commitAllowingStateLoss();
    }
}
