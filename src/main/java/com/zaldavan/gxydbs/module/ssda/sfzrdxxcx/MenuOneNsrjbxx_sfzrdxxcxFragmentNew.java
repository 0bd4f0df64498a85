/*
 * Shows tax-type assessment records for a date range the user picks. It first asks for five code
 * tables, and each reply arrives in callBack under a tag. The "cshdm" reply fills the local code
 * lists, sets up the filter fragment with the current quarter as its default, and sends the first
 * query. The "int" reply turns each grid row into a display map keyed "0" to "6" by looking up
 * codes in those lists, then passes it to initAdapter. Queries are only sent from the "cshdm"
 * branch or the filter callback, so the code lists are filled before any result is translated.
 */
package com.zaldavan.gxydbs.module.ssda.sfzrdxxcx;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ssda.TysbHdJk;
import com.zaldavan.gxydbs.module.ssda.YhscxGgFragment;
import com.zaldavan.gxydbs.module.ssda.YhscxGySxFragment;
import com.zaldavan.gxydbs.module.ssda.YhscxSxHdjk;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *税费种认定信息查询
 */
public class MenuOneNsrjbxx_sfzrdxxcxFragmentNew extends YhscxGgFragment implements CallBackAddress,CallBackError {
    /**
     * These code lists are only ever appended to, so a second "cshdm" reply would add duplicate
     * entries; lookups take the first match, so results stay the same.
     */
    private List<Map<String, Object>> zsxmList = new ArrayList<>();//征收项目
    private List<Map<String, Object>> zspmList = new ArrayList<>();//征收品目
    private List<Map<String, Object>> sbqxList = new ArrayList<>();//申报期限
    private List<Map<String, Object>> nsqxList = new ArrayList<>();//纳税期限
    private List<Map<String, Object>> zsdlfsList = new ArrayList<>();//征收代理方式

    /**
     * Display rows keyed "0" to "6", in the same order as the labels built in callBack.
     */
    List<Map<String, Object>> rowList = new ArrayList<>();
    /**
     * Raw rows from the latest query reply, cleared at the start of each "int" reply.
     */
    private List<Map<String, Object>> gridRows=new ArrayList<>();
    private List<Map<String, Object>> correctRows=new ArrayList<>();

    @Override
    public void initData() {
        setTitle("税收减免备案信息");
        // The code-table request goes out before the base class's initData runs.
        initViews();
        super.initData();

    }

    private void initViews() {
        rightshow();
        //请求数据的list格式
        String dic = "{\"value\":[ " +
                "{\"dname\":\"DM_GY_ZSXM\"}, " +
                "{\"dname\":\"DM_GY_ZSPM\"}, " +
                "{\"dname\":\"DM_GY_SBQX\"}, " +
                "{\"dname\":\"DM_GY_NSQX\"}, " +
                "{\"dname\":\"DM_GY_ZSDLFS\"}]}";
        // The reply comes back through callBack with tag "cshdm".
        InternewPostGet.loadDmData(getActivity(), dic, "cshdm", this);
    }




    private void queryRecords(String sqqq , String sqqz){
        String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        // The taxpayer id comes from GlobalVar, not from a field of this fragment.
        String paramter = "<djxh>" + djxh
                + "</djxh><skssqq>" + sqqq
                + "</skssqq><skssqz>" + sqqz + "</skssqz>";
        // The result arrives in callBack under tag "int", and this fragment also gets the error
        // callback.
        InternewPostGet.postTaxOrgQuery(getActivity(), paramter, "SWZJ.HXZG.RD.CXSFZRDXX", "int", this, this);
    }

    @Override
    public void callBack(Map<String, Object> valueMap, String tag) {
        switch (tag){
            case "cshdm"://初始化代码表
                List<Map<String, Object>> property = new ArrayList<>();
                // Each entry of "value" names a table in "dname" and carries its rows in "data".
                // An entry with no dname throws on toString, and names not listed below are
                // ignored.
                property = (ArrayList<Map<String, Object>>) valueMap.get("value");//请求到的list数据
                for (Map<String, Object> map : property) {
                    String data1 = (map.get("dname")).toString();//dname的值
                    // Names are matched ignoring case.
                    if (data1.equalsIgnoreCase("DM_GY_ZSXM")) {
                        ArrayList<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) map.get("data");
                        zsxmList.addAll(dataList);
                    } else if (data1.equalsIgnoreCase("DM_GY_ZSPM")) {
                        zspmList.addAll((ArrayList<Map<String, Object>>) map.get("data"));
                    } else if (data1.equalsIgnoreCase("DM_GY_SBQX")) {
                        sbqxList.addAll((ArrayList<Map<String, Object>>) map.get("data"));
                    } else if (data1.equalsIgnoreCase("DM_GY_NSQX")) {
                        nsqxList.addAll((ArrayList<Map<String, Object>>) map.get("data"));
                    } else if (data1.equalsIgnoreCase("DM_GY_ZSDLFS")) {
                        zsdlfsList.addAll((ArrayList<Map<String, Object>>) map.get("data"));
                    }

                }
                YhscxGySxFragment gySxFragment = new YhscxGySxFragment();
                // A selection from the filter fragment runs a new query with its "0" and "1"
                // values as start and end, and a missing value is sent as the string "null".
                gySxFragment.setmTysbHdJk(new YhscxSxHdjk() {
                    @Override
                    public void onValueSelected(Map<String, Object> map, int type) {
                        queryRecords( map.get("0")+"",map.get("1")+"");
                    }
                });
                List<String> typeList = new ArrayList<>();
                typeList.add("备案日期起");
                typeList.add("备案日期止");
                List<Integer> textTypeList = new ArrayList<>();
                // The two filter fields use text types 2 and 3, in the same order as the labels in
                // typeList.
                textTypeList.add(2);
                textTypeList.add(3);
                Map<String, Object> defaultMap = new HashMap<>();
                // Both defaults come from getQuarterRange(today, 0), with element 0 as the start
                // and element 1 as the end; the first query below uses the same pair.
                defaultMap.put("0", DateUtils.getQuarterRange(DateUtils.getToday(),0)[0]);
                defaultMap.put("1", DateUtils.getQuarterRange(DateUtils.getToday(),0)[1]);
                List<List<Map<String, Object>>> pickerList = new ArrayList<>();
                // The picker list has one slot per filter field, and only the first slot gets a
                // list.
                pickerList.add(zspmList);//征收品目
                pickerList.add(null);
                pickerList.add(null);
                tzFragment(gySxFragment,typeList,textTypeList,defaultMap,pickerList);
                queryRecords(DateUtils.getQuarterRange(DateUtils.getToday(),0)[0], DateUtils.getQuarterRange(DateUtils.getToday(),0)[1]);
                break;
            case "int":
                // Old rows are cleared first, so an empty reply leaves no earlier results behind.
                gridRows.clear();
                if (valueMap.get("sfzrdxxGrid") == null) {
                    loadDataNull();
                    return;
                }
                List<Map<String, Object>> tempRows = JSONUtils.getListValue((Map<String, Object>) valueMap.get("sfzrdxxGrid"), "sfzrdxxGridlb");
                gridRows.addAll(tempRows);
                if (gridRows==null){
                    loadDataError();
                    return;
                }
                loadDataSuccess();

                // rowList is rebuilt in full on every reply, with one map per grid row.
                rowList.clear();

                for (int i=0;i<gridRows.size();i++){
                    Map<String, Object> map=new HashMap<>();
                    // A null code concatenates to "null", so empty and missing codes both show as
                    // "". A code is shown only when it equals a table entry's "code" exactly, for
                    // example zsxmDm 101 shows the text of the entry whose code is the string
                    // "101". When nothing matches, key "0" is never put, and that row has no entry
                    // for this field.
                    if (("" + gridRows.get(i).get("zsxmDm")).equals("") || ("" + gridRows.get(i).get("zsxmDm")).equals("null")) {
                        map.put("0","");
                    }else{
                        for (int j = 0; j < zsxmList.size(); j++) {
                            if ((""+gridRows.get(i).get("zsxmDm")).equals(zsxmList.get(j).get("code"))) {
                                map.put("0", zsxmList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    if (("" + gridRows.get(i).get("zspmDm")).equals("") || ("" + gridRows.get(i).get("zspmDm")).equals("null")) {
                        map.put("1","");
                    }else{
                        for (int j = 0; j < zspmList.size(); j++) {
                            if ((""+gridRows.get(i).get("zspmDm")).equals(zspmList.get(j).get("code"))) {
                                map.put("1", zspmList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    // A value longer than nine characters keeps its first ten, so a timestamp
                    // shortens to its date part; a null becomes "null", only four characters, and
                    // shows as "".
                    map.put("2",("" + gridRows.get(i).get("rdyxqq")).length() > 9 ? ("" + gridRows.get(i).get("rdyxqq")).substring(0, 10) : "");
                    map.put("3",("" + gridRows.get(i).get("rdyxqz")).length() > 9 ? ("" + gridRows.get(i).get("rdyxqz")).substring(0, 10) : "");
                    if (("" + gridRows.get(i).get("sbqxDm")).equals("") || ("" + gridRows.get(i).get("sbqxDm")).equals("null")) {
                        map.put("4","");
                    }else{
                        for (int j = 0; j < sbqxList.size(); j++) {
                            if ((""+gridRows.get(i).get("sbqxDm")).equals(sbqxList.get(j).get("code"))) {
                                map.put("4", sbqxList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    if (("" + gridRows.get(i).get("nsqxDm")).equals("") || ("" + gridRows.get(i).get("nsqxDm")).equals("null")) {
                        map.put("5","");
                    }else{
                        for (int j = 0; j < nsqxList.size(); j++) {
                            if ((""+gridRows.get(i).get("nsqxDm")).equals(nsqxList.get(j).get("code"))) {
                                map.put("5", nsqxList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    if (("" + gridRows.get(i).get("zsdlfsDm")).equals("") || ("" + gridRows.get(i).get("zsdlfsDm")).equals("null")) {
                        map.put("6","");
                    }else{
                        for (int j = 0; j < zsdlfsList.size(); j++) {
                            if ((""+gridRows.get(i).get("zsdlfsDm")).equals(zsdlfsList.get(j).get("code"))) {
                                map.put("6", zsdlfsList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    rowList.add(map);
                }
                // The labels line up by index with the map keys "0" to "6", so the two must change
                // together.
                List<String> sthdList = new ArrayList<>();
                sthdList.add("征收项目:");
                sthdList.add("征收品目:");
                sthdList.add("有效期起:");
                sthdList.add("效期止:");
                sthdList.add("申报期限:");
                sthdList.add("纳税期限:");
                sthdList.add("征收代理方式:");
                // The adapter's result callback has no effect here.
                TysbHdJk callback = new TysbHdJk() {
                    @Override
                    public void onResult(int groupPosition, int childPosition) {

                    }
                };
                initAdapter(sthdList, rowList, callback);
                break;
        }
    }

    @Override
    public void callBackError(String headMsg, String bodyMsg) {
    }
}
