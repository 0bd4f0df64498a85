/*
 * Opens the enterprise-information maintenance screen: on creation it inflates a shared layout and
 * adds a QyxxwhFragment to its container, committing with state loss allowed.
 */
package com.zaldavan.gxydbs.module.bsfw.qyxxwh;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 企业基础信息维护
 */
public class QyxxwhActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_dqdezxsb_new);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.contanier, new QyxxwhFragment());
		transaction.commitAllowingStateLoss();
	}

}
