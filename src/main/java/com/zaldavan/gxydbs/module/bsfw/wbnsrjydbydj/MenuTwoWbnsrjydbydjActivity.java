/*
 * Hosts MenuTwoWbnsrjydbydjFragment: onCreate inflates the container layout, then adds a new
 * instance of that fragment into R.id.contanier in one transaction.
 */
package com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuTwoWbnsrjydbydjActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction beginTransaction = this.getSupportFragmentManager()
				.beginTransaction();
		beginTransaction.add(R.id.contanier,
				new MenuTwoWbnsrjydbydjFragment());
		// commitAllowingStateLoss does not throw if the activity state was already saved.
		beginTransaction.commitAllowingStateLoss();
	}
}
