/*
 * Configures the 总分机构信息 screen: ten row keys are paired by index with ten view ids, and
 * getItemConf offers a 总分机构类型 dictionary and a 查询日期. handleResponse translates four coded columns,
 * with DJRQ and KYSLRQ in the fifth argument.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/**
 * 总分机构信息
 *
 */
public class ZfjgxxFragmentXiZang extends BaseYhscxFragmentXiZang {

	@Override
	protected void initColumns() {
		layoutId = R.layout.list_item_zfjgxx;
		columnKeys = new String[] { "ZFJGLX_DM", "DJZCLX_DM", "HY_DM",
				"NSRZT_DM", "DJRQ", 
				"KYSLRQ", "ZCDZ", "SCJYDZ", "NSRMC", "NSRSBH" };
		viewIds = new int[] { R.id.zfjg_zfjglx,
				R.id.zfjg_djzclx, R.id.zfjg_hy,
				R.id.zfjg_nsrzt, R.id.zfjg_djrq,
  R.id.zfjg_kyslrq, R.id.zfjg_zcdz, R.id.zfjg_scjydz,
				R.id.zfjg_zfjgnsrmc, R.id.zfjg_zfjgnsrsbh };
	}

	@Override
	protected void handleResponse(Object response) {
		List<Map<String, Object>> rowList = getRowList(response);
		// Unlike the sibling screens, a null or empty row list makes this method return without
		// calling loadDataNull, so nothing further happens for that response.
		if (rowList == null || rowList.size() <= 0) {
			return;
		}

		translateDM(new String[] { "dm_dj_zfjglx", "dm_dj_djzclx", "dm_gy_hy",
				"dm_gy_nsrzt" },
				new String[] { "ZFJGLX_DM", "DJZCLX_DM", "HY_DM", "NSRZT_DM" },
				new String[] { "ZFJGLX_DM", "DJZCLX_DM", "HY_DM", "NSRZT_DM" },
				rowList, new String[] { "DJRQ", "KYSLRQ" },
				null);
	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010011227");
		return new String[][] { { "总分机构类型", "ZFJGLX_DM", "1",
				"dm_dj_zfjglx", "N" }, { "查询日期", "CXRQ", "7", "", "Y" } };
	}

}
