/*
 * Hosts the pre-application flow: it sets the container layout and title, then adds
 * ZkyhspxspzysqFragment into R.id.contanier as the first screen. Later screens are pushed from
 * that fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zkyhspxspzysq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 转开印花税票销售凭证预申请
 */
public class ZkyhspxspzysqActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("转开印花税票销售凭证预申请");
        startTimer();

    }

    /**
     * 添加主页面 Fragment
     */
    private void startTimer() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contanier, new ZkyhspxspzysqFragment());
        // commitAllowingStateLoss lets the add go through even after the activity state is saved.
        // The transaction may then be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
