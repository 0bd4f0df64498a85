/*
 * Lists approval records for a date range from HZRQQ to HZRQZ. Rows are bound by six keys, and
 * translateDM converts FPZL_DM and FPGPFS_DM through the code tables dm_fp_fpzl and DM_FP_FPGPFS.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class GpzghdxxcxFragmentNingXia extends BaseYhscxFragmentNingXia {

	@Override
	protected void initExtra() {
		targetFragment = new GpzghdxxcxFragmentNingXia();
		layoutId = R.layout.list_item_m3_gpzghdxxcx2;
		fromKeys = new String[] { "FPZL_DM", "DFFPZGKPXE", "MYZGGPSL", "MCZGGPSL", "CPZGSL", "FPGPFS_DM" };
		toViewIds = new int[] { R.id.gpzg_fpzl, R.id.gpzg_dffpzgkpxe, R.id.gpzg_myzggpsl,
				R.id.gpzg_mczggpsl, R.id.gpzg_cpzgsl, R.id.gpzg_fpgpfs };
	}

	@Override
	protected void handleQueryResult(Object o) {
		List<Map<String, Object>> rowList = getRowList(o);
		if (rowList == null) {
			loadDataNull();
			return;
		}

		// Passes null for both trailing key lists, where other fragments name date and amount
		// columns.
		translateDM(new String[] { "dm_fp_fpzl", "DM_FP_FPGPFS" }, new String[] { "FPZL_DM", "FPGPFS_DM" },
				new String[] { "FPZL_DM", "FPGPFS_DM" }, rowList, null, null);
	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010021213");
		return new String[][] { { "核定日期起", "HZRQQ", "2", "","Y" },
			{ "核定日期止", "HZRQZ", "3", "","Y" } 
		};
	}
}
