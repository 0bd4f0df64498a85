/*
 * Handles the result of a dictionary load for MyYyFragment. A null or empty result puts the
 * fragment in its error state. Otherwise it refills the fragment's swjgList with the data of each
 * dictionary entry named DM_GY_SWJG (any letter case), then binds the fragment's list to a new
 * adapter.
 */
package com.zaldavan.gxydbs.module.mine.wdyy;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

class DictLoadCallback implements DMUtils.InitData {
	MyYyFragment fragment;

	@Override
	public void onResult(Object obj) {
		// The progress dialog is closed first, so it closes on both the error and the success
		// path.
		AnimDialogHelper.dismiss();
		Map<String, Object> map = (Map<String, Object>) obj;
		if (map == null || map.size() <= 0) {
			fragment.loadDataError();
			return;
		}
		fragment.swjgList.clear();
		String jsonStr = JSONUtils.toJson(obj);
		// Converting the result to JSON and back gives plain maps and lists, so the value list and
		// its entries can be cast below.
		obj = JSONUtils.parseMap(jsonStr);
		ArrayList<Map<String,Object>> list = (ArrayList<Map<String, Object>>) ((Map<String, Object>) obj).get("value");
		for (Map<String,Object> item : list) {
			String dname = item.get("dname").toString();
			ArrayList<Map<String,Object>> data = (ArrayList<Map<String, Object>>) item.get("data");
			if (dname.equalsIgnoreCase("DM_GY_SWJG")) {
				fragment.swjgList.addAll(data);
			}
		}
		fragment.listView.setAdapter(fragment.new MyyyAdapter());
	}
}
