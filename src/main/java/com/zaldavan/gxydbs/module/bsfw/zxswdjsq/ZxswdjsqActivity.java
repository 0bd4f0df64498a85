/*
 * Hosts ZxswdjsqFragment_main in the container layout. On destroy it clears static data on that
 * fragment class and on TysljkUtilsForZXDJ. Static fields outlive the activity, so without this
 * one application's values and check results would carry into the next.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.TysljkUtilsForZXDJ;

public class ZxswdjsqActivity extends BaseActivity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.add(R.id.contanier, new ZxswdjsqFragment_main());
		// commitAllowingStateLoss does not throw if the activity state has already been saved.
		tx.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZxswdjsqFragment_main.mapHbxnsrxx = null;
		ZxswdjsqFragment_main.mapZxswdjxx = null;
		ZxswdjsqFragment_main.listSjqtswzjxx = null;
		ZxswdjsqFragment_main.lsitSjswzj = null;
		ZxswdjsqFragment_main.zxyydata = null;
		ZxswdjsqFragment_main.listSwzj = null;
		ZxswdjsqFragment_main.xzqhdata = null;
		ZxswdjsqFragment_main.hblxdata = null;
		// The check flags go back to their starting values: two to true, jbzgPassed to false.
		TysljkUtilsForZXDJ.alPassed = true;
		TysljkUtilsForZXDJ.djPassed = true;
		TysljkUtilsForZXDJ.jbzgPassed = false;
		TysljkUtilsForZXDJ.alList = null;
		TysljkUtilsForZXDJ.djList = null;
		TysljkUtilsForZXDJ.jbzgList = null;
		System.gc();
	}
	

}
