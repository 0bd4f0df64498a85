/*
 * Lists bank account records, filtered by account nature. handleQueryResult takes the rows, stops
 * with loadDataNull when there are none, and has translateDM convert four code columns and the
 * dates KHRQ, YXQQ and YXQZ. onDataLoaded then rewrites the four flag columns as 是 or 否.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class CkzhbgxxFragmentNingXia extends BaseYhscxFragmentNingXia {
	@Override
	public String[][] getItemConf() {
		// The single query field YHZHXZ_DM takes its options from code table dm_gy_yhzhxz.
		defaultConf.put("sqlxh", "00010011226");
		return new String[][] {
				{ "银行账户性质", "YHZHXZ_DM", "1", "dm_gy_yhzhxz", "Y" },
				};
	}

	@Override
	protected void initExtra() {
		targetFragment = new CkzhbgxxFragmentNingXia();
		layoutId = R.layout.list_item_ckzhzh2;
		// Fourteen keys, each shown in the view at the same index of toViewIds.
		fromKeys = new String[] { "YHZHXZ_DM", "YHHB_DM", "XZQHSZ_DM", "YHYYWD_DM", "YHZH", "ZHMC", "SXJSZHBZ",
				"SXJFZHBZ", "CKTSZHBZ", "YHKHDJZH", "SBFZHBZ",  "KHRQ", "YXQQ", "YXQZ" };
		toViewIds = new int[] { R.id.ckzh_yhzhxz, R.id.ckzh_yhhb, R.id.ckzh_xzqy, R.id.ckzh_yhyywd,
				R.id.ckzh_yhzh, R.id.ckzh_zhmc, R.id.ckzh_sxjszhbz, R.id.ckzh_sxjfzhbz,
				R.id.ckzh_cktszhbz, R.id.ckzh_yhkhdjzh, R.id.ckzh_sbfzhbz,
				R.id.ckzh_khrq, R.id.ckzh_yxqq, R.id.ckzh_yxqz };
	}

	@Override
	protected void handleQueryResult(Object o) {
		List<Map<String, Object>> rowList = getRowList(o);
		if (rowList == null) {
			loadDataNull();
			return;
		}

		translateDM(new String[] { "dm_gy_yhzhxz", "dm_gy_yhhb", "dm_gy_xzqh", "dm_gy_yhyywd" },
				new String[] { "YHZHXZ_DM", "YHHB_DM", "XZQHSZ_DM", "YHYYWD_DM" },
				new String[] { "YHZHXZ_DM", "YHHB_DM", "XZQHSZ_DM", "YHYYWD_DM" }, rowList,
				new String[]{"KHRQ","YXQQ","YXQZ"}, null);

	}

	@Override
	protected void onDataLoaded(List<Map<String, Object>> rowList) {
		// The flags are rewritten in place, so after this loop each row map holds display text,
		// not the original flag.
		for (Map<String, Object> item : rowList) {
			// 标志位 "Y" 显示为"是", 其余显示为"否"
			item.put("SXJSZHBZ", item.get("SXJSZHBZ").equals("Y") ? "是" : "否");
			item.put("SXJFZHBZ", item.get("SXJFZHBZ").equals("Y") ? "是" : "否");
			item.put("CKTSZHBZ", item.get("CKTSZHBZ").equals("Y") ? "是" : "否");
			item.put("SBFZHBZ", item.get("SBFZHBZ").equals("Y") ? "是" : "否");
		}
	}
}
