/*
 * Shows invoice purchase eligibility records as label/value rows, driven by replies that all
 * arrive in callBack. initData asks for the DM_FP_FPZL and DM_FP_FPGPFS code tables under tag
 * "cshdm". That branch stores the tables, sets up the date filter dialog and posts a first query
 * under tag "int". Each "int" reply becomes displayRows, with codes replaced by text from the
 * tables, and is passed to initAdapter. Queries are sent only from within the "cshdm" branch, so
 * the code tables are filled before any result is translated.
 */
package com.zaldavan.gxydbs.module.ssda.gpzghdxxcx;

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
 * 购票资格核定信息查询
 *
 */

public class GpzghdxxcxFragmentNew extends YhscxGgFragment implements CallBackAddress,
        CallBackError {
    /**
     * Code-to-text rows (keys "code" and "text") used to translate FPZL_DM; filled with addAll
     * from the "cshdm" reply.
     */
    private List<Map<String, Object>> fpzlList = new ArrayList<Map<String, Object>>();

    /**
     * Same form as fpzlList, used to translate FPGPFS_DM.
     */
    private List<Map<String, Object>> fpgpfsList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> queryRows;
    /**
     * Rows given to initAdapter. Each "int" reply clears and rebuilds them as maps keyed "0" to
     * "5".
     */
    List<Map<String, Object>> displayRows = new ArrayList<>();

    @Override
    public void initData() {
        setTitle("购票资格核定信息");
        initViews();
        super.initData();
    }

    private void initViews() {
        rightshow();
        // The JSON names the two code tables wanted, and the reply returns to callBack with tag
        // "cshdm".
        InternewPostGet.loadDmData(
                getActivity(),
                "{\"value\":[ {\"dname\":\"DM_FP_FPZL\"}, {\"dname\":\"DM_FP_FPGPFS\"}]}",
                "cshdm", this);
    }

    /**
     * Posts a query for the taxpayer held in GlobalVar, bounded by CYRQQ and CYRQZ and using the
     * inherited pageNo. The reply comes back to callBack under tag "int", and errors go to this
     * object too.
     */
    private void queryByDateRange(String start, String end) {
        String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        String postData = "<sqlxh>00010021213</sqlxh><myhs>1000</myhs><dqy>" + pageNo
                + "</dqy><cxtj>" + "<param><name>DJXH</name><value>" + djxh + "</value></param>"
                + "<param><name>CYRQQ</name><value>"
                + start
                + "</value></param>"
                + "<param><name>CYRQZ</name><value>" + end + "</value></param>";
        postData += "</cxtj>";
        InternewPostGet.postTaxOrgQuery(getActivity(), postData,
                "CX.DZCX.executeQueryKhd", "int", this, this);
    }

    @Override
    public void callBack(Map<String, Object> map, String tag) {
        switch (tag) {
            case "cshdm":
				/*
				 * "dname": "DM_FP_FPZL" "dname": "DM_FP_FPGPFS"
				 */
                List<String> dname = new ArrayList<String>();
                // Each entry of "value" holds a table name under "dname" and its rows under
                // "data". Names match ignoring case, and an entry matching neither table is
                // skipped.
                ArrayList<Map> list_dm = (ArrayList<Map>) map.get("value");

                for (Map<String, Object> cs : list_dm) {
                    String dm = cs.get("dname").toString();
                    List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) cs
                            .get("data");
                    if (dm.equalsIgnoreCase("DM_FP_FPZL"))
                        fpzlList.addAll(data);
                    else if (dm.equalsIgnoreCase("DM_FP_FPGPFS"))
                        fpgpfsList.addAll(data);
                }

                //时间筛选弹框
                YhscxGySxFragment yhscxGySxFragment = new YhscxGySxFragment();
                yhscxGySxFragment
                        .setmTysbHdJk(new YhscxSxHdjk() {
                            @Override
                            public void onValueSelected(Map<String, Object> mapVal, int pos) {
                                // The dialog returns its values under keys "0" and "1", the same
                                // keys used in cgValMap. A missing key makes toString throw a
                                // NullPointerException.
                                String start = mapVal.get("0").toString();
                                String end = mapVal.get("1").toString();
                                queryByDateRange(start, end);
                            }
                        });

                // The dialog fields are described by lists aligned by index: label, type and
                // option list (null for both fields). Element 0 is the start field and element 1
                // is the end field.
                List<String> cgList = new ArrayList<String>();
                cgList.add("核止日期起");
                cgList.add("核止日期止");
                List<Integer> cgTypes = new ArrayList<Integer>();
                cgTypes.add(2);
                cgTypes.add(3);
                Map<String, Object> cgValMap = new HashMap<String, Object>();
                cgValMap.put("0", DateUtils.getQuarterRange(
                        DateUtils.getToday(), 0)[0]);
                cgValMap.put("1", DateUtils.getQuarterRange(
                        DateUtils.getToday(), 0)[1]);
                List<List<Map<String, Object>>> cgLists = new ArrayList<List<Map<String, Object>>>();
                cgLists.add(null);
                cgLists.add(null);
                tzFragment(yhscxGySxFragment, cgList, cgTypes, cgValMap, cgLists);

                // Uses the same getQuarterRange elements that preset the dialog, so the first list
                // matches the dialog's initial range.
                queryByDateRange(DateUtils.getQuarterRange(DateUtils
                        .getToday(), 0)[0], DateUtils.getQuarterRange(DateUtils
                        .getToday(), 0)[1]);
                break;
            case "int":
                // A null from parseRows counts as a failed load. An empty list still counts as
                // success and shows no rows.
                queryRows = parseRows(map);
                if (queryRows == null) {
                    loadDataError();
                    return;
                }
                loadDataSuccess();
                displayRows.clear();
                for (int i = 0; i < queryRows.size(); i++) {
                    Map<String, Object> displayRow = new HashMap<String, Object>();
                    String marxCode = "";
                    // Linear search in which the first matching code wins. A null FPZL_DM becomes
                    // the text "null", and with no match key "0" is left out of the row.
                    for (int j = 0; j < fpzlList.size(); j++) {

                        marxCode = queryRows.get(i).get("FPZL_DM") + "";
                        if (marxCode.equals(fpzlList.get(j).get("code"))) {

                            displayRow.put("0", fpzlList.get(j).get("text"));
                            break;
                        }
                    }

                    displayRow.put("1", queryRows.get(i).get("DFFPZGKPXE") + "");
                    displayRow.put("2", queryRows.get(i).get("MYZGGPSL") + "");
                    displayRow.put("3", queryRows.get(i).get("MCZGGPSL") + "");
                    displayRow.put("4", queryRows.get(i).get("CPZGSL") + "");
                    for (int j = 0; j < fpgpfsList.size(); j++) {

                        marxCode = queryRows.get(i).get("FPGPFS_DM") + "";
                        if (marxCode.equals(fpgpfsList.get(j).get("code"))) {

                            displayRow.put("5", fpgpfsList.get(j).get("text"));
                            break;
                        }
                    }

                    displayRows.add(displayRow);
                }

                // Labels pair by index with the display keys, from key "0" through key "5".
                List<String> leftKeyList = new ArrayList<>();
                leftKeyList.add("发票种类:");
                leftKeyList.add("单份发票最高开票限额:");
                leftKeyList.add("每月最高购票数量:");
                leftKeyList.add("每次最高购票数量:");
                leftKeyList.add("持票最高数量:");
                leftKeyList.add("发票购票方式:");
                TysbHdJk twoIntCallback = new TysbHdJk() {
                    @Override
                    public void onResult(int green, int blue) {
                    }
                };
                initAdapter(leftKeyList, displayRows, twoIntCallback);

                break;

        }
    }

    @Override
    public void callBackError(String errorCode, String error) {
    }
}
