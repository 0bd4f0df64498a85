/*
 * Hosts the signature screen: it inflates a fragment-container layout and adds a new
 * SignatureViewFragment into the container view.
 */
package com.zaldavan.gxydbs.module.root.signatureview;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class SignatureViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 加载内容视图为FragmentContanier
		this.inflateContentView(R.layout.activity_fragment_contanier);
	
		// 添加Fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		SignatureViewFragment mainFragment = new SignatureViewFragment();
		transaction.add(R.id.contanier, mainFragment);
		// commitAllowingStateLoss lets the add go through even after the activity state has been
		// saved, at the risk of the transaction being lost on restore.
		transaction.commitAllowingStateLoss();
	}
}
