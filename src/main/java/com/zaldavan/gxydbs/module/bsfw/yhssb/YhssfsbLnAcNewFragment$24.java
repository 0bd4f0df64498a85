/*
 * Callback handed to DMUtils that fills the fragment's two parallel choice lists from a code-list
 * result. It keeps only entries whose text contains "印花税" or "其他", adding the text to
 * fragment.jmxzNames and a CxdmBean of code and text to fragment.jmxzBeans.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

class YhssfsbLnAcNewFragment$24 implements DMUtils.InitData {
    /**
     * Must be set before onResult runs, since the callback writes straight into this fragment's
     * lists.
     */
    YhssfsbLnAcNewFragment fragment;

    @Override
    public void onResult(Object object) {
        Map<String, Object> jmxzs = (Map<String, Object>) object;
        if (jmxzs == null || jmxzs.size() <= 0) {
            return;
        }
        // Round-trips the map through JSON to get plain collections, then takes the list under
        // "value"; its first element's "data" list holds entries with "code" and "text" keys.
        ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) JSONUtils
                .parseMap(JSONUtils.toJson(jmxzs)).get("value");
        data = (ArrayList<Map<String, Object>>) data.get(0).get("data");
        for (int i = 0; i < data.size(); i++) {
            String text = (String) data.get(i).get("text");
            // Each match appends to both lists in one step, so entries pair up by position when
            // both lists start aligned.
            if (text.contains("印花税") || text.contains("其他")) {
                fragment.jmxzNames.add((String) data.get(i).get("text"));
                CxdmBean cxdmBean = new CxdmBean();
                cxdmBean.setCxDm((String) data.get(i).get("code"));
                cxdmBean.setCxNr((String) data.get(i).get("text"));
                fragment.jmxzBeans.add(cxdmBean);
            }
        }
    }
}
