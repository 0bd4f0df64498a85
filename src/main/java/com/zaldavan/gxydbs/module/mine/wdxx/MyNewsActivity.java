/*
 * Hosts MyNewsFragment in the shared fragment-container layout, adding it in onCreate; onNewIntent
 * only defers to the superclass.
 */
package com.zaldavan.gxydbs.module.mine.wdxx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * @Title: MyNewsActivity
 * @Description: 我的信息，直接启动 MyNewsFragment
 */
public class MyNewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.contanier, new MyNewsFragment());
        // commitAllowingStateLoss does not throw if the activity state has already been saved; the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
