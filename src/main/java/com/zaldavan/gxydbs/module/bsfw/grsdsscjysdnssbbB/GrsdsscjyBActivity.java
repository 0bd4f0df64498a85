/*
 * Opens the B form screen. onCreate loads the declaration base from the server, fills the shared
 * maps and translates the investor's dictionary codes; only then does it add the first fragment,
 * GrsdsscjyBSbxxFragment. The getters return the fields themselves, so all the pages read and edit
 * one shared state. setJmsxList also keeps the relief total in the declaration map in step with
 * the list. Through JmsxHost, the relief screen can use this activity as its host.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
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
	/**
	 * Holds the declaration data: the period, the filing date, the income item and server-supplied
	 * values, and later the costs and the relief total that fragments write.
	 */
	private Map<String, Object> sbxxMap = new HashMap<String, Object>();
	private Map<String, Object> btzdwMap = new HashMap<String, Object>();
	private Map<String, Object> tzzxxMap = new HashMap<String, Object>();
	private List<Map<String, Object>> jmsxList = new ArrayList<Map<String, Object>>();
	/** The B form has no tax treaty rows; the relief screen finds this list empty. */
	private List<Map<String, Object>> ssxdList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> cs_gssb_jmsxx_gzpz = new ArrayList<Map<String, Object>>();
	/**
	 * Starts false; the relief screen changes it through JmsxHost.
	 */
	private Boolean jmSure = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle(getIntent().getExtras().getString("title"));
		// Nothing is shown in the container until this load and the translation after it finish.
		loadDeclarationBase();
	}

	/**
	 * The return's base, then its form: last year's period, the investor (the person logged in) and the
	 * invested unit with the investor's share and the tax prepaid (SWZJ.GSGL.SB.CXSCJYBBSBCSH, as the C
	 * form's CXSCJYCBSBCSH), the names of the investor's identity type and country.
	 */
	private void loadDeclarationBase() {
		final User user = GlobalVar.getInstance().getCurrentUser();
		// The period is the whole previous calendar year, taken from the year string DateUtils
		// returns. A current year Y gives (Y−1)-01-01 to (Y−1)-12-31.
		String year = String.valueOf(Integer.parseInt(DateUtils.getYear()) - 1);
		sbxxMap.put("skssqq", year + "-01-01");
		sbxxMap.put("skssqz", year + "-12-31");
		sbxxMap.put("sbrq", DateUtils.getToday());
		Map<String, Object> request = new HashMap<String, Object>();
		// The query parameter s is a tag string holding the logged-in user's registration number
		// and the same period dates.
		request.put("s", "<tzrdjxh>" + user.getDjxh() + "</tzrdjxh><skssqq>" + year + "-01-01</skssqq><skssqz>" + year
				+ "-12-31</skssqz>");
		request.put("tranId", "SWZJ.GSGL.SB.CXSCJYBBSBCSH");
		RemoteServiceInvoker.invokeService("D6666", request, new ServiceResponseHandler(this) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object response) {
				Map<String, Object> sbcshxx = (Map<String, Object>) ((Map<String, Object>) response).get("sbcshxx");
				// Without an invested-unit map, the user is told and the method returns, so no
				// fragment is added and the container stays empty.
				if (sbcshxx == null || !(sbcshxx.get("btzdwxx") instanceof Map)) {
					AnimDialogHelper.alertConfirmMessage(GrsdsscjyBActivity.this, "未查询到被投资单位信息");
					return;
				}
				btzdwMap.putAll((Map<String, Object>) sbcshxx.get("btzdwxx"));
				// The unit type code is turned into its name, and that name decides the income
				// item. Only 承包、承租经营者 gives "03" with the contracting income name; every other
				// type gives "02" with the individual business name.
				String lxmc = DMUtils.getTaxpayerTypeName(btzdwMap.get("lx"));
				btzdwMap.put("lxmc", lxmc);
				boolean cbcz = "承包、承租经营者".equals(lxmc);
				sbxxMap.put("sdxm", cbcz ? "03" : "02");
				sbxxMap.put("sdxmmc", cbcz ? "对企事业单位的承包经营、承租经营所得" : "个体工商户生产经营所得");
				// These two values are stored as received, without conversion.
				sbxxMap.put("sbcshtzfxx", sbcshxx.get("sbcshtzfxx"));
				sbxxMap.put("sbcshyjse", sbcshxx.get("sbcshyjse"));
				final List<Map<String, Object>> tzzxx = new ArrayList<Map<String, Object>>();
				// The list holds tzzxxMap itself, not a copy, so whatever the translation writes
				// into that entry is what getTzzxxMap returns.
				tzzxx.add(tzzxxMap);
				tzzxxMap.put("xm", user.getNsrmc());
				tzzxxMap.put("sfzjlxDm", user.getZjzlDm());
				tzzxxMap.put("gjdq", sbcshxx.get("gjdq"));
				// The four arrays are read by position: the first entry of each goes with the
				// country gjdq, and the second with the identity type sfzjlxDm.
				DMUtils.translateDictFields(GrsdsscjyBActivity.this, new String[] { "dm_gy_gjhdq", "dm_gy_sfzjlx" },
						new String[] { "gjdq", "sfzjlxDm" }, new String[] { "gjhdqsz_dm", "sfzjlx_dm" },
						new String[] { "gjmc", "sfzjlx" }, tzzxx, new DMUtils.OnDmFinishListener() {
							@Override
							public void onFinish(Map<String, Object> result) {
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.add(R.id.contanier, new GrsdsscjyBSbxxFragment());
								// commitAllowingStateLoss lets the add go through even when the
								// reply arrives after the activity state was saved, where commit
								// would throw.
								transaction.commitAllowingStateLoss();
							}

							@Override
							public void onFail(RemoteServiceInvokeError error, String message) {
							}
						});
			}
		});
	}

	/** 申报信息 */
	public Map<String, Object> getSbxxMap() {
		// Returns the live map, not a copy, so fragments change the declaration in place.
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
		// The total is worked out from scratch on each call, so repeated calls never count an item
		// twice. Example: items with jmse 100, blank and null add up to just the 100, and an empty
		// list stores "0.00".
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
