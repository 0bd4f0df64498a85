/*
 * Configures the 申请 query screen: onlyNonEmptySwsx is switched on, eleven row keys are paired with
 * eleven view ids, and the only conditions are two 申请日期 bounds. handleResponse calls loadDataNull
 * on a null row list and otherwise calls translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class YsqywslcxFragmentXiZang extends BaseYhscxFragmentXiZang {

	@Override
	protected void initColumns() {
		onlyNonEmptySwsx = true;
		layoutId = R.layout.list_item_ysqywslcx;
		columnKeys = new String[] { "SLSWSX_DM", "SLRQ", 
				"SLYJ", "HZRQ", "XGSLRQLY", "JBR",
				"FZR", "SQR", "BSRXM", "SQRQ",
				"SQLY" };
		viewIds = new int[] { R.id.tv_slswsx,
				R.id.tv_slrq, R.id.tv_slyj,
				R.id.tv_hzrq, R.id.tv_xgslrqly,
				R.id.tv_jbr, R.id.tv_fzr,
				R.id.tv_sqr, R.id.tv_bsrxm,
				R.id.tv_sqrq, R.id.tv_sqly };
	}

	@Override
	protected void handleResponse(Object response) {
		List<Map<String, Object>> rowList = getRowList(response);
		if (rowList == null) {
			loadDataNull();
			return;
		}
		// The single column SLSWSX_DM is paired with three dictionaries, slswsx, lcswsx and swsx,
		// and each has its own lower-case key.
		translateDM(new String[] { "dm_gy_slswsx","dm_gy_lcswsx", "dm_gy_swsx" },
				new String[] { "SLSWSX_DM", "SLSWSX_DM", "SLSWSX_DM" },
				new String[] { "slswsx_dm", "lcswsx_dm", "swsx_dm" }, rowList ,
				 new String[]{"SLRQ","HZRQ","SQRQ"}, null);
	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010011232");
		return new String[][] { { "申请日期起", "SQRQQ", "2", "", "Y" },
				{ "申请日期止", "SQRQZ", "3", "", "Y" } };
	}

}
