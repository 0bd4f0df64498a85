/*
 * Configures the 申报 query screen with fourteen row keys paired by index with fourteen view ids,
 * and four conditions that include 征收项目 and 征收品目 dictionaries. handleResponse translates four
 * coded columns and passes seven further columns as the sixth argument, with null for the fifth.
 * It calls loadDataNull when getRowList yields null.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class YsbcxFragmentXiZang extends BaseYhscxFragmentXiZang {

	@Override
	protected void initColumns() {
		layoutId = R.layout.list_item_ysbcx;
		columnKeys = new String[] { "ZSXM_DM", "ZSPM_DM", "SKSSQQ",
				"SKSSQZ", "NSSBRQ", "XSSR", "JSYJ", "JMSR", "YNSE", "YJSE", "YBTSE", "SBFS_DM", "ZSFS_DM", "JMSE" };
		viewIds = new int[] { R.id.tv_zsxmd,
				R.id.tv_zspmd, R.id.tv_skssqq,
				R.id.tv_skssqz, R.id.tv_nssbrq,
				R.id.tv_yysr, R.id.tv_jsyj, R.id.tv_msxse, R.id.tv_ynse,
				R.id.tv_yjse, R.id.tv_ybtse, R.id.tv_sbfsd, R.id.tv_zsfs,
				R.id.tv_jmse };
	}

	@Override
	protected void handleResponse(Object response) {
		List<Map<String, Object>> rowList = getRowList(response);
		if (rowList == null) {
			loadDataNull();
			return;
		}
		// columnKey1 and dic1 line up by index with the four dictionary names, e.g. dm_gy_zsfs
		// with ZSFS_DM. Keep all three arrays in the same order when adding a column.
		String[] columnKey1 = { "ZSXM_DM", "ZSPM_DM", "ZSFS_DM","SBFS_DM" };
		String[] dic1 = { "ZSXM_DM", "ZSPM_DM",
				"ZSFS_DM", "SBFS_DM"  };
		String[] columnKey2 = { "XSSR", "JSYJ", "JMSR", "YNSE", "YJSE", "YBTSE", "JMSE" };

		translateDM(new String[] { "dm_gy_zsxm", "dm_gy_zspm", "dm_gy_zsfs",
				"dm_gy_sbfs" }, columnKey1, dic1, rowList, null,
				columnKey2);

	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010061211");
		return new String[][] {
				{ "征收项目", "ZSXM_DM", "1", "dm_gy_zsxm", "N" },
				{ "征收品目", "ZSPM_DM", "1", "dm_gy_zspm", "N" },
				{ "申报日期起", "SBRQQ", "2", "", "Y" },
				{ "申报日期止", "SBRQZ", "3", "", "Y" } };
	}

}
