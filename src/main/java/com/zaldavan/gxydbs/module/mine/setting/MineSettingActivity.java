/*
 * Opens the settings screen by placing a new MineSettingFragment into the container layout.
 */
package com.zaldavan.gxydbs.module.mine.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 设置
 */
public class MineSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.contanier, new MineSettingFragment());
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, at the cost of it not being restored.
        ft.commitAllowingStateLoss();
    }
}
