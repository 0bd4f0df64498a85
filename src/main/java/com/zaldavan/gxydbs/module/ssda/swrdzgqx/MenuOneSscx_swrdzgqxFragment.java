/*
 * Configures a BaseYhscxFragment list of taxpayer qualification-cancellation records. initData
 * pairs five response keys with five view ids by position. getQueryParam builds a paged XML query
 * for the taxpayer's DJXH, running from getStartDate() to now. handleResponse passes the rows to
 * translateDM with the dm_rd_nsrzglx table and the columns ZGQXRQ and WSZZRQ.
 */
package com.zaldavan.gxydbs.module.ssda.swrdzgqx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_swrdzgqxFragment extends BaseYhscxFragment{

	@Override
	protected void initData() {
		showMore = true;
		layoutRes = R.layout.list_item_swrdzgqx;
		// fromKeys and toIds pair by index, so both arrays must keep the same length and order:
		// NSRZGLX_DM fills swzg_nsrzglx, and WSZZRQ fills swzg_wszzrq.
		fromKeys = new String[]{"NSRZGLX_DM","ZJSJQK","WSZG","ZGQXRQ","WSZZRQ"};
		toIds = new int[]{R.id.swzg_nsrzglx,R.id.swzg_zssjqk,R.id.swzg_wszj,R.id.swzg_zgqxrq,R.id.swzg_wszzrq};
	}

	@Override
	protected void handleResponse(Object bizData, Object bizTag) {
		List<Map<String, Object>> listData = getRowList(bizData);
		// A null row list shows the empty state and skips the code translation.
		if(listData == null){
			loadDataNull();
			return;
		}
		translateDM(new String[]{"dm_rd_nsrzglx"}, new String[] { "NSRZGLX_DM" }, new String[] { "NSRZGLX_DM" }, listData, new String[] { "ZGQXRQ","WSZZRQ" }, null);
	}

	@Override
	protected String getQueryParam() {
		String djxh = taxpayer.getDjxh();
		String q = dateFormat.format(new Date());// 当前时间
		String z = getStartDate();
		// QXRQQ takes the start date and QXRQZ takes now. myhs asks for 1000 rows per page, and
		// dqy sends the current startIndex.
		String card_s = "<sqlxh>00010041229</sqlxh>"// 涉税事项序号
				+ "<myhs>1000</myhs>"
				+ "<dqy>" + startIndex + "</dqy>" + "<cxtj>"
				+ "<param><name>DJXH</name><value>" + djxh + "</value></param>"
				+ "<param><name>QXRQZ</name><value>" + q + "</value></param>"//当前时间
				+ "<param><name>QXRQQ</name><value>" + z + "</value></param>"// 查询时间
				+ "</cxtj>";
		String s = card_s;
		return s;
	}

	
}
