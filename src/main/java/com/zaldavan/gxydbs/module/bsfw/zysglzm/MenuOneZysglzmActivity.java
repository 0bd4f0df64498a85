/*
 * Hosts the resource-tax certificate flow: it sets the shared container layout and title, then
 * places MainFragment in the contanier view as the first screen.
 */
package com.zaldavan.gxydbs.module.bsfw.zysglzm;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuOneZysglzmActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle("资源税管理证明");
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
		beginTransaction.add(R.id.contanier, new MainFragment());
		// Committing with state loss allowed means the transaction is not rejected if state was
		// already saved.
		beginTransaction.commitAllowingStateLoss();
	}

}
