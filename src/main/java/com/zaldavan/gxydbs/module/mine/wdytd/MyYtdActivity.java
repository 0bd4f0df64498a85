/*
 * Hosts MyYtdFragment in a plain fragment container and keeps a static isYtdnotify flag with a
 * getter and setter.
 */
package com.zaldavan.gxydbs.module.mine.wdytd;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MyYtdActivity extends BaseActivity {
	/**
	 * Static, so the value is shared by every instance and outlives this activity while the
	 * process lives.
	 */
	public static Boolean isYtdnotify = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		inflateContentView(R.layout.activity_fragment_contanier);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		transaction.add(R.id.contanier, new MyYtdFragment());
		// Allows the commit even after state has been saved, at the risk of losing it on restore.
		transaction.commitAllowingStateLoss();
	}

	public static Boolean getIsYtdnotify() {
		return isYtdnotify;
	}

	public static void setIsYtdnotify(Boolean isYtdnotify) {
		MyYtdActivity.isYtdnotify = isYtdnotify;
	}
	
	
}
