/*
 * Hosts the record-check flow by inflating a layout with a fragment container and adding
 * FwmydxmdwzfswbacyFragment to it. That fragment then leads on to the result list and the PDF
 * screens.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswbacy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FwmydxmdwzfswbacyAcitivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		startTimer();
	}

	private void startTimer() {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		Fragment newFragment = new FwmydxmdwzfswbacyFragment();
		t.add(R.id.contanier, newFragment);
		t.commitAllowingStateLoss();
	}
}
