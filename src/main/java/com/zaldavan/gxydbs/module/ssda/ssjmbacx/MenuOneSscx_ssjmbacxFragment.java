/*
 * List screen for exemption filing records built on BaseYhscxFragment. initData binds response
 * keys to item views, getQueryParam builds the paged query for the current taxpayer, and
 * handleResponse passes the returned rows with code and date key lists to translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.ssjmbacx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 减免备案查询
 * 
 */

public class MenuOneSscx_ssjmbacxFragment extends BaseYhscxFragment {

	@Override
	protected void initData() {
		loading = true;
		showMore = true;
		this.layoutRes = R.layout.list_item_ssjmbacx;
		// fromKeys and toIds are parallel arrays of twelve: the i-th key fills the i-th view id,
		// so any entry added or removed must change both arrays at the same position.
		this.fromKeys = new String[] { "JMSSPSX_DM", "ZSXM_DM", "BARQ", "JMXMDL_DM", "JMXMXL_DM",
				"JMQXQ", "JMQXZ", "JMFS_DM", "JMZLX_DM", "JZFD", "JZSL", "JZED" };
		this.toIds = new int[] { R.id.ssjmbacx_jmspsx, R.id.ssjmbacx_zsxm,
				R.id.ssjmbacx_barq, R.id.ssjmbacx_jmxmdl, R.id.ssjmbacx_jmxmxl,
				R.id.ssjmbacx_jmqxq, R.id.ssjmbacx_jmqxz, R.id.ssjmbacx_jmfs,
				R.id.ssjmbacx_jmlx, R.id.ssjmbacx_jzfd, R.id.ssjmbacx_jzsl,
				R.id.ssjmbacx_jzed };
	}

	@Override
	protected void handleResponse(Object data, Object obj) {
		List<Map<String, Object>> list = getRowList(data);
		// Without a row list, loadDataNull handles the empty case and no translation runs.
		if (list == null) {
			loadDataNull();
			return;
		}
		// Three six-entry arrays kept in the same column order.
		String[] typepreffs = new String[] { "dm_gy_swsx", "dm_gy_zsxm", "dm_yh_jmxmdl",
				"dm_yh_jmxmxl", "dm_yh_jmzlx", "dm_yh_jmfs", };
		String[] suffkeys = new String[] { "JMSSPSX_DM", "ZSXM_DM", "JMXMDL_DM", "JMXMXL_DM",
				"JMZLX_DM", "JMFS_DM" };
		String[] typepreffscs = new String[] { "swsx_dm", "zsxm_dm", "jmxmdl_dm", "jmxmxl_dm",
				"jmzlx_dm", "jmfs_dm" };
		translateDM(typepreffs, suffkeys, typepreffscs, list,
				new String[] { "JMQXQ", "JMQXZ", "BARQ" }, new String[] { "JZED" });
	}

	@Override
	protected String getQueryParam() {
		String param;
		// dqy takes startIndex for paging, and the filing range runs from getStartDate() to today
		// as formatted by dateFormat.
		param = "<sqlxh>00010031224</sqlxh>" + "<myhs>1000</myhs>" + "<dqy>" + startIndex
				+ "</dqy><cxtj><param><name>DJXH</name><value>" + taxpayer.getDjxh()
				+ "</value></param><param><name>BARQZ</name><value>" + dateFormat.format(new Date())
				+ "</value></param><param><name>BARQQ</name><value>" + getStartDate()
				+ "</value></param></cxtj>";
		return param;
	}

}
