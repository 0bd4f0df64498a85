/*
 * Adds KqysssxbydjFragment to the container and hands it the intent extras as its arguments.
 * Otherwise the activity is a holder: its fragments cast the host and read and write these fields
 * through getters and setters. Nothing is loaded here, so each field stays null until some
 * fragment sets it. The three codes are constants returned as they are.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbydj;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * 跨区域涉税事项报验登记. Hosts the registration form and keeps what the form and its PDF page
 * share: the registration and certificate data, the goods list, the server time and the code
 * tables. Opened from the menu or, with an "sxid" extra, from the saved applications.
 */
public class KqysssxbydjActivity extends BaseActivity {
	/** Document, acceptance and process codes of this matter. */
	private static final String DZBZDSZL_DM = "BDA0110255";
	private static final String SLSWSX_DM = "SLSXA011022001";
	private static final String LCSWSX_DM = "LCSXA011022001";

	/**
	 * Null until setNetTime is called.
	 */
	private String netTime;
	private Map<String, Object> bydjjbxxVO;
	/**
	 * Raw Map; KqysssxbgxxFragment treats null as an empty report.
	 */
	private Map zmWcjyhdssglzmxxVO;
	/**
	 * Goods rows of the certificate; KqysssxbgxxFragment lists them and treats null as empty.
	 */
	private List<Map<String, Object>> wcjyzmhwxxList;
	/**
	 * Code tables, each a list of row maps, kept here so they are shared by the fragments.
	 */
	private List<Map<String, Object>> dm_gy_dwlsgx;
	/**
	 * Has a setter but no getter in this class.
	 */
	private List<Map<String, Object>> dm_gy_xzqh;
	private List<Map<String, Object>> dm_gy_jdxz;
	private List<Map<String, Object>> dm_gy_swjg;
	private List<Map<String, Object>> dm_gy_swjgksfj;
	private List<Map<String, Object>> dm_gy_dsswjg;
	private List<Map<String, Object>> dm_gy_dsswjgksfj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle("跨区域涉税事项报验登记");
		KqysssxbydjFragment fragment = new KqysssxbydjFragment();
		// A "kqy" extra, the report record to register, reaches the form as its argument.
		fragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, fragment);
		// Commits even after the state has been saved, without an IllegalStateException, though
		// the add can then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	public String getDzbzdszlDm() {
		return DZBZDSZL_DM;
	}

	public String getSlswsx_dm() {
		return SLSWSX_DM;
	}

	public String getLcswsx_dm() {
		return LCSWSX_DM;
	}

	public String getNetTime() {
		return netTime;
	}

	public void setNetTime(String netTime) {
		this.netTime = netTime;
	}

	public Map<String, Object> getBydjjbxxVO() {
		return bydjjbxxVO;
	}

	public void setBydjjbxxVO(Map<String, Object> bydjjbxxVO) {
		this.bydjjbxxVO = bydjjbxxVO;
	}

	public Map getZmWcjyhdssglzmxxVO() {
		return zmWcjyhdssglzmxxVO;
	}

	public void setZmWcjyhdssglzmxxVO(Map zmWcjyhdssglzmxxVO) {
		this.zmWcjyhdssglzmxxVO = zmWcjyhdssglzmxxVO;
	}

	public List<Map<String, Object>> getWcjyzmhwxxList() {
		return wcjyzmhwxxList;
	}

	public void setWcjyzmhwxxList(List<Map<String, Object>> wcjyzmhwxxList) {
		this.wcjyzmhwxxList = wcjyzmhwxxList;
	}

	public List<Map<String, Object>> getDm_gy_dwlsgx() {
		return dm_gy_dwlsgx;
	}

	public void setDm_gy_dwlsgx(List<Map<String, Object>> dm_gy_dwlsgx) {
		this.dm_gy_dwlsgx = dm_gy_dwlsgx;
	}

	public void setDm_gy_xzqh(List<Map<String, Object>> dm_gy_xzqh) {
		this.dm_gy_xzqh = dm_gy_xzqh;
	}

	public List<Map<String, Object>> getDm_gy_jdxz() {
		return dm_gy_jdxz;
	}

	public void setDm_gy_jdxz(List<Map<String, Object>> dm_gy_jdxz) {
		this.dm_gy_jdxz = dm_gy_jdxz;
	}

	public List<Map<String, Object>> getDm_gy_swjg() {
		return dm_gy_swjg;
	}

	public void setDm_gy_swjg(List<Map<String, Object>> dm_gy_swjg) {
		this.dm_gy_swjg = dm_gy_swjg;
	}

	public List<Map<String, Object>> getDm_gy_swjgksfj() {
		return dm_gy_swjgksfj;
	}

	public void setDm_gy_swjgksfj(List<Map<String, Object>> dm_gy_swjgksfj) {
		this.dm_gy_swjgksfj = dm_gy_swjgksfj;
	}

	public List<Map<String, Object>> getDm_gy_dsswjg() {
		return dm_gy_dsswjg;
	}

	public void setDm_gy_dsswjg(List<Map<String, Object>> dm_gy_dsswjg) {
		this.dm_gy_dsswjg = dm_gy_dsswjg;
	}

	public List<Map<String, Object>> getDm_gy_dsswjgksfj() {
		return dm_gy_dsswjgksfj;
	}

	public void setDm_gy_dsswjgksfj(List<Map<String, Object>> dm_gy_dsswjgksfj) {
		this.dm_gy_dsswjgksfj = dm_gy_dsswjgksfj;
	}
}
