/*
 * Configures a list screen on BaseYhscxFragment. Fourteen result keys map to row views. The query
 * filters by the taxpayer's DJXH, a YXBZ of Y and bounds for the current month. Four coded columns
 * go through translateDM, and onRowsLoaded replaces four Y/N flags with display strings.
 */
package com.zaldavan.gxydbs.module.ssda.ckzhzh;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.List;
import java.util.Map;

public class MenuOneSscx_ckzhbgFragment extends BaseYhscxFragment {
	public MenuOneSscx_ckzhbgFragment() {
		super();
	}

	@Override
	protected void initData() {
		layoutRes = R.layout.list_item_ckzhzh;
		fromKeys = new String[] { "YHZHXZ_DM", "YHHB_DM", "XZQHSZ_DM",
				"YHYYWD_DM", "YHZH", "ZHMC", "SXJSZHBZ", "SXJFZHBZ",
				"CKTSZHBZ", "YHKHDJZH", "SBFZHBZ", "KHRQ", "YXQQ", "YXQZ" };
		toIds = new int[] { R.id.ckzh_yhzhxz, R.id.ckzh_yhhb,
				R.id.ckzh_xzqy, R.id.ckzh_yhyywd, R.id.ckzh_yhzh,
				R.id.ckzh_zhmc, R.id.ckzh_sxjszhbz,
				R.id.ckzh_sxjfzhbz, R.id.ckzh_cktszhbz,
				R.id.ckzh_yhkhdjzh, R.id.ckzh_sbfzhbz,
				R.id.ckzh_khrq, R.id.ckzh_yxqq, R.id.ckzh_yxqz };
	}

	@Override
	protected void handleResponse(Object result, Object requestObject) {
		List<Map<String, Object>> resultRowList = getRowList(result);
		// A null row list shows the empty state and skips translation.
		if (resultRowList == null) {
			loadDataNull();
			return;
		}
		// Four dictionaries translate the four _DM keys, paired by index; KHRQ, YXQQ and YXQZ are
		// passed in the separate fifth argument.
		translateDM(new String[] { "dm_gy_yhzhxz", "dm_gy_yhhb", "dm_gy_xzqh",
				"dm_gy_yhyywd" }, new String[] { "YHZHXZ_DM", "YHHB_DM",
				"XZQHSZ_DM", "YHYYWD_DM" }, new String[] { "YHZHXZ_DM",
				"YHHB_DM", "XZQHSZ_DM", "YHYYWD_DM" }, resultRowList,
				new String[] { "KHRQ", "YXQQ", "YXQZ" }, null);
	}

	@Override
	protected void onRowsLoaded(List<Map<String, Object>> resultRowList) {
		// Each of the four flag keys becomes one of two fixed strings: the first when the value
		// equals Y, the second otherwise. Every row must contain all four keys, since a null value
		// makes the equals call throw.
		for (Map<String, Object> m : resultRowList) {
			m.put("SXJSZHBZ",
					m.get("SXJSZHBZ").equals("Y") ? "\u662f" : "\u5426");
			m.put("SXJFZHBZ",
					m.get("SXJFZHBZ").equals("Y") ? "\u662f" : "\u5426");
			m.put("CKTSZHBZ",
					m.get("CKTSZHBZ").equals("Y") ? "\u662f" : "\u5426");
			m.put("SBFZHBZ",
					m.get("SBFZHBZ").equals("Y") ? "\u662f" : "\u5426");

		}
	}

	@Override
	protected String getQueryParam() {
		// Keeps the first eight characters of today's string and appends 01, so a yyyy-MM-dd value
		// becomes the first day of its month; getMonthEnd then derives mEnd from that day.
		String firstDay = DateUtils.getToday().substring(0, 8) + "01";
		String mEnd = DateUtils.getMonthEnd(new String[] { firstDay });
		String djxh = taxpayer.getDjxh();
		// YXQZD receives the month end and YXQQX the month start; startIndex supplies the dqy
		// paging value.
		return "<sqlxh>00010011226</sqlxh><myhs>" + "1000"
				+ "</myhs><dqy>" + startIndex + "</dqy>"
				+ "<cxtj><param><name>DJXH</name><value>" + djxh + "</value>"
				+ "</param><param><name>YXBZ</name><value>" + "Y"
				+ "</value></param></cxtj>"
				+ "<param><name>YXQZD</name><value>" + mEnd + "</value></param>"
				+ "<param><name>YXQQX</name><value>" + firstDay + "</value></param>";

	}
}
