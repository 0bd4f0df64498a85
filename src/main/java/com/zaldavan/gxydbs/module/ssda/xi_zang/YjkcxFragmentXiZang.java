/*
 * Configures the 缴款 query screen: ten row keys are paired by index with ten view ids, and
 * getItemConf sets the sqlxh and six conditions. handleResponse translates four coded columns,
 * passing three more columns in the fifth argument and SJJE in the sixth. It calls loadDataNull
 * instead when getRowList yields null.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class YjkcxFragmentXiZang extends BaseYhscxFragmentXiZang {

	@Override
	protected void initColumns() {
		layoutId = R.layout.list_item_m3_yjkcx;
		columnKeys = new String[] { "DZSPHM", "HY_DM", "ZSXM_DM",
				"ZSPM_DM", "PZZL_DM", "PZHM", "SKSSQQ", "SKSSQZ", "JKRQ", "SJJE" };
		viewIds = new int[] { R.id.yjkcx_dzsphm,
				R.id.yjkcx_hy, R.id.yjkcx_zsxm, R.id.yjkcx_zspm,
				R.id.yjkcx_pzzl, R.id.yjkcx_pzhm,
				R.id.yjkcx_skssqq, R.id.yjkcx_skssqz,
				R.id.yjkcx_jkrq, R.id.yjkcx_jkje };
	}

	@Override
	protected void handleResponse(Object response) {
		List<Map<String, Object>> rowList = getRowList(response);
		if (rowList == null) {
			loadDataNull();
			return;
		}
		// The arrays must stay in the same order: dm_gy_zsxm goes with ZSXM_DM in both key arrays,
		// dm_gy_hy with HY_DM, and so on by index.
		translateDM(new String[] { "dm_gy_zsxm", "dm_gy_zspm", "dm_gy_hy", "dm_pz_pzzl" },
				new String[] { "ZSXM_DM", "ZSPM_DM", "HY_DM", "PZZL_DM" }, new String[] {
						"ZSXM_DM", "ZSPM_DM", "HY_DM", "PZZL_DM"}, rowList, new String[]{"SKSSQQ", "SKSSQZ", "JKRQ"}, new String[]{"SJJE"});
	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010071231");
		return new String[][] {
				{ "征收项目", "ZSXM_DM", "1", "dm_gy_zsxm", "N" },
				{ "征收品目", "ZSPM_DM", "1", "dm_gy_zspm", "N" },
				{ "缴款日期起", "JKRQQ", "2", "", "Y" },
				{ "缴款日期止", "JKRQZ", "3", "", "Y" },
				{ "开具日期起", "JKRQQ", "2", "", "Y" },
				{ "开具日期止", "JKRQZ", "3", "", "Y" }
				};
	}

}
