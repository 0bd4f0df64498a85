/*
 * Lists refund or offset tax records for the logged-in taxpayer. initData asks for three code
 * tables in one call. The "cshdm" reply fills ttsjlxList, tdsfyylxList and zsxmList, opens a
 * date-range picker that defaults to the current quarter, and queries that quarter at once. The
 * "int" reply is parsed by parseRows into records, and each record becomes a row keyed "0" to "6",
 * with codes looked up as text and dates cut to 10 characters. initAdapter then shows the rows
 * under seven titles. The first query is only sent from the "cshdm" branch, so the three lists are
 * filled before any lookup.
 */
package com.zaldavan.gxydbs.module.ssda.tdskqccx;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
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

public class TdskqccxFragmentNew extends YhscxGgFragment implements CallBackAddress, CallBackError {

    /**
     * Latest result of parseRows, replaced on every "int" reply.
     */
    private List<Map<String, Object>> records;
    /**
     * Each of the three lists holds code-table entries with "code" and "text" keys, appended from
     * the matching dname in the "cshdm" reply.
     */
    private List<Map<String, Object>> ttsjlxList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> tdsfyylxList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> zsxmList = new ArrayList<Map<String, Object>>();

    /**
     * Display rows rebuilt on each query; keys "0" to "6" follow the title order.
     */
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    @Override
    public void initData() {
        setTitle("退(抵)税款清册信息");
        initViews();
        super.initData();
    }

    /*
     * 加载抵退税金类型、退抵税费原因类型和征收项目代码表
     */
    private void initViews() {
        rightshow();
        // One request names three tables, and callBack matches each returned dname
        // case-insensitively to pick its list.
        String dtsjlx = "{\"value\":[ {\"dname\":\"DM_ZS_TTSFLX\"}, {\"dname\":\"DM_ZS_TDSFYYLX\"}, {\"dname\":\"DM_GY_ZSXM\"}]}";
        InternewPostGet.loadDmData(getActivity(), dtsjlx, "cshdm", this);
    }

    /**
     * Queries by nsrsbh and the tax office code ZGSWJG_DM rather than DJXH, sending SKSSQQ as
     * sprqq (start) and SKSSQZ as sprqz (end). The reply arrives under tag "int".
     */
    private void queryTaxRecords(String SKSSQQ, String SKSSQZ) {

        String nsrsbh = GlobalVar.getInstance().getNsrdjxx().getNsrsbh();
        String swjgdm = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
        String card_s = "<sqlxh>10070072</sqlxh>"// 涉税事项序号
                + "<myhs>" + 1000 + "</myhs>" + "<dqy>" + pageNo + "</dqy>"
                + "<cxtj>" + "<param><name>nsrsbh</name><value>" + nsrsbh + "</value></param>"
                + "<param><name>ZGSWJG_DM</name><value>" + swjgdm + "</value></param>"
                + "<param><name>sprqq</name><value>" + SKSSQQ + "</value></param>"
                + "<param><name>sprqz</name><value>" + SKSSQZ + "</value></param>";
        String s = card_s + "</cxtj>";
        InternewPostGet.postTaxOrgQuery(getActivity(), s, "CX.DZCX.executeQueryKhd", "int", this, this);
    }

    /*
     * 处理代码表和查询结果的返回数据
     */
    @Override
    public void callBack(Map<String, Object> returnData, String bizTag) {
        switch (bizTag) {
            case "cshdm":{
                List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
                // 遍历边选边输弹框弹框选项 1,2,3
                List<Map<String, Object>> valueArray = (ArrayList) returnData.get("value");
                // Any dname other than the three requested is skipped.
                for (Map<String, Object> map : valueArray) {
                    String name = (String)map.get("dname").toString();
                    ArrayList data = (ArrayList)map.get("data");
                    if(name.equalsIgnoreCase("DM_ZS_TTSFLX")){
                        ttsjlxList.addAll(data);
                    }else if(name.equalsIgnoreCase("DM_ZS_TDSFYYLX")){
                        tdsfyylxList.addAll(data);
                    }else if(name.equalsIgnoreCase("DM_GY_ZSXM")){
                        zsxmList.addAll(data);
                    }
                }
                // 开始 创建(日期范围边选边输)弹框
                YhscxGySxFragment f = new YhscxGySxFragment();
                f.setmTysbHdJk(new YhscxSxHdjk() {

                    @Override
                    public void onValueSelected(Map<String, Object> value, int index) {
                        AnimDialogHelper.alertProgressMessage(getActivity());
                        //  The result is requested according to the date of the previous page.
                        queryTaxRecords(value.get("0").toString(), value.get("1").toString());
                        // 查询事项结束
                    }
                });
                // 给定 弹窗内容
                List<String> contentTitles = new ArrayList<String>();
                contentTitles.add("所属期起");
                contentTitles.add("所属期止");

                // 给定 弹窗内容type
                List<Integer> contentTypes = new ArrayList<Integer>();
                contentTypes.add(2);
                contentTypes.add(3);

                // 给定 弹窗内容默认值
                Map<String, Object> contentDefaultValues = new HashMap<String, Object>();
                contentDefaultValues.put("0", DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0]);
                contentDefaultValues.put("1", DateUtils.getQuarterRange(DateUtils.getToday(), 0)[1]);

                // 给定 弹窗内容选择指
                List<List<Map<String, Object>>> contentValues = new ArrayList<List<Map<String, Object>>>();
                contentValues.add(null);
                contentValues.add(null);

                // 弹出 (边选边输)弹框
                tzFragment(f, contentTitles, contentTypes, contentDefaultValues, contentValues);
                // The first query uses the default quarter right away, so records show before the
                // picker is touched.
                queryTaxRecords(DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0], DateUtils.getQuarterRange(DateUtils.getToday(), 0)[1]);
                break;
            }
            case "int":{
                // loadDataSuccess runs before the null check, so it is called even when parseRows
                // returns null.
                loadDataSuccess();
                records = parseRows(returnData);
                // On null, the previous rows stay and initAdapter is not called again.
                if (records == null) {
                    return;
                }
                rows.clear();

                for(int i=0;i<records.size();i++){
                    Map<String,Object>datamap=new HashMap<String, Object>();
                    // JMLX is copied as text without a lookup; an absent value shows as "null".
                    datamap.put("0", records.get(i).get("JMLX")+"");
                    // Each lookup stops at the first matching code. With no match, the key ("1",
                    // "2" or "3") is never put, so that row simply lacks it.
                    for(int k=0;k<ttsjlxList.size();k++){
                        if((records.get(i).get("TTSJLX_DM")+"").equals(ttsjlxList.get(k).get("code"))){
                            datamap.put("1", ttsjlxList.get(k).get("text"));
                            break;
                        }
                    }
                    for(int k=0;k<tdsfyylxList.size();k++){
                        if((records.get(i).get("TDSFYYLX_DM")+"").equals(tdsfyylxList.get(k).get("code"))){
                            datamap.put("2", tdsfyylxList.get(k).get("text"));
                            break;
                        }
                    }
                    for(int k=0;k<zsxmList.size();k++){
                        if((records.get(i).get("ZSXM_DM")+"").equals(zsxmList.get(k).get("code"))){
                            datamap.put("3", zsxmList.get(k).get("text"));
                            break;
                        }
                    }
                    // Period dates keep their first 10 characters when at least 10 exist: a
                    // 19-character value is cut to 10, while an absent value ("null", 4
                    // characters) becomes empty.
                    datamap.put("4", (records.get(i).get("SKSSQQ")+"").length() > 9 ? (records.get(i).get("SKSSQQ")+"").substring(0, 10): "");
                    datamap.put("5", (records.get(i).get("SKSSQZ")+"").length() > 9 ? (records.get(i).get("SKSSQZ")+"").substring(0, 10): "");
                    // SE is copied as text, unformatted.
                    datamap.put("6", records.get(i).get("SE")+"");
                    rows.add(datamap);
                }
                // Title index i labels row key i: index 4 labels SKSSQQ, and index 6 labels SE.
                List<String> titles=new ArrayList<String>();
                titles.add("退抵税效果:");
                titles.add("抵退税金类型:");
                titles.add("退抵税费原因类型:");
                titles.add("税款征收项目:");
                titles.add("税款所属期起:");
                titles.add("税款所属期止:");
                titles.add("税额:");

                // The callback body is empty, so any index pair it receives is ignored.
                TysbHdJk	twoIntCallback=new TysbHdJk() {
                    @Override
                    public void onResult(int index1, int index2) {
                    }
                };
                initAdapter(titles, rows, twoIntCallback);
                break;
            }

            default:
                break;
        }
    }

    /*
     * 查询失败
     */
    @Override
    public void callBackError(String errorCode, String errorMsg) {
    }
}
