/*
 * Runs a stamp-tax return screen: it picks a tax period, decides whether a small-scale reduction
 * applies and at what ratio, loads the assessed items into an editable list with footer totals,
 * and hands the result to an allocation-table fragment or a PDF/submit fragment. Setup is a chain
 * of asynchronous calls: loadDictionaries leads to loadReliefData and queryRegistrationList, and
 * the relief chain ends in queryTaxpayerStatus, then handleStatusResponse, then requestInitData,
 * whose "csh" reply fills the rows. Changing the period tab or the start date reruns the chain
 * from queryTaxpayerStatus. Rows are maps keyed "0" to "13", shared by the adapter, the totals,
 * validation and submit, and several public static fields carry state across instances.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.ZJXmlUtils;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.CallItem;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the header, footer and layout views, and as the
 * CallBackAddress/CallBackError target for both XML posts, which are told apart by the method
 * strings "csh" and "hqfb".
 */
public class MenuOneSfsb_YhssbYwsmFragment extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError {

    /**
     * Tab labels and their containers for month, quarter, year and per-time periods;
     * highlightPeriodTab recolours them.
     */
    private TextView tvMonth, tvSeason, tvYear, tvOther;

    private LinearLayout llMonth, llSeason, llYear, llOther;
    //征收品目 明细
    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;

    //油气田税款分配表入口
    @ViewInject(R.id.ll_fjsfsb_fp)
    private LinearLayout llAllocation;
    /**
     * Starts validation and then routes to the allocation fragment or the PDF fragment, depending
     * on submitMode and mzt.
     */
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;
    /**
     * Set to 1 when the "hqfb" reply has flag "Y" and the allocation entry is shown, and to 2
     * otherwise, in which case submit goes straight to the PDF fragment. It stays 1 until that
     * reply arrives.
     */
    private int submitMode = 1;
    private Context context;
    /**
     * Built over rows in initListView and notified after addRecord and after each "csh" reply.
     */
    private YhsOneAdapter adapter;
    //申报明细
    private List<Map<String, Object>> rows = new ArrayList<>();

    //当前日期
    private String today = DateUtils.getToday();
    /**
     * Written only by setPeriod, so it is still 0 when initListView computes the first range.
     */
    private int periodType;//0按月  1按季  2按年  3按次
    //纳税期限代码
    public static String mNsqx = "06";

    /**
     * Index of the highlighted tab (0 to 3); the start-date picker passes it to setPeriod so the
     * picked date is read with the same period kind.
     */
    private int selectedPeriod = 0;
    /**
     * Static, so createViewImpl resets it to 1; submit asks about the allocation table when it is
     * 1 and checks the allocation amounts when it is 3.
     */
    public static int mzt = 1;
    //合计
    private TextView tvTaxPayableTotal, tvPaidTotal, tvReliefTotal, tvPayableTotal, tvReductionTotal;
    //需排除的征收品目代码
    private String excludedZspm = "" + GlobalVar.getInstance().getXtcs().getBXYSBZSPM();
    //是否减征
    private TextView tvIsReduced;
    //减免税政代码
    private TextView tvReliefCode;
    //减征比例
    private TextView tvReduceRatio;
    /**
     * 1 after a tab click and 2 after a start-date pick; updateDateRange uses it to choose between
     * the previous-period range and the range containing the date.
     */
    private int dateSelectMode = 1;
    /**
     * Filled by the "csh" reply with the item codes of assessments whose period code differs from
     * mNsqx, and cleared at the start of each reply.
     */
    public static List<Map<String, Object>> mBsdqzspm = new ArrayList<>();
    //申报日期
    private TextView tvDeclareDate;
    //税款所属期起止
    private TextView tvPeriodStart;
    /**
     * Has no click listener; only the start date opens a picker, and the end is always derived
     * from it.
     */
    private TextView tvPeriodEnd;
    private List<String> reliefCodes = new ArrayList<>();
    /**
     * Rebuilt from rows each time the allocation is opened or checked; addAll copies only the
     * references, so the row maps are shared with rows.
     */
    private List<Map<String, Object>> allocationRows;
    //油气田税款分配表数据
    private List<Map<String, Object>> allocationData = new ArrayList<>();
    //合计数据
    private List<String> totals = new ArrayList<>();
    //是否小规模纳税人
    private String smallScaleFlag = "Y";
    /**
     * Copies of the rows as the "csh" reply builds them, taken before rows without an item name
     * are dropped; each entry is a separate map, so later key changes in rows do not reach it.
     */
    public static List<Map<String, Object>> mCshxx = new ArrayList<>();
    //征收品目
    public static List<Map<String, Object>> sczspm = new ArrayList<>();
    /**
     * Reduction ratio as a decimal string such as "0.75", while tvReduceRatio shows it as a
     * percentage. It is written by handleStatusResponse and by the relief picker.
     */
    public static String yhs_jzbl = "0.00";

    private List<Map<String, Object>> extraItems = new ArrayList<>();
    /**
     * Rows of cs_sb_phjmpzb, given SSJMXZ_MC names by translateDictFields; it is the relief
     * picker's source and stays empty until loadReliefData finishes, so until then the picker
     * refuses to open.
     */
    private List<Map<String, Object>> reliefPolicyList = new ArrayList<>();
    /**
     * Rows of CS_GY_SSJMXZJMFDEDSLGX; findReliefRate reads JMFD from them.
     */
    private List<Map<String, Object>> jmfdList = new ArrayList<>();

    /**
     * Code/text pairs that loadReliefItems appends without clearing first; only onDestroy empties
     * the list.
     */
    public static List<Map<String, Object>> DM_GY_SSJMXZ = new ArrayList<>();
    /**
     * Item dictionary for zsxm 10111 with the excluded codes removed; the "csh" reply uses it to
     * name rows, and onDestroy clears it.
     */
    public static List<Map<String, Object>> CS_GY_GLB_ZSPM = new ArrayList<>();
    /**
     * Yes/no choices for the reduction field, built on the first tap and reused after that.
     */
    private List<Map<String, Object>> yesNoOptions = new ArrayList<>();
    /**
     * Set from the relief map in handleStatusResponse when that map has a non-empty value, and
     * passed to the PDF fragment.
     */
    private String swsxDm = ""; // 税务事项代码

    /**
     * The steps run in this order for a reason: injection must come before initListView uses
     * listView, and initListView creates the header and footer that bind the period, relief and
     * total views read later by the asynchronous chain that loadDictionaries starts.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View moveView = inflater.inflate(R.layout.ywsm_fragment, null);
        context = getActivity();
        ViewUtils.inject(this, moveView);
        setTitle("印花税纳税申报表");
        // mzt is static and keeps its value between fragment instances, so it is reset here for
        // each new view.
        mzt = 1;
        initListView();
        loadDictionaries();
        btnSubmit.setOnClickListener(this);
        llAllocation.setOnClickListener(this);
        return moveView;
    }

    /**
     * Asks service D6666 (QUERYZTNSRRDZGSJ) for the taxpayer's status within the period shown. The
     * XML fragment is built by plain concatenation of the taxpayer id, archive number and name and
     * the two period texts; the reply goes to handleStatusResponse, and errors fall back to the
     * handler's default.
     */
    private void queryTaxpayerStatus() {
        // Blanks the relief fields first, so the previous period's relief is not shown or
        // submitted while the reply is pending.
        clearReliefFields();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<shxyDm>" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "</shxyDm>"
                + "<ssdabh>" + GlobalVar.getInstance().getNsrdjxx().getSsdabh() + "</ssdabh>"
                + "<nsrmc>" + GlobalVar.getInstance().getNsrdjxx().getNsrmc() + "</nsrmc>"
                + "<ssqq>" + tvPeriodStart.getText().toString() + "</ssqq>"
                + "<ssqz>" + tvPeriodEnd.getText().toString() + "</ssqz>");
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {
                handleStatusResponse(result);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errMsg) {
                super.handleError(error, errMsg);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void handleStatusResponse(Object result) {
        // Resets the static ratio so a value from an earlier period cannot carry over into this
        // one.
        yhs_jzbl = "0";
        Map<String, Object> rtn = (Map<String, Object>) result;
        String ybnsrrdsj = (String) rtn.get("ybnsrrdsj");
        String msg = "";
        // ybnsrrdsj is compared with the month count of the shown period to tell whether the
        // period is entirely general-taxpayer, entirely small-scale, or mixed.
        int dsj = Integer.valueOf(ybnsrrdsj);
        int months = WdsbUtils.monthsBetween(DateUtils.parseDate(tvPeriodStart.getText().toString()), DateUtils.parseDate(tvPeriodEnd.getText().toString()));
        // When the two counts are equal the whole period is general-taxpayer and no reduction
        // applies; when ybnsrrdsj is 0 the taxpayer is small-scale throughout and the ratio is
        // left for the relief map.
        if (dsj == months) {
            this.smallScaleFlag = "N";
        } else {
            if (dsj == 0) {
                this.smallScaleFlag = "Y";
            } else {
                // Mixed period: the ratio is the share of months not covered by ybnsrrdsj. For
                // example, if monthsBetween gives 12 and ybnsrrdsj is 3, then j is 9 and 9/12
                // gives "0.75".
                this.smallScaleFlag = "Y";
                msg = "该申报属期内同时存在一般纳税人和小规模纳税人资格，系统已经按规则进行折算";
                int j = months - dsj;
                yhs_jzbl = NumberUtils.formatTwoDecimals(NumberUtils.divide2(j, months, 2));
            }
        }
        // A period that ends before the hard-coded cutoff date loses the reduction: the time
        // difference is negative, the flag becomes N and the ratio becomes 0. The mixed-period
        // message is shown only when the period is not rejected this way.
        if (smallScaleFlag.equalsIgnoreCase("Y")) {
            Date startDate = DateUtils.parseDate("2019-01-01");
            Date endDate = DateUtils.parseDate(tvPeriodEnd.getText().toString());
            long sj = endDate.getTime() - startDate.getTime();
            if (sj < 0) {
                toast("您申报的属期小于2019年1月1日，您不享受普惠减免。");
                tvIsReduced.setText("否");
                tvIsReduced.setTag("X");
                smallScaleFlag = "N";
                yhs_jzbl = "0";
            } else if (!msg.isEmpty()) {
                toast(msg);
            }
        }
        if (smallScaleFlag.equalsIgnoreCase("Y")) {
            tvIsReduced.setText("是");
            tvIsReduced.setTag("Y");
            // Fetches the relief settings for zsxm 10111, the shown period and the tax office. Its
            // phjzbl replaces the ratio only when the mixed case left the ratio at zero or below
            // and phjzbl is positive.
            Map<String, Object> selectedRelief = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(
                    mActivity, "10111", tvPeriodStart.getText().toString(),
                    tvPeriodEnd.getText().toString(), GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
            if (Double.valueOf(yhs_jzbl) <= 0 && selectedRelief.get("phjzbl") != null) {
                if (Double.valueOf(WdsbUtils.toAmountString(selectedRelief.get("phjzbl"))) > 0) {
                    yhs_jzbl = WdsbUtils.toAmountString(selectedRelief.get("phjzbl"));
                }
            }
            if (Double.valueOf(yhs_jzbl) > 0) {
                // Shows the ratio as a whole percentage: "0.75" becomes 75.0, StrBig turns that
                // into "75.00", and the text before the point gives "75".
                String jsq = StrBig("" + Double.valueOf(yhs_jzbl) * 100);
                if (jsq.contains(".")) {
                    tvReduceRatio.setText(jsq.substring(0, jsq.indexOf(".")));
                } else {
                    tvReduceRatio.setText(jsq);
                }
                // The relief code and caption are written only when the map has a code; otherwise
                // they keep the blanks set in queryTaxpayerStatus.
                if (!WdsbUtils.toNonNullString(selectedRelief.get("ssjmxzDm")).isEmpty()) {
                    tvReliefCode.setTag(WdsbUtils.toNonNullString(selectedRelief.get("ssjmxzDm")));
                    tvReliefCode.setText(WdsbUtils.toNonNullString(selectedRelief.get("caption")));
                }

                if(!WdsbUtils.toNonNullString(selectedRelief.get("swsxDm")).isEmpty()){
                    swsxDm = "" + selectedRelief.get("swsxDm");
                }
            } else {
                // With no positive ratio the flag becomes N and the field shows "否" with tag "X",
                // which also stops the relief picker from opening.
                tvIsReduced.setText("否");
                tvIsReduced.setTag("X");
                smallScaleFlag = "N";
            }
        } else {
            tvIsReduced.setText("否");
            tvIsReduced.setTag("X");
        }
        // Runs in every branch, so the rows are rebuilt after tvReduceRatio is final; the "csh"
        // reply reads that text to compute column 10.
        requestInitData();

    }

    /**
     * Loads the relief tables in sequence: office codes, then two dictionaries, then the mapping
     * rows for the codes found, then the name translation. Only after all of these does it start
     * queryTaxpayerStatus, so the status and row loading always see a filled reliefPolicyList.
     */
    private void loadReliefData() {
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
        DMUtils.queryDictsByNames(mActivity, new String[]{"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"},
                new CallbackWithObjectHandler() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onCallback(Object obj) {
                        Map<String, List<Map<String, Object>>> result = (Map<String, List<Map<String, Object>>>) obj;
                        JmxzBlGyUtils.getInstance().setJmfdList(result.get("CS_GY_SSJMXZJMFDEDSLGX"));
                        JmxzBlGyUtils.getInstance().setSwjgList(result.get("cs_sb_phjmpzb"));
                        reliefPolicyList = result.get("cs_sb_phjmpzb");
                        jmfdList = result.get("CS_GY_SSJMXZJMFDEDSLGX");
                        // Collects the SSJMXZ_DM of each policy row so the mapping table is
                        // queried only for those codes.
                        List<String> params = new ArrayList<>();
                        for (Map<String, Object> item : reliefPolicyList) {
                            params.add("" + item.get("SSJMXZ_DM"));
                        }
                        DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", params, new CallbackWithObjectHandler() {

                            @Override
                            public void onCallback(Object obj) {
                                JmxzBlGyUtils.getInstance().setSsjmxzList((List<Map<String, Object>>) obj);
                                // Adds SSJMXZ_MC names to the rows of reliefPolicyList so the
                                // picker has labels; the status query waits for this step.
                                DMUtils.translateDictFields(mActivity, new String[]{"DM_GY_SSJMXZ"}, new String[]{"SSJMXZ_DM"}, new String[]{"SSJMXZ_DM"}, new String[]{"SSJMXZ_MC"}, reliefPolicyList, new DMUtils.OnDmFinishListener() {
                                    @Override
                                    public void onFinish(Map<String, Object> data) {
                                        queryTaxpayerStatus();
                                    }

                                    @Override
                                    public void onFail(RemoteServiceInvokeError error, String errMsg) {
                                        // On failure the progress dialog closes and
                                        // queryTaxpayerStatus is not started from here, so rows
                                        // stay empty until the period changes.
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Both text and tags are reset, because submit reads the tags through getTag().toString().
     */
    private void clearReliefFields() {
        tvIsReduced.setText("");
        tvIsReduced.setTag("");
        tvReliefCode.setText("");
        tvReliefCode.setTag("");
        tvReduceRatio.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The allocation entry opens only when every row passes validation and no row has a
            // negative column 10; a value in column 10 that cannot be parsed is skipped by the
            // empty catch.
            case R.id.ll_fjsfsb_fp:
                if (!validateRecords()) {
                    for (int i = 0; i < rows.size(); i++) {
                        try {
                            if (Double.parseDouble("" + rows.get(i).get("10")) < 0) {
                                AnimDialogHelper.alertConfirmMessage(getActivity(), "申报会产生税款多缴情况，不允许进行申报。请联系服务热线0000-1234567咨询或者到地税大厅进行业务办理。");
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Reads the footer's payable total as text; the allocation table is offered
                    // only when that total is above zero.
                    if (Double.parseDouble(tvPayableTotal.getText().toString()) > 0) {
                        Bundle bundle = new Bundle();
                        allocationRows = new ArrayList<>();
                        allocationRows.addAll(rows);
                        // Brings allocationData up to date with the rows: each entry whose "11"
                        // equals a row's item code "12" but whose "5" differs from that row's "10"
                        // gets the row value, and its "6" is reset. For example, row "10" = "0.15"
                        // and entry "5" = "0.10" give "5" = "0.15" and "6" = "0.00".
                        for (int i = 0; i < allocationRows.size(); i++) {
                            for (int j = 0; j < allocationData.size(); j++) {
                                if (("" + allocationData.get(j).get("11")).equals("" + allocationRows.get(i).get("12")) && !("" + allocationData.get(j).get("5")).equals("" + allocationRows.get(i).get("10"))) {
                                    allocationData.get(j).put("5", allocationRows.get(i).get("10"));
                                    allocationData.get(j).put("6", "0.00");
                                }
                            }
                        }
                        bundle.putSerializable("mAllxx", (Serializable) allocationRows);
                        bundle.putSerializable("mThsb", (Serializable) allocationData);
                        YhsSbbFbFragment yhsSbbFbFragment = new YhsSbbFbFragment();
                        // The child fragment returns its edited list through ListMapHd, and that
                        // list replaces allocationData.
                        yhsSbbFbFragment.setListMapHd(new ListMapHd() {
                            @Override
                            public void onListChanged(List<Map<String, Object>> list, int i) {
                                allocationData.clear();
                                allocationData = list;
                            }
                        });
                        nextFragment(yhsSbbFbFragment, bundle);
                    } else {
                        AnimDialogHelper.alertConfirmMessage(getActivity(), "本期应补退税额合计为0.00，不允许填写油气田税款分配表");
                    }
                }
                break;
            case R.id.btn_submit:

                // The order of totals is tax payable, paid, relief, reduction, payable; the PDF
                // fragment receives this list as "hjxx".
                totals.clear();
                totals.add(tvTaxPayableTotal.getText().toString());
                totals.add(tvPaidTotal.getText().toString());
                totals.add(tvReliefTotal.getText().toString());
                totals.add(tvReductionTotal.getText().toString());
                totals.add(tvPayableTotal.getText().toString());
                // The negative-column-10 check runs again here, so no submit path can go ahead
                // when a row fails it.
                for (int i = 0; i < rows.size(); i++) {
                    try {
                        if (Double.parseDouble("" + rows.get(i).get("10")) < 0) {
                            AnimDialogHelper.alertConfirmMessage(getActivity(), "申报会产生税款多缴情况，不允许进行申报。请联系服务热线0000-1234567咨询或者到地税大厅进行业务办理。");
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                // Mode 2 has no allocation table: the rows are validated and the PDF fragment
                // receives the current allocationData unchanged.
                if (submitMode == 2) {
                    if (rows.size() < 1) {
                        toast("请至少填一条数据");
                    } else {
                        if (!validateRecords()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("allxx", (Serializable) rows);
                            bundle.putSerializable("mFbxx", (Serializable) allocationData);
                            bundle.putSerializable("hjxx", (Serializable) totals);
                            bundle.putString("rqq", tvPeriodStart.getText().toString());
                            bundle.putString("rqz", tvPeriodEnd.getText().toString());
                            bundle.putString("sfjzmc", tvIsReduced.getText().toString());
                            bundle.putString("sfjzcode", tvIsReduced.getTag().toString());
                            bundle.putString("jmsdmcode", tvReliefCode.getTag().toString());
                            bundle.putString("jmsdmmc", tvReliefCode.getText().toString());
                            bundle.putString("jzbl", tvReduceRatio.getText().toString());
                            bundle.putString("swsxDm", swsxDm);
                            nextFragment(new YhsSbPdfFragment(), bundle);
                        }
                    }
                } else {
                    if (!validateRecords()) {
                        if (rows.size() < 1) {
                            toast("请至少填一条数据");
                        } else {
                            // When mzt is 3, any allocation entry whose "5" differs from its row's
                            // "10" blocks submission.
                            if (mzt == 3) {
                                allocationRows = new ArrayList<>();
                                allocationRows.addAll(rows);
                                for (int i = 0; i < allocationRows.size(); i++) {
                                    for (int j = 0; j < allocationData.size(); j++) {
                                        if (("" + allocationData.get(j).get("11")).equals("" + allocationRows.get(i).get("12")) && !("" + allocationData.get(j).get("5")).equals("" + allocationRows.get(i).get("10"))) {
                                            toast("分配后的应补退税额应等于分配前的应补退税额");
                                            return;
                                        }
                                    }
                                }
                            }
                            if (mzt == 1) {
                                // When mzt is 1 a dialog asks about the allocation table: confirm
                                // opens it, and cancel submits with an empty allocation list.
                                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "油气田企业税款分配表未填写，请确认是否需要填写", new AnimAlertDialog.OnAnimDialogClickListener() {

                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();
                                        if (Double.parseDouble(tvPayableTotal.getText().toString()) > 0) {
                                            Bundle bundle = new Bundle();

                                            allocationRows = new ArrayList<>();
                                            allocationRows.addAll(rows);
                                            for (int i = 0; i < allocationRows.size(); i++) {
                                                for (int j = 0; j < allocationData.size(); j++) {
                                                    // Unlike the allocation entry point, this path
                                                    // copies "10" into "5" for every matching entry,
                                                    // whether or not the values differ.
                                                    if (("" + allocationData.get(j).get("11")).equals("" + allocationRows.get(i).get("12"))) {
                                                        allocationData.get(j).put("5", allocationRows.get(i).get("10"));
                                                        allocationData.get(j).put("6", "0.00");
                                                    }
                                                }
                                            }
                                            bundle.putSerializable("mAllxx", (Serializable) allocationRows);
                                            bundle.putSerializable("mThsb", (Serializable) allocationData);

                                            YhsSbbFbFragment yhsSbbFbFragment = new YhsSbbFbFragment();
                                            yhsSbbFbFragment.setListMapHd(new ListMapHd() {
                                                @Override
                                                public void onListChanged(List<Map<String, Object>> list, int i) {
                                                    allocationData.clear();
                                                    allocationData = list;

                                                }
                                            });
                                            nextFragment(yhsSbbFbFragment, bundle);
                                        } else {
                                            AnimDialogHelper.alertConfirmMessage(getActivity(), "本期应补退税额合计为0.00，不允许填写油气田税款分配表");
                                        }
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {

                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();
                                        // Validation and the empty-list check run again inside the
                                        // cancel handler before the PDF fragment opens.
                                        if (!validateRecords()) {
                                            if (rows.size() < 1) {
                                                toast("请至少填一条数据");
                                            } else {
                                                List<Map<String, Object>> list = new ArrayList<>();
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("allxx", (Serializable) rows);
                                                bundle.putSerializable("mFbxx", (Serializable) list);
                                                bundle.putSerializable("hjxx", (Serializable) totals);
                                                bundle.putString("rqq", tvPeriodStart.getText().toString());
                                                bundle.putString("rqz", tvPeriodEnd.getText().toString());
                                                bundle.putString("sfjzmc", tvIsReduced.getText().toString());
                                                bundle.putString("sfjzcode", tvIsReduced.getTag().toString());
                                                bundle.putString("jmsdmcode", tvReliefCode.getTag().toString());
                                                bundle.putString("jmsdmmc", tvReliefCode.getText().toString());
                                                bundle.putString("jzbl", tvReduceRatio.getText().toString());
                                                bundle.putString("swsxDm", swsxDm);
                                                nextFragment(new YhsSbPdfFragment(), bundle);
                                            }
                                        }
                                    }
                                }).setConfirmText("前往填写").setCancelText("提交申报");
                            } else {
                                // For any other mzt value the current allocationData is submitted
                                // as it is.
                                if (rows.size() < 1) {
                                    toast("请至少填一条数据");
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("allxx", (Serializable) rows);
                                    bundle.putSerializable("mFbxx", (Serializable) allocationData);
                                    bundle.putSerializable("hjxx", (Serializable) totals);
                                    bundle.putString("rqq", tvPeriodStart.getText().toString());
                                    bundle.putString("rqz", tvPeriodEnd.getText().toString());
                                    bundle.putString("sfjzmc", tvIsReduced.getText().toString());
                                    bundle.putString("sfjzcode", tvIsReduced.getTag().toString());
                                    bundle.putString("jmsdmcode", tvReliefCode.getTag().toString());
                                    bundle.putString("jmsdmmc", tvReliefCode.getText().toString());
                                    bundle.putString("jzbl", tvReduceRatio.getText().toString());
                                    bundle.putString("swsxDm", swsxDm);
                                    nextFragment(new YhsSbPdfFragment(), bundle);
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.ll_sfsb_Month:
                // Tab clicks set dateSelectMode to 1, so updateDateRange builds the range from
                // today with getPreviousPeriodRange.
                dateSelectMode = 1;
                highlightPeriodTab(0);
                setPeriod(0, today);
                selectedPeriod = 0;
                break;
            case R.id.ll_sfsb_season:
                dateSelectMode = 1;
                highlightPeriodTab(1);
                setPeriod(1, today);
                selectedPeriod = 1;
                break;
            case R.id.ll_sfsb_year:
                dateSelectMode = 1;
                highlightPeriodTab(2);
                setPeriod(2, today);
                selectedPeriod = 2;
                break;
            case R.id.ll_sfsb_other:
                dateSelectMode = 1;
                highlightPeriodTab(3);
                setPeriod(3, today);
                selectedPeriod = 3;
                break;
            case R.id.tv_sfsb_skqq:
                // The three picker branches behave the same: a picked date whose year is later
                // than today's year is rejected, and any other date goes to setPeriod. Because
                // dateSelectMode is 2, the range is the one containing that date, or just that
                // date for per-time.
                dateSelectMode = 2;
                if (selectedPeriod == 0 || selectedPeriod == 1) {
                    DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serviceCurrentDate) {
                            if (Integer.parseInt(serviceCurrentDate.substring(0, 4)) > Integer.parseInt(today.substring(0, 4))) {
                                AnimDialogHelper.alertErrorMessage(getActivity(), "不允许选择下年度申报属期", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                                return;
                            }
                            setPeriod(selectedPeriod, serviceCurrentDate);

                        }
                    });
                } else if (selectedPeriod == 2) {
                    DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serviceCurrentDate) {
                            if (Integer.parseInt(serviceCurrentDate.substring(0, 4)) > Integer.parseInt(today.substring(0, 4))) {
                                AnimDialogHelper.alertErrorMessage(getActivity(), "不允许选择下年度申报属期", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                                return;
                            }
                            setPeriod(selectedPeriod, serviceCurrentDate);

                        }
                    });
                } else {
                    DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serviceCurrentDate) {
                            if (Integer.parseInt(serviceCurrentDate.substring(0, 4)) > Integer.parseInt(today.substring(0, 4))) {
                                AnimDialogHelper.alertErrorMessage(getActivity(), "不允许选择下年度申报属期", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                                return;
                            }
                            setPeriod(selectedPeriod, serviceCurrentDate);

                        }
                    });
                }
                break;
            //选择减免税代码
            case R.id.tv_jmsdm:
                // The relief picker opens only when policies are loaded, the reduction field is
                // not "否", and a relief code has not already been set automatically under a
                // small-scale flag.
                if (reliefPolicyList.size() == 0) {
                    toast("未获取到到减免税代码");
                    return;
                } else {
                    if (tvIsReduced.getText().toString().equals("否")) {
                        return;
                    }
                    if (!(!tvReliefCode.getText().toString().isEmpty() && smallScaleFlag.equalsIgnoreCase("Y"))) {
                        WdsbUtils.showKeyListDialog(mActivity, "减免税代码", "SSJMXZ_DM", "SSJMXZ_MC", reliefPolicyList, new CallItem() {

                            @Override
                            public void onChoose(Map<String, Object> item) {
                                // For example, a JMFD of "0.5" shows "50.00" and stores "0.5" in
                                // yhs_jzbl. Rows already loaded keep the column 10 values computed
                                // from the earlier ratio until the next "csh" reply.
                                String rate = findReliefRate("" + item.get("SSJMXZ_DM"));
                                tvReliefCode.setText("" + item.get("SSJMXZ_MC"));
                                tvReliefCode.setTag("" + item.get("SSJMXZ_DM"));
                                tvReduceRatio.setText(NumberUtils.formatTwoDecimals(Double.valueOf(WdsbUtils.toAmountString(rate)) * 100));
                                yhs_jzbl = rate;
                                clearReliefRate(rate);
                            }
                        });
                    } else {
                        return;
                    }
                }
                break;
            case R.id.tv_sfsyzzsxgmnsrjzzc:
                // The two options are built once and reused on later taps.
                if (yesNoOptions.size() == 0) {
                    Map<String, Object> rate1 = new HashMap<String, Object>();
                    rate1.put("code", "Y");
                    rate1.put("text", "是");
                    Map<String, Object> rate2 = new HashMap<String, Object>();
                    rate2.put("code", "X");
                    rate2.put("text", "否");
                    yesNoOptions.add(rate1);
                    yesNoOptions.add(rate2);
                }
                PbUtils.showCallDmDialog(mActivity, "请选择", yesNoOptions, new CallDm() {

                    @Override
                    public void onPairSelected(String code, String text) {
                        if (text.isEmpty()) {
                            return;
                        }
                        // The flag is only ever "Y" or "N" in this code, so the one choice
                        // accepted is "Y" under a small-scale flag; any other choice shows a
                        // message and leaves the field as it was.
                        if (smallScaleFlag.equalsIgnoreCase("N")) {
                            AnimDialogHelper.alertMessage(mActivity, "一般纳税人不适用增值税小规模纳税人减征政策！");
                            return;
                        } else if (code.equalsIgnoreCase("X") && smallScaleFlag.equalsIgnoreCase("Y")) {
                            AnimDialogHelper.alertMessage(mActivity, "增值税小规模纳税人应适用增值税小规模纳税人地方税种和相关附加减征政策。");
                            return;
                        } else {
                            tvIsReduced.setText(text);
                            tvIsReduced.setTag(code);
                        }
                    }
                });
                break;
        }

    }

    /**
     * Returns the JMFD of the first jmfdList row whose SSJMXZ_DM equals the code, or "0.00" when
     * none matches. Because equals is called on the String, a row matches only when its value is
     * an equal String.
     */
    private String findReliefRate(String jmsdmc) {
        String rate = "0.00";
        for (Map<String, Object> item : jmfdList) {
            if (jmsdmc.equals(item.get("SSJMXZ_DM"))) {
                rate = "" + item.get("JMFD");
                break;
            }
        }
        return rate;
    }

    /**
     * Requests the return's initial data (YHSSBSBSQJKJQCSHQ) for the registration number and shown
     * period; the XML elements are wrapped under the input name "nsrcx", and the reply arrives in
     * callBack as "csh", while errors go to callBackError.
     */
    private void requestInitData() {
        Map<String, Object> params = new HashMap<>();
        List<String> mParameterNames = new ArrayList<String>();
        mParameterNames.add("djxh");
        mParameterNames.add("skssqq");
        mParameterNames.add("skssqz");
        mParameterNames.add("sbsxDm1");
        mParameterNames.add("yzpzzlDm");
        mParameterNames.add("sbuuid");
        List<String> mParameterValues = new ArrayList<String>();
        mParameterValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        mParameterValues.add(tvPeriodStart.getText().toString());
        mParameterValues.add(tvPeriodEnd.getText().toString());
        mParameterValues.add("11");
        mParameterValues.add("");
        mParameterValues.add("");
        String scfs = ZJXmlUtils.toXmlElements(mParameterNames,
                mParameterValues);
        List<String> mServiceInputNames = new ArrayList<String>();
        mServiceInputNames.add("nsrcx");
        List<String> mServiceInputValues = new ArrayList<String>();
        mServiceInputValues.add(scfs);
        InternewPostGet.postXmlData(getActivity(), mServiceInputNames,
                mServiceInputValues, "D6666",
                "SWZJ.HXZG.SB.YHSSBSBSQJKJQCSHQ", "csh", this, this);
    }

    private void queryRegistrationList() {
        // The progress dialog opened here is closed only by the error dialog's button or by a
        // later "csh" reply.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        List<String> mParameterNames = new ArrayList<String>();
        mParameterNames.add("djxh");
        mParameterNames.add("yxqq");
        mParameterNames.add("yxqz");
        mParameterNames.add("lbDm");
        List<String> mParameterValues = new ArrayList<String>();
        mParameterValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        mParameterValues.add(tvPeriodStart.getText().toString());
        mParameterValues.add(tvPeriodEnd.getText().toString());
        mParameterValues.add("000000000029");
        // Unlike requestInitData, the parameter names go straight in as service inputs with no
        // "nsrcx" wrapper; the reply arrives as "hqfb".
        InternewPostGet.postXmlData(getActivity(), mParameterNames,
                mParameterValues, "D6666",
                "SWZJ.HXZG.DJ.QUERYDJHGLGLBYDJXHS", "hqfb", this, this);
    }

    /**
     * Builds the list and the first period. The header and footer are added before setAdapter, and
     * the header must exist before the period text is set, because createTopHeader is what binds
     * tvPeriodStart and tvPeriodEnd.
     */
    private void initListView() {
        yhs_jzbl = "0.00";
        listView.addFooterView(createFooter());
        listView.addHeaderView(createTopHeader());
        // The first range comes from getQuarterRange applied to today shifted by addDate(today, 2,
        // -1), with periodType still 0.
        String[] rqb = DateUtils.getQuarterRange(DateUtils.addDate(today, 2, -1), periodType);
        tvPeriodStart.setText(rqb[0]);
        tvPeriodEnd.setText(rqb[1]);
        // loadReliefItems reads the period texts that were just set.
        loadReliefItems();
        FragmentStatuHd iHd = new FragmentStatuHd() {

            @Override
            public void onStatusChanged(Map<String, Object> yMap, int i, int i2) {
                // A status of 2 removes row i; any other status replaces it with yMap. The five
                // footer totals and sczspm are then rebuilt from the remaining rows.
                if (i2 == 2) {
                    rows.remove(i);
                } else {
                    rows.set(i, yMap);
                }
                taxPayableSum = "0.00";
                paidSum = "0.00";
                reliefSum = "0.00";
                payableSum = "0.00";
                reductionSum = "0.00";
                // sczspm is refilled with the column 12 item code of each remaining row.
                sczspm.clear();
                for (int j = 0; j < rows.size(); j++) {
                    Map<String, Object> hashmap = new HashMap<>();
                    hashmap.put("code", rows.get(j).get("12"));
                    sczspm.add(hashmap);
                    taxPayableSum = NumberUtils.sum(taxPayableSum, rows.get(j).get("6"));
                    paidSum = NumberUtils.sum(paidSum, rows.get(j).get("7"));
                    reliefSum = NumberUtils.sum(reliefSum, rows.get(j).get("9"));
                    payableSum = NumberUtils.sum(payableSum, rows.get(j).get("10"));
                    reductionSum = NumberUtils.formatTwoDecimals(NumberUtils.add2("" + rows.get(j).get("11"), reductionSum));
                }
                tvTaxPayableTotal.setText(taxPayableSum);
                tvPaidTotal.setText(paidSum);
                tvReliefTotal.setText(reliefSum);
                tvPayableTotal.setText(payableSum);
                tvReductionTotal.setText(reductionSum);
            }
        };
        adapter = new YhsOneAdapter(getActivity(), rows, iHd);
        listView.setAdapter(adapter);
    }


    /**
     * Fetches the item dictionary for zsxm 10111 through a raw JSON query. params ends up as the
     * "data" of the last entry in "value", so only that entry's items reach CS_GY_GLB_ZSPM.
     */
    private void loadDictionaries() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String json = "{\"value\":[{\"dname\":\"dm_gy_zspm\",\"param\":[{\"zsxm_dm\":[\"10111\"]}]}]}";

        DMUtils.queryDictRaw(getActivity(), json, new DMUtils.InitData() {
            @Override
            public void onResult(Object jsonObject) {

                Map<String, Object> parseMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) jsonObject));
                List<Map<String, Object>> valueList = (ArrayList) parseMap.get("value");
                ArrayList params = new ArrayList<>();
                for (Map<String, Object> map : valueList) {
                    params = (ArrayList) map.get("data");
                }
                CS_GY_GLB_ZSPM.addAll(params);
                // Removes excluded items: with excludedZspm "A,B", entries whose code is A or B
                // are dropped, and i-- makes the loop look again at the element that moved into
                // position i.
                String[] BXYSBZSPM = excludedZspm.split(",");
                for (int i = 0; i < CS_GY_GLB_ZSPM.size(); i++) {
                    for (int j = 0; j < BXYSBZSPM.length; j++) {
                        if (BXYSBZSPM[j].replaceAll(",", "").equals("" + CS_GY_GLB_ZSPM.get(i).get("code"))) {
                            CS_GY_GLB_ZSPM.remove(i);
                            i--;
                        }
                    }
                }
                // Both requests start only after the dictionary is ready, because the "csh" reply
                // at the end of the relief chain looks up item names in CS_GY_GLB_ZSPM.
                loadReliefData();
                queryRegistrationList();
            }
        });

    }

    /**
     * Binds the period tabs, the period and declare-date texts, and the three relief fields; only
     * the start date and the two relief fields among the texts get click listeners.
     */
    private View createTopHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.include_layout_top, null);
        llMonth = (LinearLayout) view.findViewById(R.id.ll_sfsb_Month);
        tvMonth = (TextView) view.findViewById(R.id.tv_sfsb_Month);
        llSeason = (LinearLayout) view.findViewById(R.id.ll_sfsb_season);
        tvSeason = (TextView) view.findViewById(R.id.tv_sfsb_season);
        llYear = (LinearLayout) view.findViewById(R.id.ll_sfsb_year);
        tvYear = (TextView) view.findViewById(R.id.tv_sfsb_year);
        llOther = (LinearLayout) view.findViewById(R.id.ll_sfsb_other);
        tvOther = (TextView) view.findViewById(R.id.tv_sfsb_other);
        tvPeriodStart = (TextView) view.findViewById(R.id.tv_sfsb_skqq);
        tvPeriodEnd = (TextView) view.findViewById(R.id.tv_sfsb_skqz);
        tvDeclareDate = (TextView) view.findViewById(R.id.tv_sfsb_sbrq);

        //是否减征
        this.tvIsReduced = (TextView) view.findViewById(R.id.tv_sfsyzzsxgmnsrjzzc);
        //减免税政代码
        this.tvReliefCode = (TextView) view.findViewById(R.id.tv_jmsdm);
        //减征比例
        this.tvReduceRatio = (TextView) view.findViewById(R.id.tv_jzbl);
        this.tvIsReduced.setOnClickListener(this);
        this.tvReliefCode.setOnClickListener(this);
        tvDeclareDate.setText(today);

        tvPeriodStart.setOnClickListener(this);


        llMonth.setOnClickListener(this);
        llSeason.setOnClickListener(this);
        llYear.setOnClickListener(this);
        llOther.setOnClickListener(this);


        return view;
    }

    //0按月  1按季  2按年  其他按次
    private void setPeriod(int nsqxlx, String rqb) {
        // The progress dialog opened here is closed by the "csh" reply or by an error dialog's
        // button.
        AnimDialogHelper.alertProgressMessage(mActivity);
        periodType = nsqxlx;
        // Maps the tab index to the period code that the "csh" reply filters on: 0 gives "06", 1
        // gives "08", 2 gives "10", and anything else gives "11". For "11" the start and end are
        // both the given date, with no range computed.
        if (nsqxlx == 0) {
            mNsqx = "06";
            updateDateRange(rqb);
        } else if (nsqxlx == 1) {
            mNsqx = "08";
            updateDateRange(rqb);
        } else if (nsqxlx == 2) {
            mNsqx = "10";
            updateDateRange(rqb);
        } else {
            mNsqx = "11";
            tvPeriodStart.setText(rqb);
            tvPeriodEnd.setText(rqb);
            queryTaxpayerStatus();
        }

    }

    //切换属期后重新查询数据
    private void updateDateRange(String rqb) {
        // Mode 1 (tab click) takes the period before the given date, while mode 2 (picked date)
        // takes the period that contains it.
        if (dateSelectMode == 1) {
            String[] rqbb = DateUtils.getPreviousPeriodRange(rqb, periodType);
            tvPeriodStart.setText(rqbb[0]);
            tvPeriodEnd.setText(rqbb[1]);
        } else {
            String[] rqbb = DateUtils.getPeriodRange(rqb, periodType);
            tvPeriodStart.setText(rqbb[0]);
            tvPeriodEnd.setText(rqbb[1]);
        }
        queryTaxpayerStatus();
    }

    /**
     * Binds the five total views and the add-row button that the rest of the class writes to.
     */
    private View createFooter() {
        View footer = LayoutInflater.from(getActivity()).inflate(
                R.layout.foot_yhssb_tatail, null);
        TextView zhan_shi_xin_xi_tv = (TextView) footer.findViewById(R.id.zhan_shi_xin_xi_tv);
        zhan_shi_xin_xi_tv.setText("征收品目信息");
        //合计
        //应纳税额合计
        tvTaxPayableTotal = (TextView) footer.findViewById(R.id.tv_bqynsehj);
        //本期已缴税额合计
        tvPaidTotal = (TextView) footer.findViewById(R.id.tv_bqyjsehj);
        //减免额合计
        tvReliefTotal = (TextView) footer.findViewById(R.id.tv_jmehj);
        //应补退税额合计
        tvPayableTotal = (TextView) footer.findViewById(R.id.tv_bqybtsehj);
        //小规模纳税人减征额合计
        tvReductionTotal = (TextView) footer.findViewById(R.id.tv_zzsxgmnsrjzehj);
        //添加一行
        LinearLayout ll_add = (LinearLayout) footer.findViewById(R.id.ll_add);
        ll_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new row is added only when every existing row validates; since a new row
                // starts with an empty name, another row cannot be added until a name has been
                // chosen for it.
                if (!validateRecords()) {
                    addRecord();
                }
            }
        });
        return footer;
    }

    /**
     * Creates keys "0" to "13": "0" gets a new UUID, "1" (name) and "8" (relief basis) are empty
     * so validation forces a choice, and every other key is "0.00".
     */
    private void addRecord() {
        Map<String, Object> additional = new HashMap<String, Object>();
        for (int i = 0; i < 14; i++) {
            if (i == 0) {
                additional.put(i + "", PbUtils.generateUuid());
            } else if (i == 1) {
                additional.put(i + "", "");
            } else if (i == 8) {
                additional.put(i + "", "");
            } else {
                additional.put(i + "", "0.00");
            }
        }
        rows.add(additional);
        adapter.notifyDataSetChanged();
    }

    /**
     * Running totals, reset before each recomputation in onStatusChanged and in the "csh" reply.
     */
    private String taxPayableSum = "0.00", paidSum = "0.00", reliefSum = "0.00", payableSum = "0.00", reductionSum = "0.00";

    @SuppressWarnings("unchecked")
    @Override
    public void callBack(Map<String, Object> jsonData, String method) {
        switch (method) {
            // Rebuilds rows, mCshxx, mBsdqzspm and sczspm from scratch for the shown period.
            case "csh":
                AnimDialogHelper.dismiss();
                mCshxx.clear();
                mBsdqzspm.clear();
                rows.clear();
                Map<String, Object> sbData = (Map<String, Object>) jsonData.get("sbxxGrid");
                List<Map<String, Object>> sqsl = JSONUtils.getListValue(sbData, "sbxxGridlb");
                Map<String, Object> sbData_yjxx = (Map<String, Object>) jsonData.get("yjxxGrid");
                List<Map<String, Object>> yjsqxx = JSONUtils.getListValue(sbData_yjxx, "yjxxGridlb");
                sczspm.clear();
                for (int i = 0; i < sqsl.size(); i++) {
                    // Only assessments whose nsqxDm equals mNsqx become rows; for example, with
                    // the quarter tab ("08"), a monthly "06" assessment goes to mBsdqzspm instead.
                    if (sqsl.get(i).get("nsqxDm").equals(mNsqx)) {
                        Map<String, Object> additional = new HashMap<String, Object>();
                        for (int j = 0; j < 14; j++) {
                            additional.put(j + "", "0.00");
                        }

                        // Server rows use rdpzuuid in column 0, where user-added rows use a
                        // generated UUID.
                        additional.put("0", sqsl.get(i).get("rdpzuuid"));
                        // 累计同一征收品目的预缴余额
                        String sbzje = "0.00";
                        // Adds up the prepaid balances for the same item code: two entries of
                        // 10.00 and 5.50 give "7" = "15.50".
                        for (int j1 = 0; j1 < yjsqxx.size(); j1++) {
                            if (yjsqxx.get(j1).get("zspmDm").equals(sqsl.get(i).get("zspmDm"))) {
                                sbzje = NumberUtils.sum(sbzje, yjsqxx.get(j1).get("yjye1"));
                            }
                        }
                        additional.put("7", sbzje);
                        // Takes the name and code from the first dictionary entry with a matching
                        // code. When there is none, "1" stays "0.00" and the row is removed
                        // further down.
                        for (int ds = 0; ds < CS_GY_GLB_ZSPM.size(); ds++) {
                            if (CS_GY_GLB_ZSPM.get(ds).get("code").equals(sqsl.get(i).get("zspmDm"))) {
                                additional.put("1", CS_GY_GLB_ZSPM.get(ds).get("text"));
                                additional.put("12", CS_GY_GLB_ZSPM.get(ds).get("code"));
                                sczspm.add(CS_GY_GLB_ZSPM.get(ds));
                                break;
                            }
                        }

                        // Column 3 is the assessed amount rounded to two places, 4 is the assessed
                        // ratio, and 5 is the rate. When hdse is positive, 4 becomes "1" and 6
                        // becomes hdse times sl1, rounded to two places.
                        additional.put("3", StrBig(sqsl.get(i).get("hdse") + ""));
                        additional.put("4", NumberUtils.toPlainString2(sqsl.get(i).get("hdbl") + ""));
                        additional.put("5", NumberUtils.toPlainString2("" + NumberUtils.toPlainString2(sqsl.get(i).get("sl1") + "")));
                        if (Double.parseDouble(sqsl.get(i).get("hdse") + "") > 0 && Double.parseDouble(sqsl.get(i).get("hdse") + "") > 0) {
                            additional.put("4", "1");
                            additional.put("6", StrBig(NumberUtils.toPlainString2(NumberUtils.multiply2(sqsl.get(i).get("hdse"), NumberUtils.toPlainString2(sqsl.get(i).get("sl1") + "")) + "")));
                        }

                        additional.put("8", "");

                        // Column 10 is ("6" − "9") × ratio / 100, with the ratio read from
                        // tvReduceRatio. For example, "6" = 0.30, "9" = 0 and a ratio of "50" give
                        // 0.15, after which "11" = 0.30 − 0 − 0.15 − "7".
                        additional.put("10", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(
                                NumberUtils.subtract2(WdsbUtils.toAmountString(additional.get("6")), WdsbUtils.toAmountString(additional.get("9"))),
                                Double.valueOf(WdsbUtils.toAmountString(tvReduceRatio.getText().toString())) / 100)));
                        // 应补退=应纳税额-减免额-减征额-已缴纳
                        additional.put("11", NumberUtils.formatTwoDecimals(NumberUtils.subtractAll(WdsbUtils.toAmountString(additional.get("6")),
                                WdsbUtils.toAmountString(additional.get("9")),
                                WdsbUtils.toAmountString(additional.get("10")),
                                WdsbUtils.toAmountString(additional.get("7")))));

                        rows.add(additional);
                        Map<String, Object> additionals = new HashMap<String, Object>();
                        additionals.putAll(additional);
                        mCshxx.add(additionals);
                    } else {
                        // For periodic codes, other assessments are recorded except per-time ones;
                        // for per-time ("11"), every non-matching assessment is recorded.
                        if (!mNsqx.equals("11")) {
                            if (!sqsl.get(i).get("nsqxDm").equals("11")) {
                                Map<String, Object> qzxl = new HashMap<String, Object>();
                                qzxl.put("code", sqsl.get(i).get("zspmDm"));
                                mBsdqzspm.add(qzxl);
                            }
                        } else {//按次申报
                            Map<String, Object> qzxl = new HashMap<String, Object>();
                            qzxl.put("code", sqsl.get(i).get("zspmDm"));
                            mBsdqzspm.add(qzxl);
                        }

                    }
                }
                String[] BXYSBZSPM = excludedZspm.split(",");
                // Drops rows whose name is "", "null" or still "0.00", meaning no dictionary entry
                // matched, which also covers excluded item codes.
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).get("1").equals("") || rows.get(i).get("1").equals("null") || rows.get(i).get("1").equals("0.00")) {
                        rows.remove(i);
                        i--;
                    }
                }
                taxPayableSum = "0.00";
                paidSum = "0.00";
                reliefSum = "0.00";
                reductionSum = "0.0";
                payableSum = "0.00";
                for (int i = 0; i < rows.size(); i++) {
                    taxPayableSum = NumberUtils.sum(taxPayableSum, rows.get(i).get("6"));
                    paidSum = NumberUtils.sum(paidSum, rows.get(i).get("7"));
                    reliefSum = NumberUtils.sum(reliefSum, rows.get(i).get("9"));
                    reductionSum = NumberUtils.sum(reductionSum, rows.get(i).get("10"));
                    payableSum = NumberUtils.sum(payableSum, rows.get(i).get("11"));
                }
                tvTaxPayableTotal.setText(taxPayableSum);
                tvPaidTotal.setText(paidSum);
                tvReliefTotal.setText(reliefSum);
                tvReductionTotal.setText(reductionSum);
                tvPayableTotal.setText(payableSum);
                adapter.notifyDataSetChanged();

                // A periodic return with no matching rows stops here with an error dialog; a
                // per-time return may start empty, since the user adds its rows.
                if (!mNsqx.equals("11") && rows.size() < 1) {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "本申报属期无税种核定的印花税信息，请选择其他申报属期", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                    return;
                }
                break;
            case "hqfb":
                // The "flag" reply alone decides whether the allocation entry is shown and which
                // submit mode applies.
                if (jsonData.get("flag").equals("Y")) {
                    llAllocation.setVisibility(View.VISIBLE);
                    submitMode = 1;
                } else {
                    llAllocation.setVisibility(View.GONE);
                    submitMode = 2;
                }
                break;
        }

    }

    @Override
    public void callBackError(String error, String method) {
        // Both requests share this handler and show the same network message whatever method
        // failed; its button also closes any open progress dialog.
        AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络", new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * Resets all four tabs, then highlights the chosen one; month and per-time use the rounded end
     * drawables, while quarter and year use the B1 colour.
     */
    private void highlightPeriodTab(int i) {
        llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
        llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
        llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
        llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvMonth.setTextColor(getResources().getColor(R.color.T2));
        tvSeason.setTextColor(getResources().getColor(R.color.T2));
        tvOther.setTextColor(getResources().getColor(R.color.T2));
        tvYear.setTextColor(getResources().getColor(R.color.T2));
        if (i == 0) {
            llMonth.setBackgroundResource(R.drawable.radius_bg_left);
            tvMonth.setTextColor(getResources().getColor(R.color.T6));
        }
        if (i == 1) {
            llSeason.setBackgroundColor(getResources().getColor(R.color.B1));
            tvSeason.setTextColor(getResources().getColor(R.color.T6));
        }
        if (i == 2) {
            llYear.setBackgroundColor(getResources().getColor(R.color.B1));
            tvYear.setTextColor(getResources().getColor(R.color.T6));
        }
        if (i == 3) {
            llOther.setBackgroundResource(R.drawable.radius_bg_right);
            tvOther.setTextColor(getResources().getColor(R.color.T6));
        }

    }

    @Override
    public void onDestroy() {
        // Clears the static dictionaries, resets the period code and releases the JmxzBlGyUtils
        // singleton; mCshxx, mBsdqzspm and yhs_jzbl are reset elsewhere, by the next "csh" reply
        // or by a new view.
        super.onDestroy();
        sczspm.clear();
        DM_GY_SSJMXZ.clear();
        CS_GY_GLB_ZSPM.clear();
        mNsqx = "06";
        JmxzBlGyUtils.getInstance().releaseInstance();
    }

    /**
     * Fetches the relief items (QUERYSSJMXZLIST) for zsxm 10111, the tax office and the period,
     * with "/" changed to "-" in the dates. Its results only extend DM_GY_SSJMXZ, and nothing
     * further in this class waits for them.
     */
    private void loadReliefItems() {
        reliefCodes.clear();
        String swjgDm = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
        String mSttpParam = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()
                + "</djxh>" + "<zsxmDm>" + "10111" + "</zsxmDm>"
                + "<swjgDm>" + swjgDm
                + "</swjgDm>" + "<skssqq>" + tvPeriodStart.getText().toString().replace("/", "-")
                + "</skssqq>" + "<skssqz>" + tvPeriodEnd.getText().toString().replace("/", "-")
                + "</skssqz>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", mSttpParam);
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {
                @SuppressWarnings("unchecked")
                Map<String, Object> rtn = (Map<String, Object>) result;
                // When the reply has no ssjmxzxxVO1List nothing is appended; otherwise each entry
                // adds a code/text pair.
                if (rtn.get("ssjmxzxxVO1List") != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> ssjmxzxx = (Map<String, Object>) rtn.get("ssjmxzxxVO1List");
                    if (ssjmxzxx != null) {
                        List<Map<String, Object>> hhh = JSONUtils.getListValue(ssjmxzxx, "ssjmxzxxVO1lb");
                        for (int i = 0; i < hhh.size(); i++) {
                            Map<String, Object> mapParams = new HashMap<>();
                            mapParams.put("code", hhh.get(i).get("code"));
                            mapParams.put("text", hhh.get(i).get("ssjmxzmc"));
                            DM_GY_SSJMXZ.add(mapParams);
                        }
                    }


                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errMsg) {
                AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 校验申报明细，校验不通过时提示并返回 true
     *
     * @return
     */
    private Boolean validateRecords() {
        // Checks the rows in order and stops at the first failure: a missing name, then missing
        // paid tax, then a positive relief amount without a basis. For example, "9" = "12.00" with
        // "8" = "" fails; a column 9 value that cannot be parsed is skipped.
        for (int i = 0; i < rows.size(); i++) {
            if (("" + rows.get(i).get("1")).equals("") || ("" + rows.get(i).get("1")).equals("null")) {
                toast("请选择应税凭证名称");
                return true;
            }
            if (("" + rows.get(i).get("7")).equals("") || ("" + rows.get(i).get("7")).equals("null")) {
                toast("请填写本期已缴税额");
                return true;
            }
            if (!(("" + rows.get(i).get("9")).equals("") || ("" + rows.get(i).get("9")).equals("null"))) {
                try {
                    if (Double.parseDouble("" + rows.get(i).get("9")) > 0) {
                        if (("" + rows.get(i).get("8")).equals("") || ("" + rows.get(i).get("8")).equals("null")) {
                            toast("减免额不为0，请选择减免依据");
                            return true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    //保留两位小数，防止以科学计数法展示
    public String StrBig(String str) {
        // Rounds half up to exactly two places and returns plain digits: "1.5E-4" gives "0.00" and
        // "2.345" gives "2.35".
        BigDecimal decimal = new BigDecimal(str);
        BigDecimal setScale = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return setScale.toString();
    }

    private void clearReliefRate(String rate) {
    }
}
