/*
 * Configures the 税收违法 query screen on the shared base fragment, with filterEnabled switched off
 * and nine row keys paired by index with nine view ids. getItemConf sets the sqlxh and seven
 * conditions. handleResponse translates two coded columns and passes three more columns in the
 * fifth argument, or calls loadDataNull when getRowList yields null.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class WfclFragmentXiZang extends BaseYhscxFragmentXiZang {

	@Override
	protected void initColumns() {
		filterEnabled = false;
		layoutId = R.layout.list_item_wfwz;
		columnKeys = new String[] { "WFXWBH", "DJRQ", "SSQJQ_1", "SSQJZ_1",
				"WFSS", "WFXWMC", "SSWFXWCLZT_DM", "SSWFLX_DM", "ZFBZ_1" };
		viewIds = new int[] { R.id.tv_wfxwbh2,
				R.id.tv_djrq, R.id.tv_ssqjq,
				R.id.tv_ssqjz, R.id.tv_wfss,
				R.id.tv_wfxwmc, R.id.tv_sswfxwclzt,
				R.id.tv_sswflx, R.id.tv_sfzf };
	}

	@Override
	protected void handleResponse(Object response) {
		List<Map<String, Object>> rowList = getRowList(response);
		if (rowList == null) {
			loadDataNull();
			return;
		}
		// The first three arrays form triples by index, e.g. dm_gy_sswflx, SSWFLX_DM and
		// sswflx_dm. Here the third array is lower case, unlike some sibling screens.
		translateDM(new String[] { "dm_fz_sswfxwclzt", "dm_gy_sswflx" },
				new String[] { "SSWFXWCLZT_DM", "SSWFLX_DM" }, new String[] {
						"sswfxwclzt_dm", "sswflx_dm" }, rowList, new String[]{"DJRQ", "SSQJQ_1", "SSQJZ_1"}, null);
	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010120315");
		return new String[][] {
				{ "税收违法行为处理", "SSWFXWCLZT_DM", "1", "dm_fz_sswfxwclzt", "N" },
				{ "税收违法类型", "SSWFLX_DM", "1", "dm_gy_sswflx", "N" },
				{ "税收违法名称", "WFXWMC", "4", "", "N" },
				{ "税收违法编号", "WFXWBH", "4", "", "N" },
				{ "是否作废", "ZFBZ_1", "6", "", "Y" },
				{ "案件登记日期起", "DJRQQ", "2", "", "Y" },
				{ "案件登记日期止", "DJRQZ", "3", " ", "Y" },
				};
	}
}
