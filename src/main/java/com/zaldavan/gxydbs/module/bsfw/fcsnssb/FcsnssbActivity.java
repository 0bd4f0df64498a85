/*
 * Hosts FcsnssbFragment: it sets the container layout and adds a new instance of that fragment
 * into the view with id contanier.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FcsnssbActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		Fragment f=new FcsnssbFragment();
		ft.add(R.id.contanier, f);
		// This commits even after the activity's state has been saved, where a plain commit would
		// throw.
		ft.commitAllowingStateLoss();
	}
}
