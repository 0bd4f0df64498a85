/*
 * Hosts the filing flow: it places YqkjqysdsFragment in its container and keeps three lists that
 * the step fragments read when they open and replace on save, so data saved in one step is shown
 * again when that step reopens.
 */
package com.zaldavan.gxydbs.module.bsfw.yqkjqysdshtba;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YqkjqysdsActivity extends BaseActivity {

	public List<Map<String, String>> kjrywxxList = new ArrayList<>();
	public List<Map<String, String>> fjmqyxxList = new ArrayList<>();
	public List<Map<String, String>> htxxList = new ArrayList<>();
	public static boolean isBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, new YqkjqysdsFragment());
		// commitAllowingStateLoss lets the commit proceed even if the activity state was already
		// saved, at the cost of possibly losing it on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Appends instead of replacing; KjywrxxFragment and HtxxFragment clear their list before
	 * calling these, keeping one entry.
	 */
	public void setKjrywxxList(Map<String, String> map) {
		this.kjrywxxList.add(map);
	}

	public void setFjmqyxxList(Map<String, String> map) {
		this.fjmqyxxList.add(map);
	}

	public void setHtxxList(Map<String, String> map) {
		this.htxxList.add(map);
	}
}
