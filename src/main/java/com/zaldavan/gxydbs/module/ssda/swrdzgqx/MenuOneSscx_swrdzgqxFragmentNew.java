/*
 * Shows a taxpayer's qualification-cancellation records in a generic list. initData first requests
 * the dm_rd_nsrzglx code table. callBack's "cshdm" branch stores that table in nsrzglxList, opens
 * a date-range picker that defaults to the current quarter, and queries that quarter at once. The
 * "int" branch turns each returned record into a row keyed "0" to "4", with the type code replaced
 * by its text and dates cut to 10 characters. It then gives rows and five titles to initAdapter.
 * The first query is only sent from the "cshdm" branch, so the lookup list is filled before any
 * row is built.
 */
package com.zaldavan.gxydbs.module.ssda.swrdzgqx;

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
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_swrdzgqxFragmentNew extends YhscxGgFragment implements CallBackAddress, CallBackError {

    /**
     * Code-table entries with "code" and "text" keys, appended in the "cshdm" branch and used to
     * turn NSRZGLX_DM into display text.
     */
    private List<Map<String, Object>> nsrzglxList = new ArrayList<Map<String, Object>>();
    /**
     * Display rows rebuilt on every "int" reply; keys "0" to "4" line up with the five titles by
     * index.
     */
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    /**
     * Raw records of the latest query, cleared before each refill.
     */
    private List<Map<String, Object>> sfzrdxxList = new ArrayList<Map<String, Object>>();
   private List<Map<String, Object>> dmList = new ArrayList<Map<String, Object>>();
    @Override
    public void initData() {
        setTitle("税收减免备案信息");
        initViews();
        super.initData();
    }

    /*
     * 加载纳税人资格类型代码表
     */
    private void initViews() {
        rightshow();
        // Asks for a single code table by name; the reply comes back to callBack with tag "cshdm".
        String rdzglx = "{\"value\":[ {\"dname\":\"dm_rd_nsrzglx\"}]}";
        InternewPostGet.loadDmData(getActivity(), rdzglx, "cshdm", this);
    }

    /**
     * Sends a paged query for the taxpayer's DJXH, with sprqq as QXRQQ (range start) and sprqz as
     * QXRQZ (range end), even though the XML lists the end first. The reply arrives in callBack
     * under tag "int", and failures arrive in callBackError.
     */
    private void querySfzRdxx(String sprqq, String sprqz) {
        String card_s="<sqlxh>00010041229</sqlxh>"//
                + "<myhs>" + 1000 + "</myhs>"
                + "<dqy>" + pageNo + "</dqy>" + "<cxtj>"
                + "<param><name>DJXH</name><value>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</value></param>"
                + "<param><name>QXRQZ</name><value>" + sprqz+ "</value></param>"
                + "<param><name>QXRQQ</name><value>" + sprqq + "</value></param>"
                + "</cxtj>";
        InternewPostGet.postTaxOrgQuery(getActivity(), card_s, "SWZJ.HXZG.RD.CXSFZRDXX", "int", this, this);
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
                for (Map<String, Object> map : valueArray) {
                    String name = (String)map.get("dname").toString();
                    ArrayList data = (ArrayList)map.get("data");
                    if(name.equalsIgnoreCase("dm_rd_nsrzglx")){
                        // Entries are appended rather than replaced, and lookups stop at the first
                        // matching code.
                        nsrzglxList.addAll(data);
                    }
                }
                // 开始 创建(日期范围边选边输)弹框
                YhscxGySxFragment f = new YhscxGySxFragment();
                f.setmTysbHdJk(new YhscxSxHdjk() {

                    @Override
                    public void onValueSelected(Map<String, Object> value, int index) {
                        AnimDialogHelper.alertProgressMessage(getActivity());
                        //  The result is requested according to the date of the previous page.
                        querySfzRdxx(value.get("0") + "", value.get("1") + "");
                        // 查询事项结束
                    }
                });
                // 给定 弹窗内容
                List<String> contentTitles = new ArrayList<String>();
                contentTitles.add("受理日期起");
                contentTitles.add("受理日期止");

                // 给定 弹窗内容type
                List<Integer> contentTypes = new ArrayList<Integer>();
                // Types are index-aligned with contentTitles: 2 for the start field, 3 for the end
                // field.
                contentTypes.add(2);
                contentTypes.add(3);

                // 给定 弹窗内容默认值
                Map<String, Object> contentDefaultValues = new HashMap<String, Object>();
                // Both defaults come from getQuarterRange(today, 0): element 0 is the start and
                // element 1 is the end, the same pair used for the first query below.
                contentDefaultValues.put("0", DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0]);
                contentDefaultValues.put("1", DateUtils.getQuarterRange(DateUtils.getToday(), 0)[1]);

                // 给定 弹窗内容选择指
                List<List<Map<String, Object>>> contentValues = new ArrayList<List<Map<String, Object>>>();
                // One entry per field, kept the same length as contentTitles.
                contentValues.add(null);
                contentValues.add(null);

                // 弹出 (边选边输)弹框
                tzFragment(f, contentTitles, contentTypes, contentDefaultValues, contentValues);
                // The first query runs right away with the default quarter, so the list loads
                // without waiting for the picker.
                querySfzRdxx(DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0], DateUtils.getQuarterRange(DateUtils.getToday(), 0)[1]);
                break;
            }
            case "int":{
                // Cleared first so records from an earlier range never mix with this reply.
                sfzrdxxList.clear();
                // A reply without sfzrdxxGrid shows the empty state and leaves rows and the
                // adapter as they were.
                if(returnData.get("sfzrdxxGrid")==null) {loadDataNull(); return;};
                List<Map<String, Object>> data=JSONUtils.getListValue((Map<String, Object>) returnData.get("sfzrdxxGrid"), "sfzrdxxGridlb");
                sfzrdxxList.addAll(data);
                if(sfzrdxxList==null) {loadDataNull(); return;};

                // Rows are rebuilt from scratch, so a new range fully replaces the old list.
                loadDataSuccess();
                rows.clear();
                for(int i=0;i<sfzrdxxList.size();i++){
                    Map<String,Object>datamap=new HashMap<String, Object>();
                    // A code concatenated with "" becomes "null" when absent, so both "" and
                    // "null" give an empty type. A code with no match in nsrzglxList leaves key
                    // "0" unset.
                    if("".equals(sfzrdxxList.get(i).get("NSRZGLX_DM")+"")||"null".equals(sfzrdxxList.get(i).get("NSRZGLX_DM")+"")){
                        datamap.put("0", "");
                    }else {
                        for(int k=0;k<nsrzglxList.size();k++){
                            if((sfzrdxxList.get(i).get("NSRZGLX_DM")+"").equals(nsrzglxList.get(k).get("code"))){
                                datamap.put("0", nsrzglxList.get(k).get("text"));
                                break;
                            }
                        }
                    }
                    // ZJSJQK and WSZG are copied as text, so an absent value shows as "null".
                    datamap.put("2", sfzrdxxList.get(i).get("ZJSJQK")+"");
                    datamap.put("3", sfzrdxxList.get(i).get("WSZG")+"");
                    // Dates keep their first 10 characters once at least 10 are present: a
                    // 19-character value becomes its 10-character prefix, while an absent value
                    // ("null", 4 characters) becomes empty.
                    datamap.put("1", (sfzrdxxList.get(i).get("ZGQXRQ")+"").length() > 9 ? (sfzrdxxList.get(i).get("ZGQXRQ")+"").substring(0, 10): "");
                    datamap.put("4", (sfzrdxxList.get(i).get("WSZZRQ")+"").length() > 9 ? (sfzrdxxList.get(i).get("WSZZRQ")+"").substring(0, 10): "");
                    rows.add(datamap);
                }

                // Title index i labels row key i: index 1 labels ZGQXRQ (key "1"), and index 2
                // labels ZJSJQK (key "2").
                List<String> titles=new ArrayList<String>();
                titles.add("征纳税人资格类型:");
                titles.add("资格取消日期:");
                titles.add("证书送缴情况:");
                titles.add("文书字迹:");
                titles.add("文书制作日期:");
                // The callback body is empty, so any index pair reported through it is ignored.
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
