/*
 * Builds dictionary lookup requests, sends them through RemoteServiceInvoker and delivers the
 * reply rows to caller callbacks, or writes them into views and caller rows. Most lookups send
 * service "D1055" a map whose "value" list holds one node per dictionary: "dname" names the
 * dictionary, and an optional "param" list of field-to-values objects filters it. A few send
 * service "D1005" a single "dname" with a "where" map. D1055 replies are read as a "value" list of
 * nodes, each with "dname" and a "data" list of rows. parseDictResponse turns such a reply into a
 * name-to-rows map, which several query methods and the helpers near the end read through the
 * rows' "code" and "text" keys.
 */
package com.zaldavan.gxydbs.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static methods and nested callback interfaces; the class keeps no state between calls.
 */
public class DMUtils {


    /**
     * Shows a progress dialog, loads the rows, then dismisses the dialog and opens PbUtils'
     * selection dialog bound to textView. The where argument is what is sent as the dictionary
     * name; dictName is only passed on to showTcxsDialog.
     */
    public static void loadDictIntoTextView(final Context context,
                                            final String dictName,
                                            final TextView textView,
                                            final String where) {
        AnimDialogHelper.alertProgressMessage(context);
        DMUtils.queryDictList(context, where, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object var) {
                // queryDictList hands over the data rows of the requested dictionary, so this cast
                // matches what it sends.
                List<Map<String, Object>> listMap = (List<Map<String, Object>>) var;
                AnimDialogHelper.dismiss();
                PbUtils.showTcxsDialog(context, dictName, textView, listMap);
            }
        });
    }

    /**
     * The request is built as JSON text: for dictName "dm_a" it becomes
     * {"value":[{"dname":"dm_a"}]}. The name is inserted unescaped, so it must not contain quotes
     * or backslashes.
     */
    public static void queryDictList(final Context context, final String dictName, final CallbackWithObjectHandler callback) {
        Map<String, Object> requestMap = JSONUtils.parseMap("{\"value\":[{\"dname\":\"" + dictName + "\"}]}");
        RemoteServiceInvoker.invokeService("D1055", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                Map<String, List<Map<String, Object>>> stringListMap = parseDictResponse((Map<String, Object>) var);
                // A reply without a node for this name is reported through onFailure with a
                // message built from the name. queryDictListWithParams reports the same case as
                // onCallback(null) instead.
                if (!stringListMap.containsKey(dictName)) {
                    callback.onFailure(context, "获取" + dictName + "失败!", true);
                    return;
                }
                List<Map<String, Object>> mapList = stringListMap.get(dictName);
                callback.onCallback(mapList);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                // Service errors are forwarded with curOperation as the message and the flag set
                // to true.
                callback.onFailure(context, curOperation, true);
            }
        });

    }

    /**
     * paramStr is the JSON array form of param. For paramName "pcode" and values ["01","02"], the
     * node becomes {"dname":D,"param":[{"pcode":["01","02"]}]}.
     */
    public static void queryDictListWithParams(final Context context, final String dictName, String paramName, List<String> param, final CallbackWithObjectHandler callback) {
        String paramStr = JSONUtils.toJson(param);
        Map<String, Object> requestMap = JSONUtils.parseMap("{\"value\":[{\"dname\":\"" + dictName + "\",\"param\":[{\"" + paramName + "\":" + paramStr + "}]}]}");
        RemoteServiceInvoker.invokeService("D1055", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                Map<String, List<Map<String, Object>>> stringListMap = parseDictResponse((Map<String, Object>) var);
                // A missing dictionary arrives as a null list, so callers must check for null
                // rather than expect onFailure.
                if (!stringListMap.containsKey(dictName)) {
                    callback.onCallback(null);
                    return;
                }
                List<Map<String, Object>> mapList = stringListMap.get(dictName);
                callback.onCallback(mapList);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                callback.onFailure(context, curOperation, true);
            }
        });

    }

    /**
     * Filters the dictionary by param = [pCode] and resolves pCode to its text. The callback
     * receives null when the dictionary node is absent and "" when pCode is not among the codes.
     * Otherwise it receives the text object. For example, with rows [{code:"1",text:"A"}], pCode
     * "1" yields "A" and pCode "2" yields "".
     */
    public static void queryDictValue(final Context context, final String dictName, String param, final String pCode, final CallbackWithObjectHandler callback) {
        Map<String, Object> requestMap = JSONUtils.parseMap("{\"value\":[{\"dname\":\"" + dictName + "\",\"param\":[{\"" + param + "\":[\"" + pCode + "\"]}]}]}");
        RemoteServiceInvoker.invokeService("D1055", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                System.out.println("----------" + var.toString());
                Map<String, List<Map<String, Object>>> stringListMap = parseDictResponse((Map<String, Object>) var);
                if (!stringListMap.containsKey(dictName)) {
                    callback.onCallback(null);
                    return;
                }
                // listToCodeMap keys rows by code.toString(), so pCode must equal the string form
                // of the code to be found.
                Map<String, Object> mapList = listToCodeMap(stringListMap.get(dictName));
                if (!mapList.containsKey(pCode)) {
                    callback.onCallback("");
                    return;
                }
                callback.onCallback(mapList.get(pCode));
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                callback.onFailure(context, curOperation, true);
            }
        });

    }

    /**
     * 查询字典项的信息
     */

    public static void queryFirstDictRow(final Context context, final String dictName, String param, final String pCode, final CallbackWithObjectHandler callback) {
        // Reads value[0].data directly instead of going through parseDictResponse, so the first
        // reply node is used whatever its dname. The callback gets the first row, or a new empty
        // map when data is empty. Errors go only to the base handler, and the callback is not
        // called for them.
        Map<String, Object> requestMap = JSONUtils.parseMap("{\"value\":[{\"dname\":\"" + dictName + "\",\"param\":[{\"" + param + "\":[\"" + pCode + "\"]}]}]}");
        RemoteServiceInvoker.invokeService("D1055", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                System.out.println("================" + var);
                Map<String, Object> stringListMap = (Map<String, Object>) var;
                List<Map<String, Object>> list = (List<Map<String, Object>>) stringListMap.get("value");
                // Assumes the reply has at least one node and that it carries a "data" list.
                List<Map<String, Object>> list2 = (List<Map<String, Object>>) list.get(0).get("data");
                if (list2.size() == 0) {
                    Map<String, Object> stringObjectMap = new HashMap<String, Object>();
                    callback.onCallback(stringObjectMap);
                } else {
                    Map<String, Object> stringObjectMap = list2.get(0);
                    callback.onCallback(stringObjectMap);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                super.handleError(error, curOperation);
            }
        });

    }

    /**
     * 查询字典项的信息
     */

    public static void queryDictRows(final Context context, final String dictName, String param, final String pCode, final CallbackWithObjectHandler callback) {
        // Same request and reply reading as queryFirstDictRow, but a non-empty result passes the
        // whole row list. An empty result passes an empty Map, so callers receive either a List or
        // a Map and must check which.
        Map<String, Object> requestMap = JSONUtils.parseMap("{\"value\":[{\"dname\":\"" + dictName + "\",\"param\":[{\"" + param + "\":[\"" + pCode + "\"]}]}]}");
        RemoteServiceInvoker.invokeService("D1055", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                Map<String, Object> stringListMap = (Map<String, Object>) var;
                List<Map<String, Object>> list = (List<Map<String, Object>>) stringListMap.get("value");
                List<Map<String, Object>> list2 = (List<Map<String, Object>>) list.get(0).get("data");
                if (list2.size() == 0) {
                    Map<String, Object> stringObjectMap = new HashMap<String, Object>();
                    callback.onCallback(stringObjectMap);
                } else {
                    callback.onCallback(list2);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                super.handleError(error, curOperation);
            }
        });

    }


    /**
     * The loop writes every name except the last with a trailing comma, and the final call closes
     * the array. For ["a","b"] this gives {"value":[ {"dname":"a"}, {"dname":"b"}]}. dictNames
     * must hold at least one entry, because the last one is read at index length - 1.
     */
    public static void queryDictsByNames(final Context context, final String[] dictNames, final CallbackWithObjectHandler callback) {
        String param = "{\"value\":[";
        int index = 0;
        for (; index < dictNames.length - 1; index++) {
            param += " {\"dname\":\"" + dictNames[index] + "\"},";
        }
        Map<String, Object> requestMap = JSONUtils.parseMap(param + " {\"dname\":\"" + dictNames[dictNames.length - 1] + "\"}]}");
        RemoteServiceInvoker.invokeService("D1055", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                Map<String, List<Map<String, Object>>> mapMap = parseDictResponse((Map<String, Object>) var);
                // The callback gets the whole name-to-rows map, which getDictList and
                // getDictCodeTextMap can then read by name.
                callback.onCallback(mapMap);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                callback.onFailure(context, curOperation, true);
            }
        });
    }

    //params中的参数可以不完整
    public static void queryDictsWithParams(final Context context, final String[] dictNames, final String[] params, final List<String>[] paramValues, final CallbackWithObjectHandler callback) {
        // Only the shortest of the three arrays counts: with 3 names, 2 params and 2 value lists,
        // 2 nodes are sent and the third name is ignored. That shortest length must be at least 1.
        int length = dictNames.length < params.length ? dictNames.length : params.length;
        length = length < paramValues.length ? length : paramValues.length;
        String param = "{\"value\":[";
        int index = 0;
        for (; index < length - 1; index++) {
            param += " {\"dname\":\"" + dictNames[index] + "\",\"param\":[{\"" + params[index] + "\":" + JSONUtils.toJson(paramValues[index]) + "}]},";
        }
        Map<String, Object> requestMap = JSONUtils.parseMap(param + " {\"dname\":\"" + dictNames[length - 1] + "\",\"param\":[{\"" + params[length - 1] + "\":" + JSONUtils.toJson(paramValues[length - 1]) + "}]}]}");
        RemoteServiceInvoker.invokeService("D1055", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                Map<String, List<Map<String, Object>>> mapMap = parseDictResponse((Map<String, Object>) var);
                callback.onCallback(mapMap);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                callback.onFailure(context, curOperation, true);
            }
        });
    }

    /**
     * Sends one node whose param list holds one object per filter key. For params ["a","b"] with
     * values [["1"],["2"]], it sends "param":[{"a":["1"]},{"b":["2"]}]. Only the shorter of params
     * and paramValues counts, and it must be at least 1.
     */
    public static void queryDictsWithSharedName(final Context context, final String dictName, final String[] params, final List<String>[] paramValues, final CallbackWithObjectHandler callback) {
        int length1 = params.length < paramValues.length ? params.length : paramValues.length;
        String param = "{\"value\":[{\"dname\":\"" + dictName + "\",\"param\":[";
        int index = 0;
        for (; index < length1 - 1; index++) {
            param += "{\"" + params[index] + "\":" + JSONUtils.toJson(paramValues[index]) + "},";
        }
        param += "{\"" + params[length1 - 1] + "\":" + JSONUtils.toJson(paramValues[length1 - 1]) + "}]}]}";
        String dmJSONStr = param;
        // The assembled request text is logged at error level under the tag dmJSONStr.
        Log.e("dmJSONStr","dmJSONStr="+dmJSONStr);
        Map<String, Object> requestMap = JSONUtils.parseMap(param);
        RemoteServiceInvoker.invokeService("D1055", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                Log.e("result","result="+var.toString());
                Map<String, List<Map<String, Object>>> mapMap = parseDictResponse((Map<String, Object>) var);
                callback.onCallback(mapMap);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                callback.onFailure(context, curOperation, true);
            }
        });
    }

    //param中的参数可以不完整
    public static void queryDictWithParam(final Context context, String param, String dict, List<String> value, final OnfinishListener listener) {
        // Builds the request as objects rather than JSON text. A RequestMapBean carries dname, and
        // its param list stays empty when value is null or empty, so the dictionary is then
        // queried without a filter. The listener gets the raw reply map, and errors go only to the
        // base handler.
        List<RequestMapBean> beans = new ArrayList<>();
        List<Map<String, Object>> maps = new ArrayList<>();
        if (value != null && value.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(param, value);
            maps.add(hashMap);
        }
        RequestMapBean bean = new RequestMapBean();
        bean.setParam(maps);
        bean.setDname(dict);
        beans.add(bean);
        Map<String, Object> request = new HashMap<>();
        request.put("value", beans);
        RemoteServiceInvoker.invokeService("D1055", request, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                listener.onFinish((Map<String, Object>) var);
            }
        });
    }

    /**
     * Builds the same request as queryDictWithParam, but also routes service errors to
     * listener.onFail.
     */
    public static void queryDictWithParamListener(final Context context, String param, String dict, List<String> value, final OnDmFinishListener listener) {
        List<RequestMapBean> beans = new ArrayList<>();
        List<Map<String, Object>> maps = new ArrayList<>();
        if (value != null && value.size() > 0) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(param, value);
            maps.add(hashMap);
        }
        RequestMapBean bean = new RequestMapBean();
        bean.setParam(maps);
        bean.setDname(dict);
        beans.add(bean);
        Map<String, Object> request = new HashMap<>();
        request.put("value", beans);
        RemoteServiceInvoker.invokeService("D1055", request, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                listener.onFinish((Map<String, Object>) var);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                listener.onFail(error, curOperation);
            }
        });
    }

    //dictNames，sourceKey，params,targetFields数量要匹配。
    public static void translateDictFields(final Context context, String[] dictNames, String[] sourceKey, String[] params, final String[] targetFields, final List<Map<String, Object>> rows, final OnDmFinishListener listener) {
        // For each dictionary i, the values under sourceKey[i] in rows become the filter
        // params[i], and all nodes go out in one request. On reply, every row is matched against
        // every returned node whose dname equals some dictNames[k]. A data row whose code or pcode
        // string equals the row's sourceKey[k] value puts its text into targetFields[k]. Rows are
        // changed in place, and onFinish(null) only signals that they are ready. The arrays must
        // be index-aligned and at least as long as dictNames.
        final List<RequestMapBean> beans = new ArrayList<>();
        for (int i = 0; i < dictNames.length; i++) {
            List<String> strings = extractColumnValues(rows, sourceKey[i]);
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(params[i], strings);
            List<Map<String, Object>> hashMapList = new ArrayList<>();
            hashMapList.add(hashMap);
            RequestMapBean bean = new RequestMapBean();
            bean.setParam(hashMapList);
            bean.setDname(dictNames[i]);
            beans.add(bean);
        }
        Map<String, Object> reuqestmap = new HashMap<>();
        reuqestmap.put("value", beans);
        RemoteServiceInvoker.invokeService("D1055", reuqestmap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                try {
                    Map<String, Object> result = (Map<String, Object>) var;
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("value");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> ListMap = rows.get(i);
                        for (int j = 0; j < list.size(); j++) {
                            Map<String, Object> dict = list.get(j);
                            String dictName = (String) dict.get("dname");
                            for (int k = 0; k < dictNames.length; k++) {
                                // Every matching data row writes in turn, so when several match,
                                // the last one's text is what remains.
                                if (dictName.equals(dictNames[k])) {
                                    List<Map<String, Object>> dictMap = (List<Map<String, Object>>) dict.get("data");
                                    for (int r = 0; r < dictMap.size(); r++) {
                                        // The row value is compared with equals against a String,
                                        // so only String row values match. A row without
                                        // sourceKey[k] gives null here, and the resulting
                                        // exception goes to the catch below without onFinish being
                                        // called.
                                        if (ListMap.get(sourceKey[k]).equals("" + dictMap.get(r).get("code")) || ListMap.get(sourceKey[k]).equals("" + dictMap.get(r).get("pcode"))) {
                                            ListMap.put(targetFields[k], "" + dictMap.get(r).get("text"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    listener.onFinish(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                listener.onFail(error, curOperation);
            }
        });
    }


    /**
     * Pairs reply node i with request bean i by position and takes the r-th sent code to belong to
     * rows[r]. That pairing holds only when every row had sourceKey[i], because
     * extractColumnValues skips rows that lack it. For the five dictionaries named below, the code
     * is matched on "code" and "text" is copied. For any other dictionary, the field named
     * params[i] is matched and the field named targetFields[i] is copied.
     */
    public static void translateDictFieldsByCode(final Context context, String[] dictNames, String[] sourceKey, final String[] params, final String[] targetFields, final List<Map<String, Object>> rows, final OnDmFinishListener listener) {
        final List<RequestMapBean> beans = new ArrayList<>();
        for (int i = 0; i < dictNames.length; i++) {
            List<String> strings = extractColumnValues(rows, sourceKey[i]);
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(params[i], strings);
            List<Map<String, Object>> hashMapList = new ArrayList<>();
            hashMapList.add(hashMap);
            RequestMapBean bean = new RequestMapBean();
            bean.setParam(hashMapList);
            bean.setDname(dictNames[i]);
            beans.add(bean);
        }
        Map<String, Object> reuqestmap = new HashMap<>();
        reuqestmap.put("value", beans);
        RemoteServiceInvoker.invokeService("D1055", reuqestmap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                System.out.println("翻译代码 = " + var.toString());
                Map<String, Object> result = (Map<String, Object>) var;
                List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("value");
                System.out.println("newList = " + beans.toString());
                for (int i = 0; i < beans.size(); i++) {
                    Map<String, Object> dict = list.get(i);
                    List<Map<String, Object>> dictMap = (List<Map<String, Object>>) dict.get("data");
                    // Reads back the code list this method placed in the bean, so the codes keep
                    // the order of rows.
                    List<String> codes = (List<String>) beans.get(i).getParam().get(0).get(params[i]);
                    for (int r = 0; r < codes.size(); r++) {
                        Map<String, Object> ListMap = rows.get(r);
                        //如果size一样，说明每个key有返回一条数据
                        if (TextUtils.isEmpty(codes.get(r))) {
                            // A row with an empty code gets "" in the target field and is not
                            // looked up.
                            ListMap.put(targetFields[i], "");
                        } else {
                            String dictName = dict.get("dname").toString();
                            // Equal counts are taken to mean one data row per code, in order, so
                            // row r copies data row r directly. For example, codes ["1","2"] with
                            // two data rows give row 0 data[0]. Otherwise, for instance with codes
                            // ["1","1","2"] and two data rows, each row searches the data.
                            if (codes.size() != dictMap.size()) {
                                for (Map<String, Object> map : dictMap) {
                                    //特殊的dictName
                                    if (("dm_gy_zspm".equals(dictName) || "dm_gy_jldw".equals(dictName) || "dm_gy_jdxz".equals(dictName) || "dm_gy_xzqh".equals(dictName) || "dm_gy_swjg".equals(dictName))) {
                                        // break keeps the first matching data row. A row with no
                                        // match keeps whatever its target field held before.
                                        if (map.get("code").toString().equals(codes.get(r))) {
                                            ListMap.put(targetFields[i], map.get("text"));
                                            break;
                                        }
                                    }else {
                                      if (  map.get(params[i]).toString().equals(codes.get(r))){
                                          ListMap.put(targetFields[i], map.get(targetFields[i]));
                                          break;
                                      }
                                    }
                                }
                            } else {
                                if (("dm_gy_zspm".equals(dictName) || "dm_gy_jldw".equals(dictName) || "dm_gy_jdxz".equals(dictName) || "dm_gy_xzqh".equals(dictName) || "dm_gy_swjg".equals(dictName))) {
                                    ListMap.put(targetFields[i], dictMap.get(r).get("text"));
                                } else {
                                    ListMap.put(targetFields[i], dictMap.get(r).get(targetFields[i]));
                                }
                            }
                        }
                    }
                }
                // Runs only after every bean's codes have been written back into rows.
                listener.onFinish(null);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                listener.onFail(error, curOperation);
            }
        });
    }

    /**
     * Returns null for an empty key or null rows. Null rows and rows lacking the key are skipped,
     * so the list can be shorter than rows. Values are joined with "", so a stored null becomes
     * "null".
     */
    public static List<String> extractColumnValues(List<Map<String, Object>> rows, String key) {
        if (TextUtils.isEmpty(key)) return null;
        if (rows != null) {
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> row = rows.get(i);
                if (row != null && row.containsKey(key)) {
                    strings.add("" + row.get(key));
                }
            }
            return strings;
        }
        return null;
    }

    /**
     * Uses the D1005 shape {"dname":dict,"where":{where:key}}. where is the field name and key is
     * its value: key "01" with where "code" gives {"code":"01"}.
     */
    public static void queryDictWhere(String key, Object dict, String where, Context context, final OnfinishListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("dname", dict);
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put(where, key);
        map.put("where", hashMap);
        RemoteServiceInvoker.invokeService("D1005", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                listener.onFinish((Map<String, Object>) var);
            }
        });
    }

    /**
     * Sends the same D1005 request as queryDictWhere and converts "data" into DictTable objects.
     * Each row sets tv's text, so the last row's text remains. With no rows, the view keeps its
     * text.
     */
    public static void setDictTextToView(String key, Object dict, String where, Activity context, final TextView tv) {
        Map<String, Object> map = new HashMap<>();
        map.put("dname", dict);
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put(where, key);
        map.put("where", hashMap);
        RemoteServiceInvoker.invokeService("D1005", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                Map<String, Object> map = (Map<String, Object>) var;
                List<DictTable> dictTables = JSONUtils.parseList(JSONUtils.toJson(map.get("data")), DictTable.class);
                for (DictTable dictTable : dictTables) {
                    tv.setText(dictTable.getText());
                }
            }
        });
    }


    /**
     * Sends two nodes for the same dictionary: the first is filtered by swjg_dm = [code] and the
     * second by sjswjg_dm = [code]. Both filters share the same one-element list. The listener
     * gets the raw reply, and errors go only to the base handler.
     */
    public static void queryTaxOrgDicts(String code, String dict, Context context, final OnfinishListener listener) {
        List<String> list = new ArrayList<>();
        list.add(code);
        Map<String, Object> hashMap1 = new HashMap<>();
        hashMap1.put("sjswjg_dm",list);
        List<Map<String, Object>> map1s = new ArrayList<>();
        map1s.add(hashMap1);
        Map<String, Object> hashMap11 = new HashMap<>();
        hashMap11.put("param", map1s);
        hashMap11.put("dname", dict);

        List<Map<String, Object>> maps = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("swjg_dm",list);
        List<Map<String, Object>> param = new ArrayList<>();
        param.add(map);
        Map<String, Object> hashMap10 = new HashMap<>();
        hashMap10.put("param", param);
        hashMap10.put("dname", dict);
        maps.add(hashMap10);
        maps.add(hashMap11);
        Map<String, Object> hashSMap = new HashMap<>();
        hashSMap.put("value", maps);

                RemoteServiceInvoker.invokeService("D1055", hashSMap, new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object var) {
                        listener.onFinish((Map<String, Object>) var);
                    }
                });
    }

    public static void queryDictRaw(Context context, String softType, final InitData initData) {
        // softType is parsed as the complete request JSON, so it must already have the
        // {"value":[...]} shape.
        Map<String, Object> map = JSONUtils.parseMap(softType);
        RemoteServiceInvoker.invokeService("D1055", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                initData.onResult(var);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                super.handleError(error, curOperation);
            }
        });
    }


    /**
     * Sends the D1005 shape: dname is swjg and where is {dm_gy_swjg: s}. initData gets the raw
     * reply.
     */
    public static void queryDictWhereCallback(Context context, String swjg, String s, String dm_gy_swjg, final InitData initData) {
        Map<String, Object> map = new HashMap<>();
        map.put("dname", swjg);
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put(dm_gy_swjg, s);
        map.put("where", hashMap);
        RemoteServiceInvoker.invokeService("D1005", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                initData.onResult(var);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                super.handleError(error, curOperation);
            }
        });
    }

    /**
     * 查询字典接口
     */
    public static void queryDictByMap(Context context, Map<String, Object> param, final InitData initData) {
        // The caller supplies the complete request map. The reply is passed on unparsed.
        RemoteServiceInvoker.invokeService("D1055", param, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                initData.onResult(var);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                super.handleError(error, curOperation);
            }
        });
    }

    public static void queryDictByMapWithArgs(Context context, Map<String, Object> param, Map<String, Object> args, final InitData initData) {
        // args are passed before param to invokeServiceWithParams. On error, after the base
        // handling, initData gets an empty map, so the caller receives a result in both cases.
        RemoteServiceInvoker.invokeServiceWithParams("D1055",args, param, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {
                initData.onResult(var);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                super.handleError(error, curOperation);
                initData.onResult(new HashMap<String, Object>());
            }
        });
    }


    /**
     * Receives the raw service reply map.
     */
    public interface OnfinishListener {
        void onFinish(Map<String, Object> var);
    }

    /**
     * The translate methods call onFinish with null, because their result is the rows they changed
     * in place.
     */
    public interface OnDmFinishListener {
        void onFinish(Map<String, Object> var);

        void onFail(RemoteServiceInvokeError error, String curOperation);
    }

    /**
     * Receives the raw reply object without casting.
     */
    public interface InitData {
        void onResult(Object var);
    }

    /**
     * Returns "" for a value StringUtils.isEmpty rejects, or when no row matches. value.equals
     * compares types as well, so Integer 1 does not match code "1". A matching row must have a
     * non-null text.
     */
    public static String getDictText(Object value, List<Map<String, Object>> sourceList) {
        if (StringUtils.isEmpty(value)) return "";

        for (Map<String, Object> map : sourceList) {
            if (value.equals(map.get("code"))) {
                return map.get("text").toString();
            }
        }
        return "";
    }

    /**
     * 判断纳税人的类型
     */
    public static String getTaxpayerTypeName(Object nsrlxDm) {
        // The branch order decides the result: prefix "41" first, then exact "171" or "523", then
        // prefix "42" or exact "172", "390" or "522". Any other non-empty value gets the last
        // label, so "4171" falls in the first branch and "999" in the last.
        if (StringUtils.isEmpty(nsrlxDm)) return "";
        String str = nsrlxDm.toString();
        if (str.startsWith("41")) {
            return "个体工商户";
        } else if ("171".equals(str) || "523".equals(str)) {
            return "个人独资企业";
        } else if (str.startsWith("42") || "172".equals(str)
                || "390".equals(str) || "522".equals(str)) {
            return "合伙企业";
        } else {
            return "承包、承租经营者";
        }
    }

    /**
     * 判断纳税人的类型
     *
     * @return 0个体工商户   1其他纳税人   2个人独资企业  3合伙企业
     */
    public static String getTaxpayerTypeCode(Object nsrlxDm) {
        // Uses the same branch order as getTaxpayerTypeName and returns the codes listed above, so
        // "421" gives "3" and "999" gives "1". The two methods must change together.
        if (StringUtils.isEmpty(nsrlxDm)) return "";
        String str = nsrlxDm.toString();
        if (str.startsWith("41")) {
            return "0";
        } else if ("171".equals(str) || "523".equals(str)) {
            return "2";
        } else if (str.startsWith("42") || "172".equals(str)
                || "390".equals(str) || "522".equals(str)) {
            return "3";
        } else {
            return "1";
        }
    }





    public static void queryDictRowsByParam(final Context context, final String dictName, String param, final String pCode, final CallbackWithObjectHandler callback) {
        // Sends the same single-filter request as queryFirstDictRow but passes the reply on
        // unparsed. Errors go to onFailure.
        Map<String, Object> requestMap = JSONUtils.parseMap("{\"value\":[{\"dname\":\"" + dictName + "\",\"param\":[{\"" + param + "\":[\"" + pCode + "\"]}]}]}");
        RemoteServiceInvoker.invokeService("D1055", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object var) {

                callback.onCallback(var);


            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String curOperation) {
                callback.onFailure(context, curOperation, true);
            }
        });

    }


    /**
     * 处理字典
     */

    public static Map<String, List<Map<String, Object>>> parseDictResponse(Map<String, Object> varObj) {
        // Serializing and re-parsing gives the map JSONUtils.parseMap builds, whose lists the
        // casts below take to be ArrayList.
        Map<String, Object> varObj1 = JSONUtils.parseMap(JSONUtils.toJson(varObj));
        List<Map<String, Object>> dictNodeList = (ArrayList<Map<String, Object>>) varObj1.get("value");
        Map<String, List<Map<String, Object>>> result = new HashMap<>();
        for (Map<String, Object> dictNode : dictNodeList) {
            String dectName = dictNode.get("dname").toString();
            List<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) dictNode.get("data");
            // Nodes sharing a dname overwrite each other, so two nodes named D keep only the later
            // node's data.
            result.put(dectName, dataList);
        }
        return result;
    }

    //简单帮助函数，以便在上面的回调中简单处理
    public static List<Map<String, Object>> getDictList(Map<String, Object> dictResultMap, String dictName) {
        // A missing name gives a new empty list, but a name mapped to null returns null.
        List<Map<String, Object>> dict = null;
        if (dictResultMap.containsKey(dictName)) {
            dict = (List<Map<String, Object>>) dictResultMap.get(dictName);
        } else {
            return new ArrayList<>();
        }
        return dict;
    }

    //编码对应名称的Map，例如code -> name. 简单帮助函数，以便在上面的回调中简单处理
    public static Map<String, String> getDictCodeTextMap(Map<String, Object> dictResultMap, String dictName) {
        // Returns a new map that stays empty for null arguments or a missing name. Each row needs
        // non-null code and text. With duplicate codes, the later row's text wins.
        Map<String, String> dict = new HashMap<>();
        if (dictResultMap == null) return dict;
        if (dictName == null) return dict;
        if (dictResultMap.containsKey(dictName)) {
            List<Map<String, String>> keyMap = (List<Map<String, String>>) dictResultMap.get(dictName);
            for (Map<String, String> row : keyMap) {
                String code = row.get("code").toString();
                String text = row.get("text").toString();
                dict.put(code, text);
            }
        } else {
            return dict;
        }

        return dict;
    }

    public static Map<String, Object> listToCodeMap(List<Map<String, Object>> list) {
        // An empty map comes back for null or empty input. Keys are code.toString(), values are
        // the text objects unchanged, and for duplicate codes the last row wins.
        if (list == null || list.size() == 0) return new HashMap<>();
        Map<String, Object> dictData = new HashMap<>();
        for (Map<String, Object> code : list) {
            dictData.put(code.get("code").toString(), code.get("text"));
        }
        return dictData;
    }



}
