package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class CkzhbgxxFragmentNingXia extends BaseYhscxFragmentNingXia {
	@Override
	public String[][] getItemConf() {
		defaultConf.put("sqlxh", "00010011226");
		return new String[][] {
				{ "银行账户性质", "YHZHXZ_DM", "1", "dm_gy_yhzhxz", "Y" },
				};
	}

	@Override
	protected void initExtra() {
		targetFragment = new CkzhbgxxFragmentNingXia();
		layoutId = R.layout.list_item_ckzhzh2;
		// The 14 keys line up with the 14 view ids below, one to one.
		fromKeys = new String[] { "YHZHXZ_DM", "YHHB_DM", "XZQHSZ_DM", "YHYYWD_DM", "YHZH", "ZHMC", "SXJSZHBZ",
				"SXJFZHBZ", "CKTSZHBZ", "YHKHDJZH", "SBFZHBZ",  "KHRQ", "YXQQ", "YXQZ" };
		toViewIds = new int[] { R.ViewId.ckzh_yhzhxz, R.ViewId.ckzh_yhhb, R.ViewId.ckzh_xzqy, R.ViewId.ckzh_yhyywd,
				R.ViewId.ckzh_yhzh, R.ViewId.ckzh_zhmc, R.ViewId.ckzh_sxjszhbz, R.ViewId.ckzh_sxjfzhbz,
				R.ViewId.ckzh_cktszhbz, R.ViewId.ckzh_yhkhdjzh, R.ViewId.ckzh_sbfzhbz,
				R.ViewId.ckzh_khrq, R.ViewId.ckzh_yxqq, R.ViewId.ckzh_yxqz };
	}

	@Override
	protected void handleQueryResult(Object o) {
		List<Map<String, Object>> rowList = getRowList(o);
		if (rowList == null) {
			loadDataNull();
			return;
		}

		// Code columns are translated in place, because source and target keys match; KHRQ, YXQQ
		// and YXQZ are passed as date fields.
		translateDM(new String[] { "dm_gy_yhzhxz", "dm_gy_yhhb", "dm_gy_xzqh", "dm_gy_yhyywd" },
				new String[] { "YHZHXZ_DM", "YHHB_DM", "XZQHSZ_DM", "YHYYWD_DM" },
				new String[] { "YHZHXZ_DM", "YHHB_DM", "XZQHSZ_DM", "YHYYWD_DM" }, rowList,
				new String[]{"KHRQ","YXQQ","YXQZ"}, null);

	}

	/**
	 * Runs on the loaded rows after the query result has been handled.
	 */
	@Override
	protected void onDataLoaded(List<Map<String, Object>> rowList) {
		for (Map<String, Object> item : rowList) {
			// 标志位 "Y" 显示为"是", 其余显示为"否"
			item.put("SXJSZHBZ", item.get("SXJSZHBZ").equals("Y") ? "是" : "否");
			item.put("SXJFZHBZ", item.get("SXJFZHBZ").equals("Y") ? "是" : "否");
			item.put("CKTSZHBZ", item.get("CKTSZHBZ").equals("Y") ? "是" : "否");
			item.put("SBFZHBZ", item.get("SBFZHBZ").equals("Y") ? "是" : "否");
		}
	}
}
