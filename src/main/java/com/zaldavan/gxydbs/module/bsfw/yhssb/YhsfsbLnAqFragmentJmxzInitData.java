/*
 * Fills the fragment's jmxzNames and jmxzCxdmList from a code-table response, keeping only the
 * entries whose text contains 印花税 or 其他. It reads just the first element of the "value" list and
 * walks that element's "data" rows. The fragment field must be assigned before onResult runs, and
 * a null or empty response leaves both lists unchanged.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收集文本含“印花税”或“其他”的代码项
 */
class YhsfsbLnAqFragmentJmxzInitData implements DMUtils.InitData {
    YhsfsbLnAqFragment fragment;

    @Override
    public void onResult(Object data) {
        Map<String, Object> map = (Map<String, Object>) data;
        if (map == null || map.size() <= 0) {
            return;
        }
        Map<String, Object> codeMap = JSONUtils.parseMap(JSONUtils
                .toJson(map));
        List<Map<String, Object>> dicList = (ArrayList<Map<String, Object>>) codeMap
                .get("value");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> m = dicList.get(0);
        list = (ArrayList<Map<String, Object>>) m.get("data");
        for (int i = 0; i < list.size(); i++) {
            String text = (String) list.get(i).get("text");
            // Each match is added to both lists together, which keeps the names and the beans
            // paired by position.
            if (text.contains("印花税") ||text.contains("其他")) {
            fragment.jmxzNames.add((String) list.get(i).get("text"));
            CxdmBean cx = new CxdmBean();
            cx.setCxDm((String) list.get(i).get("code"));
            cx.setCxNr((String) list.get(i).get("text"));
            fragment.jmxzCxdmList.add(cx);
            }
        }
    }
}
