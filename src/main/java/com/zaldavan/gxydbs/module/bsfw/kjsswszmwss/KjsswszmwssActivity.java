/*
 * Hosts the screen for issuing a tax payment certificate. onCreate sets the container layout and
 * takes the title from the intent extras under "title". It then adds KjsswszmwssFragment to
 * R.id.contanier.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 开具税收完税证明
 */
public class KjsswszmwssActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle(getIntent().getExtras().getString("title"));
		startTimer();
	}

	/**
	 * 加载主界面Fragment
	 */
	private void startTimer() {
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction
				transaction =fm.beginTransaction();
		KjsswszmwssFragment kjsswszmwssFragment  = new  KjsswszmwssFragment();
		transaction.add(R.id.contanier,kjsswszmwssFragment);
		// The commit is allowed even after the activity state has been saved, so adding the
		// fragment does not throw then.
		transaction.commitAllowingStateLoss();
	}


}
