/*
 * Hosts WcjyzmhxFragment: onCreate inflates the container layout and adds a new fragment instance
 * to R.id.contanier, committing with state loss allowed so a late commit does not throw.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyzmhx;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuOneWcjyzmhxActivity  extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		
		FragmentTransaction beginTransaction = this.getSupportFragmentManager().beginTransaction();
		beginTransaction.add(R.id.contanier, new WcjyzmhxFragment());
		beginTransaction.commitAllowingStateLoss();
	}
}
