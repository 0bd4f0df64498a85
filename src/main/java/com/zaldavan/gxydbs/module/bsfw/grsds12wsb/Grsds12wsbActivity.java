package com.zaldavan.gxydbs.module.bsfw.grsds12wsb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.JmsxHost;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the return for annual income of 120,000 and more. It owns the form data its fragments
 * share: the basic information, one amount map per income item, the totals, the relief and
 * treaty lists and the code tables.
 */
public class Grsds12wsbActivity extends BaseActivity implements JmsxHost {

	/** The income items of the return; the detail screen uses the lower-case name as map key. */
	public enum GrsdKey {
		GZXJSD, GTGSHSCJY, QSYDWCB, LWBCSD, GCSD, TXQSYFSD, LXGXHLSD, CCZNSD, CCZRSD, GPZRSD, GRFWZRSD, ORSD, QTSD
	}

	/** Amount keys of each income item map. */
	private static final String[] SD_AMOUNT_KEYS = {"jn", "jw", "hj", "ynssde", "ynse", "yjkse", "dkse", "jmse", "ybse", "ytse"};

	public Grsds12wsbHomeFragment homeFragment;
	/** Screen titles by the "key" argument of the fragments. */
	public Map<String, String> sdPageTitleMap = new HashMap<String, String>();
	/** Totals over all income items, filled when the home screen checks the amounts. */
	public Map<String, Object> hjxxMap = new HashMap<String, Object>();

	private Map<String, Object> jbxxMap = new HashMap<String, Object>();
	private Map<String, Object> grsdMap = new LinkedHashMap<String, Object>();
	private Map<String, Object> initDataMap = new HashMap<String, Object>();
	private List<Map<String, Object>> jmsxList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> ssxdList = new ArrayList<Map<String, Object>>();
	/** Relief rules, fetched once by the relief screen. */
	private List<Map<String, Object>> cs_gssb_jmsxx_gzpz = new ArrayList<Map<String, Object>>();
	/** Set once the relief screen has been confirmed. */
	private Boolean jmSure = false;
	private List<Map<String, Object>> dm_gy_swjg_fromkj = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dm_gy_zw = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dm_gy_zy = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dm_gy_gjhdq = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dm_gy_hy = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle(getIntent().getExtras().getString("title"));
		initTitles();
		initSdData();
		// the taxpayer's own basic information, which the home screen fills from the registration, and the
		// employer's and the business's, which their screens fill
		jbxxMap.put("zrrjbxx", new HashMap<String, Object>());
		jbxxMap.put("rzsgdw", new HashMap<String, Object>());
		jbxxMap.put("qdjysd", new HashMap<String, Object>());
		loadCodeTables();
		homeFragment = new Grsds12wsbHomeFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, homeFragment);
		transaction.commitAllowingStateLoss();
	}

	private void initTitles() {
		sdPageTitleMap.put("zrrjbxx", "纳税人基本信息");
		sdPageTitleMap.put("rzsgdw", "任职受雇单位基本信息");
		sdPageTitleMap.put("qdjysd", "取得经营所得纳税人基本信息");
		sdPageTitleMap.put("gzxjsd", "工资、薪金所得");
		sdPageTitleMap.put("gtgshscjy", "个体工商户的生产、经营所得");
		sdPageTitleMap.put("qsydwcb", "对企事业单位的承包经营、承租经营所得");
		sdPageTitleMap.put("lwbcsd", "劳务报酬所得");
		sdPageTitleMap.put("gcsd", "稿酬所得");
		sdPageTitleMap.put("txqsyfsd", "特许权使用费所得");
		sdPageTitleMap.put("lxgxhlsd", "利息、股息、红利所得");
		sdPageTitleMap.put("ccznsd", "财产租赁所得");
		sdPageTitleMap.put("cczrsd", "财产转让所得");
		sdPageTitleMap.put("gpzrsd", "股票转让所得");
		sdPageTitleMap.put("grfwzrsd", "个人房屋转让所得");
		sdPageTitleMap.put("orsd", "偶然所得");
		sdPageTitleMap.put("qtsd", "其他所得");
	}

	/** Gives every income item a fresh amount map with all amounts at zero. */
	public void initSdData() {
		for (GrsdKey key : GrsdKey.values()) {
			Map<String, Object> m = new HashMap<String, Object>();
			for (String amountKey : SD_AMOUNT_KEYS) {
				m.put(amountKey, "0.00");
			}
			grsdMap.put(key.toString().toLowerCase(), m);
		}
		hjxxMap.clear();
	}

	/** Loads the tax authority and position code tables the home and basic-information screens show. */
	private void loadCodeTables() {
		DMUtils.queryDictList(this, "dm_gy_swjg", new CallbackWithObjectHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCallback(Object result) {
				if (result != null) {
					dm_gy_swjg_fromkj.clear();
					dm_gy_swjg_fromkj.addAll((List<Map<String, Object>>) result);
				}
			}
		});
		DMUtils.queryDictList(this, "dm_gy_zw", new CallbackWithObjectHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCallback(Object result) {
				if (result != null) {
					dm_gy_zw.clear();
					dm_gy_zw.addAll((List<Map<String, Object>>) result);
				}
			}
		});
	}

	public Map<String, Object> getJbxxMap() {
		return jbxxMap;
	}

	public Map<String, Object> getGrsdMap() {
		return grsdMap;
	}

	public Map<String, Object> getInitDataMap() {
		return initDataMap;
	}

	public List<Map<String, Object>> getJmsxList() {
		return jmsxList;
	}

	public void setJmsxList(List<Map<String, Object>> jmsxList) {
		this.jmsxList = jmsxList;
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

	public List<Map<String, Object>> getDm_gy_swjg_fromkj() {
		return dm_gy_swjg_fromkj;
	}

	public List<Map<String, Object>> getDm_gy_zw() {
		return dm_gy_zw;
	}

	public List<Map<String, Object>> getDm_gy_zy() {
		return dm_gy_zy;
	}

	public void setDm_gy_zy(List<Map<String, Object>> dm_gy_zy) {
		this.dm_gy_zy = dm_gy_zy;
	}

	public List<Map<String, Object>> getDm_gy_gjhdq() {
		return dm_gy_gjhdq;
	}

	public void setDm_gy_gjhdq(List<Map<String, Object>> dm_gy_gjhdq) {
		this.dm_gy_gjhdq = dm_gy_gjhdq;
	}

	public List<Map<String, Object>> getDm_gy_hy() {
		return dm_gy_hy;
	}

	public void setDm_gy_hy(List<Map<String, Object>> dm_gy_hy) {
		this.dm_gy_hy = dm_gy_hy;
	}
}
