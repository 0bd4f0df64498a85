/*
 * Empty activity that puts the new property tax return fragment into its container layout when it
 * is created.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * Hosts FcsnssbNewFragment (房产税纳税申报, menu 2163) in the container layout.
 */
public class FcsnssbNewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.contanier, new FcsnssbNewFragment());
		// commitAllowingStateLoss commits even after the activity state has been saved. The add
		// may then be lost on restore instead of throwing.
		ft.commitAllowingStateLoss();
	}
}
