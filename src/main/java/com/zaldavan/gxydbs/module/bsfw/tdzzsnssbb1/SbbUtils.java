/*
 * Looks up one code in a named dictionary and passes the first matching entry's code to a
 * listener. queryCode wraps the code in the request shape that DMUtils.queryDictByMap takes. When
 * the asynchronous result arrives, it picks the first data row out of it.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1;

import android.content.Context;

import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbbUtils {
	public static void queryCode(Context context, String dictName,
			String code, String keyName, final newlistener listener) {
		// Request shape, e.g. for dictName d, keyName k and code c: {value: [RequestMapBean{dname
		// d, param [{k: [c]}]}]}.
		final List<String> items = new ArrayList<String>();
		items.add(code);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		RequestMapBean beanZglx = new RequestMapBean();
		Map<String, Object> mapZglx = new HashMap<String, Object>();
		mapZglx.put(keyName, items);
		list.add(mapZglx);
		beanZglx.setParam(list);
		beanZglx.setDname(dictName);
		List<RequestMapBean> mapListZglx = new ArrayList<RequestMapBean>();
		mapListZglx.add(beanZglx);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", mapListZglx);
		DMUtils.queryDictByMap(context, params,
				new DMUtils.InitData() {
					@Override
					public void onResult(Object result) {
						Map<String, Object> dataMap = (Map<String, Object>) result;
						// A null or empty result returns silently, and so does an empty data list
						// below. onError is not called from here, so the listener hears nothing in
						// those cases.
						if (dataMap == null || dataMap.size() <= 0) {
							return;
						}
						// The JSON round trip yields plain maps and lists. The casts below expect
						// value and data to be ArrayLists, and only the first entry of each is
						// read.
						Map<String, Object> map = JSONUtils.parseMap(JSONUtils
								.toJson(dataMap));
						List<Map<String, Object>> dataMapList = (ArrayList<Map<String, Object>>) map
								.get("value");
						ArrayList<Map<String, Object>> zplx_dd = (ArrayList<Map<String, Object>>) dataMapList
								.get(0).get("data");
						if (zplx_dd.size() == 0) {
							return;
						}
						String qxdm = (String) zplx_dd.get(0).get("code");
						listener.onSuccess(qxdm);
					}
				});
	}

	/**
	 * onSuccess receives the looked-up code; queryCode never calls onError.
	 */
	public static interface newlistener {
		void onSuccess(String result);

		void onError();
	}
}
