/*
 * Reads the report map and goods list that the host activity holds; the host must be
 * KqysssxbydjActivity, as it is cast to it. A null map or list is replaced by an empty one. The
 * report fields fill twelve TextViews paired with them by index, and each goods item becomes a
 * two-line row for a SimpleAdapter.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbydj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跨区域涉税事项报告信息: shows the report that the registration is made for, with its goods, as
 * the registration form loaded them into KqysssxbydjActivity.
 */
public class KqysssxbgxxFragment extends BaseFragment {
	/** Report fields shown, each with the view that shows it. */
	private static final String[] KEYS = {"wcjyhdssglzmbh", "wcjyd", "zmyxqxq", "zmyxqxz", "htdfnsrmc", "htdfnsrsbh",
			"wcjyhtzje", "jyfsMc", "hyMc", "djzclxMc", "jbr", "lxr"};
	/**
	 * Parallel to KEYS; the loop runs over IDS.length, so both arrays must keep the same length
	 * and order.
	 */
	private static final int[] IDS = {R.id.tv_kqybgxx_zmbh, R.id.tv_kqybgxx_wcjyd, R.id.tv_kqybgxx_yxqq, R.id.tv_kqybgxx_yxqz,
			R.id.tv_kqybgxx_htdfmc, R.id.tv_kqybgxx_htdfsbh, R.id.tv_kqybgxx_htje, R.id.tv_kqybgxx_jyfs, R.id.tv_kqybgxx_hy,
			R.id.tv_kqybgxx_djzclx, R.id.tv_kqybgxx_jbr, R.id.tv_kqybgxx_lxr};

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kqysssxbgxx, null);
		setTitle("跨区域涉税事项报告信息");
		KqysssxbydjActivity activity = (KqysssxbydjActivity) mActivity;
		// With no report loaded every field shows WdsbUtils.toNonNullString of null.
		Map report = activity.getZmWcjyhdssglzmxxVO() == null ? new HashMap() : activity.getZmWcjyhdssglzmxxVO();
		for (int i = 0; i < IDS.length; i++) {
			String value = WdsbUtils.toNonNullString(report.get(KEYS[i]));
			// Dates come with a time part; only the day is shown.
			if (KEYS[i].startsWith("zmyxq") && value.length() > 10) {
				// Values of ten characters or fewer are kept whole; a "yyyy-MM-dd HH:mm:ss" shaped
				// value keeps its first ten.
				value = value.substring(0, 10);
			}
			((TextView) view.findViewById(IDS[i])).setText(value);
		}
		List<Map<String, Object>> goods = activity.getWcjyzmhwxxList() == null
				? new ArrayList<Map<String, Object>>() : activity.getWcjyzmhwxxList();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : goods) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("mc", WdsbUtils.toNonNullString(item.get("wcjyhwmc")));
			// The second line joins quantity and goods value, each passed through toNonNullString.
			row.put("sl", "数量 " + WdsbUtils.toNonNullString(item.get("wcjyhwsl")) + "，货值 " + WdsbUtils.toNonNullString(item.get("wcjyhwzz")));
			rows.add(row);
		}
		((ListView) view.findViewById(R.id.lv_kqybgxx_hwxx)).setAdapter(new SimpleAdapter(mActivity, rows,
				android.R.layout.simple_list_item_2, new String[]{"mc", "sl"}, new int[]{android.R.id.text1, android.R.id.text2}));
		return view;
	}
}
