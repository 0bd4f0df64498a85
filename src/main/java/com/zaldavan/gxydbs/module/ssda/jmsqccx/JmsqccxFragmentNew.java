/*
 * Shows tax reduction and exemption records as label/value rows, driven by replies that all arrive
 * in callBack. initData requests three code tables under tag "cshdm". That branch stores them in
 * jmxzdlList, jmxzxlList and zsxmList, sets up the date filter dialog and posts a first query
 * under tag "int". Each "int" reply becomes displayRows: codes are replaced by text from the
 * tables, dates are cut to ten characters, and the rows go to initAdapter. Queries are sent only
 * from within the "cshdm" branch, so the tables are filled before any row is translated.
 */
package com.zaldavan.gxydbs.module.ssda.jmsqccx;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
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

/**
 * 减免税清册查询
 */

public class JmsqccxFragmentNew extends YhscxGgFragment implements CallBackAddress,
        CallBackError {

    /**
     * Code-to-text rows (keys "code" and "text") for SSJMXZDL_DM; filled with addAll from the
     * "cshdm" reply.
     */
    private List<Map<String, Object>> jmxzdlList = new ArrayList<Map<String, Object>>();

    /**
     * Same form, used for SSJMXZXL_DM.
     */
    private List<Map<String, Object>> jmxzxlList = new ArrayList<Map<String, Object>>();

    /**
     * Same form, used for ZSXM_DM.
     */
    private List<Map<String, Object>> zsxmList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> queryRows;
    /**
     * Rows given to initAdapter. Each "int" reply clears and rebuilds them as maps keyed "0" to
     * "6".
     */
    List<Map<String, Object>> displayRows = new ArrayList<>();

    @Override
    public void initData() {
        setTitle("减免税清册查询");
        initViews();
        super.initData();
    }

    private void initViews() {

        rightshow();
        // Requests three code tables, and the reply returns to callBack under tag "cshdm".
        InternewPostGet.loadDmData(
                getActivity(),
                "{\"value\":[ {\"dname\":\"DM_GY_SSJMXZDL\"}, {\"dname\":\"DM_GY_SSJMXZXL\"}, {\"dname\":\"DM_GY_ZSXM\"}]}",
                "cshdm", this);
    }

    /**
     * Posts a query for the taxpayer in GlobalVar, with start as JKRQQ, end as JKRQZ and the
     * inherited pageNo. The reply comes back under tag "int".
     */
    private void queryByDateRange(String start, String end) {
        String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        String postData = "<sqlxh>00010070277</sqlxh><myhs>1000</myhs><dqy>" + pageNo
                + "</dqy><cxtj>" + "<param><name>DJXH</name><value>" + djxh + "</value></param>"
                + "<param><name>JKRQQ</name><value>"
                + start
                + "</value></param>"
                + "<param><name>JKRQZ</name><value>" + end + "</value></param>";
        postData += "</cxtj>";
        InternewPostGet.postTaxOrgQuery(getActivity(), postData,
                "CX.DZCX.executeQueryKhd", "int", this, this);
    }

    @Override
    public void callBack(Map<String, Object> map, String tag) {
        switch (tag) {
            case "cshdm":

				/*  "dname": "DM_GY_SSJMXZDL" , "dname": "DM_GY_SSJMXZXL" , "dname":
                    "DM_GY_ZSXM" */

                List<String> dname = new ArrayList<String>();
                // Each entry of "value" holds a table name under "dname" and its rows under
                // "data". Names match ignoring case, and any other name is ignored.
                ArrayList<Map> list_dm = (ArrayList<Map>) map.get("value");

                for (Map<String, Object> cs : list_dm) {
                    String dm = cs.get("dname").toString();
                    List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) cs
                            .get("data");
                    if (dm.equalsIgnoreCase("DM_GY_SSJMXZDL"))
                        jmxzdlList.addAll(data);
                    else if (dm.equalsIgnoreCase("DM_GY_SSJMXZXL"))
                        jmxzxlList.addAll(data);
                    else if (dm.equalsIgnoreCase("DM_GY_ZSXM"))
                        zsxmList.addAll(data);
                }

                //时间筛选弹框
                YhscxGySxFragment yhscxGySxFragment = new YhscxGySxFragment();
                yhscxGySxFragment
                        .setmTysbHdJk(new YhscxSxHdjk() {
                            @Override
                            public void onValueSelected(Map<String, Object> mapVal,
                                                         int pos) {
                                // The dialog returns its values under keys "0" and "1", matching
                                // cgValMap. A missing key would make toString throw a
                                // NullPointerException.
                                String start = mapVal.get("0").toString();
                                String end = mapVal.get("1").toString();
                                queryByDateRange(start, end);
                            }
                        });

                // Labels, field types and option lists (null for both) are aligned by index.
                // Element 0 is the start field and element 1 is the end field.
                List<String> cgList = new ArrayList<String>();
                cgList.add("所属期起");
                cgList.add("所属期止");
                List<Integer> cgTypes = new ArrayList<Integer>();
                cgTypes.add(2);
                cgTypes.add(3);
                Map<String, Object> cgValMap = new HashMap<String, Object>();
                // Elements 0 and 1 of getQuarterRange(today, 0) preset the dialog and also bound
                // the first query below, so both start on the same range.
                cgValMap.put("0", DateUtils.getQuarterRange(
                        DateUtils.getToday(), 0)[0]);
                cgValMap.put("1", DateUtils.getQuarterRange(
                        DateUtils.getToday(), 0)[1]);
                List<List<Map<String, Object>>> cgLists = new ArrayList<List<Map<String, Object>>>();
                cgLists.add(null);
                cgLists.add(null);

                tzFragment(yhscxGySxFragment, cgList, cgTypes, cgValMap, cgLists);

                queryByDateRange(DateUtils.getQuarterRange(
                        DateUtils.getToday(), 0)[0], DateUtils.getQuarterRange(
                        DateUtils.getToday(), 0)[1]);

                break;


            case "int":
                queryRows = parseRows(map);


                // A null from parseRows is shown as an error. An empty list still reaches
                // loadDataSuccess and builds no rows.
                if (queryRows == null) {
                    loadDataError();
                    return;
                }
                loadDataSuccess();

                displayRows.clear();

                for (int i = 0; i < queryRows.size(); i++) {

                    Map<String, Object> displayRow = new HashMap<String, Object>();
                    String marxCode = "";
                    // Linear search in which the first matching code wins. A null ZSXM_DM becomes
                    // the text "null", and with no match key "0" is left out of the row.
                    for (int j = 0; j < zsxmList.size(); j++) {

                        marxCode = queryRows.get(i).get("ZSXM_DM") + "";
                        if (marxCode.equals(zsxmList.get(j).get("code"))) {
                            displayRow.put("0", zsxmList.get(j).get("text"));
                            break;
                        }
                    }
                    // Keeps the first 10 characters. A 19-character value is cut to 10, while a
                    // value of 9 or fewer characters, such as the text "null" from a missing date,
                    // becomes an empty string.
                    String skssqq = queryRows.get(i).get("SKSSQQ") + "";
                    displayRow.put("1", skssqq.length() > 9 ? skssqq.substring(0, 10)
                            : "");

                    String skssqz = queryRows.get(i).get("SKSSQZ") + "";
                    displayRow.put("2", skssqz.length() > 9 ? skssqz.substring(0, 10)
                            : "");
                    // The amount is copied unformatted. A missing value shows as "null".
                    displayRow.put("3", queryRows.get(i).get("SE") + "");
                    for (int j = 0; j < jmxzdlList.size(); j++) {

                        marxCode = queryRows.get(i).get("SSJMXZDL_DM") + "";
                        if (marxCode.equals(jmxzdlList.get(j).get("code"))) {

                            displayRow.put("4", jmxzdlList.get(j).get("text"));
                            break;
                        }
                    }
                    // Same search as for the major category. An unmatched code leaves key "5" out
                    // of the row.
                    for (int j = 0; j < jmxzxlList.size(); j++) {

                        marxCode = queryRows.get(i).get("SSJMXZXL_DM") + "";
                        if (marxCode.equals(jmxzxlList.get(j).get("code"))) {

                            displayRow.put("5", jmxzxlList.get(j).get("text"));
                            break;
                        }
                    }

                    // Same ten-character rule as the period dates, applied to the occurrence date.
                    String fsrq = queryRows.get(i).get("FSRQ") + "";
                    displayRow.put("6", fsrq.length() > 9 ? fsrq.substring(0, 10) : "");

                    displayRows.add(displayRow);

                }
                // The seven labels pair by index with keys "0" to "6", so the label at index 3
                // describes the SE amount.
                List<String> leftKeyList = new ArrayList<>();
                leftKeyList.add("征收项目:");
                leftKeyList.add("税款所属期起:");
                leftKeyList.add("税款所属期止:");
                leftKeyList.add("减免税费额:");
                leftKeyList.add("减免性质大类:");
                leftKeyList.add("减免性质小类:");
                leftKeyList.add("发生时间:");
                TysbHdJk twoIntCallback = new TysbHdJk() {
                    @Override
                    public void onResult(int green, int blue) {
                    }
                };
                initAdapter(leftKeyList, displayRows, twoIntCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackError(String errorCode, String error) {
    }
}
