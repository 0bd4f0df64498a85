/*
 * Hosts the certificate screens. It places one LhjyDzsswszmkjFragment into the container and keeps
 * the tax period start and end from the launching intent, which fragments can read through the two
 * getters.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class LhjysbfDzsswszmkjActivity extends BaseActivity {
	
	FragmentTransaction transaction;
	FragmentManager fragmentManager;
	LhjyDzsswszmkjFragment fragment;
	private String taskId ;
	private String skssqqStart;
	private String skssqzEnd;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();

		// Replaces the transaction begun just above; only this one is used and committed.
		transaction = getSupportFragmentManager().beginTransaction();
		taskId = getIntent().getStringExtra("id");
		skssqqStart = getIntent().getStringExtra("skssqq");
		skssqzEnd = getIntent().getStringExtra("skssqz");

		// The condition is true only when the id is null, so equals below never sees null. All
		// three branches add the same fragment.
		if (taskId == null && TextUtils.isEmpty(taskId)) {
			transaction.add(R.id.contanier, new LhjyDzsswszmkjFragment());
		} else if (taskId.equals("3084")) {
			transaction.add(R.id.contanier, new LhjyDzsswszmkjFragment());

		} else {
			transaction.add(R.id.contanier, new LhjyDzsswszmkjFragment());
		}
		// Allows the commit even after the activity's state has been saved.
		transaction.commitAllowingStateLoss();
	}
	/**
	 * Returns the intent extra as given, or null if the launching intent did not carry it.
	 */
	public String getSkssqq() {
		return skssqqStart;
	}
	public String getSkssqz() {
		return skssqzEnd;
	}
}
