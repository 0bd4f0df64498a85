/*
 * Configures a list screen on BaseYhscxFragment: initData pairs twelve result keys with row view
 * ids, getQueryParam builds a tagged query string filtered by DJXH and ND, and handleResponse
 * passes the returned rows to translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.byysbcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MenuThreeSbjsxx_byysbcxFragment extends BaseYhscxFragment {
	public MenuThreeSbjsxx_byysbcxFragment() {
		super();
	}

	@Override
	protected void initData() {
		loading = true;
		layoutRes = R.layout.list_item_m3_byysbcx;
		// fromKeys and toIds are matched by index, so both arrays must keep the same length and
		// order.
		fromKeys = new String[] { "SBZT", "ZSXM_DM", "ZSPM_DM", "ND", "YF",
				"SKSSQQ", "SKSSQZ", "NSQX_DM", "SBQX", "YSBQX", "NSSBRQ",
				"ZSFS_DM" };
		toIds = new int[] { R.id.byysbcx_sbzt, R.id.byysbcx_zsxm,
				R.id.byysbcx_zspm, R.id.byysbcx_nd, R.id.byysbcx_yf,
				R.id.byysbcx_skssqq, R.id.byysbcx_skssqz,
				R.id.byysbcx_skqx, R.id.byysbcx_sbqx,
				R.id.byysbcx_ysbqx, R.id.byysbcx_nssbrq,
				R.id.byysbcx_zsfs };
	}

	@Override
	protected String getQueryParam() {
		String djxh = taxpayer.getDjxh();
		// ND is the first seven characters of the inherited dateFormat's output for the current
		// moment.
		String nd = dateFormat.format(new Date()).substring(0, 7);
		return "<sqlxh>00010061230</sqlxh><myhs>" + "1000"
				+ "</myhs><dqy>" + startIndex + "</dqy>"
				+ "<cxtj><param><name>DJXH</name><value>" + djxh
				+ "</value></param><param><name>ND</name><value>" + nd
				+ "</value></param></cxtj>";
	}

	@Override
	protected void handleResponse(Object result, Object requestObject) {
		List<Map<String, Object>> resultRowList = getRowList(result);
		// A null row list shows the empty state and returns before any translation.
		if (resultRowList == null) {
			loadDataNull();
			return;
		}
		loadDataSuccess();

		// Dictionary names pair by index with the source and target key arrays, which are
		// identical here; NSSBRQ goes in the separate fifth argument.
		translateDM(new String[] { "dm_gy_zsxm", "dm_gy_zspm", "dm_gy_nsqx",
				"dm_gy_zsfs" }, new String[] { "ZSXM_DM", "ZSPM_DM",
				"NSQX_DM", "ZSFS_DM" }, new String[] { "ZSXM_DM", "ZSPM_DM",
				"NSQX_DM", "ZSFS_DM" }, resultRowList,
				new String[] { "NSSBRQ" }, null);
	}

}
