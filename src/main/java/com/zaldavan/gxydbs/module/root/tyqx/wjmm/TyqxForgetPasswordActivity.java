/*
 * Hosts the password-reset flow in one container activity. onCreate inflates the container layout
 * and adds ResetPasswordStepOneFragment; the later steps are opened from the fragments through
 * nextFragment.
 */
package com.zaldavan.gxydbs.module.root.tyqx.wjmm;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 通用权限的重置密码
 */
public class TyqxForgetPasswordActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.contanier, new ResetPasswordStepOneFragment());
        // commitAllowingStateLoss commits even if the activity state has already been saved,
        // instead of throwing.
        ft.commitAllowingStateLoss();
    }

}
