/*
 * Takes a request result, copies the text value of each entry in the data list of the first
 * element of value into fragment.codeNames, then calls fragment.onCodeNamesLoaded.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 加载名称列表的回调接口
 */
class BankNamesCallback implements DMUtils.InitData {
    ZzszyfpdkFragment fragment;

    @Override
    public void onResult(Object result) {
        Map<String, Object> map = (Map<String, Object>) result;
        // A null or empty map skips everything, including onCodeNamesLoaded.
        if (map != null && map.size() > 0) {
            Map<String, Object> parsed = JSONUtils.parseMap(JSONUtils
                    .toJson(map));
            ArrayList data = (ArrayList) parsed.get("value");
            data = (ArrayList) (((Map<String, Object>) data.get(0)).get("data"));
            for (int i = 0; i < data.size(); i++) {
                fragment.codeNames.add(((Map<String, String>) data.get(i)).get("text"));
            }
            fragment.onCodeNamesLoaded();
        }
    }
}
