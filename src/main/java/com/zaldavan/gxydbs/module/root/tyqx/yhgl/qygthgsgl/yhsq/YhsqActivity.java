/*
 * Hosts YhsqFragment in the shared fragment container, added in one transaction committed with
 * commitAllowingStateLoss.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygthgsgl.yhsq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class YhsqActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContentView(R.layout.activity_fragment_contanier);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.contanier, new YhsqFragment());
		transaction.commitAllowingStateLoss();
	}

}
