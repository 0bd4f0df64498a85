/*
 * Hosts the agreement query screen: onCreate inflates a container layout, then startTimer adds a
 * new FwxycxFragment to R.id.contanier.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FwxycxActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		startTimer();
	}

	/**
	 * 加载服务协议查询页面
	 */
	private void startTimer() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		FwxycxFragment fwxycxFragment = new FwxycxFragment();
		ft.add(R.id.contanier, fwxycxFragment);
		// This commit goes through even after the activity's state has been saved, but that change
		// may be lost on restore.
		ft.commitAllowingStateLoss();
	}

}
