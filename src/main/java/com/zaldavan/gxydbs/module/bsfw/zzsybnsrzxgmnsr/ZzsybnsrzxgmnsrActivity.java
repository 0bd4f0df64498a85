/*
 * Shows one fragment in a container layout and, when the activity is destroyed, resets static
 * state that it and that fragment keep across instances.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ZzsybnsrzxgmnsrActivity extends BaseActivity {

	/**
	 * Static, so the value outlives this activity instance; onDestroy resets it to empty.
	 */
	public static String netTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.contanier,
				new ZzsybnsrzxgmnsrFragment());
		// Unlike commit, this does not throw if the activity state was already saved.
		fragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static fields survive the activity, so values are reset here; each null check skips a
		// collection that is null.
		netTime = "";
		if (ZzsybnsrzxgmnsrFragment.ZZXX != null) {
			ZzsybnsrzxgmnsrFragment.ZZXX.clear();
		}
		if (ZzsybnsrzxgmnsrFragment.SXRQ != null) {
			ZzsybnsrzxgmnsrFragment.SXRQ.clear();
		}
		if (ZzsybnsrzxgmnsrFragment.SFZJLX != null) {
			ZzsybnsrzxgmnsrFragment.SFZJLX.clear();
		}
		if (ZzsybnsrzxgmnsrFragment.DLRXX != null) {
			ZzsybnsrzxgmnsrFragment.DLRXX.clear();
		}
		
	}
}
