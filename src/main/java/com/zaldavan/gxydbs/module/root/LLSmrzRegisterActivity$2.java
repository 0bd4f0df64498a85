/*
 * Implements DMUtils.InitData to pull the CSZ values of the first two entries out of a nested
 * lookup result and store them on the activity as cszFirst and cszSecond.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LLSmrzRegisterActivity$2 implements DMUtils.InitData {
    LLSmrzRegisterActivity activity;

    @Override
    public void onResult(Object result) {
        Map<String, Object> map = (Map<String, Object>) result;
        // A null or empty result map returns early and leaves both CSZ fields unchanged.
        if (map == null || map.size() <= 0) {
            return;
        }
        final List<Object> listDatas = new ArrayList<>();
        listDatas.add(result);
        // Reads result.value[0].data: the "value" entry is a list whose first map holds the "data"
        // list; listDatas only puts result back at index 0.
        List<Map> zlxrList = (List<Map>) ((Map<String, Object>) ((List<Map>) ((Map) listDatas
                .get(0)).get("value")).get(0)).get("data");
        if (zlxrList.size() != 0) {
            Map<String, Object> firstMap = (Map<String, Object>) zlxrList.get(0);
            activity.cszFirst = (String) firstMap.get("CSZ");
            Map<String, Object> secondMap = (Map<String, Object>) zlxrList.get(1);
            activity.cszSecond = (String) secondMap.get("CSZ");
        }
    }
}
