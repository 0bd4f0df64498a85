package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.JmsxHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人所得税生产经营所得纳税申报表(B表). Holds the declaration data its fragments share: the
 * declaration amounts, the invested unit, the investor and the relief items.
 */
public class GrsdsscjyBActivity extends BaseActivity implements JmsxHost {
	private Map<String, Object> sbxxMap = new HashMap<String, Object>();
	private Map<String, Object> btzdwMap = new HashMap<String, Object>();
	private Map<String, Object> tzzxxMap = new HashMap<String, Object>();
	private List<Map<String, Object>> jmsxList = new ArrayList<Map<String, Object>>();
	/** The B form has no tax treaty rows; the relief screen finds this list empty. */
	private List<Map<String, Object>> ssxdList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> cs_gssb_jmsxx_gzpz = new ArrayList<Map<String, Object>>();
	private Boolean jmSure = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle(getIntent().getExtras().getString("title"));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, new GrsdsscjyBSbxxFragment());
		transaction.commitAllowingStateLoss();
	}

	/** 申报信息 */
	public Map<String, Object> getSbxxMap() {
		return sbxxMap;
	}

	/** 被投资单位信息 */
	public Map<String, Object> getBtzdwMap() {
		return btzdwMap;
	}

	/** 投资者信息 */
	public Map<String, Object> getTzzxxMap() {
		return tzzxxMap;
	}

	/** 减免事项 */
	public List<Map<String, Object>> getJmsxList() {
		return jmsxList;
	}

	/** Keeps the confirmed relief items and their total "jmsehj" in the declaration map. */
	public void setJmsxList(List<Map<String, Object>> jmsxList) {
		this.jmsxList = jmsxList;
		String jmsehj = "0.00";
		for (Map<String, Object> item : jmsxList) {
			Object jmse = item.get("jmse");
			if (jmse != null && !jmse.toString().trim().isEmpty()) {
				jmsehj = NumberUtils.sum(jmsehj, jmse);
			}
		}
		sbxxMap.put("jmsehj", jmsehj);
	}

	public List<Map<String, Object>> getSsxdList() {
		return ssxdList;
	}

	public List<Map<String, Object>> getCs_gssb_jmsxx_gzpz() {
		return cs_gssb_jmsxx_gzpz;
	}

	public void setCs_gssb_jmsxx_gzpz(List<Map<String, Object>> cs_gssb_jmsxx_gzpz) {
		this.cs_gssb_jmsxx_gzpz = cs_gssb_jmsxx_gzpz;
	}

	public Boolean getJmSure() {
		return jmSure;
	}

	public void setJmSure(Boolean jmSure) {
		this.jmSure = jmSure;
	}
}
