/*
 * Starts a form flow and keeps its data. On create it adds KqysssxxxfkFragment into the container
 * view. Its four public lists of string maps are state shared across fragments: each fragment
 * casts getActivity() to reach them, fills them while the user edits, and reads them back when its
 * view is built again. The lists live as long as this activity instance.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxxxfk;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KqxsssxxxfkActivity extends BaseActivity {
	public static boolean isBack  = true;

	/**
	 * KqyjbxxFragment clears this list before adding to it and reads only index 0, so in practice
	 * it holds one saved form.
	 */
	public List<Map<String, String>> nsrjbxxList = new ArrayList<Map<String, String>>();

	public List<Map<String, String>> wcjyqkList = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> wcjyqkHjList = new ArrayList<Map<String, String>>();

	/**
	 * Rows of the tax payment table. KqyjnskqkFragment's adapter edits these maps in place and
	 * removes from this same list.
	 */
	public List<Map<String, String>> jnskqkList = new ArrayList<Map<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContentView(R.layout.activity_qtszhdsq);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.contanier, new KqysssxxxfkFragment());
		// commitAllowingStateLoss lets the add go through even if the activity state has already
		// been saved, without throwing.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Each of these setters appends to its list rather than replacing it. Callers that want a
	 * single entry must clear the list first.
	 */
	public void setNsrjbxxList(Map<String, String> map) {
		nsrjbxxList.add(map);
	}

	public void setWcjyqkList(Map<String, String> map) {
		wcjyqkList.add(map);
	}

	public void setWcjyqkHjList(Map<String, String> map) {
		wcjyqkHjList.add(map);
	}

	public void setJnskqkList(Map<String, String> map) {
		jnskqkList.add(map);
	}
}
