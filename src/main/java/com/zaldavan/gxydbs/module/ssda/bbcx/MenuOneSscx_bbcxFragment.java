/*
 * Configures a query screen on a shared base fragment. It names the row layout and which response
 * keys fill which views, and it builds the XML query for the current taxpayer from the start date
 * to today. It then takes the response grid's list and hands its code fields and dates to
 * translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.bbcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_bbcxFragment extends BaseYhscxFragment {
	@Override
	protected void initData() {
		showMore = true;
		layoutRes = R.layout.bbcx_frament_cx;

		// fromKeys and toIds pair by index, so both arrays must keep the same length and order;
		// here six keys fill six views.
		fromKeys = new String[]{"zlbsdlDm", "zlbsxlDm", "ssqq", "ssqz", "bsrq","bsr"};
		toIds = new int[]{R.id.tv_bbcx_zlbsdl, R.id.tv_bbcx_zlbsxl, R.id.tv_bbcx_ssqq, R.id.tv_bbcx_ssqz, R.id.tv_bbcx_bsrq, R.id.tv_bbcx_bsr};
	}

	@Override
	protected void handleResponse(Object resp,Object pageInfo) {
		Map<String, Object> results = (Map<String, Object>) resp;
		// A response without the grid goes to the empty state and never reaches translateDM; the
		// local fromKeys below shadows the field and lists only the two code columns.
		if (results.get("bbhtCshResGrid") == null) {
			loadDataNull();
			return;
		}

		Map<String, Object> bbhtCshResGrid = (Map<String, Object>) results.get("bbhtCshResGrid");
		List<Map<String, Object>> lbs = JSONUtils.getListValue(bbhtCshResGrid, "bbhtCshReslb");
		String[] paramKeys = {"dm_sb_zlbsdl", "dm_sb_zlbsxl"};
		String[] fromKeys = {"zlbsdlDm", "zlbsxlDm"};
		String[] dnames = {"ZLBSDL_DM", "ZLBSXL_DM"};
		String[] dateKeys = {"ssqq", "ssqz", "bsrq"};
		translateDM(paramKeys, fromKeys, dnames, lbs, dateKeys, null);
	}

	@Override
	protected String getQueryParam() {
		String djxh = taxpayer.getDjxh();
		String ssqz = dateFormat.format(new Date());
		String ssqq = getStartDate();
		StringBuilder param = new StringBuilder("<bbhtsqCshCxVO></bbhtsqCshCxVO>");
		param.append("<bbcxVO><djxh>" + djxh + "</djxh>");
		param.append("<ssqq>" + ssqq + "</ssqq>");
		param.append("<ssqz>" + ssqz + "</ssqz></bbcxVO>");
		param.append("<czlx>1</czlx>");
		return param.toString();
	}

	@Override
	protected String getTranId() {
		return "DZSWJ.ZHGLXT.SBJS.BBCSH";
	}
}
