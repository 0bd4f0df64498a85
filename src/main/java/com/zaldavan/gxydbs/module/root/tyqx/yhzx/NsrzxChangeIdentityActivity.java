/*
 * Hosts the identity-switching screen: it inflates a container layout and adds one
 * NsrzxChangeIdentityFragmentNew into it, committing with commitAllowingStateLoss so the commit
 * does not throw if state was already saved.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class NsrzxChangeIdentityActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.contanier, new NsrzxChangeIdentityFragmentNew());
		ft.commitAllowingStateLoss();
	}
}
