/*
 * Entry activity for the module: on creation it inflates its layout and places a
 * DkfpsqjgcxFragment in the contanier view.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpjsxxqr;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 主页面
 */
public class DkfpjsxxqrActivity extends BaseActivity{

    /**
     * Static, so values given to these fields last beyond any single instance of the activity.
     */
    public static String code="";
    public static String sqrqq="";
    public static String sqrqz="";
    public static String isSearch="Y";
    public static boolean isBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qtszhdsq);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.contanier, new DkfpsqjgcxFragment());
        // commitAllowingStateLoss lets the transaction commit even after the activity state has
        // been saved.
        ft.commitAllowingStateLoss();
    }

}
