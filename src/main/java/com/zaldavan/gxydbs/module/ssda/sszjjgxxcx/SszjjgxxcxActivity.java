/*
 * Hosts the tax-service institution query: it inflates a container layout and adds the input
 * fragment into R.id.contanier, committing with commitAllowingStateLoss so a commit after state
 * saving does not throw.
 */
package com.zaldavan.gxydbs.module.ssda.sszjjgxxcx;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 涉税专业服务机构信息查询
 */
public class SszjjgxxcxActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier,new SszjjgxxcxInputFragment());
		transaction.commitAllowingStateLoss();
	}
}
