/*
 * Uses the same sqlxh, bound keys and code translation as GpzghdxxcxFragmentNingXia. It differs in
 * using layout list_item_m3_gpzghdxxcx, adding an optional tax item filter and bounding the range
 * with YXQQ and YXQZ.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/**
 * 个体工商户核定额信息查询
 * 
 */
public class GtgghhddexxcxFragment extends BaseYhscxFragmentNingXia {

	@Override
	protected void initExtra() {
		layoutId = R.layout.list_item_m3_gpzghdxxcx;
		fromKeys = new String[] { "FPZL_DM", "DFFPZGKPXE", "MYZGGPSL", "MCZGGPSL", "CPZGSL", "FPGPFS_DM" };
		toViewIds = new int[] { R.id.gpzg_fpzl, R.id.gpzg_dffpzgkpxe, R.id.gpzg_myzggpsl,
				R.id.gpzg_mczggpsl, R.id.gpzg_cpzgsl, R.id.gpzg_fpgpfs };
	}

	@Override
	protected void handleQueryResult(Object o) {
		// Prints the raw result to standard output before the rows are read.
		System.out.println("数据========"+o.toString());
		List<Map<String, Object>> dsxxxGridlb = getRowList(o);
		if (dsxxxGridlb == null) {
			 loadDataNull();
	    	return;
		}
		translateDM(new String[] { "dm_fp_fpzl", "DM_FP_FPGPFS" }, new String[] { "FPZL_DM", "FPGPFS_DM" },
				new String[] { "FPZL_DM", "FPGPFS_DM" }, dsxxxGridlb, null, null);
	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010021213");
		// Combines an optional tax item selector from dm_gy_zsxm with the two date fields.
		return new String[][] { {"征收项目", "ZSXM_DM", "1", "dm_gy_zsxm", "N"},{"核止日期起", "YXQQ", "2", "","Y" },
			{ "核止日期止", "YXQZ", "3", "","Y" } };
	}

}
