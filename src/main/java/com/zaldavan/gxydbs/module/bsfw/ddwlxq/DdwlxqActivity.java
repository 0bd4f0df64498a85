/*
 * Hosts the invoice order query by adding an FpwlddxqFragment to the layout's container when the
 * activity is created.
 */
package com.zaldavan.gxydbs.module.bsfw.ddwlxq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 订单物流详情
 *
 */
public class DdwlxqActivity extends BaseActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_dqdezxsb_new);
		final FragmentTransaction transaction = this
				.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, new FpwlddxqFragment());
		// This commits even if the activity state was already saved, so the change may be lost on
		// restore.
		transaction.commitAllowingStateLoss();
	}

}
