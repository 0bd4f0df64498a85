/*
 * Shows a list of tax-relief filing records for the current taxpayer, with a filter panel for levy
 * item and filing date range. On start it asks for six code tables in one request. The "cshdm"
 * reply stores each table, builds the filter and runs the first query. Each query posts an XML
 * condition tagged "int". That reply turns the rows into display maps keyed "0" to "11",
 * translating codes to text through the stored tables. The first query is only sent from the
 * "cshdm" branch, so the tables are filled before any rows are translated.
 */
package com.zaldavan.gxydbs.module.ssda.ssjmbacx;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ssda.TysbHdJk;
import com.zaldavan.gxydbs.module.ssda.YhscxGgFragment;
import com.zaldavan.gxydbs.module.ssda.YhscxGySxFragment;
import com.zaldavan.gxydbs.module.ssda.YhscxSxHdjk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_ssjmbacxFragmentNew extends YhscxGgFragment implements CallBackAddress, CallBackError {

    /**
     * Code tables, one per dname requested in initViews. The row loop matches a record's code
     * against an entry's "code" and shows that entry's "text".
     */
    private List<Map<String, Object>> swsxList = new ArrayList<>();
    private List<Map<String, Object>> zsxmList = new ArrayList<>();
    private List<Map<String, Object>> jmxmdlList = new ArrayList<>();
    private List<Map<String, Object>> jmxmxlList = new ArrayList<>();
    private List<Map<String, Object>> jmzlxList = new ArrayList<>();
    private List<Map<String, Object>> jmfsList = new ArrayList<>();
    /**
     * Display rows handed to the adapter. It is cleared before each rebuild so a new reply
     * replaces the old rows instead of adding to them.
     */
    List<Map<String, Object>> list2=new ArrayList<>();
    /**
     * Raw rows of the latest "int" reply.
     */
    private List<Map<String, Object>> currentList=new ArrayList<>();
    private List<Map<String, Object>> list3=new ArrayList<>();

    @Override
    public void initData() {
        setTitle("税收减免备案信息");

        initViews();
        super.initData();
    }

    private void initViews() {
        rightshow();//显示筛选按钮
        // One request covers all six tables. The reply comes back to callBack under "cshdm", which
        // also starts the first query.
        InternewPostGet.loadDmData(getActivity(), "{\"value\":[ {\"dname\":\"dm_gy_swsx\"}," +
                " {\"dname\":\"dm_gy_zsxm\"}," +
                " {\"dname\":\"dm_yh_jmxmdl\"}, " +
                "{\"dname\":\"dm_yh_jmxmxl\"}, " +
                "{\"dname\":\"dm_yh_jmzlx\"}, " +
                "{\"dname\":\"dm_yh_jmfs\"}]}", "cshdm", this);

    }

    /**
     * Builds the query conditions as XML text. start and end go to BARQQ and BARQZ, and shzt goes
     * to ZSXM_DM, the levy-item condition. The page number comes from pageNo.
     */
    private void queryRecords(String start, String end, String shzt) {
        //加载数据
        String cxtj = "<sqlxh>00010031224</sqlxh>" +
                "<myhs>1000</myhs><dqy>" + pageNo + "</dqy><cxtj>" +
                "<param><name>DJXH</name><value>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</value></param>" +
                "<param><name>ZSXM_DM</name><value>" + shzt + "</value></param>" +
                "<param><name>BARQZ</name><value>" + end + "</value></param>" +
                "<param><name>BARQQ</name><value>" + start + "</value></param>" +
                "</cxtj>";
        // "int" routes the reply to the row-building branch, and this object receives both results
        // and errors.
        InternewPostGet.postTaxOrgQuery(getActivity(), cxtj, "CX.DZCX.executeQueryKhd", "int", this,this);
    }
    @Override
    public void callBack(Map<String, Object> o, String action) {

        // The action tag given with each request selects how the reply is handled.
        switch (action) {
            case "cshdm":
                ArrayList<Map<String, Object>> listMap = new ArrayList<>();
                // Expects "value" to be a list of maps, each with a "dname" and a "data" list. An
                // entry without "dname" would throw at toString.
                listMap = (ArrayList<Map<String, Object>>) o.get("value");
                // Names are compared case-insensitively and unknown names are skipped. addAll
                // appends, so a repeated "cshdm" reply would duplicate entries.
                for (Map<String, Object> map : listMap) {
                    String dname = map.get("dname").toString();
                    ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) map.get("data");
                    if (dname.equalsIgnoreCase("dm_gy_swsx")) {
                        swsxList.addAll(data);
                    } else if (dname.equalsIgnoreCase("dm_gy_zsxm")) {
                        zsxmList.addAll(data);
                    } else if (dname.equalsIgnoreCase("dm_yh_jmxmdl")) {
                        jmxmdlList.addAll(data);
                    } else if (dname.equalsIgnoreCase("dm_yh_jmxmxl")) {
                        jmxmxlList.addAll(data);
                    } else if (dname.equalsIgnoreCase("dm_yh_jmzlx")) {
                        jmzlxList.addAll(data);
                    } else if (dname.equalsIgnoreCase("dm_yh_jmfs")) {
                        jmfsList.addAll(data);
                    }
                }
                YhscxGySxFragment sizeActiveQueryFragmentPaixu = new YhscxGySxFragment();
                // On a filter choice, a progress dialog is shown and a new query runs. Values are
                // joined with "", so a missing key is sent as the text "null".
                sizeActiveQueryFragmentPaixu.setmTysbHdJk(new YhscxSxHdjk() {
                    @Override
                    public void onValueSelected(Map<String, Object> param, int num) {
                        AnimDialogHelper.alertProgressMessage(getActivity());
                        // Key "1" is the start date, "2" the end date and "3" the levy code,
                        // matching the layout of the defaults in map2.
                        queryRecords(param.get("1") + "", param.get("2") + "", param.get("3") + "");
                    }
                });
                List<String> listLabels1 = new ArrayList<>();
                listLabels1.add("征收项目");
                listLabels1.add("备案日期起");
                listLabels1.add("备案日期止");

                // One number per label, in the same order as listLabels1.
                List<Integer> listFenpei1 = new ArrayList<>();
                listFenpei1.add(1);
                listFenpei1.add(2);
                listFenpei1.add(3);

                // Filter defaults: "1" and "2" hold the same dates the first query below uses, and
                // "3" is empty, so no levy item is preselected.
                Map<String, Object> map2 = new HashMap<>();
                map2.put("0", "全部");
                map2.put("1", "2018-02-01");
                map2.put("2", "2018-04-30");
                map2.put("3", "");
                // Option lists per label: the levy-item table for the first label and null for the
                // two date labels.
                List<List<Map<String, Object>>> participants1 = new ArrayList<>();
                participants1.add(zsxmList);//征收项目
                participants1.add(null);//日期起
                participants1.add(null);//日期止

                tzFragment(sizeActiveQueryFragmentPaixu, listLabels1, listFenpei1, map2, participants1);
                // The first load uses the same values as the filter defaults, so the shown filter
                // matches the shown list.
                queryRecords("2018-02-01", "2018-04-30", "");
                break;

            case "int":
                currentList=new ArrayList<>();
                currentList = parseRows(o);


                //给item赋值
                List<String> listItem = new ArrayList<>();
                listItem.add("减免审批事项:");
                listItem.add("征收项目:");
                listItem.add("备案日期:");
                listItem.add("减免项目大类:");
                listItem.add("减免项目小类:");
                listItem.add("减免期限起:");
                listItem.add("减免期限止:");
                listItem.add("减免征类型:");
                listItem.add("减免方式:");
                listItem.add("减征幅度:");
                listItem.add("减征税率:");
                listItem.add("减征额度:");
                // Row events are handled by an empty body, so tapping an item does nothing.
                TysbHdJk twoIntCallback = new TysbHdJk() {
                    @Override
                    public void onResult(int position, int type) {
                    }
                };

                // A null parse result means no rows. list2 is cleared and rebound so earlier
                // results do not stay on screen, then the empty state is shown.
                if (currentList == null) {
                    list2.clear();
                    initAdapter(listItem, list2, twoIntCallback);
                    loadDataNull();
                    return;
                } else {
                    loadDataSuccess();
                }

                list2.clear();
                // Keys "0" to "11" in each display map line up with the positions of the labels in
                // listItem.
                for (int i = 0; i < currentList.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("0", currentList.get(i).get("JMSSPSX_DM") + "");
                    // A missing code becomes the text "null" after + "", so both that and "" give
                    // a blank. Otherwise zsxmList is searched in order, and with no match key "1"
                    // is left unset.
                    if ((currentList.get(i).get("ZSXM_DM") + "").equals("") || (currentList.get(i).get("ZSXM_DM") + "").equals("null")) {//征收项目
                        map.put("1", "");
                    } else {
                        for (int j = 0; j < zsxmList.size(); j++) {
                            if ((currentList.get(i).get("ZSXM_DM") + "").equals(zsxmList.get(j).get("code"))) {
                                map.put("1", zsxmList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    // Keeps the first 10 characters, so a 19-character "yyyy-MM-dd HH:mm:ss" value
                    // becomes "yyyy-MM-dd". Anything shorter than 10 characters, including "null",
                    // shows blank.
                    map.put("2", ((currentList.get(i).get("BARQ") + "").length() > 9 ? (currentList.get(i).get("BARQ") + "").substring(0, 10) : ""));
                    // Same lookup rule as the levy item, against the relief-category table.
                    if ((currentList.get(i).get("JMXMDL_DM") + "").equals("") || (currentList.get(i).get("JMXMDL_DM") + "").equals("null")) {
                        map.put("3", "");
                    } else {
                        for (int j = 0; j < jmxmdlList.size(); j++) {
                            if ((currentList.get(i).get("JMXMDL_DM") + "").equals(jmxmdlList.get(j).get("code"))) {
                                map.put("3", jmxmdlList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    if ((currentList.get(i).get("JMXMXL_DM") + "").equals("") || (currentList.get(i).get("JMXMXL_DM") + "").equals("null")) {
                        map.put("4", "");
                    } else {
                        for (int j = 0; j < jmxmxlList.size(); j++) {
                            if ((currentList.get(i).get("JMXMXL_DM") + "").equals(jmxmxlList.get(j).get("code"))) {
                                map.put("4", jmxmxlList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    // Relief period start and end use the same 10-character date rule.
                    map.put("5", ((currentList.get(i).get("JMQXQ") + "").length() > 9 ? (currentList.get(i).get("JMQXQ") + "").substring(0, 10) : ""));
                    map.put("6", ((currentList.get(i).get("JMQXZ") + "").length() > 9 ? (currentList.get(i).get("JMQXZ") + "").substring(0, 10) : ""));
                    if ((currentList.get(i).get("JMZLX_DM") + "").equals("") || (currentList.get(i).get("JMZLX_DM") + "").equals("null")) {
                        map.put("7", "");
                    } else {
                        for (int j = 0; j < jmzlxList.size(); j++) {
                            if ((currentList.get(i).get("JMZLX_DM") + "").equals(jmzlxList.get(j).get("code"))) {
                                map.put("7", jmzlxList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    if ((currentList.get(i).get("JMFS_DM") + "").equals("") || (currentList.get(i).get("JMFS_DM") + "").equals("null")) {
                        map.put("8", "");
                    } else {
                        for (int j = 0; j < jmfsList.size(); j++) {
                            if ((currentList.get(i).get("JMFS_DM") + "").equals(jmfsList.get(j).get("code"))) {
                                map.put("8", jmfsList.get(j).get("text"));
                                break;
                            }
                        }
                    }
                    map.put("8", (currentList.get(i).get("JMFS_DM") + ""));
                    // Reduction range, rate and amount are shown as received, or as "null" if
                    // absent.
                    map.put("9", (currentList.get(i).get("JZFD") + ""));
                    map.put("10", (currentList.get(i).get("JZSL") + ""));
                    map.put("11", (currentList.get(i).get("JZED") + ""));
                    list2.add(map);
                }
                // The adapter is rebuilt with the refreshed list on every reply.
                initAdapter(listItem, list2, twoIntCallback);
                break;


        }
    }
    @Override
    public void callBackError(String s, String s1) {
    }


}
