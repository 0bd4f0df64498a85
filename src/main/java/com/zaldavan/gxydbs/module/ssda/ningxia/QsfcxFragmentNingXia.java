/*
 * Lists tax records for a tax-period range, optionally filtered by tax item and subitem. initExtra
 * sets displayMode to 1 and binds ten row keys. handleQueryResult sends the rows to translateDM
 * with five code columns, four date columns and the amount YBTSE.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class QsfcxFragmentNingXia  extends BaseYhscxFragmentNingXia {
	
	@Override
	protected void initExtra() {
		targetFragment = new QsfcxFragmentNingXia();
		displayMode=1;
		layoutId = R.layout.list_item_m3_qsfcx2;
		fromKeys = new String[] { "YZFSRQ","SKSSQQ", "SKSSQZ", "JKQX", "YBTSE", "ZSXM_DM", "ZSPM_DM", "SKSX_DM", "SBSX_DM_1", "YJSKZT_DM" };
		toViewIds = new int[] { R.id.qsfcx_yzfsrq, R.id.qsfcx_skssqq, R.id.qsfcx_skssqz, R.id.qsfcx_skqx, R.id.qsfcx_ybtse, R.id.qsfcx_zsxm, R.id.qsfcx_zspm, R.id.qsfcx_sksx, R.id.qsfcx_sbsx, R.id.qsfcx_yjskzt };
	}

	@Override
	protected void handleQueryResult(Object o) {

		List<Map<String, Object>> rowList = getRowList(o);
		if(rowList==null) {
			loadDataNull();
			return;
		}
		// The lists line up by position: for example, dm_sb_sbsx pairs with SBSX_DM_1, and
		// dm_zs_yjskzt with YJSKZT_DM.
		translateDM(new String[] { "dm_gy_zsxm", "dm_gy_zspm", "dm_zs_yjskzt", "dm_zs_sksx", "dm_sb_sbsx" },
				new String[] { "ZSXM_DM", "ZSPM_DM", "YJSKZT_DM", "SKSX_DM", "SBSX_DM_1" },
				new String[] { "ZSXM_DM", "ZSPM_DM", "YJSKZT_DM", "SKSX_DM", "sbsx_dm_1" }, rowList, 
				new String[]{"YZFSRQ","SKSSQQ","SKSSQZ","JKQX"},new String[]{"YBTSE"});
	}

	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010071209");
		// The query keys YZFSRQQ and YZFSRQZ bound the range, while the rows carry the single date
		// YZFSRQ.
		return new String[][] { 
			{ "征收项目", "ZSXM_DM", "1", "dm_gy_zsxm", "N" }, 
			{ "征收品目","ZSPM_DM","1","dm_gy_zspm","N"},
			{ "税款所属期起", "YZFSRQQ", "2", "","Y" },
			{ "税款所属期止", "YZFSRQZ", "3", "","Y" } };
	}
}
