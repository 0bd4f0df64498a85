/*
 * Opens the tax-type assessment query screen by adding MenuOneNsrjbxx_sfzrdxxcxFragmentNew to its
 * container when the activity is created. It also holds a jkSuccess flag with a getter and setter.
 */
package com.zaldavan.gxydbs.module.ssda.sfzrdxxcx;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 *  税费种认定信息查询
 */
public class sfzrdxxcxActivity extends BaseActivity {
    /**
     * Starts out false, and only setJkSuccess changes it.
     */
    private boolean jkSuccess = false;//默认是失败
    public boolean isJkSuccess() {
        return jkSuccess;
    }

    public void setJkSuccess(boolean jkSuccess) {
        this.jkSuccess = jkSuccess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.add(R.id.contanier, new MenuOneNsrjbxx_sfzrdxxcxFragmentNew());
        // commitAllowingStateLoss commits even after the activity has saved its state, and the add
        // can then be lost if the activity is later restored.
        tx.commitAllowingStateLoss();

    }

}
