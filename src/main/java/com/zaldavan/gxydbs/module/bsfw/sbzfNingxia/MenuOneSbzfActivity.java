/*
 * Opens the void flow by placing the filter fragment in the container. Its static fields hold the
 * filter state, which the search fragment writes on confirm.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzfNingxia;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 申报作废入口，首先显示筛选页面
 **/

public class MenuOneSbzfActivity extends BaseActivity {
    /**
     * Static, so the last chosen tax item code and dates persist across instances of this activity
     * within the process.
     */
    public static String code = "10101";//增值税code
    public static String isSearch = "Y";
    public static String sqrqq = "";//申请日期起
    public static String sqrqz = "";//申请日期止
    public static boolean isBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ftx = fm.beginTransaction();
        ftx.add(R.id.contanier, new MenuOneSbzfSearchFragment());
        ftx.commitAllowingStateLoss();
    }
}
