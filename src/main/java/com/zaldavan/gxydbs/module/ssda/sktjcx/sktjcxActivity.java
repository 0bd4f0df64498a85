/*
 * Activity for the tax statistics query: it inflates a fragment container and adds a new
 * MenuOneSscx_sktjcxFragment into R.id.contanier, committing even after state is saved.
 */
package com.zaldavan.gxydbs.module.ssda.sktjcx;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 税款统计查询
 * 
 */
public class sktjcxActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.contanier,new MenuOneSscx_sktjcxFragment());
		transaction.commitAllowingStateLoss();
	}

}
