/*
 * Hosts the invoice query screen, starting with the search form. Static fields carry the search
 * criteria between its fragments, so any value written there stays until the next write, even
 * across screens.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ZzszyfpdkcxActivity extends BaseActivity {

    public static String sqrqq = "";
    public static String sqrqz = "";
    public static String isSearch = "Y";

    public static String code = "";

    public static boolean isBack = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qtszhdsq);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the search fragment is added here; later screens are pushed by the fragments
        // themselves into the same R.id.contanier.
        transaction.add(R.id.contanier, new ZzszyfpdkSearchFragment());
        transaction.commitAllowingStateLoss();
    }
}
