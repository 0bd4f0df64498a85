/*
 * Receives the dictionary result for the dialog: each data entry becomes a CxdmBean, and its name
 * and bean are appended to dictNames and dictBeans. The last three of each are then dropped, and
 * initRegion starts the region cascade. dialog must be set beforehand.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取字典的回调
 */
class SwjgDictCallback implements DMUtils.InitData {

	/**
	 * 税务机关对话框
	 */
	SwjgDialog dialog;

	@Override
	public void onResult(Object value) {
		Map<String, Object> map = (Map<String, Object>) value;
		if (map == null || map.size() <= 0)
			return;

		// The JSON round trip produces plain maps; only value[0].data is read.
		String dicJson = JSONUtils.toJson(map);
		Map<String, Object> parseMap = JSONUtils.parseMap(dicJson);
		List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) parseMap
				.get("value");
		List<Map<String, String>> dataList = (ArrayList<Map<String, String>>) list
				.get(0).get("data");

		// 把字典项加入对话框的列表
		for (int i = 0; i < dataList.size(); i++) {
			CxdmBean bean = new CxdmBean();
			bean.setCxDm(dataList.get(i).get("code"));
			bean.setCxNr(dataList.get(i).get("text"));
			dialog.dictNames.add((dataList.get(i).get("text")));
			dialog.dictBeans.add(bean);
		}

		// 去掉列表末尾的三项
		dialog.dictNames.remove(dialog.dictNames.size() - 1);
		dialog.dictNames.remove(dialog.dictNames.size() - 1);
		dialog.dictNames.remove(dialog.dictNames.size() - 1);
		dialog.dictBeans.remove(dialog.dictBeans.size() - 1);
		dialog.dictBeans.remove(dialog.dictBeans.size() - 1);
		dialog.dictBeans.remove(dialog.dictBeans.size() - 1);
		dialog.initRegion();
	}
}
