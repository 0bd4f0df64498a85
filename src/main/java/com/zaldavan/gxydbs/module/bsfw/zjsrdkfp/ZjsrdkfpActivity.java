/*
 * Hosts a multi-fragment form flow by inflating a container layout and adding a ZjsrdkfpFragment
 * to it. The public static fields act as a store shared by the flow's fragments: section maps hold
 * confirmed values, and Boolean flags mark which sections were confirmed. onDestroy resets this
 * store, the static lists on ZjsrdkfpSkfFragment and ZjsrdkzpSkfFragment.KPFS, so the next launch
 * starts empty.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkfp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpSkfFragment;

import java.util.HashMap;
import java.util.Map;

public class ZjsrdkfpActivity extends BaseActivity {

	public static String netTime="";
	public static Boolean ISSkfxx = false;
	/**
	 * ZjsrdkfpFkfFragment sets this to true after it copies its confirmed form into FKFXX.
	 */
	public static Boolean ISFkfxx = false;
	public static Boolean ISLwhwxx = false;
	/**
	 * ZjsrdkfpFkfFragment writes this map on confirm and reads it back to prefill its fields when
	 * reopened.
	 */
	public static Map<String, Object> FKFXX = new HashMap<String, Object>();
	public static Map<String, Object> LWHWXX = new HashMap<String, Object>();
	public static Map<String, Object> SKFXX = new HashMap<String, Object>();
	public static Boolean ISSeason = false;
    public static Boolean ISYear = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		ZjsrdkfpFragment zjsrdkfpFragment = new ZjsrdkfpFragment();
		fTransaction.add(R.id.contanier,zjsrdkfpFragment);
		// commitAllowingStateLoss lets the add run even after state has been saved, at the cost of
		// the transaction not being restored.
		fTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These fields are static, so they outlive the activity; without this reset, values from
		// the last session would prefill the next one.
		netTime="";
		ISSkfxx = false;
		ISFkfxx = false;
		ISLwhwxx = false;
		if(FKFXX!=null)
		{
			FKFXX.clear();
		}
		if(SKFXX!=null)
		{
			SKFXX.clear();
		}
		if(LWHWXX!=null)
		{
			LWHWXX.clear();
		}
		if (ZjsrdkfpSkfFragment.XZQH != null) {
			ZjsrdkfpSkfFragment.XZQH.clear();
		}
		if (ZjsrdkfpSkfFragment.JDXZ != null) {
			ZjsrdkfpSkfFragment.JDXZ.clear();
		}
		if (ZjsrdkfpSkfFragment.YHHB != null) {
			ZjsrdkfpSkfFragment.YHHB.clear();
		}
		if (ZjsrdkfpSkfFragment.NSQX != null) {
			ZjsrdkfpSkfFragment.NSQX.clear();
		}
		if (ZjsrdkfpSkfFragment.JMSLX != null) {
			ZjsrdkfpSkfFragment.JMSLX.clear();
		}
		// KPFS belongs to ZjsrdkzpSkfFragment in a sibling package but is cleared here together
		// with the others.
		if (ZjsrdkzpSkfFragment.KPFS != null) {
			ZjsrdkzpSkfFragment.KPFS.clear();
		}
		if (ZjsrdkfpSkfFragment.HWLW != null) {
			ZjsrdkfpSkfFragment.HWLW.clear();
		}
		if (ZjsrdkfpSkfFragment.DKFPLX != null) {
			ZjsrdkfpSkfFragment.DKFPLX.clear();
		}
	}
}
