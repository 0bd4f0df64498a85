/*
 * Turns a dictionary query result into two index-aligned lists, the text and the code of each
 * entry, and hands them to the listener. A null or empty result shows a network error alert
 * instead, and the listener is not called. Only the first dictionary in the result's value list is
 * read.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DqdeLoadDmCallback implements DMUtils.InitData {
    DqdeUtils.OnGetDmListener listener;
    Context context;

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Object result) {
        Map<String, Object> sbBean = (Map<String, Object>) result;
        if (sbBean != null && sbBean.size() > 0) {
            // The result is serialised to JSON and parsed back. The code then expects value to be
            // a list whose first entry holds a data list of maps that each have text and code.
            Map<String, Object> mapValue = JSONUtils.parseMap(JSONUtils
                    .toJson(sbBean));
            List<Map<String, Object>> mapValueList = (ArrayList<Map<String, Object>>) mapValue
                    .get("value");
            Map<String, Object> stringObjectMap = mapValueList.get(0);
            @SuppressWarnings("rawtypes")
            List data = (ArrayList) stringObjectMap.get("data");
            List<String> forList = new ArrayList<String>();
            List<String> sfzjlxDM = new ArrayList<String>();
            // The same index in both lists refers to one entry: an entry with text A and code 01
            // puts A in forList and 01 in sfzjlxDM at the same position.
            for (int i = 0; i < data.size(); i++) {
                Map<String, Object> dataMap = (Map<String, Object>) data.get(i);
                forList.add((String) dataMap.get("text"));
                sfzjlxDM.add((String) dataMap.get("code"));
            }
            listener.onDmLoaded(forList, sfzjlxDM);
        } else {
            AnimDialogHelper.alertErrorMessage(context,
                    "网络连接错误");
        }
    }
}
