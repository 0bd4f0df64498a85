/*
 * Shows a payer's social and medical insurance registrations, loads the fee determinations for a
 * chosen year, lets the user tick rows, and submits the ticked rows as a declaration. Start-up
 * runs initView and then bindListeners. The callback of bindListeners' second agency dictionary
 * query calls loadSbdjxx, which fills the code fields; their text watchers then start loadSbhdxx
 * and loadYbhdxx. Both loads write into the shared sbhdList and end by naming rows from the levy
 * dictionaries and calling refreshSbmxList. Row clicks collect sblsh values, and the submit button
 * maps them back to rows for submitDeclaration, which can then open ShbxfjkActivity with the
 * returned yzpzxh.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fragment behind the social insurance fee payment screen. Every network and dictionary callback
 * writes into the list fields below, so those fields are the state shared between the load,
 * display and submit steps.
 */
public class LhjySbfsbFragment extends BaseFragment {
    /**
     * Set in initView by casting getActivity(), so the host must be a LhjySbfsbActivity or a
     * ClassCastException is thrown.
     */
    LhjySbfsbActivity activity;
    /**
     * Stays null unless PbUtils.isLoggedInWithUser() is true when the view is created; initView
     * then takes its identity values from Constants instead.
     */
    private User user;

    // 登记序号
    private String djxh;
    // 纳税人识别号
    private String nsrsbh;
    private String nsrmc;
    private Map<String, String> extraParams = new HashMap<>();

    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;
    @ViewInject(R.id.tv_dwmc)
    private TextView tvDwmc;
    @ViewInject(R.id.tv_dworzrrmc)
    private TextView tvDworzrrmc;
    @ViewInject(R.id.tv_sbbh)
    private TextView tvSbbh;
    @ViewInject(R.id.tv_sbjbjg)
    private TextView tvSbjbjg;
    @ViewInject(R.id.tv_ybbh)
    private TextView tvYbbh;
    @ViewInject(R.id.tv_ybjbjg)
    private TextView tvYbjbjg;
    @ViewInject(R.id.tv_fkssqq)
    TextView tvFkssqq;
    @ViewInject(R.id.tv_fkssqz)
    TextView tvFkssqz;
    @ViewInject(R.id.tv_fkhdnd)
    TextView tvFkhdnd;
    @ViewInject(R.id.lv_sbfsbmx)
    private ListView lvSbfsbmx;
    @ViewInject(R.id.ll_fkhdrq_layout)
    private LinearLayout llFkhdrqLayout;
    @ViewInject(R.id.ll_fkhdnd_layout)
    private LinearLayout llFkhdndLayout;

    //社保信息Items
    protected List<Map<String, Object>> sbdjxxList = new ArrayList<>();
    //社保核定信息
    protected List<Map<String, Object>> sbhdList = new ArrayList<>();
    //社保信息单列
    protected List<Map<String, Object>> sbItems = new ArrayList<>();
    //医保信息单列
    protected List<Map<String, Object>> ybItems = new ArrayList<>();
    //查询核定信息的征收项目List
    List<Map<String, Object>> zsxmList = new ArrayList<>();
    //查询核定信息的征收品目List
    List<Map<String, Object>> zspmList = new ArrayList<>();
    //社保编码、医保编码选项
    private List<Map<String, Object>> sbbmOptions = new ArrayList<>();
    private List<Map<String, Object>> ybbmOptions = new ArrayList<>();
    /**
     * Rebuilt by refreshSbmxList every time the determination list is shown again, always over the
     * current sbhdList.
     */
    private sbmxAdapter adapter;
    //选中项的流水号List集合
    private List<String> selectedLshList = new ArrayList<>();
    //提交申报的选中申报项
    protected List<Map<String, Object>> selectedItems = new ArrayList<>();
    //社保经办机构代码
    private List<Map<String, Object>> sbjbjgDmListSb = new ArrayList<>();
    /**
     * Agency dictionary for medical rows, filled by the second dm_gs_sbjbjg query; that query's
     * callback is what starts loadSbdjxx.
     */
    private List<Map<String, Object>> sbjbjgDmListYb = new ArrayList<>();
    /**
     * Agency code of the chosen social insurance code. The tvSbbh watcher sets it and it is sent
     * to loadSbhdxx; it stays "" until a code matches, and keeps its old value when a later code
     * finds no match.
     */
    String sbSbjbjgDm = "";
    /**
     * Same as sbSbjbjgDm but for the chosen medical code. Set by the tvYbbh watcher and sent to
     * loadYbhdxx.
     */
    String ybSbjbjgDm = "";
    /**
     * Text of tvFkhdnd, read in onClick straight after the year dialog call returns.
     */
    String fkhdndValue = "";
    /**
     * Code/text maps offered by the year selection dialog. initYearOptions fills it.
     */
    private List<Map<String, Object>> yearOptions = new ArrayList<>();
    /**
     * Levy item codes gathered from determination rows. Every load appends to this list and the
     * one below, and both are handed to DMUtils.queryDictsWithParams as filter values.
     */
    private List<String> zspmCodes = new ArrayList<String>();
    private List<String> zsxmCodes = new ArrayList<String>();
    /**
     * Raw medical determination rows from the last loadYbhdxx response; their contents are
     * appended to sbhdList.
     */
    List<Map<String, Object>> sbhdTemp = new ArrayList<>();
    /**
     * Raw social determination rows from the last loadSbhdxx response; sbhdList is refilled from
     * it.
     */
    List<Map<String, Object>> sbhdResult = new ArrayList<>();

    /**
     * Builds the content view and starts the whole load chain through initView.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_shbxfsb, null);
        // Injection must run before initView, because every @ViewInject field is null until this
        // call.
        ViewUtils.inject(this, contentView);

        if (PbUtils.isLoggedInWithUser()) {
            user = GlobalVar.getInstance().getCurrentUser();
        }

        setTitle("社保费缴纳");

        initYearOptions();
        // Must run after user is set above, because initView chooses between user data and
        // Constants values.
        initView();

       return contentView;
    }

    /**
     * Refills yearOptions with eleven entries for 2015 to 2025, in ascending order. Each entry
     * pairs a two-digit code with the year text, from "06" for 2015 up to "16" for 2025. Clearing
     * first keeps repeated calls from adding duplicates.
     */
    private void initYearOptions() {
        yearOptions.clear();
        Map<String, Object> yearOption2015 = new HashMap<>();
        yearOption2015.put("code", "06");
        yearOption2015.put("text", "2015");
        Map<String, Object> yearOption2016 = new HashMap<>();
        yearOption2016.put("code", "07");
        yearOption2016.put("text", "2016");
        Map<String, Object> yearOption2017 = new HashMap<>();
        yearOption2017.put("code", "08");
        yearOption2017.put("text", "2017");
        Map<String, Object> yearOption2018 = new HashMap<>();
        yearOption2018.put("code", "09");
        yearOption2018.put("text", "2018");
        Map<String, Object> yearOption2019 = new HashMap<>();
        yearOption2019.put("code", "10");
        yearOption2019.put("text", "2019");
        Map<String, Object> yearOption2020 = new HashMap<>();
        yearOption2020.put("code", "11");
        yearOption2020.put("text", "2020");
        Map<String, Object> yearOption2021 = new HashMap<>();
        yearOption2021.put("code", "12");
        yearOption2021.put("text", "2021");
        Map<String, Object> yearOption2022 = new HashMap<>();
        yearOption2022.put("code", "13");
        yearOption2022.put("text", "2022");
        Map<String, Object> yearOption2023 = new HashMap<>();
        yearOption2023.put("code", "14");
        yearOption2023.put("text", "2023");
        Map<String, Object> yearOption2024 = new HashMap<>();
        yearOption2024.put("code", "15");
        yearOption2024.put("text", "2024");
        Map<String, Object> yearOption2025 = new HashMap<>();
        yearOption2025.put("code", "16");
        yearOption2025.put("text", "2025");

        // The order of these adds is the order the dialog lists the years.
        yearOptions.add(yearOption2015);
        yearOptions.add(yearOption2016);
        yearOptions.add(yearOption2017);
        yearOptions.add(yearOption2018);
        yearOptions.add(yearOption2019);
        yearOptions.add(yearOption2020);
        yearOptions.add(yearOption2021);
        yearOptions.add(yearOption2022);
        yearOptions.add(yearOption2023);
        yearOptions.add(yearOption2024);
        yearOptions.add(yearOption2025);
    }

    /**
     * Shows the payer identity and the current year, then hands over to bindListeners. That call
     * is last so no watcher exists yet when the fields here are filled.
     */
    private void initView() {
        activity = (LhjySbfsbActivity) getActivity();
        tvDworzrrmc.setText("缴费人名称");
        // This screen asks for a single year rather than a date range, so the range layout is
        // hidden and the year layout is shown.
        llFkhdrqLayout.setVisibility(View.GONE);
        llFkhdndLayout.setVisibility(View.VISIBLE);
        // 从用户缓存中获取的数据
        if (user != null) {
            // 登记序号
            djxh = user.getDjxh();
            if (! TextUtils.isEmpty(djxh)) {
                djxh = user.getDjxh();
            }
            //纳税人识别号
            nsrsbh = user.getNsrsbh();
            nsrmc = user.getNsrmc();
        } else {
            // Without a logged-in user, djxh, nsrmc and nsrsbh are taken from Constants.password,
            // Constants.deviceId and Constants.taxCode.
            djxh = Constants.password;
            nsrmc = Constants.deviceId;
            nsrsbh = Constants.taxCode;
            tvDwmc.setText(nsrmc);
        }
        // Masks the middle of the identifier: characters 0-5, eight stars, then everything from
        // index 14. An 18-character value shows 6 characters, 8 stars and its last 4. A value
        // shorter than 14 characters makes substring throw.
        if (!TextUtils.isEmpty(nsrsbh)) {
            String temp1 = nsrsbh.substring(0, 6);
            String temp2 = nsrsbh.substring(14, nsrsbh.length());
            String result = temp1 + "********" + temp2;
            tvNsrsbh.setText(result);
        }
        tvDwmc.setText(nsrmc);

        // Shows the first four characters of DateUtils.getToday() as the default year. The
        // tvFkhdnd watcher is added only later, so this does not trigger a load.
        tvFkhdnd.setText(DateUtils.getToday().substring(0,4));

        bindListeners();
    }

    //获取社保登记信息
    private void loadSbdjxx() {
        // Asks for the registration rows of this djxh. The XML fragment is built by plain
        // concatenation and sent under key "s" together with the tranId.
        String requestXml = "<djxh>"+djxh+"</djxh>";
        final Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("s", requestXml);
        requestMap.put("tranId", "SWZJ.GSGL.DJ.SBDJXXCX");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                if (data != null) {
                    // Round-trips the response through JSON to get plain nested maps before
                    // reading sbdjxxGrid.
                    final Map<String, Object> responseData = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) data));
                    // A response without sbdjxxGrid only shows a toast. The code lists stay empty,
                    // so no determination load starts from here.
                    if (responseData.get("sbdjxxGrid") == null) {
                        toast("暂无更多数据");
                    }else {
                        Map<String, Object> sbdjxxGrid = (Map<String, Object>) responseData.get("sbdjxxGrid");
                        sbdjxxList = JSONUtils.getListValue(sbdjxxGrid, "sbdjxxlb");
                        //判断社保登记信息中是否存在社保编码重复的记录
                        if (sbdjxxList != null && sbdjxxList.size() > 0){

                            // Checks every pair once for an equal sbbm. With 3 rows, i=0 compares
                            // row 0 with rows 1 and 2, and i=1 compares row 1 with row 2. Any
                            // match shows a blocking dialog whose button closes the activity.
                            for (int i = 0; i < sbdjxxList.size()-1; i++) {
                                for (int j = i; j < sbdjxxList.size()-1; j++) {
                                    String sbbmI = sbdjxxList.get(i).get("sbbm")+"";
                                    String sbbmJ = sbdjxxList.get(j+1).get("sbbm")+"";

                                    if (sbbmI.equals(sbbmJ)) { // 编码相同, 弹框提示,并return
                                        AnimDialogHelper.alertConfirmMessage(mActivity, "您的社保或医保存在重复登记信息，请您前往大厅进行申报",
                                                new com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog dialog) {
                                                        AnimDialogHelper.dismiss();
                                                        mActivity.finish();
                                                    }
                                                });
                                        // Returns before the rows are split and before any code
                                        // field is set, so no determination load runs for
                                        // duplicate registrations.
                                        return;
                                    }
                                }
                            }
                            //取出医保类(以Y开头)
                            for (Map<String, Object> sbdjxxMap : sbdjxxList) {
                                // Rows whose sbjbjgDm starts with "Y" count as medical and all
                                // others as social. A missing code becomes "null" here and so
                                // lands in sbItems.
                                String ybjkiJbjgDm = "" + sbdjxxMap.get("sbjbjgDm");
                                if (ybjkiJbjgDm.startsWith("Y")) {
                                    ybItems.add(sbdjxxMap);
                                }else {
                                    sbItems.add(sbdjxxMap);
                                }
                            }
                        }

                        // Setting tvSbbh fires its watcher, which clears sbhdList and calls
                        // loadSbhdxx. ybItems is already filled at this point, so that load's
                        // result can go on to the medical load.
                        if (sbItems != null && sbItems.size() > 0) {
                            tvSbbh.setText(WdsbUtils.toStringOrEmpty(sbItems.get(0).get("sbbm")));
                            // Shows the agency name for the first social row's code, looked up in
                            // the social agency dictionary list.
                            tvSbjbjg.setText(WdsbUtils.getTextByCode(WdsbUtils.toStringOrEmpty(sbItems.get(0).get("sbjbjgDm")), sbjbjgDmListSb));
                        }
                        // Setting tvYbbh fires the medical watcher, which clears sbhdList and
                        // calls loadYbhdxx.
                        if (ybItems != null && ybItems.size() > 0){
                            tvYbbh.setText(WdsbUtils.toStringOrEmpty(ybItems.get(0).get("sbbm")));
                            tvYbjbjg.setText(WdsbUtils.getTextByCode(WdsbUtils.toStringOrEmpty(ybItems.get(0).get("sbjbjgDm")), sbjbjgDmListYb));
                        }

                        //社保编码选项
                        for (int i = 0; i < sbItems.size(); i++) {
                            Map<String, Object> fieldMap = new HashMap<>();
                            fieldMap.put("code",i+1);
                            fieldMap.put("text",sbItems.get(i).get("sbbm"));
                            sbbmOptions.add(fieldMap);
                        }

                        //医保编码选项
                        for (int i = 0; i < ybItems.size(); i++) {
                            Map<String, Object> fieldMap = new HashMap<>();
                            fieldMap.put("code",i+1);
                            fieldMap.put("text",ybItems.get(i).get("sbbm"));
                            ybbmOptions.add(fieldMap);
                        }
                    }
                } else {
                    // A null result only closes the progress dialog, and the screen stays without
                    // codes.
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String requestId) {
                super.handleError(error, requestId);
            }
        });
    }

    //获取社保核定信息
    private void loadSbhdxx(String sbbh, String jbjgDm, String fkhdnd) {
        // This progress dialog is closed by the result callback, not by handleError.
        AnimDialogHelper.alertProgressMessage(getContext());
        String requestXml = "<djxh>"+djxh+"</djxh>" +
                "<sbbm>"+sbbh+"</sbbm>" +
                "<sbjbjg_dm>"+jbjgDm+"</sbjbjg_dm>"+
                "<sbshrqq>"+fkhdnd+"-01-01"+"</sbshrqq>"+
                "<sbshrqz>"+fkhdnd+"-12-31"+"</sbshrqz>";
        final Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("s", requestXml);
        requestMap.put("tranId", "SWZJ.GSGL.RD.STSBCKXXCX");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
               AnimDialogHelper.dismiss();
                Map<String, Object> responseData = (Map<String, Object>) data;
                // The response must be non-null and hold sbhdxxlb, because it is read without a
                // check.
                Map<String,Object> sbhdxxlb = (Map<String, Object>) responseData.get("sbhdxxlb");
                sbhdResult = JSONUtils.getListValue(sbhdxxlb, "SbckxxResp");

                // Replaces sbhdList with this social result, so the medical rows appended later
                // are added on top of a fresh social set.
                sbhdList.clear();
                sbhdList.addAll(sbhdResult);

                // When medical registrations exist, naming and refreshing are left to loadYbhdxx,
                // which appends the medical rows and names the combined list.
                if (ybItems != null && ybItems.size() > 0) {
                    loadYbhdxx(WdsbUtils.toStringOrEmpty(tvYbbh.getText()),ybSbjbjgDm,WdsbUtils.toStringOrEmpty(tvFkhdnd.getText()));
                }else {
                    // With no medical registrations only the social rows are named. An empty
                    // result skips naming and refreshSbmxList.
                    if (sbhdList != null && sbhdList.size() > 0) {
                        List<String> zsxmCodesSb = new ArrayList<>();
                        List<String> zspmCodesSb = new ArrayList<>();
                        for (Map<String, Object> sbhdMap : sbhdList) {
                            String zsxmSb = WdsbUtils.toStringOrEmpty(sbhdMap.get("zsxm_dm"));
                            String zspmSb = WdsbUtils.toStringOrEmpty(sbhdMap.get("zspm_dm"));
                            zsxmCodesSb.add(zsxmSb);
                            zspmCodesSb.add(zspmSb);
                        }

                        zspmCodes.addAll(zspmCodesSb);
                        zsxmCodes.addAll(zsxmCodesSb);

                        // The three arrays are parallel. Position 0 asks table DM_GY_ZSXM filtered
                        // on column ZSXM_DM by zsxmCodes, and position 1 does the same for
                        // DM_GY_ZSPM and ZSPM_DM.
                        DMUtils.queryDictsWithParams(mActivity, new String[]{
                                        "DM_GY_ZSXM",
                                        "DM_GY_ZSPM"},
                                new String[]{"ZSXM_DM",
                                        "ZSPM_DM"},
                                new List[]{zsxmCodes,
                                        zspmCodes},

                                new CallbackWithObjectHandler() {
                                    @Override
                                    public void onCallback(Object data) {
                                        AnimDialogHelper.dismiss();
                                        Map<String, Object> dictDatas = (Map<String, Object>) data;
                                        // The callback map holds each table's list under its table
                                        // name.
                                        zsxmList = (List<Map<String, Object>>) dictDatas.get("DM_GY_ZSXM");
                                        zspmList = (List<Map<String, Object>>) dictDatas.get("DM_GY_ZSPM");

                                        // Each row takes zsxm_mc from the first dictionary entry
                                        // whose code equals its zsxm_dm. A row with no match gets
                                        // no zsxm_mc. Every row must carry zsxm_dm, or equals is
                                        // called on null.
                                        for (Map<String, Object> sbhdMap : sbhdList) {
                                            if (zsxmList.size() > 0) {
                                                for (Map<String, Object> zsxmMap : zsxmList) {
                                                    if (sbhdMap.get("zsxm_dm").equals(zsxmMap.get("code"))) {
                                                        sbhdMap.put("zsxm_mc", ""+zsxmMap.get("text"));
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Same first-match naming for zspm_mc, keyed by zspm_dm.
                                        for (Map<String, Object> sbhdMap : sbhdList) {
                                            if (zspmList.size() > 0) {
                                                for (Map<String, Object> zspmMap : zspmList) {
                                                    if (sbhdMap.get("zspm_dm").equals(zspmMap.get("code"))) {
                                                        sbhdMap.put("zspm_mc", ""+zspmMap.get("text"));
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Refreshes only after both names are set, so the rows
                                        // show names rather than codes.
                                        refreshSbmxList();
                                    }
                                });
                    }
                }
            }

            // Unlike the result path, this does not close the progress dialog here; the failure
            // goes on to the medical load or to the empty-list dialog in refreshSbmxList.
            @Override
            public void handleError(RemoteServiceInvokeError error, String requestId) {
                if (ybItems != null && ybItems.size() > 0) {
                    loadYbhdxx(WdsbUtils.toStringOrEmpty(tvYbbh.getText()),ybSbjbjgDm,WdsbUtils.toStringOrEmpty(tvFkhdnd.getText()));
                }else {
                    refreshSbmxList();
                }
            }
        });
    }

    //医保的核定
    private void loadYbhdxx(String sbbh, String jbjgDm, String fkhdnd) {
        AnimDialogHelper.alertProgressMessage(getContext());
        String requestXml = "<djxh>"+djxh+"</djxh>" +
                "<sbbm>"+sbbh+"</sbbm>" +
                "<sbjbjg_dm>"+jbjgDm+"</sbjbjg_dm>"+
                "<sbshrqq>"+fkhdnd+"-01-01"+"</sbshrqq>"+
                "<sbshrqz>"+fkhdnd+"-12-31"+"</sbshrqz>";
        final Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("s", requestXml);
        requestMap.put("tranId", "SWZJ.GSGL.RD.STSBCKXXCX");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> responseData = (Map<String, Object>) data;
                Map<String,Object> sbhdxxlb = (Map<String, Object>) responseData.get("sbhdxxlb");
                sbhdTemp = JSONUtils.getListValue(sbhdxxlb, "SbckxxResp");

                // Appends rather than replaces, so this keeps any social rows loaded before. When
                // the medical code changes, the tvYbbh watcher clears the list first, so only that
                // code's medical rows remain.
                sbhdList.addAll(sbhdTemp);

                // Names the whole combined list, which includes social rows that loadSbhdxx added.
                if (sbhdList != null && sbhdList.size() > 0) {
                    List<String> zsxmCodesYb = new ArrayList<>();
                    List<String> zspmCodesYb = new ArrayList<>();
                    for (Map<String, Object> sbhdMap : sbhdList) {
                        String zsxmYb = WdsbUtils.toStringOrEmpty(sbhdMap.get("zsxm_dm"));
                        String zspmYb = WdsbUtils.toStringOrEmpty(sbhdMap.get("zspm_dm"));
                        zsxmCodesYb.add(zsxmYb);
                        zspmCodesYb.add(zspmYb);
                    }

                    zspmCodes.addAll(zspmCodesYb);
                    zsxmCodes.addAll(zsxmCodesYb);

                    DMUtils.queryDictsWithParams(mActivity, new String[]{
                                    "DM_GY_ZSXM",
                                    "DM_GY_ZSPM"},
                            new String[]{"ZSXM_DM",
                                    "ZSPM_DM"},
                            new List[]{zsxmCodes,
                                    zspmCodes},

                            new CallbackWithObjectHandler() {
                                @Override
                                public void onCallback(Object data) {
                                    AnimDialogHelper.dismiss();
                                    Map<String, Object> dictDatas = (Map<String, Object>) data;
                                    zsxmList = (List<Map<String, Object>>) dictDatas.get("DM_GY_ZSXM");
                                    zspmList = (List<Map<String, Object>>) dictDatas.get("DM_GY_ZSPM");

                                    for (Map<String, Object> sbhdMap : sbhdList) {
                                        if (zsxmList.size() > 0) {
                                            for (Map<String, Object> zsxmMap : zsxmList) {
                                                if (sbhdMap.get("zsxm_dm").equals(zsxmMap.get("code"))) {
                                                    sbhdMap.put("zsxm_mc", ""+zsxmMap.get("text"));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    for (Map<String, Object> sbhdMap : sbhdList) {
                                        if (zspmList.size() > 0) {
                                            for (Map<String, Object> zspmMap : zspmList) {
                                                if (sbhdMap.get("zspm_dm").equals(zspmMap.get("code"))) {
                                                    sbhdMap.put("zspm_mc", ""+zspmMap.get("text"));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    refreshSbmxList();
                                }
                            });
                }
            }

            // On failure, any social rows already in sbhdList are still named and shown; with
            // none, refreshSbmxList shows the no-data dialog.
            @Override
            public void handleError(RemoteServiceInvokeError error, String requestId) {
                AnimDialogHelper.dismiss();
                if ((sbhdList != null) && (sbhdList.size() > 0)) {
                    List<String> zsxmCodesYb = new ArrayList<>();
                    List<String> zspmCodesYb = new ArrayList<>();
                    for (Map<String, Object> sbhdMap : sbhdList) {
                        String zsxmYb = WdsbUtils.toStringOrEmpty(sbhdMap.get("zsxm_dm"));
                        String zspmYb = WdsbUtils.toStringOrEmpty(sbhdMap.get("zspm_dm"));
                        zsxmCodesYb.add(zsxmYb);
                        zspmCodesYb.add(zspmYb);
                    }

                    zspmCodes.addAll(zspmCodesYb);
                    zsxmCodes.addAll(zsxmCodesYb);

                    DMUtils.queryDictsWithParams(mActivity, new String[]{
                                    "DM_GY_ZSXM",
                                    "DM_GY_ZSPM"},
                            new String[]{"ZSXM_DM",
                                    "ZSPM_DM"},
                            new List[]{zsxmCodes,
                                    zspmCodes},

                            new CallbackWithObjectHandler() {
                                @Override
                                public void onCallback(Object data) {
                                    AnimDialogHelper.dismiss();
                                    Map<String, Object> dictDatas = (Map<String, Object>) data;
                                    zsxmList = (List<Map<String, Object>>) dictDatas.get("DM_GY_ZSXM");
                                    zspmList = (List<Map<String, Object>>) dictDatas.get("DM_GY_ZSPM");

                                    for (Map<String, Object> sbhdMap : sbhdList) {
                                        if (zsxmList.size() > 0) {
                                            for (Map<String, Object> zsxmMap : zsxmList) {
                                                if (sbhdMap.get("zsxm_dm").equals(zsxmMap.get("code"))) {
                                                    sbhdMap.put("zsxm_mc", ""+zsxmMap.get("text"));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    for (Map<String, Object> sbhdMap : sbhdList) {
                                        if (zspmList.size() > 0) {
                                            for (Map<String, Object> zspmMap : zspmList) {
                                                if (sbhdMap.get("zspm_dm").equals(zspmMap.get("code"))) {
                                                    sbhdMap.put("zspm_mc", ""+zspmMap.get("text"));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    refreshSbmxList();
                                }
                            });
                } else {
                    refreshSbmxList();
                }
            }
        });
    }

    /**
     * Adds the three field watchers and then starts the two agency dictionary queries. The second
     * query's callback begins the data load.
     */
    private void bindListeners() {
        tvSbbh.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Skips empty text, so clearing a field never starts a load.
                if ((editable == null) || TextUtils.isEmpty(editable.toString())) {
                    return;
                }

                String sbbh = tvSbbh.getText().toString().trim();
                // Finds the agency code of the chosen social code by comparing the text with each
                // row's sbbm. If several rows match, the last one wins.
                for (int i = 0;i < sbItems.size();i++) {
                    if (sbbh.equals(sbItems.get(i).get("sbbm"))) {
                        // The matched row must have a non-null sbjbjgDm, or toString throws.
                        sbSbjbjgDm = sbItems.get(i).get("sbjbjgDm").toString();
                    }
                }
                tvSbjbjg.setText(DMUtils.getDictText(sbSbjbjgDm, sbjbjgDmListSb));
                if (sbhdList != null && sbhdList.size() > 0) {
                    // Starts each social reload from an empty list, so rows from an earlier code
                    // or year are not mixed in.
                    sbhdList.clear();
                }
                loadSbhdxx(WdsbUtils.toStringOrEmpty(tvSbbh.getText()),sbSbjbjgDm,WdsbUtils.toStringOrEmpty(tvFkhdnd.getText()));
            }
        });

        tvYbbh.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if ((editable == null) || TextUtils.isEmpty(editable.toString())) {
                    return;
                }

                String ybbh = tvYbbh.getText().toString().trim();
                for (int i = 0;i < ybItems.size();i++) {
                    if (ybbh.equals(ybItems.get(i).get("sbbm"))) {
                        ybSbjbjgDm = ybItems.get(i).get("sbjbjgDm").toString();
                    }
                }
                tvYbjbjg.setText(DMUtils.getDictText(ybSbjbjgDm, sbjbjgDmListYb));
                if (sbhdList != null && sbhdList.size() > 0) {
                    sbhdList.clear();
                }
                loadYbhdxx(WdsbUtils.toStringOrEmpty(tvYbbh.getText()),ybSbjbjgDm,WdsbUtils.toStringOrEmpty(tvFkhdnd.getText()));
            }
        });

        // A year change reloads starting from the social side, using the current social code and
        // agency. That load goes on to the medical load when medical rows exist.
        tvFkhdnd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if ((editable == null) || TextUtils.isEmpty(editable.toString())) {
                    return;
                }

                loadSbhdxx(WdsbUtils.toStringOrEmpty(tvSbbh.getText()),sbSbjbjgDm,WdsbUtils.toStringOrEmpty(tvFkhdnd.getText()));
            }
        });

        // Two identical queries fill separate lists: the first feeds the social agency names, the
        // second the medical ones.
        DMUtils.queryDictsByNames(mActivity, new String[]{
                "dm_gs_sbjbjg"}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> dictData = (Map<String, Object>) data;
                sbjbjgDmListSb.addAll(DMUtils.getDictList(dictData, "dm_gs_sbjbjg"));
            }
        });
        DMUtils.queryDictsByNames(mActivity, new String[]{
                "dm_gs_sbjbjg"}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> dictData = (Map<String, Object>) data;
                sbjbjgDmListYb.addAll(DMUtils.getDictList(dictData, "dm_gs_sbjbjg"));
                // Registration loading starts only once the medical agency list has been filled.
                loadSbdjxx();
            }
        });
    }


    /**
     * Handles taps on the year field, the two code fields and the submit button.
     */
    @OnClick({R.id.tv_sbbh,
            R.id.tv_fkhdnd,
            R.id.bt_submit,
            R.id.tv_ybbh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fkhdnd:
                PbUtils.showSelectDialog(mActivity, tvFkhdnd, yearOptions);
                fkhdndValue = tvFkhdnd.getText().toString();
                break;
            case R.id.tv_sbbh: //社保编码
                // The code lists are empty until loadSbdjxx has filled them, so an early tap only
                // shows a toast.
                if (sbbmOptions.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "社保编码", tvSbbh, sbbmOptions);
                }else {
                    toast("社保编码没有数据");
                }
                break;
            case R.id.tv_ybbh: //医保编码
                if (ybbmOptions.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "医保编码", tvYbbh, ybbmOptions);
                }else {
                    toast("医保编码没有数据");
                }
                break;
            case R.id.bt_submit: // 提交申报
                // For each selected sblsh, adds every sbhdList row with the same sblsh to
                // selectedItems, in selection order. Selected ["L1","L3"] over rows L1, L2, L3
                // adds the L1 row and then the L3 row.
                if (selectedLshList.size() > 0) {
                    for (int i = 0; i < selectedLshList.size(); i++) {
                        for (int j = 0; j < sbhdList.size(); j++) {

                            if (selectedLshList.get(i).equals(sbhdList.get(j).get("sblsh"))) {
                                selectedItems.add(sbhdList.get(j));
                            }
                        }
                    }
                    // Runs only when at least one row is selected; otherwise a toast asks for a
                    // selection.
                    submitDeclaration();
                }else {
                    toast("请选择申报项目！");
                }
                break;
        }
    }

    /**
     * Returns String.compareTo of the two values; compare("2015", "2016") is negative.
     */
    final int compare(String o1, String o2) {
        return o1.compareTo(o2);
    }

    //社保核定list去重
    private List<Map<String, Object>> dedupeByZspm(List<Map<String, Object>> sbHdList){
        Map<String,Map<String, Object>> maps = new HashMap<String, Map<String, Object>> ();
        List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>() ;
        for (int i = 0; i < sbHdList.size(); i++) {
            Map<String, Object> sbmxItem = sbHdList.get(i);
            String zspmDm = (String) sbmxItem.get("zspm_dm");
            sbmxItem.remove("zspm_dm");
            maps.put(zspmDm, sbmxItem);
        }
        Iterator<String> iterator = maps.keySet().iterator();
        while(iterator.hasNext()){
            String next = iterator.next();
            if (next == null) continue;
            Map<String, Object> sbhdItem = maps.get(next);
            sbhdItem.put("zspm_dm", next);
            lists.add(sbhdItem);
        }
        return lists ;
    }

    /**
     * Dedupes sbhdList and rebinds the list view. The adapter keeps a reference to the new list,
     * which then becomes sbhdList.
     */
    final void refreshSbmxList() {
        sbhdList = dedupeByZspm(sbhdList);
        if ((sbhdList != null) && (sbhdList.size() > 0)) {
            // From and to are empty, so SimpleAdapter binds no fields itself and
            // sbmxAdapter.getView fills every view.
            adapter = new sbmxAdapter(mActivity, sbhdList, R.layout.item_shbxfsb_sbmx, new String[]{}, new int[]{});
            lvSbfsbmx.setAdapter(adapter);
        }else {
            // With no rows, shows a confirm dialog; confirming binds an adapter over the empty
            // list, which clears any rows shown before.
            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到相关核定信息",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            adapter = new sbmxAdapter(mActivity, sbhdList, R.layout.item_shbxfsb_sbmx, new String[]{}, new int[]{});
                            lvSbfsbmx.setAdapter(adapter);
                        }
                    });
        }
    }

    //提交申报
    private void submitDeclaration() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String requestXmlHead = "";
        Map<String, Object> shbxfStandardHdsbHead = new HashMap<>();
        shbxfStandardHdsbHead.put("djxh", djxh);
        shbxfStandardHdsbHead.put("nsrsbh", nsrsbh);
        shbxfStandardHdsbHead.put("zgswjgDm", ""+sbdjxxList.get(0).get("zgswjgDm"));
        shbxfStandardHdsbHead.put("zgswksfjDm", ""+sbdjxxList.get(0).get("zgswskfjDm"));
        // A logged-in user supplies djzclxDm; otherwise a fixed code is sent.
        if (PbUtils.isLoggedInWithUser()) {
            shbxfStandardHdsbHead.put("djzclxDm", user.getDjzclxDm());
        } else {
            shbxfStandardHdsbHead.put("djzclxDm","431");
        }
        shbxfStandardHdsbHead.put("sfzjlxDm", "201");
        shbxfStandardHdsbHead.put("sfzjhm", nsrsbh);
        shbxfStandardHdsbHead.put("ssglyDm", PbUtils.getUserDm());
        shbxfStandardHdsbHead.put("yzpzzlDm", "BDA0610223");
        shbxfStandardHdsbHead.put("sbxxly", "0");
        shbxfStandardHdsbHead.put("nsrmc", tvDwmc.getText().toString());
        shbxfStandardHdsbHead.put("sjgsrq", DateUtils.getToday());
        shbxfStandardHdsbHead.put("sbfs", "32");
        shbxfStandardHdsbHead.put("zsfs", "400");
        shbxfStandardHdsbHead.put("sbsxDm", "11");
        shbxfStandardHdsbHead.put("lrrDm", PbUtils.getUserDm());
        shbxfStandardHdsbHead.put("sbrq", DateUtils.getToday());
        // The header map's XML is wrapped in ShbxfStandardHdsbHead when the payload is put
        // together below.
        requestXmlHead += XmlUtils.toXml(shbxfStandardHdsbHead);

        String requestXmlDetail = "";
        // One detail per selected row, each wrapped under ShbxfStandardHdsbDetail. Some keys are
        // renamed on the way: sbjbjg_dm to sbjbjgDm, zsxm_dm to zsxmDm, jfbl to jffl and yjfe_je
        // to yjfe.
        for (int i = 0; i < selectedItems.size(); i++) {
            Map<String, Object> shbxfStandardHdsbDetail = new HashMap<>();
            shbxfStandardHdsbDetail.put("sbbm", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("sbbm")));
            shbxfStandardHdsbDetail.put("sblsh", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("sblsh")));
            shbxfStandardHdsbDetail.put("xxh", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("xxh")));
            shbxfStandardHdsbDetail.put("sbjbjgDm", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("sbjbjg_dm")));
            shbxfStandardHdsbDetail.put("zsxmDm", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("zsxm_dm")));
            shbxfStandardHdsbDetail.put("zspmDm", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("zspm_dm")));
            shbxfStandardHdsbDetail.put("sjzspmDm", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("sjzspm_dm")));
            shbxfStandardHdsbDetail.put("zszmDm", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("zszm_dm")));
            shbxfStandardHdsbDetail.put("skssqq", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("skssqq")));
            shbxfStandardHdsbDetail.put("skssqz", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("skssqz")));
            shbxfStandardHdsbDetail.put("jfjs", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("jfjs")));

            // jfrs must be a String containing "."; "12.00" is sent as "12". With no dot, indexOf
            // returns -1 and substring throws.
            String jfrs = (String) selectedItems.get(i).get("jfrs");
            shbxfStandardHdsbDetail.put("jfrs", jfrs.substring(0, jfrs.indexOf(".")));

            shbxfStandardHdsbDetail.put("jffl", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("jfbl")));
            shbxfStandardHdsbDetail.put("yjfe", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("yjfe_je")));
            shbxfStandardHdsbDetail.put("bz", WdsbUtils.toStringOrEmpty(selectedItems.get(i).get("bz")));
            Map<String, Object> shbxfStandardHdsbDetailWrapper = new HashMap<>();
            shbxfStandardHdsbDetailWrapper.put("ShbxfStandardHdsbDetail", shbxfStandardHdsbDetail);
            requestXmlDetail += XmlUtils.toXml(shbxfStandardHdsbDetailWrapper);
        }

        Map<String, Object> requestData = new HashMap<>();
        // Payload shape: the head block followed by a ShbxfStandardHdsbDetailList that holds all
        // the detail blocks.
        requestData.put("s", "<ShbxfStandardHdsbHead>" + requestXmlHead +
                "</ShbxfStandardHdsbHead>" +
                "<ShbxfStandardHdsbDetailList>" + requestXmlDetail +
                "</ShbxfStandardHdsbDetailList>");
        requestData.put("tranId", "SWZJ.GSGL.SB.STSBFHDSBBCYZXX");
        RemoteServiceInvoker.invokeService(true, "D6666", requestData, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> responseData = (Map<String, Object>) data;
                String yzpzxh;
                Map<String, Object> sbResultListinfoMap = (Map<String, Object>) responseData.get("ShbxfStandardHdsbResultList");
                List<Map<String, Object>> sbResultListRs = JSONUtils.getListValue(sbResultListinfoMap,
                        "ShbxfStandardHdsbResult");
                // Reads yzpzxh from the first result only, so the response must hold at least one
                // ShbxfStandardHdsbResult.
                Map<String, Object> sbItem = sbResultListRs.get(0);
                yzpzxh = (String) sbItem.get("yzpzxh");
                // A final copy so the dialog listener can capture it.
                final String yzpzxh1 = yzpzxh;

                // On success, confirming opens ShbxfjkActivity with yzpzxh, the first
                // registration's zgswskfjDm and sfFlag "1"; cancelling closes the activity.
                AnimDialogHelper.alertSuccessCancelMessage(
                        mActivity,
                        "申报成功，是否跳转到缴款页面？",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog2) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", yzpzxh1);
                                bundle.putString("zgswskfjDm", sbdjxxList.get(0).get("zgswskfjDm")+"");
                                bundle.putString("sfFlag", "1");
                                mActivity.nextActivity(ShbxfjkActivity.class, true, bundle);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        }
                );
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String requestId) {
                super.handleError(error, requestId);
            }
        });
    }

    /**
     * Row adapter for determinations. It keeps the data list so getView can read each raw map and
     * tie row clicks to selectedLshList.
     */
    class sbmxAdapter extends SimpleAdapter {
        private List<Map<String, Object>> items;
        public sbmxAdapter(Context context, List<? extends Map<String, ?>> data,
                           int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.items = (List<Map<String, Object>>) data;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Lets SimpleAdapter inflate or reuse the row. With empty mappings it sets no text, so
            // every field is filled below.
            View row = super.getView(position, convertView, parent);
            final Map<String, Object> item = items.get(position);
            //查询到的数据所需字段
            TextView sbbm = (TextView) row.findViewById(R.id.tv_sbmx_sbbm);//社保编码

            TextView sblsh = (TextView) row.findViewById(R.id.tv_sbmx_sblsh);//社保流水号

            TextView sbrq = (TextView) row.findViewById(R.id.tv_sbmx_sbsh);//核定日期

            TextView sbfkssqq = (TextView) row.findViewById(R.id.tv_sbmx_fksqq);//费款所属期起

            TextView sbfkssqz = (TextView) row.findViewById(R.id.tv_sbmx_fksqz);//费款所属期止

            TextView zsxm = (TextView) row.findViewById(R.id.tv_sbmx_zsxm);//征收项目

            TextView zspm = (TextView) row.findViewById(R.id.tv_sbmx_zspm);//征收品目

            TextView sbfe = (TextView) row.findViewById(R.id.tv_sbmx_fe);//缴费金额

            TextView sbjfjs = (TextView) row.findViewById(R.id.tv_sbmx_jfjs);//缴费基数

            TextView sbfl = (TextView) row.findViewById(R.id.tv_sbmx_fl);//费率

            TextView sbrs = (TextView) row.findViewById(R.id.tv_sbmx_jfrs);//缴费人数

            TextView sbyjfe = (TextView) row.findViewById(R.id.tv_sbmx_yjfe);//应缴费额

            final CheckBox sbcb = (CheckBox) row.findViewById(R.id.cb_dkfpjysk);

            AutoRelativeLayout tjsb = (AutoRelativeLayout) row.findViewById(R.id.btn_sbmx_tjsb);

            // Fills each field from the raw row; zsxm_mc and zspm_mc are present only if the
            // dictionary naming matched.
            sbbm.setText(WdsbUtils.toStringOrEmpty(item.get("sbbm")));
            sblsh.setText(WdsbUtils.toStringOrEmpty(item.get("sblsh")));
            sbrq.setText(WdsbUtils.toStringOrEmpty(item.get("sbshrq")));
            sbfkssqq.setText(WdsbUtils.toStringOrEmpty(item.get("skssqq")));
            sbfkssqz.setText(WdsbUtils.toStringOrEmpty(item.get("skssqz")));
            zsxm.setText(WdsbUtils.toStringOrEmpty(item.get("zsxm_mc")));
            zspm.setText(WdsbUtils.toStringOrEmpty(item.get("zspm_mc")));
            sbjfjs.setText(WdsbUtils.toStringOrEmpty(item.get("jfjs")));
            sbfl.setText(WdsbUtils.toStringOrEmpty(item.get("jfbl")));
            sbrs.setText(WdsbUtils.toStringOrEmpty(item.get("jfrs")));
            sbyjfe.setText(WdsbUtils.toStringOrEmpty(item.get("yjfe_je")));

            //点击切换该项的选中状态
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedLshList.contains(WdsbUtils.toStringOrEmpty(item.get("sblsh")))) {
                        selectedLshList.remove(WdsbUtils.toStringOrEmpty(item.get("sblsh")));
                        sbcb.setChecked(false);
                    }else {
                        selectedLshList.add(WdsbUtils.toStringOrEmpty(item.get("sblsh")));
                        sbcb.setChecked(true);
                    }
                }
            });

            // Applies AutoLayout sizing to the row before it is returned.
            AutoUtils.autoSize(row);
            return row;
        }
    }
}
