/*
 * Turns a code-table lookup result into five lists and passes them to translateListener in one
 * onTranslated call. The result's value list holds entries with a dname and a data list. Three
 * tables become text and code pairs, two become plain texts, and any other dname is ignored.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TranslateDmInitData implements DMUtils.InitData {
    /**
     * Must be assigned before a non-empty result arrives, because onResult calls it directly.
     */
    TyUtils.OnTranslateDmListener translateListener;

    @Override
    public void onResult(Object result) {
        Map<String, Object> object = (Map<String, Object>) result;
        // A null or empty result produces no callback at all.
        if (object != null && object.size() > 0) {
            // The result is serialized to JSON and parsed again, and the value list is read from
            // that parsed copy.
            Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(result));
            List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("value");
            // The pair lists start empty and the text lists start null. A table missing from the
            // result therefore reaches the listener as an empty list or as null.
            List<Map<String, String>> cacheList1 = new ArrayList<>();
            List<Map<String, Object>> cacheList2;
            List<Map<String, String>> cacheList3 = new ArrayList<>();
            List<String> cacheList4 = null;
            List<String> cacheList5 = null;
            List<Map<String, String>> cacheList6 = new ArrayList<>();

            Map<String, Object> cacheMap1;
            Map<String, String> cacheMap2;
            // Example: entries for dm_gy_sbfs and dm_gy_zsxm fill cacheList4 with texts and
            // cacheList1 with text and code maps. A repeated dname replaces the earlier list
            // rather than adding to it.
            for (int i = 0; i < list.size(); i++) {
                cacheMap1 = list.get(i);
                String dname = cacheMap1.get("dname").toString();
                cacheList2 = (List<Map<String, Object>>) cacheMap1.get("data");
                if (dname.equals("dm_gy_zsxm")) {
                    cacheList1 = new ArrayList<>();
                    for (int j = 0; j < cacheList2.size(); j++) {
                        cacheMap2 = new HashMap<>();
                        cacheMap1 = cacheList2.get(j);
                        // Each copied row keeps only text and code, as strings. If either key is
                        // missing, the toString call throws.
                        cacheMap2.put("text", cacheMap1.get("text").toString());
                        cacheMap2.put("code", cacheMap1.get("code").toString());
                        cacheList1.add(cacheMap2);
                    }
                } else if (dname.equals("dm_gy_zspm")) {
                    cacheList3 = new ArrayList<>();
                    for (int j = 0; j < cacheList2.size(); j++) {
                        cacheMap2 = new HashMap<>();
                        cacheMap1 = cacheList2.get(j);
                        cacheMap2.put("text", cacheMap1.get("text").toString());
                        cacheMap2.put("code", cacheMap1.get("code").toString());
                        cacheList3.add(cacheMap2);
                    }
                } else if (dname.equals("dm_gy_sbfs")) {
                    cacheList4 = new ArrayList<>();
                    for (int j = 0; j < cacheList2.size(); j++) {
                        cacheMap1 = cacheList2.get(j);
                        cacheList4.add(cacheMap1.get("text").toString());
                    }
                } else if (dname.equals("dm_gy_dzbzdszl")) {
                    cacheList5 = new ArrayList<>();
                    for (int j = 0; j < cacheList2.size(); j++) {
                        cacheMap1 = cacheList2.get(j);
                        cacheList5.add(cacheMap1.get("text").toString());
                    }
                } else if (dname.equals("dm_gy_zszm")) {
                    cacheList6 = new ArrayList<>();
                    for (int j = 0; j < cacheList2.size(); j++) {
                        cacheMap2 = new HashMap<>();
                        cacheMap1 = cacheList2.get(j);
                        cacheMap2.put("text", cacheMap1.get("text").toString());
                        cacheMap2.put("code", cacheMap1.get("code").toString());
                        cacheList6.add(cacheMap2);
                    }
                }
            }
            // Arguments follow onTranslated's order: zsxm, zspm, sbfs, dzbzdszl, zszm.
            translateListener.onTranslated(cacheList1, cacheList3, cacheList4, cacheList5, cacheList6);
        }
    }
}
