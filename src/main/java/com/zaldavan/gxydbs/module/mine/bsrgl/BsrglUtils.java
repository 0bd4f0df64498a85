/*
 * Fetches a company's list of personnel records from a remote service and passes it to an
 * OnListener. The target-code prefix picks one of two transactions, each with its own response
 * shape. Each record is rewritten into the common keys "ryxm", "cjbz" and "rysf" and then
 * filtered. The progress variant also sorts the records by role and runs id-type dictionary
 * translation before the callback fires. Each load stores the parsed records in the static
 * bsrList, which every load first resets. The other helpers read or clear a cached list in
 * SharedPreferences, search or remove entries by "djxh", merge entries that share an id, and fetch
 * a yearly evaluation grade into the static evaluationGrade.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BsrglUtils {

    /**
     * Shared by every load call. Each call first replaces it with an empty list, and the success
     * handler replaces it again with the parsed records, so a later load overwrites the result of
     * an earlier one.
     */
    static List<Map<String, Object>> bsrList;

    /**
     * Written by loadEvaluationGrade with the normalized "pjjb" value just before its callback
     * runs; it stays "" until a grade arrives.
     */
    public static String evaluationGrade = "";

    /**
     * Returns a new empty list when the key is absent; otherwise Gson parses the stored JSON
     * string, and JSON numbers inside these untyped maps come back as Double.
     */
    public static List<Map<String, Object>> loadListFromPreferences(String key, SharedPreferences pre) {
        List<Map<String, Object>> list = new ArrayList<>();
        String encryptStr = pre.getString(key, null);
        if (encryptStr == null) {
            return list;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<Map<String, Object>>>() {
        }.getType();
        list = gson.fromJson(encryptStr, type);
        return list;
    }

    /**
     * Overwrites the "bsr" key of the "bsr" preferences with an empty string rather than removing
     * it, and commit() writes synchronously before the value is read back and logged.
     */
    public static void clearBsrCache(Context context) {
        SharedPreferences pre_bsr = context.getSharedPreferences("bsr", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre_bsr.edit();
        edit.putString("bsr", "").commit();
        String bsr15 = pre_bsr.getString("bsr", "");
        Log.e("smrz15", "smrz15=" + bsr15);
    }

    /**
     * Builds a new list without every entry whose "djxh" equals the value's. For example, entries
     * with djxh "1", "2", "1" and a value with djxh "1" give just the "2" entry. When the list is
     * non-empty, the value must carry a non-null "djxh", because equals is called on it.
     */
    public static List<Map<String, Object>> removeByDjxh(List<Map<String, Object>> listValue, Map<String, Object> value) {
        String djxh = (String) value.get("djxh");
        List<Map<String, Object>> result = new ArrayList<>();
        // An empty input is returned as the same instance, not a copy.
        if (listValue.size() == 0) {
            return listValue;
        }
        for (int i = 0; i < listValue.size(); i++) {
            if (!djxh.equals(listValue.get(i).get("djxh"))) {
                result.add(listValue.get(i));
            }
        }
        return result;
    }

    /**
     * Returns the first entry whose "djxh" equals yhBz, or null when none matches or the list is
     * empty; yhBz must be non-null.
     */
    public static Map<String, Object> findByDjxh(String yhBz, List<Map<String, Object>> listValue) {
        if (listValue.size() == 0) {
            return null;
        }
        for (int i = 0; i < listValue.size(); i++) {
            if (yhBz.equals(listValue.get(i).get("djxh"))) {
                return listValue.get(i);
            }
        }
        return null;
    }

    /**
     * Loads without a progress dialog. A request error calls the listener with null. A response
     * without the record container shows an alert and never calls the listener, so a caller must
     * not rely on always getting a callback.
     */
    public static void loadBsrList(final Activity activity, final BsrglUtils.OnListener listener) {
        bsrList = new ArrayList<>();
        // A target code starting with "10006" or "10004" uses the first transaction and the
        // "smcjxxVOGrid"/"smcjxxVO" response shape; any other target uses the second.
        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
            Map<String, String> params = new HashMap<>();
            // The "s" parameter is an XML fragment built from the djxh of the global registration
            // record, which must be loaded before this call.
            params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
            params.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYQYBSRXX");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {

                @Override
                public void handleResult(Object data) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    Map<String, Object> data1 = (Map<String, Object>) data;
                    Object o = data1.get("smcjxxVOGrid");
                    if (o == null) {
                        AnimDialogHelper.alertErrorMessage(activity, "没有企业办税人员信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                        return;
                    } else {
                        // The first pass copies service-specific fields into common keys.
                        // emptyIfNull turns null, "null" and "true" into "", and roleCodeToName
                        // turns unknown codes into "".
                        bsrList = JSONUtils.getListValue((Map<String, Object>) data1.get("smcjxxVOGrid"), "smcjxxVO");
                        for (int i = 0; i < bsrList.size(); i++) {
                            Map<String, Object> stringObjectMap = bsrList.get(i);
                            stringObjectMap.put("ryxm", emptyIfNull((String) stringObjectMap.get("bsrxm")));
                            stringObjectMap.put("cjbz", emptyIfNull((String) stringObjectMap.get("sfcj")));
                            stringObjectMap.put("rysf", roleCodeToName(emptyIfNull((String) stringObjectMap.get("rysfDm"))));
                        }
                        // The first pass always stores a non-null string in "ryxm", so in this
                        // branch every record reaches the callback list.
                        for (int i = 0; i < bsrList.size(); i++) {
                            if (bsrList.get(i).get("rysf") == null) {
                                bsrList.get(i).put("rysf", "");
                            }
                            if (bsrList.get(i).get("ryxm") != null) {
                                // If either id field is missing, both are set to "" together, so a
                                // record never keeps a number without its type; indexOfByIdNumber
                                // later calls equals on these values.
                                if (bsrList.get(i).get("sfzjhm") == null || bsrList.get(i).get("sfzjlxDm") == null) {
                                    bsrList.get(i).put("sfzjlxDm", "");
                                    bsrList.get(i).put("sfzjhm", "");
                                }
                                list.add(bsrList.get(i));
                            }
                        }
                        // This list is neither sorted nor id-translated.
                        listener.onLoaded(list);
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                    super.handleError(error, errorMsg);
                    // The base handler reports the error first; the null list tells the caller the
                    // load failed.
                    listener.onLoaded(null);
                }
            });
        } else {
            // The second transaction adds loginFlag Y, reads its records from
            // "DZSWJMHDWLM00002Response"/"DzswjNewqxQybsryVO", and takes its names, flags and
            // roles from "yhxm", "sfyrd" and "rylx".
            Map<String, String> params = new HashMap<>();
            params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><loginFlag>Y</loginFlag>");
            params.put("tranId", "SWZJ.DZSWJ.JSPT.QXGL.UPDATEQYRYXX");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {

                @Override
                public void handleResult(Object data) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    Map<String, Object> data1 = (Map<String, Object>) data;
                    Object o = data1.get("DZSWJMHDWLM00002Response");
                    if (o == null) {
                        AnimDialogHelper.alertErrorMessage(activity, "没有企业办税人员信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                        return;
                    } else {
                        bsrList = JSONUtils.getListValue((Map<String, Object>) data1.get("DZSWJMHDWLM00002Response"), "DzswjNewqxQybsryVO");
                        for (int i = 0; i < bsrList.size(); i++) {
                            Map<String, Object> stringObjectMap = bsrList.get(i);
                            stringObjectMap.put("ryxm", emptyIfNull((String) stringObjectMap.get("yhxm")));
                            stringObjectMap.put("cjbz", emptyIfNull((String) stringObjectMap.get("sfyrd")));
                            stringObjectMap.put("rysf", roleCodeToName(emptyIfNull((String) stringObjectMap.get("rylx"))));
                        }
                        for (int i = 0; i < bsrList.size(); i++) {
                            if (bsrList.get(i).get("rylx") == null) {
                                bsrList.get(i).put("rylx", "");
                            }
                            // This check reads the raw "yhxm" key, so records without it are left
                            // out of the callback list but stay in bsrList.
                            if (bsrList.get(i).get("yhxm") != null) {
                                // When either "sfzjhm" or "sfzjlx" is missing, "sfzjhm" and
                                // "sfzjlxDm" are both set to "".
                                if (bsrList.get(i).get("sfzjhm") == null || bsrList.get(i).get("sfzjlx") == null) {
                                    bsrList.get(i).put("sfzjlxDm", "");
                                    bsrList.get(i).put("sfzjhm", "");
                                }
                                list.add(bsrList.get(i));
                            }
                        }
                        listener.onLoaded(list);
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                    super.handleError(error, errorMsg);
                    listener.onLoaded(null);
                }
            });
        }
    }

    /**
     * Shows a "加载中" progress dialog, then on success filters, sorts by role and translates id
     * types. The listener is called only from translateIdTypes' onFinish. On a request error, only
     * the base handler runs and the listener is never called.
     */
    public static void loadBsrListWithProgress(final Activity activity, final BsrglUtils.OnListener listener) {
        bsrList = new ArrayList<>();
        AnimDialogHelper.alertProgressMessage(activity, "加载中");
        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
            Map<String, String> params = new HashMap<>();
            params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
            // Set on every call, before the request is sent and whatever its outcome.
            SmbsLoginUtils.smbsFlag = true;
            params.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYQYBSRXX");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {

                @Override
                public void handleResult(Object data) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    Map<String, Object> data1 = (Map<String, Object>) data;
                    Object o = data1.get("smcjxxVOGrid");
                    if (o == null) {
                        AnimDialogHelper.alertErrorMessage(activity, "没有企业办税人员信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                        return;
                    } else {
                        bsrList = JSONUtils.getListValue((Map<String, Object>) data1.get("smcjxxVOGrid"), "smcjxxVO");
                        for (int i = 0; i < bsrList.size(); i++) {
                            Map<String, Object> stringObjectMap = bsrList.get(i);
                            stringObjectMap.put("ryxm", emptyIfNull((String) stringObjectMap.get("bsrxm")));
                            stringObjectMap.put("cjbz", emptyIfNull((String) stringObjectMap.get("sfcj")));
                            stringObjectMap.put("rysf", roleCodeToName(emptyIfNull((String) stringObjectMap.get("rysfDm"))));
                        }
                        for (int i = 0; i < bsrList.size(); i++) {
                            if (bsrList.get(i).get("rysf") == null) {
                                bsrList.get(i).put("rysf", "");
                            }
                            if (bsrList.get(i).get("ryxm") != null) {
                                if (bsrList.get(i).get("sfzjhm") == null || bsrList.get(i).get("sfzjlxDm") == null) {
                                    bsrList.get(i).put("sfzjlxDm", "");
                                    bsrList.get(i).put("sfzjhm", "");
                                }
                                list.add(bsrList.get(i));
                            }

                        }
                        // sortByRole adds an "order" key to each record and sorts the list in
                        // place.
                        list = sortByRole(list);
                        // Hands over both the dialog dismissal and the listener call; nothing
                        // after this line runs on the result.
                        translateIdTypes(list, activity, listener);
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                    // Unlike loadBsrList, no callback follows an error here.
                    super.handleError(error, errorMsg);

                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><loginFlag>Y</loginFlag>");
            SmbsLoginUtils.smbsFlag = true;
            params.put("tranId", "SWZJ.DZSWJ.JSPT.QXGL.UPDATEQYRYXX");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {

                @Override
                public void handleResult(Object data) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    Map<String, Object> data1 = (Map<String, Object>) data;
                    Object o = data1.get("DZSWJMHDWLM00002Response");
                    if (o == null) {
                        AnimDialogHelper.alertErrorMessage(activity, "没有企业办税人员信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                        return;
                    } else {
                        bsrList = JSONUtils.getListValue((Map<String, Object>) data1.get("DZSWJMHDWLM00002Response"), "DzswjNewqxQybsryVO");
                        for (int i = 0; i < bsrList.size(); i++) {
                            Map<String, Object> stringObjectMap = bsrList.get(i);
                            stringObjectMap.put("ryxm", emptyIfNull((String) stringObjectMap.get("yhxm")));
                            stringObjectMap.put("cjbz", emptyIfNull((String) stringObjectMap.get("sfyrd")));
                            stringObjectMap.put("rysf", roleCodeToName(emptyIfNull((String) stringObjectMap.get("rylx"))));
                        }
                        for (int i = 0; i < bsrList.size(); i++) {
                            if (bsrList.get(i).get("rylx") == null) {
                                bsrList.get(i).put("rylx", "");
                            }
                            if (bsrList.get(i).get("yhxm") != null) {
                                if (bsrList.get(i).get("sfzjhm") == null || bsrList.get(i).get("sfzjlx") == null) {
                                    bsrList.get(i).put("sfzjlxDm", "");
                                    bsrList.get(i).put("sfzjhm", "");
                                }
                                list.add(bsrList.get(i));
                            }

                        }
                        list = sortByRole(list);
                        translateIdTypes(list, activity, listener);
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                    super.handleError(error, errorMsg);

                }
            });
        }
    }

    // Fills in id type names from the dm_gy_sfzjlx dictionary, then hands the list to the listener
    public static void translateIdTypes(final List<Map<String, Object>> bsrList, Activity activity, final BsrglUtils.OnListener listener) {
        // The four arrays are parallel, with one element each.
        String[] dm = new String[]{"dm_gy_sfzjlx"};
        String[] code = new String[]{};
        // The code key follows the same target-code split as the loaders, matching the raw id-type
        // key each service's records carry.
        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
            code = new String[]{"sfzjlxDm"};
        } else {
            code = new String[]{"sfzjlx"};
        }
        String[] name = new String[]{"sfzjlx_dm"};
        String[] field = new String[]{"sfzjlxmc"};
        DMUtils.translateDictFields(activity, dm, code, name, field,
                bsrList, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> data) {
                        // Closes the progress dialog opened by loadBsrListWithProgress before the
                        // list is delivered.
                        AnimDialogHelper.dismiss();
                        for (int i = 0; i < bsrList.size(); i++) {
                            // Checked for each record against the global registration record;
                            // getKzztdjlxDm() must be non-null. When it equals "1120", every
                            // record's "rysfmc" becomes "业主".
                            if (GlobalVar.getInstance().getNsrdjxx().getKzztdjlxDm().equals("1120")) {
                                bsrList.get(i).put("rysfmc", "业主");
                            }

                        }
                        listener.onLoaded(bsrList);
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error, String errorMsg) {
                        // On failure, only the dialog is closed and the listener is never called.
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    // Drops repeated id/role pairs, then joins the roles of entries sharing the same id
    public static List<Map<String, Object>> mergeDuplicateRoles(List<Map<String, Object>> list) {
        List<Map<String, Object>> listResult = new ArrayList<>();
        // The first phase runs only when there are more than two entries. It removes entries from
        // the caller's list in place, comparing string forms, so two missing ids both read as
        // "null" and match. For example, (id "1", role A), (id "2", role B), (id "1", role A)
        // loses its third entry.
        if (list.size() > 2) {
            for (int i = 0; i < list.size(); i++) {
                // j counts down from the end, so a removal only shifts entries that have already
                // been compared against i.
                for (int j = list.size() - 1; j > i; j--) {
                    String id1 = "" + list.get(i).get("sfzjhm");
                    String id2 = "" + list.get(j).get("sfzjhm");
                    String role1 = "" + list.get(i).get("rysfmc");
                    String role2 = "" + list.get(j).get("rysfmc");
                    if (id1.equals(id2)) {
                        if (role1.equals(role2)) {
                            list.remove(j);
                        }
                    }
                }
            }
        }

        // The second phase groups entries by id number plus id type. The first map of a group is
        // kept and mutated, and each later entry's roles are put in front: (id "1", A) then (id
        // "1", B) gives rysfmc "B/A".
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> current = list.get(i);
            String rysfmc = (String) current.get("rysfmc");
            String rysf = (String) current.get("rysf");
            int index = indexOfByIdNumber(listResult, current);
            if (index == -1) {
                listResult.add(current);
            } else {
                String rysfmcResult = (String) listResult.get(index).get("rysfmc");
                String rysfResult = (String) listResult.get(index).get("rysf");
                // A null role is concatenated as the text "null".
                listResult.get(index).put("rysfmc", rysfmc + "/" + rysfmcResult);
                listResult.get(index).put("rysf", rysf + "/" + rysfResult);
            }
        }
        return listResult;
    }

    /**
     * Returns the index of the first entry whose "sfzjhm" and "sfzjlxDm" both equal the value's,
     * or -1. Every entry in result must have non-null values for both keys.
     */
    public static Integer indexOfByIdNumber(List<Map<String, Object>> result, Map<String, Object> value) {
        String id = (String) value.get("sfzjhm");
        String type = (String) value.get("sfzjlxDm");
        for (int i = 0; i < result.size(); i++) {
            Map<String, Object> currentValue = result.get(i);
            if (currentValue.get("sfzjhm").equals(id) && currentValue.get("sfzjlxDm").equals(type)) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Maps "rysf" to an "order" string: "fddbr" gives "1", "cwfzr" "2", "bsr" "3", "gpy" "4", and
     * anything else, including "", gives "5". It then sorts the same list in place and returns it.
     * "rysf" must be non-null in every entry.
     */
    public static List<Map<String, Object>> sortByRole(List<Map<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("rysf").equals("fddbr")) {
                list.get(i).put("order", "1");
            } else if (list.get(i).get("rysf").equals("cwfzr")) {
                list.get(i).put("order", "2");
            } else if (list.get(i).get("rysf").equals("bsr")) {
                list.get(i).put("order", "3");
            } else if (list.get(i).get("rysf").equals("gpy")) {
                list.get(i).put("order", "4");
            } else if (list.get(i).get("rysf").equals("")) {
                list.get(i).put("order", "5");
            } else {
                list.get(i).put("order", "5");
            }
        }
        Collections.sort(list, new BsrComparator());
        return list;
    }

    /**
     * The callback always receives a String, never null. It gets "" when "pjjb" is absent, "null"
     * or "true", and also after a request error.
     */
    public static void loadEvaluationGrade(Context context, final Ongetlistener<String> callback) {
        Map<String, String> params = new HashMap<>();
        // The year sent as pjnd is the first four characters of DateUtils.getToday(), so that
        // string must start with the year.
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()
                + "</djxh><pjnd>" + DateUtils.getToday().substring(0, 4) + "</pjnd>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.QUERYNDPJJG");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {

            @Override
            public void handleResult(Object data) {
                // Closes whatever dialog AnimDialogHelper is showing before the result is handled.
                AnimDialogHelper.dismiss();
                // Serializing to JSON and parsing back turns whatever object the handler received
                // into a Map with string keys.
                String s = JSONUtils.toJson(data);

                Map<String, Object> data1 = JSONUtils.parseMap(s);
                Object o = data1.get("pjjb");
                // The normalized grade is stored in the static field before the callback runs, so
                // the callback can read evaluationGrade.
                evaluationGrade = emptyIfNull((String) o);
                if (evaluationGrade.equals("")) {
                    callback.onResult("");
                } else {
                    callback.onResult((String) o);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
                callback.onResult("");
            }
        });


    }

    /**
     * Returns "" for null, the text "null" and the text "true", and every other string unchanged;
     * for example, "true" gives "" and "Y" gives "Y".
     */
    public static String emptyIfNull(String s) {
        if (s == null || s.equals("null") || s.equals("true")) {
            return "";
        } else {
            return s;
        }
    }

    // Maps the region-specific role code to a role key
    public static String roleCodeToName(String s) {
        // Only targets starting with "10006" use the codes "50", "30", "10" and "9"; every other
        // target, "10004" included, uses two-digit codes such as "02", which gives "cwfzr". Empty
        // or unknown codes give "". s must be non-null, because a Java switch on a null String
        // throws NullPointerException.
        if (AppSettings.getTargetCode().startsWith("10006")) {
            switch (s) {
                case "":
                    return "";
                case "50":
                    return "fddbr";
                case "30":
                    return "cwfzr";
                case "10":
                    return "bsr";
                case "9":
                    return "gpr";
                default:
                    return "";
            }
        } else {
            switch (s) {
                case "":
                    return "";
                case "01":
                    return "fddbr";
                case "02":
                    return "cwfzr";
                case "03":
                    return "bsr";
                case "07":
                    return "gpr";
                default:
                    return "";
            }
        }
    }

    /**
     * Receives the loaded records, or null when loadBsrList gets a request error.
     */
    public interface OnListener {
        void onLoaded(List<Map<String, Object>> list);
    }

    /**
     * A single-result callback, used by loadEvaluationGrade to deliver the grade string.
     */
    public interface Ongetlistener<T> {
        void onResult(T t);
    }
}
