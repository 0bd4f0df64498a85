/*
 * Shows assessment records within an execution date range. initExtra first runs the parent setup
 * and then binds seven row keys. handleQueryResult passes the rows to translateDM with two code
 * columns, two date columns and the amounts YNSJYE and HDSE, and onDataLoaded turns ZXHDBZ into 是
 * or 否.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class DehdxxcxFragmentNingXia extends BaseYhscxFragmentNingXia {

	@Override
	protected void initExtra() {
		// Runs the parent's setup before this class overwrites targetFragment, the layout and the
		// bindings.
		super.initExtra();
		targetFragment = new DehdxxcxFragmentNingXia();
		layoutId = R.layout.item_ssda_cx_dehdxxcx2;
		fromKeys = new String[] { "HDZXQQ", "HDZXQZ", "ZSXM_DM", "ZSPM_DM", "YNSJYE", "HDSE", "ZXHDBZ" };
		toViewIds = new int[] { R.id.cx_dehdxxcx_hdrqq, R.id.cx_dehdxxcx_hdrqz, R.id.cx_dehdxxcx_zsxm,
				R.id.cx_dehdxxcx_zspm, R.id.cx_dehdxxcx_ynsjye, R.id.cx_dehdxxcx_hdse,
				R.id.cx_dehdxxcx_zxhdbz };
	}

	@Override
	protected void handleQueryResult(Object o) {
		List<Map<String, Object>> rowList = getRowList(o);
		if (rowList == null) {
			loadDataNull();
			return;
		}

		translateDM(new String[] { "dm_gy_zsxm", "dm_gy_zspm" }, new String[] { "ZSXM_DM", "ZSPM_DM" },
				new String[] { "ZSXM_DM", "ZSPM_DM" }, rowList, new String[] { "HDZXQQ", "HDZXQZ" },
				new String[] { "YNSJYE", "HDSE" });
	}

	@Override
	protected void onDataLoaded(List<Map<String, Object>> rowList) {
		for (Map<String, Object> item : rowList) {
			item.put("ZXHDBZ", item.get("ZXHDBZ").equals("Y") ? "是" : "否");
		}
	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010070276");
		// Also sets the inherited Dehdxxcx field to "1", alongside sqlxh.
		Dehdxxcx= "1";
		return new String[][] { 
			{ "核定执行日期起", "HDZXQQ", "2", "","Y" },
			{ "核定执行日期止", "HDZXQZ", "3", "","Y" } 
			};
	}
}
