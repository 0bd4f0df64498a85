/*
 * Creates the screen by inflating the fragment container and adding a new ZksswszmsqFragment to
 * it. The commit uses commitAllowingStateLoss so it goes through even after state has been saved.
 */
package com.zaldavan.gxydbs.module.bsfw.zksswszmsq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ZksswszmsqActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ZksswszmsqFragment zksswszmsqFragment = new ZksswszmsqFragment();
		ft.add(R.id.contanier, zksswszmsqFragment);
		ft.commitAllowingStateLoss();
	}

}
