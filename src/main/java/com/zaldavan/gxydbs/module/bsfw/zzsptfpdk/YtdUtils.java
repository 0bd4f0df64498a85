/*
 * Helpers for the invoice pre-fill pages: converting string amounts, computing tax, looking up
 * CxdmBean code/text lists, and querying dictionaries through DMUtils.queryDictByMap. Each query
 * wraps one or more RequestMapBean (a param list plus a dname) under the key "value" and sends it.
 * The callback turns the response into JSON and parses it back to a map, then reads value[0].data,
 * or the whole value list. Results reach the caller only through newlistener or listener
 * callbacks, and lists the caller passes in are appended to, never cleared. Some queries never
 * call back on an empty response, so callers cannot count on a callback arriving.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.app.Activity;
import android.content.Context;

import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YtdUtils {
    /**
     * 转换金额（小数位不少于两位时格式化）
     */
    public static String formatAmount(String je){
        // With no decimal point the input is returned unchanged, e.g. "12" gives "12".
        if(je.indexOf(".")==-1) {
            return je;
        }
        Double d1 = Double.valueOf(je.substring(0, je.indexOf(".")));
        // d2 keeps the dot. "12.345" gives ".345" (length 4) and is passed to formatTwoDecimals,
        // while "12.5" gives ".5" (length 2) and is returned as is. Only values with at least two
        // fraction digits are formatted.
        String d2 = je.substring(je.indexOf("."), je.length());
        if (d2.length() >= 3) {
            System.out.println(NumberUtils.formatTwoDecimals((Object) je));
            return NumberUtils.formatTwoDecimals((Object) je);
        } else {
            return je;
        }

    }



    public static Double parseAmount(String je){
        // Empty text counts as zero. Any other text must parse as a double, otherwise
        // Double.valueOf throws NumberFormatException.
        if(je.equals("")){
            return 0.0d;
        }

        return Double.valueOf(je);
    }


    /**
     * newlistener receives a map whose keys depend on the calling method. listener receives the
     * raw list produced by loadDmList.
     */
    public interface newlistener {
        void onResult(Map<String, Object> data);
    }

    public interface listener {
        void onResult(ArrayList<Map<String, Object>> list);
    }
    public static int counter = 0;

    /**
     * 获取类型代码表
     * @param mContext 上下文对象
     * @param dmList   代码名称list
     * @param dataList 代码list
     * @param dm    代码参数
     * @param listener 回调函数
     */
    public static void loadCxdmList(Context mContext, final List<String> dmList, final List<CxdmBean> dataList, String dm, final newlistener listener) {
        // 设置查询条件
        ArrayList<Map<String,Object>> xzqh = new ArrayList<Map<String,Object>>();

        // The single RequestMapBean carries an empty parameter list, so the dictionary named by dm
        // is requested with no filter.
        RequestMapBean requestMapBean = new RequestMapBean();
        requestMapBean.setParam(xzqh);
        requestMapBean.setDname(dm);
        List<RequestMapBean> valueList = new ArrayList<RequestMapBean>();
        valueList.add(requestMapBean);
        Map<String,Object> subRequestMap = new HashMap<String,Object>();
        subRequestMap.put("value",valueList);

        DMUtils.queryDictByMap(mContext, subRequestMap, new DMUtils.InitData() {

            @Override
            public void onResult(Object obj) {
                Map<String, Object> sources = (Map<String, Object>) obj;// 返回的数据
                if (sources != null && sources.size() > 0) {
                    // The response is written to JSON and parsed back, so the casts below work on
                    // the map and list types that JSONUtils.parseMap returns.
                    String jsonStr = JSONUtils.toJson(sources);
                    Map<String, Object> map = JSONUtils.parseMap(jsonStr);
                    // Only the first entry of "value" is read, matching the single RequestMapBean
                    // that was sent.
                    List<Map<String,Object>> dataList2 = (ArrayList<Map<String,Object>>) map.get("value");
                    Map jd = (Map) dataList2.get(0);
                    ArrayList<Map<String, Object>> jslist = (ArrayList) jd.get("data");

                    // Each row adds its text to dmList and a CxdmBean of code and text to
                    // dataList, in the same order. Existing entries are kept, so calling twice
                    // with the same lists adds every row again.
                    for (int j = 0; j < jslist.size(); j++) {
                        Object code = jslist.get(j).get("text");
                        dmList.add((String) code);
                        CxdmBean cxdmBean = new CxdmBean();
                        cxdmBean.setCxDm((String) jslist.get(j).get("code"));
                        cxdmBean.setCxNr((String) jslist.get(j).get("text"));
                        dataList.add(cxdmBean);
                    }
                    // The caller's own list objects are returned under "dn" and "nr". With a null
                    // or empty response the listener is never called.
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("dn", dataList);
                    data.put("nr", dmList);
                    listener.onResult(data);
                }
            }
        });
    }

    /**
     * 查询字典代码表
     * @param mContext
     * @param dmList
     * @param listener
     */
    public static void loadDataList(Context mContext, final String dmList, final newlistener listener) {
        // 设置查询条件
        ArrayList<Map<String,Object>> xzqh = new ArrayList<Map<String,Object>>();

        RequestMapBean requestMapBean = new RequestMapBean();
        requestMapBean.setParam(xzqh);
        requestMapBean.setDname(dmList);
        List<RequestMapBean> valueList = new ArrayList<RequestMapBean>();
        valueList.add(requestMapBean);
        Map<String,Object> subRequestMap = new HashMap<String,Object>();
        subRequestMap.put("value",valueList);


        DMUtils.queryDictByMap(mContext, subRequestMap, new DMUtils.InitData() {

            @Override
            public void onResult(Object obj) {
                Map<String, Object> sources = (Map<String, Object>) obj;// 返回的数据
                // Unlike loadCxdmList, this always calls back: an empty response yields an empty
                // "listmap" list.
                if(sources!=null&&sources.size()>0) {
                    String jsonStr = JSONUtils.toJson(sources);
                    Map<String, Object> map = JSONUtils.parseMap(jsonStr);
                    List<Map<String, Object>> dataList2 = (ArrayList<Map<String, Object>>) map.get("value");
                    Map jd = (Map) dataList2.get(0);
                    ArrayList<Map<String, Object>> jslist = (ArrayList) jd.get("data");

                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("listmap", jslist);
                    listener.onResult(data);
                }else{
                    ArrayList<Map<String, Object>> jslist = new ArrayList<>();

                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("listmap", jslist);
                    listener.onResult(data);
                }
            }
        });
    }

    /**
     * 根据代码查询业务字典的中文
     * @param code
     * @param cxdmList
     * @return
     */
    public static String findTextByCode(String code,List<CxdmBean> cxdmList){
        // Spaces are removed from the given code but not from the stored codes. The loop does not
        // stop at a match, so the last matching entry wins, and no match returns "".
        String cxdm = "";
        if(cxdmList==null){
            return "";
        }
        if(code==null){
            return "";
        }
        for(int i=0;i<cxdmList.size();i++){
            if(cxdmList.get(i).getCxDm().equals(code.replace(" ",""))){
                cxdm = cxdmList.get(i).getCxNr();
            }
        }
        return cxdm;
    }

    /**
     * 根据中文查询代码
     * @param text
     * @param cxdmList
     * @return
     */
    public static String findCodeByText(String text,List<CxdmBean> cxdmList){
        String cxdm = "";
        if(cxdmList==null){
            return "";
        }
        // Matching is on text with spaces removed. As in findTextByCode, the last match wins and
        // no match returns "".
        for (int i=0;i<cxdmList.size();i++){
            if(cxdmList.get(i).getCxNr().equals(text.replace(" ",""))){
                cxdm= cxdmList.get(i).getCxDm();
            }
        }
        return cxdm;
    }

    /**
     * 计算税额
     * @param je
     * @return
     */
    public static String calcTax(String je){
        // Empty input returns "". Otherwise the amount is multiplied by 0.05 before formatting,
        // e.g. "200" becomes 10.0, which is then passed to formatTwoDecimals.
        if(je.equals("")){
            return "";
        }
        return NumberUtils.formatTwoDecimals(Double.valueOf(je)*0.05);
    }

    /**
     * 按条件查询字典，返回第一条的中文
     *
     * @param dname dname
     * @param value value
     * @param key   key
     */
    public static void queryFirstText(final Context mContext, final String dname, String value, String key, final newlistener listener) {
        // 设置查询条件
        List<String> xzqh = new ArrayList<String>();
        // The single value is wrapped in a list and stored under key, so the dictionary is
        // filtered on key equal to value.
        xzqh.add(value);
        List<Map<String,Object>> qs2 = new ArrayList<Map<String,Object>>();

        RequestMapBean requestMapBean = new RequestMapBean();
        Map<String, Object> param = new HashMap<>();
        param.put(key, xzqh);
        qs2.add(param);
        requestMapBean.setParam(qs2);
        requestMapBean.setDname(dname);
        List<RequestMapBean> requestMapBeanList = new ArrayList<RequestMapBean>();
        requestMapBeanList.add(requestMapBean);
        Map<String,Object> request = new HashMap<>();
        request.put("value",requestMapBeanList);

        DMUtils.queryDictByMap(mContext, request, new DMUtils.InitData() {

            @Override
            public void onResult(Object obj) {
                Map<String, Object> sources = (Map<String, Object>) obj;// 返回的数据
                if (sources != null && sources.size() > 0) {
                    String jsonStr = JSONUtils.toJson(sources);
                    Map<String, Object> map = JSONUtils.parseMap(jsonStr);
                    List<Map<String, Object>> dataList2 = (ArrayList<Map<String, Object>>) map.get("value");
                    Map jd = (Map) dataList2.get(0);
                    List<Map<String, Object>> jslist = (ArrayList) jd.get("data");
                    // When no rows come back the method returns without calling the listener, so a
                    // caller waiting for "nr" gets nothing.
                    if (jslist.size() == 0) {
                        return;
                    }
                    // Only the first row's text is returned, even when several rows match.
                    Map<String, Object> jd2 = jslist.get(0);
                    String name = (String) jd2.get("text");
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("nr", name);
                    listener.onResult(data);
                }

            }
        });
    }

    /**
     * 根据上级代码查询字典
     * @param mContext
     * @param dname
     * @param value
     * @param key
     * @param listener
     */
    public static void queryParentCode(final Context mContext, final String dname, String value, String key, final newlistener listener) {
        // 设置查询条件
        List<String> xzqh = new ArrayList<String>();
        xzqh.add(value);
        List<Map<String,Object>> qs2 = new ArrayList<Map<String,Object>>();

        RequestMapBean requestMapBean = new RequestMapBean();
        Map<String, Object> param = new HashMap<>();
        param.put(key, xzqh);
        qs2.add(param);
        requestMapBean.setParam(qs2);
        requestMapBean.setDname(dname);
        List<RequestMapBean> requestMapBeanList = new ArrayList<RequestMapBean>();
        requestMapBeanList.add(requestMapBean);
        Map<String,Object> request = new HashMap<>();
        request.put("value",requestMapBeanList);

        DMUtils.queryDictByMap(mContext, request, new DMUtils.InitData() {

            @Override
            public void onResult(Object obj) {
                Map<String, Object> sources = (Map<String, Object>) obj;// 返回的数据
                if (sources != null && sources.size() > 0) {
                    String jsonStr = JSONUtils.toJson(sources);
                    Map<String, Object> map = JSONUtils.parseMap(jsonStr);
                    List<Map<String, Object>> dataList2 = (ArrayList<Map<String, Object>>) map.get("value");
                    Map jd = (Map) dataList2.get(0);
                    List<Map<String, Object>> jslist = (ArrayList) jd.get("data");
                    // An empty row list and an empty response both answer with "pcode" set to "",
                    // so this listener is always called.
                    if (jslist.size() == 0) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("pcode", "");
                        listener.onResult(data);
                        return;
                    }
                    Map<String, Object> jd2 = jslist.get(0);
                    String name;
                    name = (String) jd2.get("pcode");
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("pcode", name);
                    listener.onResult(data);
                }else{
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("pcode", "");
                    listener.onResult(data);
                }

            }
        });
    }

    /**
     * 按行政区划代码加载dm_gy_jdxz字典（跳过以000结尾的代码）
     *
     * @param list     行政区划代码list
     * @param dataList 字典list
     * @param listener 回调函数
     */
    public static void loadJdxzList(Context mContext, final List<String> list, final List<CxdmBean> dataList, final newlistener listener) {
        // 设置查询条件
        List<Map<String, Object>> dmList = new ArrayList<Map<String, Object>>();

        RequestMapBean requestMapBean = new RequestMapBean();
        Map<String, Object> param = new HashMap<>();
        // All given region codes go into one filter, so a single request covers every one of them.
        param.put("xzqhsz_dm", list);
        dmList.add(param);
        requestMapBean.setParam(dmList);
        requestMapBean.setDname("dm_gy_jdxz");


        List<RequestMapBean> requestMapBeans = new ArrayList<>();
        requestMapBeans.add(requestMapBean);

        Map<String,Object> dmRequestMap = new HashMap<String,Object>();
        dmRequestMap.put("value",requestMapBeans);
        DMUtils.queryDictByMap(mContext, dmRequestMap, new DMUtils.InitData() {

            @Override
            public void onResult(Object obj) {
                Map<String, Object> sources = (Map<String, Object>) obj;// 返回的数据
                if (sources != null && sources.size() > 0) {
                    String jsonStr = JSONUtils.toJson(sources);
                    Map<String, Object> map = JSONUtils.parseMap(jsonStr);
                    List<Map<String, Object>> dataList2 = (ArrayList<Map<String, Object>>) map.get("value");
                    Map jd = (Map) dataList2.get(0);
                    ArrayList<Map<String, Object>> jslist = (ArrayList) jd.get("data");

                    for (int j = 0; j < jslist.size(); j++) {
                        String dm = (String) jslist.get(j).get("code");
                        // Codes ending in "000" are skipped: "123000" is dropped and "123001" is
                        // kept. The test reads the last three characters, so each code must be at
                        // least three characters long.
                        if(!dm.substring(dm.length()-3,dm.length()).equals("000")) {
                            CxdmBean cxdmBean = new CxdmBean();
                            cxdmBean.setCxDm((String) jslist.get(j).get("code"));
                            cxdmBean.setCxNr((String) jslist.get(j).get("text"));
                            dataList.add(cxdmBean);
                        }
                    }
                    Map<String, Object> data = new HashMap<String, Object>();
                    // The listener gets the caller's dataList under "nr", holding any earlier
                    // entries plus the newly added ones.
                    data.put("nr", dataList);
                    listener.onResult(data);
                }
            }
        });
    }
    /**
     * 按行政区划代码加载dm_gy_jdxz字典（跳过以000结尾的代码），结果为原始map
     *
     * @param list     行政区划代码list
     * @param dataList 字典list
     * @param listener 回调函数
     */
    public static void loadJdxzMaps(Context mContext, final List<String> list, final List<Map<String,Object>> dataList, final newlistener listener) {
        // 设置查询条件
        List<Map<String, Object>> dmList = new ArrayList<Map<String, Object>>();

        RequestMapBean requestMapBean = new RequestMapBean();
        Map<String, Object> param = new HashMap<>();
        param.put("xzqhsz_dm", list);
        dmList.add(param);
        requestMapBean.setParam(dmList);
        requestMapBean.setDname("dm_gy_jdxz");


        List<RequestMapBean> requestMapBeans = new ArrayList<>();
        requestMapBeans.add(requestMapBean);

        Map<String,Object> dmRequestMap = new HashMap<String,Object>();
        dmRequestMap.put("value",requestMapBeans);
        DMUtils.queryDictByMap(mContext, dmRequestMap, new DMUtils.InitData() {

            @Override
            public void onResult(Object obj) {
                Map<String, Object> sources = (Map<String, Object>) obj;// 返回的数据
                if (sources != null && sources.size() > 0) {
                    String jsonStr = JSONUtils.toJson(sources);
                    Map<String, Object> map = JSONUtils.parseMap(jsonStr);
                    List<Map<String, Object>> dataList2 = (ArrayList<Map<String, Object>>) map.get("value");
                    Map jd = (Map) dataList2.get(0);
                    ArrayList<Map<String, Object>> jslist = (ArrayList) jd.get("data");

                    for (int j = 0; j < jslist.size(); j++) {
                        String dm = (String) jslist.get(j).get("code");
                        // Uses the same "000" filter as loadJdxzList, but keeps each raw row map
                        // with every key it carries instead of building a CxdmBean.
                        if(!dm.substring(dm.length()-3,dm.length()).equals("000")) {
                            dataList.add(jslist.get(j));
                        }
                    }
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("nr", dataList);
                    listener.onResult(data);
                }
            }
        });
    }

    /**
     * 加载字典List
     *
     * @param list     字典list
     * @param listener 回调函数
     */
    public static void loadDmList(final List<String> list, Activity mContext, final listener listener) {
        // 设置查询条件
        List<RequestMapBean> cxm = new ArrayList<RequestMapBean>();
        // Adds one RequestMapBean per dname, in list order, each with no conditions. An empty list
        // still sends a request, with an empty "value".
        for (int i = 0; i < list.size(); i++) {// 循环放入dname
            ArrayList<Map<String, Object>> subList1 = new ArrayList<Map<String, Object>>();

            RequestMapBean requestMapBean1 = new RequestMapBean();
            requestMapBean1.setParam(subList1);
            requestMapBean1.setDname(list.get(i));
            cxm.add(requestMapBean1);
        }
        Map<String, Object> dmRequestMap1 = new HashMap<String, Object>();
        dmRequestMap1.put("value", cxm);

        DMUtils.queryDictByMap(mContext, dmRequestMap1, new DMUtils.InitData() {

            @Override
            public void onResult(Object obj) {
                Map<String, Object> sources = (Map<String, Object>) obj;// 返回的数据
                if (sources != null && sources.size() > 0) {
                    String jsonStr = JSONUtils.toJson(sources);
                    Map<String, Object> map1 = JSONUtils.parseMap(jsonStr);
                    // Unlike the other queries, the whole "value" list is passed on rather than
                    // just its first entry, and callers read each entry themselves.
                    ArrayList<Map<String, Object>> jslist1 = (ArrayList) map1.get("value");

                    listener.onResult(jslist1);
                }else{
                    // On a null or empty response the listener receives null, so callers must
                    // check for it.
                    listener.onResult(null);
                }

            }
        });
    }


    /**
     * Returns "" for null and for the text "null" or "true". A non-String argument fails the cast;
     * the exception is printed and "" is returned.
     */
    public static String toSafeString(Object obj){
        try{
            String value = (String)obj;
        if(value==null||value.equals("null")|| value.equals("true")){
            return "";
        }
            return value;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }




}
