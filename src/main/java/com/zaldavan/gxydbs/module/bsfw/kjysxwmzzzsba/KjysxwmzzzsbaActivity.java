/*
 * Hosts KjysxwmzzzsbaFragment: on creation it inflates the container layout and adds a new
 * instance of that fragment into the contanier view.
 */
package com.zaldavan.gxydbs.module.bsfw.kjysxwmzzzsba;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class KjysxwmzzzsbaActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		KjysxwmzzzsbaFragment detailFrgment = new KjysxwmzzzsbaFragment();
		transaction.add(R.id.contanier, detailFrgment);
		// Lets the commit go through even if the activity state was already saved, accepting that
		// this transaction could then be lost.
		transaction.commitAllowingStateLoss();

	}
}
