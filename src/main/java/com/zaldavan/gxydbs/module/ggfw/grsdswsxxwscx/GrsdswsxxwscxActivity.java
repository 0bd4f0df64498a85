/*
 * Hosts the tax-payment detail list by adding it into the layout's container when the activity is
 * created.
 */
package com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class GrsdswsxxwscxActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.inflateContentView(R.layout.activity_grsdswsxxwscx);
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.contanier, new GrsdswsxxwscxDetailShow());
		// commitAllowingStateLoss lets the add go through even if the activity's state was already
		// saved.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
