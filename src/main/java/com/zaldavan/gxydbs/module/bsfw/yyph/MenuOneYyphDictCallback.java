/*
 * Handles a dictionary-load result by round-tripping it through JSON into a plain map, taking the
 * first entry of its "value" list, and reading the first element of that entry's "data" list when
 * that list exists.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

class MenuOneYyphDictCallback implements DMUtils.InitData {

    @Override
    public void onResult(Object obj) {
        Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) obj));
        List<Map<String, Object>> sfzList = (List<Map<String, Object>>) result.get("value");
        List<Map<String, Object>> data0 = (List<Map<String, Object>>) sfzList.get(0).get("data");
        if (data0 != null) {
            Map<String, Object> data = (Map<String, Object>) data0.get(0);
        }
    }
}
