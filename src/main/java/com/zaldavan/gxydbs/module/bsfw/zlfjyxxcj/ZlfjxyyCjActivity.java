/*
 * Hosts the ZlfjxyyCjFragment screen: onCreate inflates the layout, then adds the fragment into
 * the contanier view.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcj;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ZlfjxyyCjActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_menu_one_bsfu__cztdsysnssb);
        this.startTimer();
    }

    private void startTimer() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ZlfjxyyCjFragment zlfjxyyCjFragment = new ZlfjxyyCjFragment();
        ft.add(R.id.contanier, zlfjxyyCjFragment);
        // commitAllowingStateLoss commits even after state has been saved, at the cost of losing
        // the transaction if the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
