/*
 * Hosts the A-level taxpayer query screen by placing a new input fragment into the single
 * container of the shared layout when the activity is created.
 */
package com.zaldavan.gxydbs.module.ggfw.xyjbAjnsrgg;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class XyjbAjnsrggActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.contanier,
				new XyjbAjnsrggInputFragment());
		// commitAllowingStateLoss lets the transaction go ahead even if the activity's state has
		// already been saved, so the commit does not throw in that case.
		transaction.commitAllowingStateLoss();
	}

}
