/*
 * Hosts the service agreement application screen by adding FwxysqFragment to its container when
 * the activity is created.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FwxysqActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		addFragment();
	}
	
	/**
	 * 加载服务协议申请页面
	 */
	private void addFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, new FwxysqFragment());
		// Commits even after the state has been saved, accepting that this add may be lost on
		// restore.
		transaction.commitAllowingStateLoss();
	}

}
