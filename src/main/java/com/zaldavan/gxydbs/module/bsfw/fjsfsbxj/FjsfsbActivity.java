/*
 * Hosts one fragment and holds the state that its fragments, listeners and handlers share through
 * these public fields, getters and setters. onCreate copies the "sqq" and "sqz" extras into skssqq
 * and skssqz. It then adds FjsfsbLnNewFragment when the "id" extra is "2158" and FjsfsbFragment
 * for any other value. Later, an item click stores rows in sbxxGrid before FjsfsbYqtskfpbFragment
 * opens, and the overdue handler can clear zbFlag.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FjsfsbActivity extends BaseActivity {
	/**
	 * Starts as an empty map rather than null, so the item click listeners can call
	 * getMaphj().get("hjbqybtse") before any setter runs. setMaphj replaces the whole map.
	 */
	public Map<String, Object> maphj = new HashMap<String, Object>();
	/**
	 * The item click listeners fill this with the hosting fragment's row list just before
	 * FjsfsbYqtskfpbFragment is opened. It stays null until then.
	 */
	public List<Map<String, Object>> sbxxGrid;
	public String skssqq;
	public String skssqz;
	public List<Map<String, Object>> yqtList;
	public List<Map<String, Object>> jmxzDmList;
	public List<Map<String, Object>> yqtAllList;
	public List<Map<String, Object>> ysfpblDmList;
	public Boolean isFlag = true;
	public String jmsdmcode;
	public String jmsdmmc;
	public String jzbl_bfb;//减征比例
	public String jzbl;//减征比例
	/**
	 * Defaults to true. FjsfsbLnNewOverdueHandler sets it to false once any declared item matches
	 * an overdue entry.
	 */
	public Boolean zbFlag = true;
	public String sfjzcode;

	public String sfjzmc;

	public String netTime;

	public String getNetTime() {
		return netTime;
	}

	public void setNetTime(String netTime) {
		this.netTime = netTime;
	}

	public List<Map<String, Object>> getJmxzDmList() {
		return jmxzDmList;
	}

	public void setJmxzDmList(List<Map<String, Object>> jmxzDmList) {
		this.jmxzDmList = jmxzDmList;
	}

	public List<Map<String, Object>> getSbxxGrid() {
		return sbxxGrid;
	}

	public void setSbxxGrid(List<Map<String, Object>> sbxxGrid) {
		this.sbxxGrid = sbxxGrid;
	}

	
	public String getSkssqq() {
		return skssqq;
	}

	
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	
	public String getSkssqz() {
		return skssqz;
	}

	
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	
	public Map<String, Object> getMaphj() {
		return maphj;
	}

	
	public void setMaphj(Map<String, Object> maphj) {
		this.maphj = maphj;
	}

	
	public List<Map<String, Object>> getYqtList() {
		return yqtList;
	}

	
	public void setYqtList(List<Map<String, Object>> yqtList) {
		this.yqtList = yqtList;
	}

	
	public List<Map<String, Object>> getYsfpblDmList() {
		return ysfpblDmList;
	}

	
	public void setYsfpblDmList(List<Map<String, Object>> ysfpblDmList) {
		this.ysfpblDmList = ysfpblDmList;
	}

	
	public Boolean getFlag() {
		return isFlag;
	}

	
	public void setFlag(Boolean flag) {
		isFlag = flag;
	}

	
	public List<Map<String, Object>> getYqtAllList() {
		return yqtAllList;
	}

	
	public void setYqtAllList(List<Map<String, Object>> yqtAllList) {
		this.yqtAllList = yqtAllList;
	}

	
	public Boolean getZbFlag() {
		return zbFlag;
	}

	
	public void setZbFlag(Boolean zbFlag) {
		this.zbFlag = zbFlag;
	}

	
	public String getSfjzcode() {
		return sfjzcode;
	}

	
	public void setSfjzcode(String sfjzcode) {
		this.sfjzcode = sfjzcode;
	}

	
	public String getSfjzmc() {
		return sfjzmc;
	}

	
	public void setSfjzmc(String sfjzmc) {
		this.sfjzmc = sfjzmc;
	}

	
	public String getJmsdmcode() {
		return jmsdmcode;
	}

	
	public void setJmsdmcode(String jmsdmcode) {
		this.jmsdmcode = jmsdmcode;
	}

	
	public String getJmsdmmc() {
		return jmsdmmc;
	}

	
	public void setJmsdmmc(String jmsdmmc) {
		this.jmsdmmc = jmsdmmc;
	}

	
	public String getJzbl_bfb() {
		return jzbl_bfb;
	}

	
	public void setJzbl_bfb(String jzbl_bfb) {
		this.jzbl_bfb = jzbl_bfb;
	}

	
	public String getJzbl() {
		return jzbl;
	}

	
	public void setJzbl(String jzbl) {
		this.jzbl = jzbl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain R.id.contanier, because the transaction below adds the fragment
		// into that view.
		inflateContentView(R.layout.activity_fragment_contanier);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves the matching field null.
			skssqq = intent.getStringExtra("sqq");
			skssqz = intent.getStringExtra("sqz");
		}

		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Only the exact string "2158" selects FjsfsbLnNewFragment; every other id falls to
		// FjsfsbFragment.
		String categoryid = getIntent().getStringExtra("id");
		if(categoryid.equals("2158")){
			Fragment customFragment = new FjsfsbLnNewFragment();
			transaction.add(R.id.contanier, customFragment);
		}else{
			Fragment customFragment = new FjsfsbFragment();
			transaction.add(R.id.contanier, customFragment);
		}
		// Commits even after onSaveInstanceState, where a plain commit would throw
		// IllegalStateException. The cost is that this add can be lost if the activity is later
		// restored from saved state.
		transaction.commitAllowingStateLoss();
	}
}
