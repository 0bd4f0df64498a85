/*
 * Runs code-table and remote lookups for the screens in this package and delivers each result to
 * an OnListener as a map. Every query method opens a progress dialog and dismisses it in its
 * response handler. The three dictionary queries send a one-element request list under the key
 * value and read only the first entry of the reply's value list. The reduction-type query instead
 * posts an XML string to a remote service and fills a list owned by the caller. A single eagerly
 * created instance is shared through getInstance.
 */
package com.zaldavan.gxydbs.module.bsfw.hjssbbB;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.RequestMap;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HjsUtils {
    public class JmxzEntry{
    }

    public static HjsUtils getInstance() {
        return instance;
    }

    /**
     * Created when the class is initialised, so getInstance always returns this same object.
     */
    private final static HjsUtils instance = new HjsUtils();

    private HjsUtils(){}


    //查税目信息
    public void queryZspmList(Context context, String swssqqSskssqq, final  OnListener onListener){
        AnimDialogHelper.alertProgressMessage(context);
        final List<Map<String, Object>> mapList =  new ArrayList<Map<String,Object>>();

        List<Object> mspmdmList = new ArrayList<Object>();
        // The first six characters plus % make a prefix pattern; for example, 1234567 becomes
        // 123456%. An argument shorter than six characters makes substring throw.
        mspmdmList.add(swssqqSskssqq.substring(0,6)+"%");

        Map<String, Object> whereMap = new HashMap<String, Object>();
        whereMap.put("zspm_dm", mspmdmList);
        // Each filter value is a one-element list, and only rows flagged Y on both yxbz and xybz
        // are requested.
        List<Object> yxbz = new ArrayList<Object>();yxbz.add("Y");
        whereMap.put("yxbz", yxbz);
        List<Object> xybz = new ArrayList<Object>();xybz.add("Y");
        whereMap.put("xybz", xybz);
        mapList.add(whereMap);

        RequestMap requestMap = new RequestMap();
        // With the like operation, the trailing % matches any remaining characters.
        requestMap.setoperation("like");
        requestMap.setParam(mapList);
        requestMap.setDname("dm_gy_zspm");
        List<RequestMap> requestMaps = new ArrayList<RequestMap>();
            requestMaps.add(requestMap);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", requestMaps);

        DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> dataMap = (Map<String, Object>) data;
                // On a null or empty reply the dialog is dismissed but the listener is never
                // called.
                if (dataMap != null && dataMap.size() > 0) {
                    Map<String, Object> dataJsonMap = JSONUtils.parseMap(JSONUtils.toJson(data));
                    List<Object> dataJsonList = (ArrayList<Object>) dataJsonMap.get("value");
                    // The reply is converted to JSON and parsed back, and only the first entry of
                    // its value list reaches the listener.
                    Map<String, Object> dataJsonMap1 = (Map<String, Object>)dataJsonList.get(0);
                    onListener.onResult(dataJsonMap1);
                }
            }
        });
    }

    //查征收子目信息
    public void queryZszmList(Context context,String H_ZspmDm,String sfhygc,final  OnListener onListener){
        AnimDialogHelper.alertProgressMessage(context);
        final List<Map<String, Object>> mapList =  new ArrayList<Map<String,Object>>();

        List<Object> mspmdmList = new ArrayList<Object>();
        // Same six-character prefix rule as queryZspmList, matched against the pz.zspm_dm column.
        mspmdmList.add(H_ZspmDm.substring(0,6)+"%");

        Map<String, Object> whereMap = new HashMap<String, Object>();
        whereMap.put("pz.zspm_dm", mspmdmList);
        mapList.add(whereMap);

        RequestMap requestMap = new RequestMap();
        requestMap.setoperation("like");
        requestMap.setParam(mapList);
        requestMap.setDname("zj_cxzspmzszmjtzzxx");
        List<RequestMap> requestMaps = new ArrayList<RequestMap>();
        requestMaps.add(requestMap);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", requestMaps);

        DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> dataMap = (Map<String, Object>) data;
                if (dataMap != null && dataMap.size() > 0) {
                    Map<String, Object> dataJsonMap = JSONUtils.parseMap(JSONUtils.toJson(data));
                    List<Object> dataJsonList = (ArrayList<Object>) dataJsonMap.get("value");
                    Map<String, Object> dataJsonMap1 = (Map<String, Object>)dataJsonList.get(0);
                    List<Object> zszmList = (List<Object>) dataJsonMap1.get("data");
                    List<Object> filteredList = new ArrayList<>();
                    for(int i=0;i<zszmList.size();i++){
                            // nullToEmpty casts to String, so a non-string sfhygc value would
                            // throw a ClassCastException here.
                            String hygc = nullToEmpty((String) ((Map<String,Object>)zszmList.get(i)).get("sfhygc"));
                            // Rows with both zszmmc and zszm_dm empty are kept whatever their
                            // sfhygc value.
                            if(nullToEmpty((String) ((Map<String,Object>)zszmList.get(i)).get("zszmmc")).equals("") && nullToEmpty((String) ((Map<String,Object>)zszmList.get(i)).get("zszm_dm")).equals("")){
                                filteredList.add(zszmList.get(i));
                            }else {
                                // When the argument is Y, only rows marked Y stay. Otherwise only
                                // rows marked N or blank stay: a row marked Y is dropped when the
                                // argument is N.
                                if(sfhygc.equals("Y")){
                                    if(hygc.equals("Y")){
                                        filteredList.add(zszmList.get(i));
                                    }
                                }else {
                                    if(hygc.equals("N") || hygc.equals("")){
                                        filteredList.add(zszmList.get(i));
                                    }
                                }
                            }
                    }
                    Map<String, Object> dataJsonMap2 = new HashMap<String,Object>();
                    // The filtered rows are returned under the key tzzlist, not data.
                    dataJsonMap2.put("tzzlist",filteredList);
                    onListener.onResult(dataJsonMap2);
                }
            }
        });
    }

    /**
     * Treats null and the strings "null" and "true" as empty, and returns any other value
     * unchanged; for example, N stays N.
     */
    private String nullToEmpty(String in){
        String reString;
        if(in == null || in.equals("null") || in.equals("true")){
            reString = "";
        }else {
            reString = in;
        }
        return reString;
    }

    //查询征收子目
    public void queryZszmByZspm(Context context, String zspmDm, final  OnListener onListener){
        AnimDialogHelper.alertProgressMessage(context);
        final List<Map<String, Object>> mapList =  new ArrayList<Map<String,Object>>();

        List<Object> mspmdmList = new ArrayList<Object>();
        // The code is passed as given, with no % suffix, and no operation is set on this request.
        mspmdmList.add(zspmDm);

        Map<String, Object> whereMap = new HashMap<String, Object>();
        whereMap.put("zspm_dm", mspmdmList);
        List<Object> yxbz = new ArrayList<Object>();yxbz.add("Y");
        whereMap.put("yxbz", yxbz);
        List<Object> xybz = new ArrayList<Object>();xybz.add("Y");
        whereMap.put("xybz", xybz);
        mapList.add(whereMap);

        RequestMapBean requestMap = new RequestMapBean();
        requestMap.setParam(mapList);
        requestMap.setDname("dm_gy_zszm");
        List<RequestMapBean> requestMaps = new ArrayList<RequestMapBean>();
        requestMaps.add(requestMap);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", requestMaps);

        DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> dataMap = (Map<String, Object>) data;
                if (dataMap != null && dataMap.size() > 0) {
                    Map<String, Object> dataJsonMap = JSONUtils.parseMap(JSONUtils.toJson(data));
                    List<Object> dataJsonList = (ArrayList<Object>) dataJsonMap.get("value");
                    Map<String, Object> dataJsonMap1 = (Map<String, Object>)dataJsonList.get(0);
                    onListener.onResult(dataJsonMap1);
                }
            }
        });
    }

    //查减免性质
    public void queryJmxzList(final Context context, String skssqq, String skssqz, final  List<Map<String,Object>> jmxzList,final OnListener onListener){
        // The request body is an XML string with djxh, a fixed zsxmDm, empty zspmDm and zszmDm,
        // the period bounds, and the tax office code from the registration record.
        AnimDialogHelper.alertProgressMessage(context);
        //登记序号
        String str = "<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh>";
        //税目信息
        str = str + "<zsxmDm>10121</zsxmDm><zspmDm/><zszmDm/>";
        // The period bounds are inserted as given, without escaping.
        str = str + "<skssqq>"+skssqq+"</skssqq><skssqz>"+skssqz+"</skssqz>";
        //减免性质信息
        str = str + "<jmzlxDm/><ssjmxzDmRes/>";
        str = str + "<swjgDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()+"</swjgDm>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", str);
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");

        RemoteServiceInvoker.invokeService("D6666",params,new ServiceResponseHandler(context){
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                if(result != null){
                    // Clears the caller's list before parsing, so the list is emptied even when
                    // the method returns early below.
                    jmxzList.clear();
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    Map<String, Object> jsonMap = JSONUtils.parseMap(JSONUtils.toJson(resultMap));
                    Map<String, Object> ssjmxzxxVO1List = ( Map<String, Object>)jsonMap.get("ssjmxzxxVO1List");

                    // When ssjmxzxxVO1List is absent, the method shows a toast and returns without
                    // calling the listener, leaving the list empty.
                    if (ssjmxzxxVO1List == null){
                        PbUtils.showToast(context, "没有减免性质信息");
                        return;
                    }


                    List<Map<String,Object>> ssjmxzxxVO1lb = new ArrayList<Map<String,Object>>();
                    ssjmxzxxVO1lb = JSONUtils.getListValue(ssjmxzxxVO1List, "ssjmxzxxVO1lb");

                    for (int i = 0; i < ssjmxzxxVO1lb.size(); i++) {
                        Map<String,Object> map1 = ssjmxzxxVO1lb.get(i);
                        Map<String,Object> aMap = new HashMap<String, Object>();

                        // Rows without ssjmxzDm are skipped; each kept row becomes a code and text
                        // pair.
                        if (map1.get("ssjmxzDm")!=null){
                            aMap.put("code",map1.get("ssjmxzDm"));
                            aMap.put("text",map1.get("ssjmxzmc"));
                            jmxzList.add(aMap);
                        }
                    }
                    Map<String,Object> backMap = new HashMap<String, Object>();
                    // backMap holds the same list object the caller passed in, not a copy.
                    backMap.put("data",jmxzList);
                    onListener.onResult(backMap);
                }
            }
        });
    }
    //判断列表中是否已有相同的text
    public Boolean containsText(List<Map<String, Object>> l,Map<String, Object> m ){
        // Linear scan that compares each entry's text with the given map's text. An entry whose
        // text is null throws a NullPointerException.
        for (int i = 0; i <l.size() ; i++) {
            if (((String)l.get(i).get("text")).equals(m.get("text"))){
                return true;
            }
        }
        return false;
    }
    /**
     * Receives each query's result map on the response callback.
     */
    public interface OnListener{
        public void onResult(Map<String, Object> map);
    }
}
