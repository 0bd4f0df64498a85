/*
 * Looks up dictionary entries for tax code values through one remote query. requestDmData builds
 * one request bean per non-empty code list, naming the code table and passing the codes under that
 * table's code key. The beans go to DMUtils.queryDictByMap wrapped under "value", and the callback
 * calls AnimDialogHelper.dismiss and passes the result, as JSON, to the caller's listener.
 */
package com.zaldavan.gxydbs.module.mine.wdjk;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.dialog.BaseLoadingDialog;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WdjkUtils {
    public static void requestDmData(final Context context, final BaseLoadingDialog pgd,
                                     List<String> zsxmList, List<String> zspmList,
                                     List<String> pzzlList, List<String> swjgList,
                                     final OnTranslateDmListener listener) {
        //查询代码表
        List<RequestMapBean> list = new ArrayList<>();
        //字典表dm_gy_zsxm(征收项目)
        if (zsxmList != null && zsxmList.size() > 0) {
            // A null or empty list adds no bean for its table; if all four lists are empty, the
            // query is still sent with an empty list.
            Map<String, Object> mapdm = new HashMap<>();
            mapdm.put("zsxm_dm", zsxmList);

            // The codes sit in a single map inside a one-element param list, e.g. zsxm_dm mapped
            // to [A1, B2] gives param [{zsxm_dm: [A1, B2]}].
            List<Map<String, Object>> params = new ArrayList<>();
            params.add(mapdm);

            RequestMapBean data = new RequestMapBean();
            data.setParam(params);
            data.setDname("dm_gy_zsxm");
            list.add(data);
        }
        //字典表dm_gy_zspm(征收品目)
        if (zspmList != null && zspmList.size() > 0) {
            Map<String, Object> mapdm = new HashMap<>();
            mapdm.put("zspm_dm", zspmList);

            List<Map<String, Object>> params = new ArrayList<>();
            params.add(mapdm);

            RequestMapBean data = new RequestMapBean();
            data.setParam(params);
            data.setDname("dm_gy_zspm");
            list.add(data);
        }
        //字典表dm_pz_pzzl(凭证种类)
        if (pzzlList != null && pzzlList.size() > 0) {
            Map<String, Object> mapdm = new HashMap<>();
            mapdm.put("pzzl_dm", pzzlList);

            List<Map<String, Object>> params = new ArrayList<>();
            params.add(mapdm);

            RequestMapBean data = new RequestMapBean();
            data.setParam(params);
            data.setDname("dm_pz_pzzl");
            list.add(data);
        }
        //字典表dm_gy_swjg(税务机关)
        if (swjgList != null && swjgList.size() > 0) {
            Map<String, Object> mapdm = new HashMap<>();
            mapdm.put("swjg_dm", swjgList);

            List<Map<String, Object>> params = new ArrayList<>();
            params.add(mapdm);

            RequestMapBean data = new RequestMapBean();
            data.setParam(params);
            data.setDname("dm_gy_swjg");
            list.add(data);
        }
        // All beans share one request, so every table is looked up in a single call.
        Map<String, Object> map = new HashMap<>();
        map.put("value", list);
        DMUtils.queryDictByMap(context, map, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                // AnimDialogHelper.dismiss runs on every result, before the check below, so the
                // dialog is dismissed even when the listener is not called.
                AnimDialogHelper.dismiss();
                Map<String, Object> reMap = (Map<String, Object>) result;
                // The listener fires only for a non-null, non-empty map result, and it receives
                // the whole result map as a JSON string.
                if (reMap != null && reMap.size() > 0) {
                    String json = JSONUtils.toJson(result);
                    listener.onTranslated(json);
                }
            }
        });
    }

    /**
     * Callback that receives the dictionary query result as JSON text.
     */
    public interface  OnTranslateDmListener {
        void onTranslated(String listString);
    }
}
