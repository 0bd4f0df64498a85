/*
 * Hosts FzchjcFragment by inflating a container layout in onCreate and adding the fragment to its
 * R.id.contanier view.
 */
package com.zaldavan.gxydbs.module.bsfw.fzchjc;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FzchjcActivitty extends BaseActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, new FzchjcFragment());
		// commitAllowingStateLoss commits even after state has been saved; the add may then be
		// lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}
}
