/*
 * Static helpers for the change registration screens. selectExemptionType asks service D1018 for
 * exemption options and lets the user pick one. translateDms asks the dictionary service to turn
 * batches of codes into display texts. keysOf and valuesOf flatten a map. The listener interfaces
 * carry results back to callers. selectNames and selectCodes are shared static state: each
 * non-empty D1018 reply replaces them, and the picker callback reads them later.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import android.content.Context;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.Fddiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：组织变更登记工具类
 *
 */

public class ZzbgdjUtils {
    /**
     * Parallel to selectCodes: index i in both lists belongs to the same option. The picker
     * callback reads these static fields when an item is clicked, so a query that finishes in
     * between changes what it sees.
     */
    private static ArrayList<String> selectNames = new ArrayList<String>();
    private static ArrayList<String> selectCodes = new ArrayList<String>();

    /**
     * 　　* @Description: 选择减免性质
     *
     */
    public static void selectExemptionType(Context ctx, String zsxm, String ssqq, String ssqz, String swjgDm, final OnSelectStringListener listener) {
        final Context context = ctx;
        Map<String, Object> param = new HashMap<>();
        param.put("zsxm", zsxm);
        param.put("ssqq", ssqq);
        param.put("ssqz", ssqz);
        param.put("swjg", swjgDm);
        // The request carries zsxm, the period start ssqq, the period end ssqz and the tax office
        // code.
        RemoteServiceInvoker.invokeService("D1018", param, new ServiceResponseHandler(ctx) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> map = (Map<String, Object>) response;
                Object data = map.get("data");
                List<Map<String, Object>> dataList = JSONUtils.parseListOfMaps(JSONUtils.toJson(data));
                // A null or empty list skips the picker and reports ("", "") straight away.
                if (dataList != null && dataList.size() > 0) {
                    selectNames = new ArrayList<String>();
                    selectCodes = new ArrayList<String>();
                    for (int i = 0; i < dataList.size(); i++) {
                        // Throws if an option lacks ssjmxzmc or ssjmxz_dm.
                        selectNames.add(dataList.get(i).get("ssjmxzmc").toString());
                        selectCodes.add(dataList.get(i).get("ssjmxz_dm").toString());
                    }
                    new Fddiolog(context, "减免性质", selectNames, new Fddiolog.OnListener() {
                        @Override
                        public void onItemSelected(String result, int index) {
                            for (int i = 0; i < selectNames.size(); i++) {
                                if (result.equals(selectNames.get(i))) {
                                    listener.onSelected(result, selectCodes.get(i));
                                }
                            }
                        }

                    });
                } else {
                    listener.onSelected("", "");
                }
            }

            // The empty body means a failed query never reaches the listener, and the base handler
            // is not called.
            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
            }
        });
    }

    /**
     * Sends one parameter per entity (dmCode set to its code, and dmList holding a single map from
     * its text to its codes). The reply list is then paired with the request list by index.
     */
    public static void translateDms(Context ctx, final List<TranslateDmEntity> list, final OnTranslateDmsListener listener) {
        List<Object> param = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TranslateDmEntity item = list.get(i);

            TranslateDmEntity.TranslateDmToParameterEntity needItem = new TranslateDmEntity.TranslateDmToParameterEntity();

            needItem.setDmCode(item.getCode());
            Map<String, List<String>> map = new HashMap<>();
            map.put(item.getText(), item.getCodes());
            List<Map<String, List<String>>> dmList = new ArrayList<>();
            dmList.add(map);
            needItem.setDmList(dmList);
            param.add(needItem);
        }

        Map<String, Object> needParam = new HashMap<>();
        needParam.put("value", param);
        DMUtils.queryDictByMap(ctx, needParam, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                if (map != null && map.size() > 0) {
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) JSONUtils.parseMap(JSONUtils.toJson(result)).get("value");
                    List<List<String>> retList = new ArrayList<>();
                    List<String> texts = null;
                    // dataList.get(i) is paired with list.get(i), so the reply must not be longer
                    // than the request.
                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, Object> item = dataList.get(i);
                        String dname = item.get("dname").toString();
                        List<Map<String, Object>> data = (List<Map<String, Object>>) item.get("data");
                        // texts is replaced only on a name match. A non-matching entry adds the
                        // list left over from the previous entry, or a single blank if there was
                        // none.
                        if (dname.equals(list.get(i).getCode())) {
                            texts = new ArrayList<>();
                            List<String> codes = list.get(i).getCodes();
                            // Each code becomes the text of every data entry with that code, or
                            // stays as the raw code if no entry has it. For example, codes
                            // ["A","B"] with only A mapped to "Alpha" give ["Alpha","B"].
                            for (int j = 0; j < codes.size(); j++) {
                                if (containsCode(data, codes.get(j))) {
                                    for (int k = 0; k < data.size(); k++) {
                                        Map<String, Object> dataItem = data.get(k);
                                        if (dataItem.get("code").toString().equals(codes.get(j))) {
                                            texts.add(dataItem.get("text").toString());
                                        }
                                    }
                                } else {
                                    texts.add(codes.get(j));
                                }
                            }
                        }
                        // An entity with no codes yields [""], so retList keeps one list per reply
                        // entry.
                        if (texts != null && texts.size() > 0) {
                            retList.add(texts);
                        } else {
                            //没有结果填空
                            texts = new ArrayList<>();
                            texts.add("");
                            retList.add(texts);
                        }
                    }
                    // retList is empty only when the reply's value list is empty. A null or empty
                    // result map calls neither callback.
                    if (retList.size() <= 0) {
                        listener.onError("翻译失败.");
                        return;
                    }
                    listener.onSuccess(retList);
                }
            }
        });
    }

    /**
     * True if any entry's code equals key. Throws if an entry has no "code".
     */
    private static boolean containsCode(List<Map<String, Object>> data, String key) {
        boolean contains = false;
        for (Map<String, Object> item : data
                ) {
            if (key.equals(item.get("code").toString())) {
                contains = true;
            }
        }
        return contains;
    }

    /**
     * Keys come out in the map's own iteration order.
     */
    public static List<String> keysOf(Map<String, Object> map) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    /**
     * Each value is cast to String, so a non-String value throws; null values are added as null.
     */
    public static List<String> valuesOf(Map<String, Object> map) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            values.add((String) entry.getValue());
        }
        return values;
    }

    public interface OnSelectStringListener {
        /**
         * 选择结果
         *
         * @param result
         * @param code
         */
        void onSelected(String result, String code);
    }

    /**
     * @Description: 字典选择后回调
     */
    public interface OnGetDmListener {
        /**
         * 字典数据
         *
         * @param names
         * @param codes
         */
        void onResult(List<String> names, List<String> codes);

    }

    /**
     * onSuccess gets one text list per requested entity, in request order.
     */
    public interface OnTranslateDmsListener {
        //翻译成功
        void onSuccess(List<List<String>> dataList);

        //翻译失败
        void onError(String error);
    }
}
