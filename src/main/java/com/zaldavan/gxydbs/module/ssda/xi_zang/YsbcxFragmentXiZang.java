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
		viewIds = new int[] { R.ViewId.tv_zsxmd,
				R.ViewId.tv_zspmd, R.ViewId.tv_skssqq,
				R.ViewId.tv_skssqz, R.ViewId.tv_nssbrq,
				R.ViewId.tv_yysr, R.ViewId.tv_jsyj, R.ViewId.tv_msxse, R.ViewId.tv_ynse,
				R.ViewId.tv_yjse, R.ViewId.tv_ybtse, R.ViewId.tv_sbfsd, R.ViewId.tv_zsfs,
				R.ViewId.tv_jmse };
	}

	@Override
	protected void handleResponse(Object response) {
		List<Map<String, Object>> rowList = getRowList(response);
		if (rowList == null) {
			loadDataNull();
			return;
		}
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
