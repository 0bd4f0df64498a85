/*
 * Hosts MenuOneSfsb_TysbFragment. onCreate sets the container layout, then adds a new fragment
 * into R.id.contanier in one transaction.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuOneSfsb_TysbActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		MenuOneSfsb_TysbFragment mMenuOneSfsb_TysbFragment = new MenuOneSfsb_TysbFragment();
		transaction.add(R.id.contanier,mMenuOneSfsb_TysbFragment);
		// Commits even after state has been saved, but then the add can be lost on restore.
		transaction.commitAllowingStateLoss();
	}
}
