/*
 * Opens a container screen whose single fragment, ZzszyfpdkjkFragment, is added at creation with a
 * commit that tolerates state loss.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ZzszyfpdkjkActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contanier, new ZzszyfpdkjkFragment());
        transaction.commitAllowingStateLoss();
    }
}
