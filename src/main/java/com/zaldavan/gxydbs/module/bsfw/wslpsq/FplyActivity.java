/*
 * Hosts the invoice pickup application, placing one of two fragments into R.id.contanier according
 * to the target code.
 */
package com.zaldavan.gxydbs.module.bsfw.wslpsq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.config.AppSettings;

//领票申请
public class FplyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dqdezxsb_new);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Target codes starting with 10007 get FplyFragmentNingxia, and any other code gets
        // FplyFragment.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            transaction.add(R.id.contanier, new FplyFragmentNingxia());
        } else {
            transaction.add(R.id.contanier, new FplyFragment());
        }
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }
}
