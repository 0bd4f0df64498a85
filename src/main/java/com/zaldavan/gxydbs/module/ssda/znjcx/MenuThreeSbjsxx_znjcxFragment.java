/*
 * Queries late-fee records for the current taxpayer and turns the server reply into list rows
 * sorted by payment deadline. initData fixes the row layout and pairs each row key with a view id.
 * getQueryParam builds the XML query from the taxpayer's DJXH, a tax-period range and the page
 * index startIndex. handleResponse flattens each returned row's name/value columns into a map,
 * formats dates and amounts, sorts the rows and then signals uiHandler.
 */
package com.zaldavan.gxydbs.module.ssda.znjcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 滞纳金查询
 */
public class MenuThreeSbjsxx_znjcxFragment extends BaseYhscxFragment {

	@Override
	protected void initData() {
		loading = true;
		showMore =  true;

		layoutRes = R.layout.list_item_m3_znjcx;
		// fromKeys and toIds pair by index, so the value under fromKeys[i] goes into view
		// toIds[i]; both arrays must keep the same length and order. ND, YF and SKSSQQ are stored
		// in rows by handleResponse but are not bound to any view.
		fromKeys = new String[] { "JKQX", "YBTSE", "ZNSKRQQ", "ZNSKRQZ", "ZNTS", "BYJSZNJ", "ZNJJE", "SJLY" };
		toIds = new int[] { R.id.znjcx_skqx, R.id.znjcx_ybtse, R.id.znjcx_znskzrq, R.id.znjcx_jnhjnskr,
				R.id.znjcx_znts, R.id.znjcx_byjsznj, R.id.znjcx_jsznjse, R.id.znjcx_sjly };
	}

	/**
	 * 处理响应
	 */
	@Override
	protected void handleResponse(Object response, Object bizData) {

		Map res = (Map) response;
		// Round-trips the "cxjg" map through JSON so listMap comes back as a typed Map<String,
		// Object> that JSONUtils.getListValue can read.
		Map<String, Object> listMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) res.get("cxjg")));
		final List<Map<String, Object>> columnMaps = JSONUtils.getListValue(listMap, "row");

		// An absent "row" key ends here through loadDataNull before rowData is cleared, so the
		// rows already held are not removed.
		if (listMap.get("row") == null) {// 无数据
			loadDataNull();
			return;
		}
		rowData.clear();

		if (columnMaps != null) {
			for (int i = 0; i < columnMaps.size(); i++) {
				// Each server row carries a "column" list of maps holding "name" and "value"; a
				// column whose name matches none of the branches below is dropped from the row
				// map.
				List<Map<String, Object>> column = (List<Map<String, Object>>) columnMaps.get(i).get("column");
				Map<String, Object> rowdata = new HashMap<String, Object>();
				for (int j = 0; j < column.size(); j++) {

					if (column.get(j).get("name").toString().equals("JKQX")) {
						rowdata.put("JKQX", DateUtils.toDateString(column.get(j).get("value")));
					} else if (column.get(j).get("name").toString().equals("YBTSE")) {
						rowdata.put("YBTSE", formatAmount((String) column.get(j).get("value")));
					} else if (column.get(j).get("name").toString().equals("ZNSKRQQ")) {
						rowdata.put("ZNSKRQQ", DateUtils.toDateString(column.get(j).get("value")));
					} else if (column.get(j).get("name").toString().equals("ND")) {
						rowdata.put("ND", (String) column.get(j).get("value"));
					} else if (column.get(j).get("name").toString().equals("YF")) {
						// YF is taken with toString() rather than a String cast, so a non-string
						// month value is accepted here, unlike ND.
						rowdata.put("YF", column.get(j).get("value").toString());
					} else if (column.get(j).get("name").toString().equals("SKSSQQ")) {
						rowdata.put("SKSSQQ", DateUtils.toDateString(column.get(j).get("value")));
					} else if (column.get(j).get("name").toString().equals("ZNSKRQZ")) {
						rowdata.put("ZNSKRQZ", DateUtils.toDateString(column.get(j).get("value")));
					}  else if (column.get(j).get("name").toString().equals("ZNTS")) {
						rowdata.put("ZNTS", (String) column.get(j).get("value"));
					}  else if (column.get(j).get("name").toString().equals("BYJSZNJ")) {
						rowdata.put("BYJSZNJ", formatAmount((String) column.get(j).get("value")));
					} else if (column.get(j).get("name").toString().equals("ZNJJE")) {
						rowdata.put("ZNJJE", formatAmount((String) column.get(j).get("value")));
					} else if (column.get(j).get("name").toString().equals("SJLY")) {
						rowdata.put("SJLY", (String) column.get(j).get("value"));
					}
				}
				rowData.add(rowdata);
			}
		}

		// 按缴款期限排序
		Collections.sort(rowData, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Map<String, Object> rowMap1 = (Map<String, Object>) o1;
				Map<String, Object> rowMap2 = (Map<String, Object>) o2;
				if (DateUtils.isDateAfter(rowMap1.get("JKQX").toString(),
						rowMap2.get("JKQX").toString())) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		// Sends what = 1 only after rowData is fully rebuilt and sorted.
		uiHandler.sendEmptyMessage(1);
	}

	/**
	 * 查询参数
	 */
	@Override
	protected String getQueryParam() {
		showMore =  true;
		// The period start comes from dateAtOffset(1) and the end from DateUtils.getMonthEnd();
		// both are sent as plain strings inside the XML below.
		String skssqq = dateAtOffset(1);
		String skssqz = DateUtils.getMonthEnd();
		String djxh = taxpayer.getDjxh();
		// myhs is fixed at 1000 and dqy carries startIndex; cxtj holds three name/value params:
		// DJXH, SKSSQZ (period end) and SKSSQQ (period start).
		return "<sqlxh>00010070311</sqlxh>" +
				"<myhs>1000</myhs>" +
				"<dqy>" + startIndex + "</dqy>" +
				"<cxtj>" +
				"<param>" +
				"<name>DJXH</name>" +
				"<value>" + djxh + "</value>" +
				"</param>" +
				"<param>" +
				"<name>SKSSQZ</name>" +
				"<value>" + skssqz + "</value>" +
				"</param>" +
				"<param>" +
				"<name>SKSSQQ</name>" +
				"<value>" + skssqq + "</value>" +
				"</param>" +
				"</cxtj>";
	}
}
