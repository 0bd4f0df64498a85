/*
 * Hosts XgmnsrnsFragment in a container layout for this form flow. The static netTime and YFlag
 * are shared with other screens; XgmnsrnsPdfFragment reads netTime for dates, and both are reset
 * in onDestroy().
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnsrns;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class XgmnsrnsActivity extends BaseActivity {

	/**
	 * Static, so the value lasts across screens until onDestroy() clears it. XgmnsrnsPdfFragment
	 * sends it as lrrq in the save XML and as sqrq to the upload screen.
	 */
	public static String netTime="";
	public static Boolean YFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        XgmnsrnsFragment fragment = new XgmnsrnsFragment();

        transaction.add(R.id.contanier, fragment);

        // commitAllowingStateLoss() lets the commit go ahead even when the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XgmnsrnsActivity.netTime = "";
		XgmnsrnsActivity.YFlag = false;
	}
}
