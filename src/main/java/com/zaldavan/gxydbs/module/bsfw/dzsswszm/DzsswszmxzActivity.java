/*
 * Hosts the certificate download flow: on creation it puts a DzsswszmxzCxtjFragment into its
 * container layout, committing with state loss allowed so the add is not rejected if state was
 * already saved.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 电子完税证明下载（完税证明可见下载）
 *
 */
public class DzsswszmxzActivity extends BaseActivity {

	public DzsswszmxzCxtjFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		fragment = new DzsswszmxzCxtjFragment();
		ft.add(R.id.contanier, fragment);
		ft.commitAllowingStateLoss();
	}

}
