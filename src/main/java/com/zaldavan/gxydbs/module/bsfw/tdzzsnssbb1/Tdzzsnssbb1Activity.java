/*
 * Hosts Tdzzsnssbb1Fragment: onCreate inflates the container layout and adds a new instance of
 * that fragment to it.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * Activity, 土地增值税纳税申报
 */
public class Tdzzsnssbb1Activity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    inflateContentView(R.layout.activity_fragment_contanier);
	    addFragment();
	}

	private void addFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, new Tdzzsnssbb1Fragment());
		// commitAllowingStateLoss does not throw if the activity's state is already saved, but a
		// commit made at that point may be lost on restore.
		transaction.commitAllowingStateLoss();
	}
}
