/*
 * Reads a dictionary lookup result and hands the entries of its first group to the listener as two
 * index-aligned lists, texts and codes. A null or empty result calls nothing.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ZzbgdjDmResultCallback implements DMUtils.InitData {
    /**
     * Must be set before onResult receives a non-empty result, because it is called without a null
     * check.
     */
    ZzbgdjUtils.OnGetDmListener listener;

    @Override
    public void onResult(Object result) {
        //字典翻译接口对象返回结果(Map)
        Map<String, Object> map = (Map<String, Object>) result;
        if (map != null && map.size() > 0) {
            // The map is serialized to JSON and parsed back before its "value" entry is cast to a
            // list of maps. Only element 0 of that list is read, and its "data" list supplies the
            // entries.
            List<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) JSONUtils
                    .parseMap(JSONUtils.toJson(map)).get("value");
            List<Map<String, Object>> datas = (ArrayList<Map<String, Object>>) dataList
                    .get(0).get("data");//字典条目信息
            List<String> textList = new ArrayList<>();//字典条目文字
            List<String> codeList = new ArrayList<>();//字典条目代码
            for (int i = 0; i < datas.size(); i++) {
                textList.add((String) datas.get(i).get("text"));
                codeList.add((String) datas.get(i).get("code"));
            }
            listener.onResult(textList, codeList);
        }

    }

}
