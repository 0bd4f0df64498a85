/*
 * Collects the text of every entry in the dm_gy_zszm dictionary from a dictionary query result and
 * gives the list to the listener; other dictionaries in the result are skipped. A null or empty
 * result shows a network error alert instead, and the listener is not called.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DqdeZszmCallback implements DMUtils.InitData {
    DqdeUtils.OnTranslateZszmDmListener listener;
    Context context;

    @Override
    public void onResult(Object result) {
        Map<String, Object> sbBean = (Map<String, Object>) result;
        if (sbBean != null && sbBean.size() > 0) {
            Map<String, Object> mapValue = JSONUtils
                    .parseMap(JSONUtils.toJson(result));
            List<Map<String, Object>> values = (List<Map<String, Object>>) mapValue
                    .get("value");
            // Stays null when no dm_gy_zszm dictionary comes back, and in that case the listener
            // receives null.
            List<String> zszmList = null;
            for (int i = 0; i < values.size(); i++) {
                Map<String, Object> dm = values.get(i);
                String dname = dm.get("dname").toString();
                List<Map<String, Object>> dmData = (List<Map<String, Object>>) dm
                        .get("data");
                if (dname.equals("dm_gy_zszm")) {
                    zszmList = new ArrayList<String>();
                    // No codes are matched here, unlike DqdeUtils.translateDmCodes: every entry's
                    // text is kept in the order returned, so a data list with three entries gives
                    // three texts.
                    for (int j = 0; j < dmData.size(); j++) {
                        Map<String, Object> dm1 = dmData.get(j);
                        zszmList.add(dm1.get("text").toString());
                    }
                }
            }
            listener.onZszmTranslated(zszmList);
        } else {
            AnimDialogHelper.alertErrorMessage(context,
                    "网络连接错误");
        }
    }
}
