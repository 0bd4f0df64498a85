/*
 * Hosts GdzyssbFragment: on creation it inflates a container layout and adds a new instance of
 * that fragment into R.id.contanier.
 */
package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class GdzyssbActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.contanier, new GdzyssbFragment());
		// commitAllowingStateLoss lets the add go through even after the activity state has been
		// saved.
		transaction.commitAllowingStateLoss();
	}
}
