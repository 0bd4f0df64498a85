/*
 * Describes one list query for the base query fragment. initData sets the row layout and pairs
 * each result key with a view id, and getQueryParam builds the XML-style parameter string for the
 * request. handleResponse takes the returned rows, reports an empty result when none arrive, and
 * otherwise has the invoice-kind code translated.
 */
package com.zaldavan.gxydbs.module.ssda.fplgjlcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 发票领购记录查询 M3_发票领购记录查询
 * 
 */
public class FplgjlcxFragment extends BaseYhscxFragment {

	@Override
	protected void initData() {
		loading = true;
		showMore = true;
		layoutRes = R.layout.list_item_m3_fplgjlcx;
		// Keys and ids pair by position, six of each, so the nth key's value fills the nth view.
		// Adding a column needs both arrays changed together.
		fromKeys = new String[] { "FPZL_DM", "FP_DM", "LYSL", "YJJSL", "JXSL",
				"GSSHSL" };
		toIds = new int[] { R.id.fplgjlcx_fpzl, R.id.fplgjlcx_fpdm,
				R.id.fplgjlcx_lysl, R.id.fplgjlcx_yjjsl,
				R.id.fplgjlcx_jxsl, R.id.fplgjlcx_gsshsl };
	}

	@Override
	protected void handleResponse(Object c, Object dataTag) {
		// 解析查询结果
		List<Map<String, Object>> list = getRowList(c);

		if (list == null) {
			loadDataNull();
			return;
		}

		// 翻译发票种类代码
		String[] transDms = { "dm_fp_fpzl" };
		String[] dmSettings = { "FPZL_DM" };
		String[] dms = { "FPZL_DM" };
		// The three arrays are read in step, with one entry per code to translate. No date or
		// number fields are given, so both are passed as null.
		translateDM(transDms, dmSettings, dms, list, null, null);
	}

	// 拼装查询参数
	@Override
	protected String getQueryParam() {
		String nsrswjgzzjgDm = taxpayer.getDjxh();
		// CXTJ参数
		String zprq = getStartDate();
		String sqlxh = "00010020312";
		String myhs = "1000";
		String dqy = startIndex + "";
		String gdwhRq = this.dateFormat.format(new Date());
		// RQQ takes the start date and RQZ takes today's date, formatted with the base class's
		// dateFormat.
		String qssj = zprq;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<sqlxh> ").append(sqlxh).append("</sqlxh><myhs>")
				.append(myhs).append("</myhs>").append("<dqy>").append(dqy)
				.append("</dqy><cxtj>");
		buffer.append("<param>").append("<name>DJXH</name>")
				.append("<value>").append(nsrswjgzzjgDm).append("</value>")
				.append("</param>");
		buffer.append("<param>").append("<name>RQZ</name>").append("<value>")
				.append(gdwhRq).append("</value>").append("</param>");
		buffer.append("<param>").append("<name>RQQ</name>").append("<value>")
				.append(qssj).append("</value>").append("</param>");
		buffer.append("</cxtj>");
		return buffer.toString();
	}
}
