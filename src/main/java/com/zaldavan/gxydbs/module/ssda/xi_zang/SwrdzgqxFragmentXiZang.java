/*
 * Configures one Xi Zang query screen on the shared base fragment. Five row keys are paired by
 * index with five list-item view ids, getItemConf sets the request sqlxh and two 受理日期 bounds, and
 * handleResponse passes the rows to translateDM or calls loadDataNull when getRowList yields null.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class SwrdzgqxFragmentXiZang extends BaseYhscxFragmentXiZang {

	@Override
	protected void initColumns() {
		layoutId = R.layout.list_item_swrdzgqx;
		columnKeys = new String[] { "NSRZGLX_DM", "ZJSJQK", "WSZG",
				"ZGQXRQ", "WSZZRQ" };
		viewIds = new int[] { R.id.swzg_nsrzglx,
				R.id.swzg_zssjqk, R.id.swzg_wszj,
				R.id.swzg_zgqxrq, R.id.swzg_wszzrq };
	}

	@Override
	protected void handleResponse(Object response) {
		List<Map<String, Object>> rowList = getRowList(response);
		if (rowList == null) {
			loadDataNull();
			return;
		}
		// NSRZGLX_DM is the only coded column here, and ZGQXRQ and WSZZRQ go in the fifth
		// argument.
		translateDM(new String[] { "dm_rd_nsrzglx" },
				new String[] { "NSRZGLX_DM" }, 
				new String[] { "NSRZGLX_DM" }, rowList, 
				new String[]{"ZGQXRQ", "WSZZRQ"}, null);

	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010041229");
		return new String[][] { { "受理日期起", "QXRQQ", "2", "", "Y" },
				{ "受理日期止", "QXRQZ", "3", "", "Y" } };
	}

}
