/*
 * Writes readable text into rows from a dictionary lookup answer: for each row, each returned
 * dictionary whose dname equals dnames[k] is scanned for entries whose code equals the row's
 * codes[k] value, and that entry's text is put into the row under texts[k]. A null or empty answer
 * returns without calling the listener; otherwise the rows change in place and the listener gets
 * onFinish(null), or onFail with the exception's message.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.List;
import java.util.Map;

final class DmFieldTranslateInitData implements DMUtils.InitData {
	String[] dnames;
	String[] codes;
	String[] texts;
	List<Map<String, Object>> rows;
	DMUtils.OnDmFinishListener listener;
	public DmFieldTranslateInitData(String[] dname, String[] code, String[] text, List<Map<String, Object>> rows, DMUtils.OnDmFinishListener listener) {
		this.dnames = dname;
		this.codes = code;
		this.texts = text;
		this.rows = rows;
		this.listener = listener;
	}

	@Override
	public void onResult(Object result) {
		Map map = (Map) result;
		if (map == null || map.size() <= 0) {
			return;
		}

		try {
			List<Map<String, Object>> dataList = (List<Map<String, Object>>) ((Map)result).get("value");
			// 遍历各集合
			if (rows != null && rows.size()>0) {
				for (int i=0; i<rows.size(); i++) {
					Map<String, Object> row = rows.get(i);
					// 遍历指定字典
					for (int j=0; j<dataList.size(); j++) {
						Map<String, Object> dataMap = dataList.get(j);
						String dname = (String) dataMap.get("dname");
						// 遍历字段
						for (int k=0; k<dnames.length; k++) {
							if (dname.equals(dnames[k])) {
								// 查到字典，遍历字典里的数据
								List<Map<String, Object>> data = (List<Map<String, Object>>) (dataMap.get("data"));
								if (data != null && data.size()>0) {
									for (int m=0; m<data.size(); m++) {
										if(row.containsKey(codes[k])){
											// The row's own value is compared with the code's
											// string form, so an Integer 1 in the row does not
											// match code "1"; when several entries match, the last
											// one's text stays.
											if (row.get(codes[k]).equals(data.get(m).get("code")+"")) {
												row.put(texts[k], data.get(m).get("text")+"");
											}
										}
									}
								}
							}
						}
					}
				}
			}
			listener.onFinish(null);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFail(null,e.getMessage());
		}

	}
}
