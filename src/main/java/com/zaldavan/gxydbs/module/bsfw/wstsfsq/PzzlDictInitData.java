/*
 * Fills the shared voucher-type list WstsfsqFragment.dm_pz_pzzl from a dictionary query result.
 * The result is serialized to JSON and parsed again, and each entry under "value" whose dname
 * matches contributes its data rows.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

class PzzlDictInitData implements DMUtils.InitData {
    @Override
    public void onResult(Object result) {
        // The list is cleared first, so a repeated callback replaces its contents instead of
        // appending duplicates.
        WstsfsqFragment.dm_pz_pzzl.clear();
        Map<String, Object> root = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
        ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) root.get("value");
        for (Map<String, Object> dict : list) {
            String dname = dict.get("dname").toString();
            ArrayList<Map<String, Object>> dict_list = (ArrayList<Map<String, Object>>) dict.get("data");
            if (dname.equalsIgnoreCase("dm_pz_pzzl")) {
                WstsfsqFragment.dm_pz_pzzl.addAll(dict_list);
            }
        }
    }
}
