/*
 * Fills a list of filing obligations. getItemConf adds an sqlxh and offers tax item, tax subitem
 * and year-month fields, and initExtra binds twelve row keys to views. handleQueryResult then
 * sends the rows through translateDM for four code columns and NSSBRQ.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/**
 * 应申报查询Fragment
 * 
 */
public class ByysbcxFragmentNingXia extends BaseYhscxFragmentNingXia {

	@Override
	protected void initExtra() {
		targetFragment = new ByysbcxFragmentNingXia();
		isLoaded = true;
		layoutId = R.layout.list_item_m3_byysbcx2;
		fromKeys = new String[]{"SBZT","ZSXM_DM", "ZSPM_DM", "ND", "YF", "SKSSQQ", "SKSSQZ", "NSQX_DM", "SBQX", "YSBQX", "NSSBRQ", "ZSFS_DM"};
	    toViewIds = new int[]{R.id.byysbcx_sbzt,R.id.byysbcx_zsxm, R.id.byysbcx_zspm, R.id.byysbcx_nd, R.id.byysbcx_yf, R.id.byysbcx_skssqq, 
	    		R.id.byysbcx_skssqz, R.id.byysbcx_skqx, R.id.byysbcx_sbqx, R.id.byysbcx_ysbqx, R.id.byysbcx_nssbrq, R.id.byysbcx_zsfs};
	}

	@Override
	protected void handleQueryResult(Object o) {
		
		// A null row list ends with loadDataNull. Otherwise the same four code columns serve as
		// both row keys and translation keys.
		List<Map<String,Object>> items = getRowList(o);
		if(items==null) {
		 	loadDataNull();
		 	return;
		 }
		translateDM(new String[] { "dm_gy_zsxm", "dm_gy_zspm", "dm_gy_nsqx", "dm_gy_zsfs" }, new String[] { "ZSXM_DM", "ZSPM_DM", "NSQX_DM", "ZSFS_DM" },
				new String[] { "ZSXM_DM", "ZSPM_DM", "NSQX_DM", "ZSFS_DM" }, items, new String[]{"NSSBRQ"}, null);
	}
	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010061230");
		return new String[][] {
		        {"征收项目", "ZSXM_DM", "1", "dm_gy_zsxm", "N"},
		        {"征收品目", "ZSPM_DM", "1", "dm_gy_zspm", "N"},
				{"统计年月","ND","5","","Y"}
				};
	}

}
