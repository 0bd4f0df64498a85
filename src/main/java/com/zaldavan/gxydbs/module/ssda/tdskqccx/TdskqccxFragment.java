/*
 * Configures a BaseYhscxFragment list of refund or offset tax records. initData binds seven
 * response keys to seven view ids by position, using a dedicated row layout. getQueryParam builds
 * a paged XML query for the taxpayer's DJXH, running from the start date to now with ZFBZ_1 fixed
 * to N. handleResponse hands the rows to translateDM with three code tables.
 */
package com.zaldavan.gxydbs.module.ssda.tdskqccx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TdskqccxFragment extends BaseYhscxFragment{

	@Override
	protected void initData() {
		showMore = true;
		layoutRes = R.layout.list_item_m3_tdskqccx;
		// Keys and ids pair by index: SKSSQQ at index 4 fills tdskqccx_skssqq, so both arrays must
		// stay the same length.
		fromKeys = new String[] { "JMLX", "TTSJLX_DM", "TDSFYYLX_DM", "ZSXM_DM", "SKSSQQ", "SKSSQZ", "SE" };
		toIds = new int[] {R.id.tdskqccx_tdsxg,R.id.tdskqccx_dtsjlx,R.id.tdskqccx_tdsfyylx,R.id.tdskqccx_skzsxm,R.id.tdskqccx_skssqq,R.id.tdskqccx_skssqz,R.id.tdskqccx_se };
	}

	@Override
	protected String getQueryParam() {
		String djxh = taxpayer.getDjxh();
		String q = dateFormat.format(new Date());// 当前时间
		String z = getStartDate();
		String card_s = "<sqlxh>00010070278</sqlxh>"// 涉税事项序号
				+ "<myhs>1000</myhs>"
				+ "<dqy>" + startIndex + "</dqy>" + "<cxtj>"
				+ "<param><name>DJXH</name><value>" + djxh + "</value></param>"
				+ "<param><name>JKRQZ</name><value>" + q + "</value></param>"
				+ "<param><name>JKRQQ</name><value>" + z + "</value></param>"
				+ "<param><name>ZFBZ_1</name><value>N</value></param>"
				;

		// The cxtj element is closed only after every param is appended.
		String s = card_s + "</cxtj>";
		return s;
	}

	@Override
	protected void handleResponse(Object data, Object tag) {
		List<Map<String, Object>> listData = getRowList(data);
		// With no rows, the empty state is shown and no code translation runs.
		if(listData == null){
			loadDataNull();
			return;
		}
		// The first three arrays are index-aligned, so DM_ZS_TTSFLX goes with TTSJLX_DM and
		// DM_YH_TTSJLX, and so on. SKSSQQ/SKSSQZ and SE are passed as two further lists.
		translateDM(new String[]{"DM_ZS_TTSFLX", "DM_ZS_TDSFYYLX", "dm_gy_zsxm"}, 
				new String[] { "TTSJLX_DM", "TDSFYYLX_DM", "DM_ZSXM" }, 
				new String[] { "DM_YH_TTSJLX", "DM_YH_TDSFYYLX", "DM_ZSXM" }, 
				listData, new String[] { "SKSSQQ", "SKSSQZ", }, new String[] { "SE" });
		
	}

	
}
