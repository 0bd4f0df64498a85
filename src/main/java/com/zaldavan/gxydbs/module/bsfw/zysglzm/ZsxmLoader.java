/*
 * Refills the fragment's zsxmList from a dictionary query result. It clears the list, closes the
 * progress dialog, and converts the result to plain maps and lists by round-tripping it through
 * JSON. Then, for each entry whose "dname" equals DM_GY_ZSPM (ignoring case), it adds one ZsxmBean
 * per data row, taking the row's "code" and "text".
 */
package com.zaldavan.gxydbs.module.bsfw.zysglzm;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.ZsxmBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ZsxmLoader implements DMUtils.InitData {
	/**
	 * Fragment whose zsxmList is refilled; it must be assigned before onResult runs, because the
	 * first statement dereferences it.
	 */
	ZysglzmFragment fragment;

	@Override
	public void onResult(Object obj) {
		// Clearing first makes each result replace the list instead of appending to earlier
		// results.
		fragment.zsxmList.clear();
		AnimDialogHelper.dismiss();
		Map<String, Object> queryMap = (Map<String, Object>) obj;
		Map<String, Object> json = JSONUtils.parseMap(JSONUtils.toJson(queryMap));
		List<Object> list = (ArrayList<Object>) json.get("value");
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = (Map<String, Object>) list.get(i);
			String dmName = map.get("dname").toString();
			List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) map.get("data");
			// Entries with any other "dname" are skipped; an empty data list adds nothing.
			if (dmName.equalsIgnoreCase("DM_GY_ZSPM")) {
				if (data.size() > 0) {
					for (Map sourceObj1 : data) {
						ZsxmBean zsxmBean = new ZsxmBean();
						zsxmBean.setZsxmDm(sourceObj1.get("code").toString());
						zsxmBean.setZsxmNr(sourceObj1.get("text").toString());
						fragment.zsxmList.add(zsxmBean);
					}
				}
			}
		}
	}
}
