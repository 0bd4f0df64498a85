/*
 * Shows the same land-use source records as a label/value list built by YhscxGgFragment, making
 * its own requests in two chained steps. initViews asks for four code dictionaries tagged "cshdm".
 * When they arrive, callBack fills the four dictionary lists and only then calls initTitleBar,
 * which posts the record query tagged "int". The "int" branch turns each record into a map keyed
 * "0" to "21", builds matching labels, and hands both to initAdapter with a click callback. A
 * click opens TdysxxFragment for that record's syuuid.
 */
package com.zaldavan.gxydbs.module.ssda.tdsyxx;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ssda.TysbHdJk;
import com.zaldavan.gxydbs.module.ssda.YhscxGgFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TdsyxxFragmentNew extends YhscxGgFragment implements CallBackAddress, CallBackError {
    //纳税人类型	字典DM_SB_TDNSRLX
    private List<Map<String, Object>> nsrlxDict = new ArrayList<>();
    //土地性质	字典DM_SB_TDXZ
    private List<Map<String, Object>> tdxzDict = new ArrayList<>();
    //取得方式	字典DM_SB_TDQDFS
    private List<Map<String, Object>> tdqdfsDict = new ArrayList<>();
    //土地用途	字典DM_SB_TDYT
    private List<Map<String, Object>> tdytDict = new ArrayList<>();
    /**
     * Display rows for initAdapter, one map per record, keyed by the string form of a label's
     * index in mcs.
     */
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    /**
     * Raw records from the "int" reply; the click callback reads syuuid from here by position.
     */
    private List<Map<String, Object>> zdxxItems;

    @Override
    public void initData() {
        // The filter icon is hidden here and again in onHiddenChanged, so it stays hidden when the
        // fragment is shown again.
        filterIcon.setVisibility(View.GONE);
        setTitle("土地资源税信息");
        initViews();

        super.initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        filterIcon.setVisibility(View.GONE);
        super.onHiddenChanged(hidden);
    }

    private void initViews() {
        // All four dictionaries are requested in one call; the reply lists each one under its
        // dname with its entries in data, and callBack sorts them into the matching field.
        InternewPostGet.loadDmData(getActivity(), "{\"value\":[ {\"dname\":\"DM_SB_TDNSRLX\"}, " +
                "{\"dname\":\"DM_SB_TDXZ\"}, " +
                "{\"dname\":\"DM_SB_TDQDFS\"}, " +
                "{\"dname\":\"DM_SB_TDYT\"}]}", "cshdm", this);
    }

    private void initTitleBar() {

        String param = "<cxvo><djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh></cxvo>";
        InternewPostGet.postTaxOrgQuery(getActivity(), param, "SWZJ.HXZG.SB.QUERYZDXX", "int", this, this);
    }

    @Override
    public void callBack(Map<String, Object> response, String type) {
        switch (type) {
            case "cshdm":

                List<Map<String, Object>> list = new ArrayList<>();
                // The ArrayList cast assumes the parsed reply uses that list type; the list
                // created on the previous line is replaced at once.
                list = (ArrayList<Map<String, Object>>) response.get("value");
                for (Map<String, Object> map : list) {
                    String dname = map.get("dname").toString();
                    ArrayList<Map<String, Object>> dictlist = (ArrayList<Map<String, Object>>) map.get("data");
                    // Matching ignores case, and any dname other than these four is skipped.
                    if (dname.equalsIgnoreCase("DM_SB_TDNSRLX")) {
                        nsrlxDict.addAll(dictlist);
                    } else if (dname.equalsIgnoreCase("DM_SB_TDXZ")) {
                        tdxzDict.addAll(dictlist);
                    } else if (dname.equalsIgnoreCase("DM_SB_TDQDFS")) {
                        tdqdfsDict.addAll(dictlist);
                    } else if (dname.equalsIgnoreCase("DM_SB_TDYT")) {
                        tdytDict.addAll(dictlist);
                    }
                }
                // The record query starts only after the dictionaries are stored, so the code
                // lookups in the "int" branch see filled lists.
                initTitleBar();
                break;
            case "int":

                Map<String, Object> jsonMap = JSONUtils.parseMap(JSONUtils.toJson(response));
                Map<String, Object> zdxxGrid = (Map<String, Object>) jsonMap.get("zdxxGrid");
                // Without zdxxGrid the method returns before initAdapter, so no list is shown.
                if (zdxxGrid == null) {
                    return;
                }

                zdxxItems = JSONUtils.getListValue(zdxxGrid, "zdxxGridlb");
                String nsrmc = GlobalVar.getInstance().getNsrdjxx().getNsrmc();
                String nsrsbh = GlobalVar.getInstance().getNsrdjxx().getNsrsbh();
                for (int i = 0; i < zdxxItems.size(); i++) {
                    Map<String, Object> map = new HashMap<>();

                    map.put("0", nsrmc);
                    // The name comes from GlobalVar, but the ID shown is the record's own nsrsbh;
                    // + "" turns a missing value into the text "null".
                    map.put("1", zdxxItems.get(i).get("nsrsbh") + "");

                    // A linear scan finds the first dictionary entry whose code equals the
                    // record's value as a string. The code must itself be a String to match, and
                    // with no match key "2" stays absent. Keys "8", "9" and "10" are filled the
                    // same way.
                    for (int j = 0; j < nsrlxDict.size(); j++) {
                        if ((zdxxItems.get(i).get("nsrlx") + "").equals(nsrlxDict.get(j).get("code"))) {
                            map.put("2", nsrlxDict.get(j).get("text"));
                            break;
                        }
                    }

                    map.put("3", zdxxItems.get(i).get("tdsybh") + "");
                    map.put("4", zdxxItems.get(i).get("tdsyzbh") + "");
                    map.put("5", zdxxItems.get(i).get("tdmc1") + "");
                    map.put("6", zdxxItems.get(i).get("tdsyqrnsrsbh") + "");
                    map.put("7", zdxxItems.get(i).get("tdsyqrmc") + "");

                    for (int j = 0; j < tdxzDict.size(); j++) {
                        if ((zdxxItems.get(i).get("tdxzDm") + "").equals(tdxzDict.get(j).get("code"))) {
                            map.put("8", tdxzDict.get(j).get("text"));
                            break;
                        }
                    }
                    for (int j = 0; j < tdqdfsDict.size(); j++) {
                        if ((zdxxItems.get(i).get("tdqdfsDm") + "").equals(tdqdfsDict.get(j).get("code"))) {
                            map.put("9", tdqdfsDict.get(j).get("text"));
                            break;
                        }
                    }
                    for (int j = 0; j < tdytDict.size(); j++) {
                        if ((zdxxItems.get(i).get("tdytDm") + "").equals(tdytDict.get(j).get("code"))) {
                            map.put("10", tdytDict.get(j).get("text"));
                            break;
                        }
                    }

                    map.put("11", zdxxItems.get(i).get("tdzldz") + "");
                    map.put("12", zdxxItems.get(i).get("zytdmj1") + "");
                    map.put("13", zdxxItems.get(i).get("tddj") + "");
                    map.put("14", zdxxItems.get(i).get("qzqdtdsyqzfje") + "");
                    map.put("15", zdxxItems.get(i).get("qztdkfcb") + "");

                    // Each date-time value keeps its first 10 characters, so a 19-character
                    // timestamp is cut to its date part. Shorter values become an empty string,
                    // including a missing value that turned into the 4-character "null".
                    String syrq1 = (zdxxItems.get(i).get("csqdsj") + "").length() > 9 ?
                            (zdxxItems.get(i).get("csqdsj") + "").substring(0, 10) : "";
                    String syrq2 = (zdxxItems.get(i).get("nsywzzsj") + "").length() > 9 ?
                            (zdxxItems.get(i).get("nsywzzsj") + "").substring(0, 10) : "";
                    String rq1 = (zdxxItems.get(i).get("yxqq") + "").length() > 9 ?
                            (zdxxItems.get(i).get("yxqq") + "").substring(0, 10) : "";
                    String rq2 = (zdxxItems.get(i).get("yxqz") + "").length() > 9 ?
                            (zdxxItems.get(i).get("yxqz") + "").substring(0, 10) : "";
                    String rq3 = (zdxxItems.get(i).get("slrq") + "").length() > 9 ?
                            (zdxxItems.get(i).get("slrq") + "").substring(0, 10) : "";

                    map.put("16", syrq1);
                    map.put("17", syrq2);
                    map.put("18", rq1);
                    map.put("19", rq2);
                    map.put("20", rq3);
                    // Key "21" holds the link text to the record's details and pairs with the
                    // empty label at the end of mcs.
                    map.put("21", "土地税源信息>>");
                    rows.add(map);
                }

                // Labels in display order; index i labels key "i" in each row, so mcs and the keys
                // must stay in step, 22 entries each.
                List<String> mcs = new ArrayList<>();
                mcs.add("纳税人名称:");
                mcs.add("纳税人识别号:");
                mcs.add("纳税人类型:");
                mcs.add("土地税源编号:");
                mcs.add("土地使用证编号:");
                mcs.add("土地名称:");
                mcs.add("土地使用权人纳税人识别号:");
                mcs.add("土地使用权人名称:");
                mcs.add("土地性质:");
                mcs.add("土地取得方式:");
                mcs.add("土地用途:");
                mcs.add("土地坐落地址:");
                mcs.add("占用土地面积:");
                mcs.add("土地地价:");
                mcs.add("其中取得土地使用权支付金额:");
                mcs.add("其中土地开发成本:");
                mcs.add("初始取得时间:");
                mcs.add("纳税义务终止时间:");
                mcs.add("有效期起:");
                mcs.add("有效期止:");
                mcs.add("填报日期:");
                mcs.add("");

                TysbHdJk callback = new TysbHdJk() {
                    @Override
                    public void onResult(int position, int typeKey) {
                        // typeKey is ignored; any click opens the same detail screen for the
                        // record at position.
                        Bundle bundle = new Bundle();
                        // position indexes zdxxItems directly, which works because each record
                        // added exactly one map to rows, in the same order.
                        bundle.putString("syuuid", "" + zdxxItems.get(position).get("syuuid"));
                        bundle.putString("title", "土地应税信息");
                        nextFragment(new TdysxxFragment(), bundle);
                    }
                };

                initAdapter(mcs, rows, callback);

                break;
        }
    }

    @Override
    public void callBackError(String msg, String type) {

    }
}
