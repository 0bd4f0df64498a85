/*
 * Creates the registration screen by inflating a fragment container and adding a new
 * ZzsybnsrdjFragment to it.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 增值税一般纳税人登记
 *
 */
public class ZzsybnsrdjActivity extends BaseActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inflateContentView(R.layout.activity_fragment_contanier);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.contanier, new ZzsybnsrdjFragment());
    // commitAllowingStateLoss lets the add go through even after state has been saved, but the
    // change may then be lost if the activity is restored.
    transaction.commitAllowingStateLoss();
  }
}
