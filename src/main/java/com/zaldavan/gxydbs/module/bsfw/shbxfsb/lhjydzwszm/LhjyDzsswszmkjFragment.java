/*
 * Lists the tax payment records a user can turn into electronic tax payment certificates, lets the
 * user pick them, and submits the chosen ones for issuance. createViewImpl starts a server-time
 * request, and its callback runs searchAction. searchAction queries the remote service and groups
 * the records by dzsphm. It computes the group totals, then loadDmData translates the code fields
 * and installs the list adapter. Selection lives in a "gouxuan" string on the first map of each
 * group, and every summary, select-all and submit step reads that same flag. issueCertificate
 * sends the selected groups and, on success, can open the download list fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 灵活就业电子税收完税证明开具
 */
public class LhjyDzsswszmkjFragment extends BaseFragment{
    /**
     * Flat record list taken from the query response. It is also the list passed to the dictionary
     * translation, which adds the zsxmMc and zspmMc fields. It is replaced with an empty list when
     * the query fails or the user confirms the empty result.
     */
    private List<Map<String, Object>> dataList;
    /**
     * One inner list per dzsphm value, and the adapter shows one row per inner list. The first map
     * of each inner list carries the row state: "gouxuan" holds selection as the string "true" or
     * "false", and "totalJe" holds the formatted group total.
     */
    private List<List<Map<String,Object>>> groupList;
    private LhjyDzsswszmkjAdapter adapter;

    /**
     * Starts as the local date and is replaced by the server date before the first search runs. It
     * is passed on to the download fragment after a successful issue.
     */
    private String nowDate = DateUtils.getToday();  // 当前时间
    /**
     * startDate and endDate are sent as skssqq and skssqz only when no paramMap was supplied.
     */
    private String startDate; // 开始时间
    private String endDate;  // 结束时间
    @ViewInject(R.id.tv_kj)
    private TextView issueButton;
    @ViewInject(R.id.tv_hjje)
    private TextView totalAmountView;

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.iv_quanxuan)
    private ImageView selectAllIcon;
    /**
     * Mirrors the select-all icon. updateSelectAllState recomputes it from the groups, and the
     * select-all click toggles it.
     */
    private boolean allSelected;

    private ImageView backButton;
    /**
     * Public and set in createViewImpl. isSelectionAllowed reads it, and it is forwarded to the
     * download fragment.
     */
    public String pzkjzlCode;
    public String hzkjbz;
    public String kjfwDm;
    /**
     * When present, this map alone becomes the query XML and replaces the default query fields and
     * dates.
     */
    public Map<String, Object> paramMap;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injection must run before any @ViewInject field is used; it also wires the @OnClick
        // handler onClick.
        View rootView = inflater.inflate(R.layout.fragment_dzsswszmkj, null);
        ViewUtils.inject(this, rootView);
        LhjysbfDzsswszmkjActivity activity = (LhjysbfDzsswszmkjActivity)getActivity();

        // 加载数据
        startDate = "2020-01-01";
        endDate = "2020-12-31";
        setTitle("灵活就业电子税收完税证明开具");
        // The first search does not start here: it starts from the server-time callback, so
        // nowDate is already the server value when results arrive.
        loadServerTime();
        pzkjzlCode = "Z99001004";
        hzkjbz = "N"; // 表示是否汇总开具，Y汇总，N不汇总

        Bundle bundle = getArguments();
        // Arguments are optional; without a "paramMap" entry the search falls back to its built-in
        // query.
        if (bundle != null) {
            paramMap = (Map<String, Object>) bundle.getSerializable("paramMap");
        }

        // While this fragment is shown, back closes the whole activity; onHiddenChanged swaps this
        // behaviour when other fragments cover it.
        backButton = mActivity.getmBackBtn();
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        ((LhjysbfDzsswszmkjActivity) mActivity).fragment = this;
        return rootView;
    }

    // 获取服务器时间
    private void loadServerTime(){
        // The callback stores the server date in nowDate, then runs the search.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                nowDate = serverTime;
                searchAction();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view re-runs the search, so the list and the zeroed total reflect the
        // server again. Back returns to finishing the activity. While hidden, back goes through
        // onBackPressed instead, so a covering fragment can pop.
        if (!hidden) {
            searchAction();
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }else{
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mActivity.onBackPressed();
                }
            });
        }
    }

    /**
     * Resets the displayed total and shows a progress dialog. It builds the "s" XML parameter from
     * either paramMap or the default fields, then calls service D6666 with the query transaction
     * id. Every result path dismisses the progress dialog first.
     */
    public void searchAction() {
        totalAmountView.setText("0.00");
        AnimDialogHelper.alertProgressMessage(mActivity);
        // 查询参数
        Map<String, Object> paramsMap;
        if(paramMap != null){
            paramsMap = new HashMap<>();
            paramsMap.put("s", XmlUtils.toXml(paramMap));
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("dsdjxh", "10000000000000000000");
            params.put("gsdjxh", "10000000000000000000");
            params.put("pzzlDm", "Z99001004");
            params.put("skssqq", startDate);
            params.put("skssqz", endDate);

            paramsMap = new HashMap<>();
            paramsMap.put("s", XmlUtils.toXml(params));
        }
        // Added after both branches, so both query forms use the same transaction.
        paramsMap.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.BKB.SBF.CXWHKSKMX");

        // 查询完税记录
        RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultData = (Map<String, Object>) resultObj;
                if (resultData != null) {
                    // A non-"0" returnCode shows the server message and stops. dataList, groupList
                    // and the adapter keep their previous contents.
                    if (!resultData.get("returnCode").equals("0")) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "" + resultData.get("returnMessage"),
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            }
                        );
                        return;
                    }
                    // Records sit two levels down, in the WhkWszmxxGridlb list inside the
                    // WhkWszmxxGrid map.
                    Map<String, Object> WhkWszmxxGrid = (Map<String, Object>) resultData.get("WhkWszmxxGrid");
                    dataList = JSONUtils.getListValue(WhkWszmxxGrid,"WhkWszmxxGridlb");

                    // 默认不全选
                    allSelected = false;
                    // Each successful query clears select-all. Fresh records carry no "gouxuan"
                    // key, so every row also starts unselected unless updateGroupTotals selects
                    // them.
                    selectAllIcon.setImageResource(R.drawable.wei_gou_xuan);

                    if (dataList != null && dataList.size() >= 1){
                        Map<String, Object> itemMap = dataList.get(0);
                        // Only the first record's skssswjgDm is read. issueCertificate later
                        // reuses it for all five authority fields of the request.
                        kjfwDm = itemMap.get("skssswjgDm") + "";

                        // 翻译数据字典
                        loadDmData();
                        // 获取分组列表
                        groupList = PbUtils.groupListByKey(dataList, "dzsphm");
                        updateGroupTotals();
                    }else{
                        // 提示无可开具完税
                        AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到可以开具电子完税证明的税票信息",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    // Confirming the empty-result dialog installs an empty
                                    // adapter, so rows from an earlier search disappear.
                                    dataList = new ArrayList<Map<String,Object>>();
                                    groupList = new ArrayList<List<Map<String,Object>>>();
                                    adapter = new LhjyDzsswszmkjAdapter();
                                    listView.setAdapter(adapter);
                                }
                            }
                        );
                    }
                }else{
                    // 提示无可开具完税
                    AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到可以开具电子完税证明的税票信息",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        }
                    );
                }
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                AnimDialogHelper.dismiss();
                // A failed call also empties the list before the base handler reports the error.
                dataList = new ArrayList<Map<String,Object>>();
                groupList = new ArrayList<List<Map<String,Object>>>();
                adapter = new LhjyDzsswszmkjAdapter();
                listView.setAdapter(adapter);
                super.handleError(error, message);
            }
        });
    }

    /**
     * 是否可以手动选择完税凭证
     * */
    private boolean isSelectionAllowed() {
        // Returns false only when pzkjzlCode is "Z99001002" and the KJMS system parameter is "N".
        // With the "Z99001004" set in createViewImpl, it returns true unless the public field is
        // changed.
        if(pzkjzlCode.equals("Z99001002") && GlobalVar.getInstance().getXtcs().getKJMS() != null && GlobalVar.getInstance().getXtcs().getKJMS().equals("N")){
            return false;
        }
        return true;
    }

    /**
     * 设置列表信息
     */
    private void updateGroupTotals() {
        // Sums sjje over every record of a group and stores the formatted result as "totalJe" on
        // the group's first map. For example, sjje values 100.5 and 20 give 120.5, formatted by
        // formatTwoDecimals.
        for (List<Map<String,Object>> item : groupList) {
            double totalJe = 0.0;
            for (Map<String,Object> item2 : item) {
                totalJe += NumberUtils.toDouble(item2.get("sjje"));
            }
            item.get(0).put("totalJe", NumberUtils.formatTwoDecimals(totalJe));
            // 如果凭证不可以手动选择，默认全选中
            if(!isSelectionAllowed()){
                item.get(0).put("gouxuan", "true");
                // 统计汇总信息
                updateSelectedSummary();
                selectAllIcon.setImageResource(R.drawable.yi_gou_xuan);
            }
        }
    }

    // 按钮事件
    @OnClick({R.id.iv_quanxuan, R.id.tv_kj})
    public void onClick(View v) {
        // Bound through @OnClick by the injection in createViewImpl; it handles only the
        // select-all icon and the issue button.
        switch (v.getId()) {
            case R.id.iv_quanxuan:
                // With no groups there is nothing to select, so a message is shown instead of
                // toggling.
                if(groupList == null || groupList.size() < 1){
                    AnimDialogHelper.alertConfirmMessage(mActivity, "没有完税证明可以开具");
                    return;
                }
                // 判断如果可以手动选择，直接修改
                if(!isSelectionAllowed()){
                    toast("无法更改选中状态");
                    return;
                }
                // 点击全选图标时切换数据
                if (allSelected) {
                    selectAllIcon.setImageResource(R.drawable.wei_gou_xuan);
                    allSelected = false;
                    setAllChecked(allSelected);
                }else{
                    allSelected = true;
                    selectAllIcon.setImageResource(R.drawable.yi_gou_xuan);
                    setAllChecked(allSelected);
                }
                break;
            case R.id.tv_kj: // 点击开具按钮
                issueCertificate();
                break;
        }
    }

    // 开具信息
    private void issueCertificate(){
        // Stops before any request when no groups are loaded; the selected-count check comes
        // later.
        if(groupList == null || groupList.size() < 1){
            AnimDialogHelper.alertConfirmMessage(mActivity, "没有完税证明可以开具");
            return;
        }
        AnimDialogHelper.alertProgressMessage(mActivity);
        // sw is the root of the issue request. Its taxpayer, registration and authority fields are
        // fixed here, apart from the kjfwDm taken from the query results.
        Map<String, Object> sw = new HashMap<>();
        sw.put("djxh", "10000000000000000000"); // 当事/完税主体的登记序号
        sw.put("gsdjxh", "10000000000000000000"); // 完税主体的管理登记序号
        sw.put("pzzlDm", "Z99001004");
        sw.put("kpqd", "APP");
        // 是否汇总开具（Y汇总，N不汇总）
        sw.put("hzkjbz", "N");
        sw.put("kjfwDm", kjfwDm);
        sw.put("dszgswskfjDm", kjfwDm);
        sw.put("dsswjgdm", kjfwDm);
        sw.put("gszgswskfjDm", kjfwDm);
        sw.put("gsswjgdm", kjfwDm);
        sw.put("dsnsrsbh", "000000000000000000"); // 当事纳税人的身份证
        sw.put("dsnsrmc", "张三"); // 当事纳税人的姓名
        sw.put("gsnsrsbh", "000000000000000000"); // 完税主体的身份证
        sw.put("gsnsrmc", "张三"); // 完税主体的姓名

        List<Map<String, Object>> swmxVOlb = new ArrayList<Map<String, Object>>();
        List<List<Map<String, Object>>> selectGroupList = new ArrayList<List<Map<String, Object>>>();
        // sw holds the list reference, so detail entries added in the loop below end up in the
        // request.
        sw.put("skmx",swmxVOlb);
        List<Map<String, Object>> selectDzsphmList = new ArrayList<>();
        // Counts selected groups; zero means nothing was chosen, and the request is not sent.
        int flag = 0;
        // 选定条目数据
        for (List<Map<String, Object>> tempList : groupList) {
            // 判断是不是选中的数据
            if(tempList.get(0).containsKey("gouxuan") && tempList.get(0).get("gouxuan").equals("true")){
                selectGroupList.add(PbUtils.deepCopyList(tempList));
                flag ++; //选中的数据加一
                for(Map<String, Object> item : tempList){
                    // Keeps the original record maps so that, after the response, their dzsphm
                    // values can be matched against the issued certificates.
                    selectDzsphmList.add(item);
                    Map<String, Object> itemMap = new HashMap<>();
                    swmxVOlb.add(itemMap);
                    // The deep copy lets the code truncate dates and remove fields without
                    // changing the maps shown in the list. Each detail is wrapped as a map with a
                    // single "SkmxVOlb" entry.
                    Map<String, Object> skmxVOlb = PbUtils.deepCopy((HashMap<String, Object>)item);
                    itemMap.put("SkmxVOlb", skmxVOlb);

                    // The first ten characters keep the date part, e.g. "2020-03-15 00:00:00"
                    // becomes "2020-03-15". skssqq, skssqz and rkrq must each be a string of at
                    // least ten characters.
                    String skssqq = ((String) skmxVOlb.get("skssqq")).substring(0, 10);
                    String skssqz = ((String) skmxVOlb.get("skssqz")).substring(0, 10);
                    String rkrq = ((String) skmxVOlb.get("rkrq")).substring(0, 10);
                    skmxVOlb.put("skssqq", skssqq);
                    skmxVOlb.put("skssqz", skssqz);
                    skmxVOlb.put("rkrq", rkrq);
                    // 移除临时添加的参数
                    if (skmxVOlb.containsKey("gouxuan")) {
                        skmxVOlb.remove("gouxuan");
                    }
                    if (skmxVOlb.containsKey("totalJe")) {
                        skmxVOlb.remove("totalJe");
                    }
                    skmxVOlb.remove("zsxmMc");
                    skmxVOlb.remove("zspmMc");

                    // From here each detail is given its full field set, either copied from the
                    // source record or sent as an empty string.
                    skmxVOlb.put("sbrq1", "");
                    skmxVOlb.put("spuuid", item.get("spuuid")); // 税票主键
                    skmxVOlb.put("djxh", "10000000000000000000");
                    skmxVOlb.put("zsxmDm", item.get("zsxmDm"));
                    skmxVOlb.put("zspmDm", item.get("zspmDm")); // 征收品目主键
                    skmxVOlb.put("zszmDm", ""); // 征收子目主键
                    skmxVOlb.put("dzsphm", item.get("dzsphm")); // 电子税票号码
                    skmxVOlb.put("djzclxDm", ""); // 登记注册类型主键
                    skmxVOlb.put("sksxDm", ""); // 税款属性代码
                    skmxVOlb.put("kssl", ""); // 课税数量
                    skmxVOlb.put("jsyj", ""); // 计税依据
                    skmxVOlb.put("sl1", "");// 税率
                    skmxVOlb.put("sjje", item.get("sjje")); // 实缴金额
                    skmxVOlb.put("yskmDm", ""); // 预算科目主键
                    skmxVOlb.put("skgkDm", item.get("skgkDm"));
                    skmxVOlb.put("yhhbDm", "");
                    skmxVOlb.put("yhyywdDm", "");
                    skmxVOlb.put("yhzh", ""); // 银行账号
                    skmxVOlb.put("jkqx", ""); // 缴款期限
                    skmxVOlb.put("rkrq", item.get("rkrq")); // 入库日期
                    skmxVOlb.put("ysfpblDm", ""); // 预算分配比例
                    skmxVOlb.put("zsjgDm", item.get("zsjgDm")); // 征收机关代码
                    skmxVOlb.put("kjje", item.get("kjje")); // 可开具金额
                    skmxVOlb.put("skssswjgDm", item.get("skssswjgDm"));
                    skmxVOlb.put("skzlDm", ""); // 税款种类代码
                    skmxVOlb.put("sjrq1", "");
                    skmxVOlb.put("skjnfsDm", "");
                    skmxVOlb.put("bz", ""); // 备注
                    skmxVOlb.put("ysfpblDm", ""); // 预算分配比例
                    skmxVOlb.put("sybh1", "");
                    skmxVOlb.put("yzpzxh", "");
                    skmxVOlb.put("pzzlDm", ""); // 完税凭证种类主键
                    skmxVOlb.put("pzzgDm", "");
                    skmxVOlb.put("pzhm", ""); // 缴款凭证号码
                    skmxVOlb.put("czlxDm", ""); // 操作类型代码
                    skmxVOlb.put("swjbz", "");
                }
            }
        }
        // Reached when groups exist but none has "gouxuan" set to "true".
        if(flag < 1){
            // 提示无可开具完税
            AnimDialogHelper.alertConfirmMessage(mActivity, "请选择需要开电子完税证明的税票");
            return;
        }
        // 提交完税
        // 参数
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The same D6666 service is called, here with the issue transaction id and the XML of sw.
        paramsMap.put("s", XmlUtils.toXml(sw));
        paramsMap.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.BKB.SBF.KJWSZM");
        RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                AnimDialogHelper.dismiss();
                // 获取未开具的电子凭证号码
                List<String> failedDzsphmList = new ArrayList<String>();
                Map<String, Object> resultData = (Map<String, Object>) resultObj;
                // Success is judged by retCode "0" in this response, unlike returnCode in the
                // query response.
                if(resultData.containsKey("retCode") && resultData.get("retCode").equals("0")){
                    Map<String,Object> dzswzmxMap = (Map<String,Object>) resultData.get("dzswzmx");
                    // The issued certificates are read from the DzswzmxVOlb list inside the
                    // dzswzmx map.
                    final List<Map<String,Object>> dzswzmxList = JSONUtils.getListValue(dzswzmxMap,"DzswzmxVOlb");
                    // The per-record search runs only when the counts differ. Each selected record
                    // whose dzsphm is absent from the response is added to the failed list. For
                    // example, selected records A, A, B and returned certificates A, A give the
                    // failed list [B].
                    if(dzswzmxList.size() != selectDzsphmList.size()) {
                        // 遍历选定数据，判断有没有同时存在，提示未开具发票电子凭证号明细
                        for (Map<String, Object> containItem : selectDzsphmList) {
                            boolean isContain = false;
                            for (Map<String, Object> item2 : dzswzmxList) {
                                if (containItem.get("dzsphm").equals(item2.get("dzsphm"))) {
                                    isContain = true;
                                }
                            }
                            if (!isContain) {
                                failedDzsphmList.add((String) containItem.get("dzsphm"));
                            }
                        }
                    }
                    // Confirming passes the failed numbers, the certificates, pzkjzlCode and
                    // nowDate to the download list fragment. Cancelling closes the activity.
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "开具成功，是否立即下载电子税收完税证明？",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("failedItems", (Serializable) failedDzsphmList);
                                    bundle.putSerializable("DzswzmxVOlb", (Serializable) dzswzmxList);
                                    bundle.putString("pzkjzlCode", pzkjzlCode);
                                    bundle.putString("nowDate", nowDate);
                                    nextFragment(new LhjyDzsswszmkjXzListFragment(),bundle);
                                    dialog.dismiss();
                                }
                            },
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    mActivity.finish();
                                    dialog.dismiss();
                                }
                            }
                    );
                }else{
                    // retMsg is cast to String. Any exception there falls back to a generic
                    // failure message.
                    try {
                        AnimDialogHelper.alertConfirmMessage(mActivity, (String) resultData.get("retMsg"));
                    }catch (Exception e){
                        e.printStackTrace();
                        AnimDialogHelper.alertConfirmMessage(mActivity, "开具失败");
                    }
                }
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                AnimDialogHelper.dismiss();
                super.handleError(error, message);
            }
        });
    }

    // 加载数据字典，要注意顺序和数组下标一一对应
    private void loadDmData() {
        // These four arrays are read index by index, so entry i of each array describes one
        // translation. Their targets zsxmMc and zspmMc are the fields issueCertificate strips from
        // the submitted details.
        String[] codes = new String[] { "dm_gy_zsxm", "dm_gy_zspm" };
        String[] columns = new String[] { "zsxmDm", "zspmDm" };
        String[] mcColumns = new String[] { "zsxm_dm", "zspm_dm" };
        String[] targetColumns = new String[] { "zsxmMc", "zspmMc" };
        DMUtils.translateDictFields(mActivity, codes, columns, mcColumns,targetColumns, dataList, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFail(RemoteServiceInvokeError error, String message) {
            }

            @Override
            public void onFinish(Map<String, Object> resultParams) {
                // A successful translation installs a new adapter over the current groupList and
                // dismisses the progress dialog. The empty onFail leaves the previous adapter in
                // place.
                adapter = new LhjyDzsswszmkjAdapter();
                listView.setAdapter(adapter);
                AnimDialogHelper.dismiss();
            }
        });
    }

    // 展示列表
    class LhjyDzsswszmkjAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groupList.size();
        }

        @Override
        public Object getItem(int position) {
            return groupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New row views are inflated once and their children cached in a ViewHolder; recycled
            // views reuse the cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_dzsswszmkj, null);
                holder = new ViewHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_gouxuan);
                holder.voucherNoView = (TextView) convertView.findViewById(R.id.tv_ypzh);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_rtkrq);
                holder.amountView = (TextView) convertView.findViewById(R.id.tv_sjtje);
                holder.detailView = (TextView) convertView.findViewById(R.id.tv_xiangqing);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 赋值
            final List<Map<String, Object>> rowGroup = groupList.get(position);
            Map<String, Object> rowItem = rowGroup.get(0);
            // The row icon follows the stored "gouxuan" string, so refreshing the adapter redraws
            // selection changes made anywhere.
            if(rowItem.containsKey("gouxuan") && rowItem.get("gouxuan").equals("true")){
                holder.checkIcon.setImageResource(R.drawable.yi_gou_xuan);
            }else {
                holder.checkIcon.setImageResource(R.drawable.wei_gou_xuan);
            }
            holder.voucherNoView.setText("原凭证号:" + rowItem.get("dzsphm"));
            // Shows only the first ten characters of rkrq, so the value must be a string at least
            // that long.
            String rkrq = ((String) rowItem.get("rkrq")).substring(0, 10);
            holder.dateView.setText(rkrq);
            holder.amountView.setText((String) rowItem.get("totalJe"));
            holder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole group list, with every record of that
                    // voucher.
                    bundle.putSerializable("itemList", (Serializable) rowGroup);
                    nextFragment(new LhjyDzsswszmkjXqFragment(),bundle);
                }
            });
            // item is the same map object held in groupList, so toggling it here changes the state
            // read by the summary, select-all and submit code.
            final Map<String, Object> item = rowItem;
            holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断如果可以手动选择，直接修改
                    if(!isSelectionAllowed()){
                        toast("无法更改选中状态");
                        return;
                    }
                    // 更改选中状态
                    if (item.containsKey("gouxuan") && item.get("gouxuan").equals("true")) {
                        item.put("gouxuan", "false");
                    } else {
                        item.put("gouxuan", "true");
                    }
                    // 重新统计汇总信息
                    updateSelectedSummary();
                    updateSelectAllState();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView does not look them up again on recycled rows.
     */
    class ViewHolder {
        ImageView checkIcon;
        TextView voucherNoView, dateView, amountView,detailView;
    }

    /***
     * 更新全选状态
     */
    private void updateSelectAllState() {
        // Refreshes the rows, then sets allSelected true only if every group's first map holds
        // "true". An empty groupList leaves it true.
        adapter.notifyDataSetChanged();
        boolean isAll = true;
        for (List<Map<String,Object>> item : groupList) {
            if (!item.get(0).containsKey("gouxuan") || !item.get(0).get("gouxuan").equals("true")) {
                isAll = false;
            }
        }
        if (isAll) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.yi_gou_xuan);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.wei_gou_xuan);
        }
    }

    /***
     * 全选或全不选
     */
    private void setAllChecked(boolean checked) {
        // Writes the same "gouxuan" value into the first map of every group, then refreshes the
        // rows and recalculates the summary.
        if(checked){
            for (List<Map<String,Object>> item : groupList) {
                item.get(0).put("gouxuan", "true");
            }
        }else{
            for (List<Map<String,Object>> item : groupList) {
                item.get(0).put("gouxuan", "false");
            }
        }
        adapter.notifyDataSetChanged();
        // 统计汇总信息
        updateSelectedSummary();
    }

    /***
     * 页面上汇总显示总金额，和要多少张完税证明。
     */
    private void updateSelectedSummary() {
        // Adds up "totalJe" of the selected groups and counts them. For example, selected totals
        // "120.50" and "30.00" give a sum of 150.5 for formatTwoDecimals and the button text
        // "开具(2)".
        double total = 0.0;
        int selectNum = 0;
        for (List<Map<String,Object>> item : groupList) {
            if(item.get(0).containsKey("gouxuan") && item.get(0).get("gouxuan").equals("true")){
                total += NumberUtils.toDouble(item.get(0).get("totalJe"));
                selectNum ++;
            }
        }
        totalAmountView.setText(NumberUtils.formatTwoDecimals(total));
        issueButton.setText("开具("+selectNum+")");
    }
}
