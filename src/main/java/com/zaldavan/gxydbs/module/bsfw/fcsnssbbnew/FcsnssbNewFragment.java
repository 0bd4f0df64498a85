/*
 * Builds and shows a declaration form from tax rows that the server returns for one filing period,
 * and hands the result to FcsnssbbNewPdfFragment. On creation it fills default period dates and
 * asks for the taxpayer's filing-period kind through queryNsqx, or through queryNsqxFromServer if
 * that finds no matching row. The answer sets periodType and the date texts. For periods from 2019
 * on, loadJmxzData, queryYbnsrRdsj and handleRdsj first work out a reduction ratio. Every path
 * ends in queryCshxx, whose "getCshxx" reply fills, sums, merges and renders the dq and wq row
 * groups. The date TextViews carry the period between requests, exemptStatusText's "是"/"否"
 * controls the per-row reduction, and sbzt picks which row groups the output uses.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.fcsnssb.FcnssbczTotalAdapter;
import com.zaldavan.gxydbs.module.bsfw.fcsnssb.FcsnssbTotalAdapter;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FcsnssbNewFragment extends BaseFragment implements CallBackAddress, CallBackError{
    /**
     * Kind of filing period: 0 month, 1 season, 2 year, 3 other, following the tab comments in
     * setClick. It is package-private because PeriodServerTimeListener reads it when it converts
     * the server date into a range.
     */
    int periodType = 0;
    /**
     * Toggle for the wq section: 1 means its lists and totals are shown, 2 means they are
     * collapsed. The click handler flips it on each tap.
     */
    private int wqExpanded = 1;
    /**
     * The four total lists are static, so every instance of this fragment shares them. initViews
     * assigns new lists each time it runs, and callBack later writes into them by index.
     */
    private static List<String> wqCjjzTotals;
    private FcsnssbTotalAdapter wqCjjzAdapter;
    private static List<String> wqCzjzTotals;
    private FcnssbczTotalAdapter wqCzjzAdapter;
    private static List<String> dqCjjzTotals;
    @ViewInject(R.id.fragment_fcsnssb_cjjz_dq_mlv_total)
    private MyListview dqCjjzTotalList;
    private FcsnssbTotalAdapter dqCjjzAdapter;
    private static List<String> dqCzjzTotals;
    @ViewInject(R.id.fragment_dq_czjz_hj_fcsnssb_total_lv)
    private MyListview dqCzjzTotalList;
    /**
     * Choices for the taxpayer-category picker. initViews fills it with two code/text maps, and
     * the tv_nsrfl click passes it to PbUtils.showTcxsDialog.
     */
    List<Map<String, Object>> nsrTypeList = new ArrayList<Map<String, Object>>();
    /**
     * Entries of the DM_GY_DWLSGX dictionary, appended asynchronously by loadDwlsgxDm. It stays
     * empty until that reply arrives, so an early tap on the lsgx picker shows nothing.
     */
    List<Map<String, Object>> belongRelationList = new ArrayList<Map<String, Object>>();
    private FcnssbczTotalAdapter dqCzjzAdapter;
    private int dqExpanded = 1;
    private String currentDate = DateUtils.getToday();
    /**
     * Tag placed on exemptStatusText whenever it shows "否". The "是" case instead carries
     * exemptFlag as its tag.
     */
    private String noFlagValue = "X";
    /**
     * "Y" or "N" result of handleRdsj. A "Y" still becomes "N" when no positive reduction ratio
     * can be found.
     */
    private String exemptFlag = "Y";
    /**
     * Reduction ratio as a decimal string, e.g. "0.75". handleRdsj sets it first, then the
     * getCshxx branch overwrites it for each row (0.5 or 0) when the status is "是". After that
     * loop it keeps the value of the last row processed, and buildSbXml writes that value as
     * phjzbl.
     */
    private String reliefRate = "0";
    private String reliefRatePercent = "";
    private String reliefCode = "";
    private String reliefName = "";
    /**
     * Rows of the cs_sb_phjmpzb dictionary. loadJmxzData collects their SSJMXZ_DM codes and passes
     * the rows to translateDictFields.
     */
    private List<Map<String,Object>> phjmList = new ArrayList<>();
    private List<Map<String,Object>> ssjmxzList = new ArrayList<>();
    private String swsxCode = "";
    /**
     * Read once when the fragment object is built, so a later change to GlobalVar's registration
     * info is not seen by the methods that use this field.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * 1 selects the dq tab and 2 the wq tab. checkDeclarable, buildSbXml and buildSbParams each
     * branch on it to decide which row groups are checked and written.
     */
    public int sbzt =1;
    /**
     * 申报信息
     */
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView skssqqText;
    /**
     * Start-of-period text that every request and output reads. PeriodServerTimeListener writes it
     * directly, which is why it and skssqzText are not private.
     */
    @ViewInject(R.id.tv_sfsb_skqq_new)  TextView skssqqNewText ;
    @ViewInject(R.id.tv_sfsb_skqz)
    TextView skssqzText;
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView sbrqText;

    /**
     * 申报期限选择
     * */
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout monthLayout;
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView monthText;
    @ViewInject(R.id.ll_sfsb_season)
    private LinearLayout seasonLayout;
    @ViewInject(R.id.tv_sfsb_season)
    private TextView seasonText;
    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout yearLayout;
    @ViewInject(R.id.tv_sfsb_year)
    private TextView yearText;
    @ViewInject(R.id.ll_sfsb_other)
    private LinearLayout otherLayout;
    @ViewInject(R.id.tv_sfsb_other)
    private TextView otherText;
    @ViewInject(R.id.tv_nsrfl)
    private TextView nsrflText;
    @ViewInject(R.id.tv_lsgx)
    private TextView lsgxText;
    @ViewInject(R.id.et_djzclx)
    private TextView djzclxText;
    @ViewInject(R.id.et_fdckfjy)
    private TextView hyText;
    @ViewInject(R.id.et_zjlx)
    private TextView zjlxText;
    @ViewInject(R.id.et_lxr)
    private EditText lxrEdit;
    @ViewInject(R.id.et_lxfs)
    private EditText lxfsEdit;
    @ViewInject(R.id.fragment_fcsnsss_cjjz_al_total_show)
    private AutoLinearLayout cjjzTotalLayout;
    @ViewInject(R.id.fragment_fcsnssbcz_dq_al_total_show)
    private AutoLinearLayout dqCzjzTotalLayout;
    @ViewInject(R.id.fragment_fcsnssbcj_al_wq_total_show)
    private AutoLinearLayout wqCjjzTotalLayout;
    @ViewInject(R.id.fragment_fcsnssbcz_al_total_show)
    private AutoLinearLayout wqCzjzTotalLayout;
    @ViewInject(R.id.ll_dqsb_cjjz_views)
    private LinearLayout dqCjjzViewsLayout;
    @ViewInject(R.id.ll_dqsb_czjz_views)
    private LinearLayout dqCzjzViewsLayout;

    @ViewInject(R.id.ll_wqsb_cjjz_views)
    private LinearLayout wqCjjzViewsLayout;


    @ViewInject(R.id.ll_wqsb_czjz_views)
    private LinearLayout wqCzjzViewsLayout;
    @ViewInject(R.id.item_fragment_bsfw_fcsnssb_cjjz_dq_lv_show_info)
    private MyListview dqCjjzList;
    @ViewInject(R.id.item_fragment_bsfw_fcsnssb_cjjz_wq_lv_show_info)
    private MyListview wqCjjzList;
    @ViewInject(R.id.wq_lv_czjz)
    private MyListview wqCzjzList;
    @ViewInject(R.id.dq_lv_czjz)
    private MyListview dqCzjzList;
    @ViewInject(R.id.fragment_czjz_dq_fcsnssb_al_sbb)
    private AutoLinearLayout dqCzjzSbbLayout;
    @ViewInject(R.id.fragment_czjzfcsnssb_al_sbb)
    private AutoLinearLayout wqCzjzSbbLayout;
    @ViewInject(R.id.fragment_czjzjfcsnssb_wq_total_lv)
    private MyListview wqCzjzTotalList;
    @ViewInject(R.id.fragment_cjjz_wq_fcsnssb__total_lv)
    private MyListview wqCjjzTotalList;
    @ViewInject(R.id.ll_sfsb_sblx)
    private LinearLayout sbTypeLayout;
    @ViewInject(R.id.ll_wq_show)
    private LinearLayout wqShowLayout;
    @ViewInject(R.id.ll_dq_show)
    private LinearLayout dqShowLayout;

    private ImageView helpImage;

    @ViewInject(R.id.ll_wqsb)
    private LinearLayout wqSbLayout;
    @ViewInject(R.id.ll_dqsb)
    private LinearLayout dqSbLayout;
    @ViewInject(R.id.tv_wqsb)
    private TextView wqSbText;
    @ViewInject(R.id.tv_dqsb)
    private TextView dqSbText;
    @ViewInject(R.id.fragment_cztdsysnssb_tv_sfsyzzsxgmnsrjzzcqqsj)
    private TextView exemptStartText;
    @ViewInject(R.id.fragment_cztdsysnssb_tv_sfsyzzsxgmnsrjzzczzsj)
    private TextView exemptEndText;
    @ViewInject(R.id.tv_sfsyzzsxgmnsrjzzc)
    private TextView exemptStatusText;
    @ViewInject(R.id.tv_jmsdm)
    private TextView reliefCodeText;
    @ViewInject(R.id.tv_jzbl)
    private TextView reliefRateText;
    @ViewInject(R.id.fcssb_scroll)
    private ScrollView scrollView;
    /**
     * Row maps from the latest getCshxx reply. callBack replaces these lists and then edits their
     * maps in place by adding jze, ybtse and fybh and by merging duplicates, so they hold the
     * displayed, merged rows.
     */
    private List<Map<String, Object>> wqCjjzData = new ArrayList<>();
    private List<Map<String, Object>> wqCzjzData = new ArrayList<>();
    private List<Map<String, Object>> dqCjjzData = new ArrayList<>();
    private List<Map<String, Object>> dqCzjzData = new ArrayList<>();
    private List<Map<String, Object>> fyxxData = new ArrayList<>();
    private List<Map<String, Object>> mxData = new ArrayList<>();
    /**
     * Only cleared by clearYwLists; nothing shown here adds to it.
     */
    private List<View> periodViews = new ArrayList<>();
    /**
     * 合计金额
     */
    private double dqFcyzSum = 0, dqCzwyzSum = 0, dqYnseSum = 0, dqJmseSum = 0, dqYjseSum = 0, dqYbtseSum = 0, dqJzeSum = 0;
    private double dqSbzjsrSum = 0;
    private double czDqYnseSum = 0, czDqJmseSum = 0, czDqYjseSum = 0, czDqYbtseSum = 0, czDqJzeSum = 0;
    private double wqCjYnseSum = 0, wqCjJmseSum = 0, wqCjYjseSum = 0, wqCjYbtseSum = 0;
    private double wqCzYnseSum = 0, wqCzJmseSum = 0, wqCzYjseSum = 0, wqCzYbtseSum = 0;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout params are not applied from a
        // container. ViewUtils.inject then binds every @ViewInject field against this view.
        View view = inflater.inflate( R.layout.fragment_sfsb_fcsnssb, null);
        // Must come before initViews, which dereferences the injected views right away.
        ViewUtils.inject( this, view);
        // Asynchronous: belongRelationList is filled later in the dictionary callback, not before
        // initViews runs.
        loadDwlsgxDm();
        initViews();
        return view;
    }
    private void loadDwlsgxDm() {
        // Request body naming the single dictionary to fetch. The reply's "value" list echoes each
        // dname along with its "data" rows.
        String custome = "{\"value\":[{\"dname\":\"DM_GY_DWLSGX\"}]}";

        DMUtils.queryDictRaw(getActivity(), custome, new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                // Serialises the reply to JSON and parses it back, so the loop below works on
                // plain maps and lists from JSONUtils whatever type the callback delivered.
                Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) data));
                ArrayList<Map<String,Object>> dwlsgMap = (ArrayList<Map<String,Object>>) result.get("value");
                for(java.util.Map<String,Object> dmMap : dwlsgMap) {
                    String dname = dmMap.get("dname").toString();
                    ArrayList<Map<String,Object>> dataList = (ArrayList<Map<String,Object>>) dmMap.get("data");

                    // Only the DM_GY_DWLSGX entry is kept. A reply that lists it twice would
                    // append its rows twice.
                    if (dname.equalsIgnoreCase("DM_GY_DWLSGX")) {
                        belongRelationList.addAll(dataList);
                    }
                }
            }
        });
    }
    private void initViews() {
        /* 初始化并设置头部信息 */

        initHelpButton();
        setTitle("房产税申报表");

        // The older start-date view is hidden and skssqqNewText is shown instead. All reads and
        // writes of the start date go through skssqqNewText.
        skssqqText.setVisibility(View.GONE);
        skssqqNewText.setVisibility(View.VISIBLE);
        exemptStatusText.setText("否");
        exemptStatusText.setTag(noFlagValue);
        // Sets default dates with periodType still 0 before queryNsqx runs, because that request
        // sends the skssqq and skssqz texts. queryNsqx starts the chain of requests that ends in
        // the getCshxx reply.
        refreshPeriod(currentDate);
        // 申报种类信息
        queryNsqx();
        // 隐藏
        sbTypeLayout.setVisibility(View.GONE);
        // 联系人信息
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Contact fields start from the legal representative's phone and name. The user can edit
        // them, but buildSbXml and buildSbParams read contact data from GlobalVar, not from these
        // fields.
        lxfsEdit.setText(nsrdjxx.getFddbryddh());
        lxrEdit.setText(nsrdjxx.getFddbrxm());
        nsrflText.setText("单位");
        // 申报日期
        sbrqText.setText(DateUtils.getToday());
        // Fixed picker choices: code "01" with text 单位 and code "02" with text 个人.
        Map<String, Object> nsrType1 = new HashMap<String, Object>();
        nsrType1.put("code", "01");
        nsrType1.put("text", "单位");
        nsrTypeList.add(nsrType1);
        Map<String, Object> nsrType2 = new HashMap<String, Object>();
        nsrType2.put("code", "02");
        nsrType2.put("text", "个人");
        nsrTypeList.add(nsrType2);
        // One map of registration codes. loadNsrTypeDm has them turned into names and reads the
        // name keys back from this same map.
        List<Map<String, Object>> formList = new ArrayList<Map<String, Object>>();
        Map<String, Object> typeForm = new HashMap<String, Object>();
        typeForm.put("dwlsgxDm", nsrdjxx.getDwlsgxDm());
        typeForm.put("djzclxDm", nsrdjxx.getDjzclxDm());
        typeForm.put("hyDm", nsrdjxx.getHyDm());
        typeForm.put("fddbrsfzjlxDm", nsrdjxx.getFddbrsfzjlxDm());
        formList.add(typeForm);
        loadNsrTypeDm(formList);

        // Four "0.00" placeholders for the wq from-value totals, in the order ynse, jmse, yjse,
        // ybtse, matching the set calls in callBack.
        wqCjjzTotals = new ArrayList<>();
        wqCjjzTotals.add("0.00");
        wqCjjzTotals.add("0.00");
        wqCjjzTotals.add("0.00");
        wqCjjzTotals.add("0.00");
        wqCjjzAdapter = new FcsnssbTotalAdapter(getActivity(),wqCjjzTotals);
        wqCjjzTotalList.setAdapter(wqCjjzAdapter);

        // Five placeholders for the dq totals, in the order ynse, jmse, jze, yjse, ybtse. callBack
        // sets them by these indexes, so the list must keep exactly this size.
        dqCjjzTotals = new ArrayList<>();
        dqCjjzTotals.add("0.00");
        dqCjjzTotals.add("0.00");
        dqCjjzTotals.add("0.00");
        dqCjjzTotals.add("0.00");
        dqCjjzTotals.add("0.00");

        dqCjjzAdapter = new FcsnssbTotalAdapter(getActivity(),dqCjjzTotals);
        dqCjjzTotalList.setAdapter(dqCjjzAdapter);

        wqCzjzTotals = new ArrayList<>();
        wqCzjzTotals.add("0.00");
        wqCzjzTotals.add("0.00");
        wqCzjzTotals.add("0.00");
        wqCzjzTotals.add("0.00");
        wqCzjzAdapter = new FcnssbczTotalAdapter(getActivity(),wqCzjzTotals);
        wqCzjzTotalList.setAdapter(wqCzjzAdapter);

        dqCzjzTotals = new ArrayList<>();
        dqCzjzTotals.add("0.00");
        dqCzjzTotals.add("0.00");
        dqCzjzTotals.add("0.00");
        dqCzjzTotals.add("0.00");
        dqCzjzTotals.add("0.00");
        dqCzjzAdapter = new FcnssbczTotalAdapter(getActivity(),dqCzjzTotals);
        dqCzjzTotalList.setAdapter(dqCzjzAdapter);
    }

    /**
     * 将登记信息中的代码翻译为名称并显示
     */
    private void loadNsrTypeDm(final List<Map<String, Object>> formList) {
        // The four string arrays are matched by position: entry k names a dictionary, the source
        // key in formList, the dictionary's code column and the target name key. Changing one
        // array means changing all four.
        DMUtils.translateDictFields(mActivity, new String[]{"DM_GY_DWLSGX", "dm_dj_djzclx", "dm_gy_hy", "dm_gy_sfzjlx"},
                new String[]{"dwlsgxDm", "djzclxDm", "hyDm", "fddbrsfzjlxDm"},
                new String[]{"dwlsgx_Dm", "djzclx_dm", "hy_dm", "SFZJLX_DM"},
                new String[]{"dwlsgxMc", "djzclxMc", "hyMc", "fddbrsfzjlxMc"},
                formList,
                new DMUtils.OnDmFinishListener() {

                    @Override
                    public void onFinish(Map<String, Object> dmMap) {
                        // Each name key may be absent, in which case its TextView gets an empty
                        // string rather than the text "null".
                        if (formList != null && formList.size() > 0) {
                            Map<String, Object> form = formList.get(0);
                            djzclxText.setText(form.get("djzclxMc") == null ? "" : "" + form.get("djzclxMc"));
                            lsgxText.setText(form.get("dwlsgxMc") == null ? "" : "" + form.get("dwlsgxMc"));
                            hyText.setText(form.get("hyMc") == null ? "" : "" + form.get("hyMc"));
                            zjlxText.setText(form.get("fddbrsfzjlxMc") == null ? "" : "" + form.get("fddbrsfzjlxMc"));
                        }
                    }

                    // A failed translation leaves the four TextViews as they were.
                    @Override
                    public void onFail(RemoteServiceInvokeError error, String message) {
                    }
                });
    }

    /**
     * Every click on an annotated view arrives here and is dispatched by view id.
     */
    @OnClick({2131299677, 2131300168, 2131303088, 2131302952, 2131298647, 2131296516, 2131298645, 2131298644,
            2131300007, 2131300012, 2131300014, 2131300010, 2131303410})
    public void setClick(View view) {
        switch (view.getId()) {
            // Builds the declaration for the selected tab and opens the PDF screen with it. The
            // form data is sent both as an XML string under "fcjyxx" and as the parameter map
            // under "pdfxx".
            case R.id.btn_createsbb:
                //生成申报表
                if(checkDeclarable()) return;
                Bundle bundle = new Bundle();
                bundle.putString("fcjyxx", buildSbXml());
                bundle.putSerializable("pdfxx", (Serializable) buildSbParams());
                nextFragment(new FcsnssbbNewPdfFragment(), bundle);
                break;
            // The month tab takes the rounded-left drawable, and the other three tabs go
            // transparent with T2 text. switchPeriodType(0) then reloads the dates and rows from
            // the server's date.
            case R.id.ll_sfsb_Month:
                Drawable monthdrawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                monthLayout.setBackgroundDrawable(monthdrawable);
                monthText.setTextColor(getResources().getColor(R.color.T6));

                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                // 设置期间类型为月
                switchPeriodType(0);
                break;
            // Same styling pattern as the month tab, but with a B1 colour fill, then a reload with
            // season type 1.
            case R.id.ll_sfsb_season:
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                seasonText.setTextColor(getResources().getColor(R.color.T6));

                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                monthText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                // 设置期间类型为季
                switchPeriodType(1);
                break;
            // Year tab: B1 fill and type 2. The three other tabs are reset to transparent with T2
            // text.
            case R.id.ll_sfsb_year:
                yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                yearText.setTextColor(getResources().getColor(R.color.T6));

                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                // 设置期间类型为年
                switchPeriodType(2);
                break;
            // Other tab: rounded-right drawable and type 3.
            case R.id.ll_sfsb_other:
                Drawable otherdrawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                otherLayout.setBackgroundDrawable(otherdrawable);
                otherText.setTextColor(getResources().getColor(R.color.T6));

                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));

                // 设置期间类型为其他
                switchPeriodType(3);
                break;
             // 申报期间是否隐藏
            case R.id.fragment_fcsnssb_al_wq_show:
                // Collapses or re-expands the five wq views together and records the new state in
                // wqExpanded.
                if(wqExpanded ==1) {
                    wqCjjzList.setVisibility(View.GONE);
                    wqCzjzList.setVisibility(View.GONE);
                    wqCjjzTotalLayout.setVisibility(View.GONE);
                    wqCzjzSbbLayout.setVisibility(View.GONE);
                    wqCzjzTotalLayout.setVisibility(View.GONE);
                    wqExpanded = 2;
                }else{
                    wqCjjzList.setVisibility(View.VISIBLE);
                    wqCzjzList.setVisibility(View.VISIBLE);
                    wqCjjzTotalLayout.setVisibility(View.VISIBLE);
                    wqCzjzSbbLayout.setVisibility(View.VISIBLE);
                    wqCzjzTotalLayout.setVisibility(View.VISIBLE);
                    wqExpanded = 1;
                }
                break;
            case R.id.fragment_fcsnssb_al_dq_show:
                // Same toggle for the dq section. The dq from-value totals use cjjzTotalLayout.
                if(dqExpanded ==1) {
                    dqCjjzList.setVisibility(View.GONE);
                    dqCzjzList.setVisibility(View.GONE);
                    cjjzTotalLayout.setVisibility(View.GONE);
                    dqCzjzSbbLayout.setVisibility(View.GONE);
                    dqCzjzTotalLayout.setVisibility(View.GONE);
                    dqExpanded = 2;
                }else{
                    dqCjjzList.setVisibility(View.VISIBLE);
                    dqCzjzList.setVisibility(View.VISIBLE);
                    cjjzTotalLayout.setVisibility(View.VISIBLE);
                    dqCzjzSbbLayout.setVisibility(View.VISIBLE);
                    dqCzjzTotalLayout.setVisibility(View.VISIBLE);
                    dqExpanded = 1;
                }
                break;
            // Shows the dq section, hides the wq one and sets sbzt to 1, so the next form build
            // uses the dq row groups and dq sums. The scroll returns to the top because the
            // content above the section changes height.
            case R.id.ll_dqsb:
                scrollView.smoothScrollTo(0,0);
                dqShowLayout.setVisibility(View.VISIBLE);
                wqShowLayout.setVisibility(View.GONE);
                sbzt = 1;
                wqSbLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                dqSbLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.radius_bg_left));
                dqSbText.setTextColor(getResources().getColor(R.color.T6));
                wqSbText.setTextColor(getResources().getColor(R.color.T2));
                break;
            // The mirror case: shows the wq section and sets sbzt to 2.
            case R.id.ll_wqsb:
                scrollView.smoothScrollTo(0,0);
                wqShowLayout.setVisibility(View.VISIBLE);
                dqShowLayout.setVisibility(View.GONE);
                sbzt = 2;
                dqSbLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                wqSbLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.radius_bg_right));
                wqSbText.setTextColor(getResources().getColor(R.color.T6));
                dqSbText.setTextColor(getResources().getColor(R.color.T2));
                break;
            // Shows a picker over nsrTypeList that writes into nsrflText. buildSbParams still
            // reports the category as 单位 whatever is picked.
            case R.id.tv_nsrfl:
                PbUtils.showTcxsDialog(mActivity,"纳税人分类",nsrflText,nsrTypeList);
                break;
            // Picker over the dictionary rows gathered by loadDwlsgxDm.
            case R.id.tv_lsgx:
                PbUtils.showTcxsDialog(mActivity,"隶属关系",lsgxText,belongRelationList);
                break;
        }
    }

    /**
     * Records the chosen period kind, then asks DateUtils for the server's date.
     * PeriodServerTimeListener turns that date into the range and calls queryCshxx directly.
     * handleRdsj is not run again, so the relief status from the first load stays.
     */
    private void switchPeriodType(int m) {
        periodType = m;
        // the period of the new kind from the server's date, and its rows loaded
        PeriodServerTimeListener listener = new PeriodServerTimeListener();
        // The listener has no constructor argument, so the fragment reference must be set before
        // the request can call back.
        listener.fragment = this;
        DateUtils.getServerDate(mActivity, listener);
    }

    /**
     * Fills the period from a date with DateUtils.getPreviousPeriodRange, while the tab listener
     * uses getPeriodRange. The chosen range depends on periodType, so periodType must be set
     * before this is called.
     */
    private void refreshPeriod(String serverTime) {
        // 将系统日期设置为默认的申报期起止
        String startTime = DateUtils.addDate(serverTime, Calendar.MONTH, 0);
        // se[0] is the start date and se[1] the end date.
        String[] se = DateUtils.getPreviousPeriodRange(startTime, periodType);
        skssqqNewText.setText(se[0]);
        skssqzText.setText(se[1]);
    }
    /**
     * Package-private because PeriodServerTimeListener calls it. The request reads the two date
     * texts, so they must be set first. Its reply arrives in callBack with note "getCshxx", and
     * failures go to callBackError.
     */
    final void queryCshxx() {
        List<String> tranId = new ArrayList<>();
        tranId.add("djxh");
        tranId.add("skssqq");
        tranId.add("skssqz");
        List<String> tranData = new ArrayList<>();
        // An individual taxpayer (isZrr) is identified by the current user's djxh, and anyone else
        // by the registration record's djxh.
        if(GlobalVar.getInstance().isZrr()) {
            tranData.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }else {
            tranData.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        tranData.add(skssqqNewText.getText()+"");
        tranData.add(skssqzText.getText()+"");
        // Posts with the registration's zgswskfjDm and uses this fragment as both the result and
        // the error callback.
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), getActivity(), tranId, tranData,"D6666", "SWZJ.HXZG.SB.QUERYFCSCJCZSBXX", "getCshxx",this,this);
    }
    /**
     * Requests ybnsrrdsj and the mxs rows for the current period. The values are placed between
     * XML tags as raw text in the "s" parameter. The reply goes to handleRdsj, which in turn calls
     * queryCshxx.
     */
    private void queryYbnsrRdsj() {
        String tranCode = "D6666";
        Map<String, Object> param = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        // Reads the nsrdjxx field captured at construction, and the period from the two date
        // TextViews.
        sb.append("<shxyDm>"+nsrdjxx.getNsrsbh()+"</shxyDm>");
        sb.append("<ssdabh>"+nsrdjxx.getSsdabh()+"</ssdabh>");
        sb.append("<nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc>");
        sb.append("<ssqq>"+skssqqNewText.getText().toString()+"</ssqq>");
        sb.append("<ssqz>"+skssqzText.getText().toString()+"</ssqz>");
        param.put("s",sb.toString());
        param.put("tranId","DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
        // On error only the base handler runs, so handleRdsj and queryCshxx are not reached on
        // that path.
        RemoteServiceInvoker.invokeService(tranCode, param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                handleRdsj(object);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }
    /**
     * Decides the relief status and ratio for the period from ybnsrrdsj, the number of months in
     * the period and the JmxzBlGyUtils lookup, then shows the result and loads the rows. Its
     * results sit in exemptStatusText, reliefRate, reliefCode, reliefName and swsxCode, which the
     * getCshxx branch and both form builders read.
     */
    private void handleRdsj(Object object) {
        // Both ratio fields restart at "0" so a value from a previous call cannot carry over.
        reliefRate = "0";
        reliefRatePercent = "0";
        Map<String, Object> srvRequestResult =(Map<String, Object>) object;
        // mxs/mx rows are kept for the getCshxx branch, which uses their rqz and rqq dates to zero
        // the reduction for some rows.
        mxData = (List<Map<String,Object>>) JSONUtils.getListValue((Map<String, Object>)srvRequestResult.get("mxs"),"mx");
        // Integer.valueOf throws a NumberFormatException if ybnsrrdsj is absent or not an integer
        // string.
        int ybnsrrdsj = Integer.valueOf((String) srvRequestResult.get("ybnsrrdsj"));
        Date qqDate = DateUtils.parseDate(skssqqNewText.getText().toString());
        Date qzDate = DateUtils.parseDate(skssqzText.getText().toString());
        // Length of the displayed period in months as computed by WdsbUtils.monthsBetween. It is
        // the denominator of the ratio below.
        int monthLength = WdsbUtils.monthsBetween(qqDate, qzDate);
        // Three cases. A count equal to the period length gives "N". Zero gives "Y" with ratio 0,
        // which can only become positive through the phjzbl fallback. Any other count gives "Y"
        // with a ratio of the remaining months.
        if(ybnsrrdsj == monthLength){
            exemptFlag = "N";//不享受减征
        }else if(ybnsrrdsj == 0){
            exemptFlag = "Y";
        }else{
            exemptFlag = "Y";
            // 减征比例 = (期间月数 - ybnsrrdsj) / 期间月数
            reliefRate = NumberUtils.formatTwoDecimals(NumberUtils.divide2(Integer.valueOf(monthLength - ybnsrrdsj), Integer.valueOf(monthLength), 2));
            // Percentage string, e.g. 0.75 × 100 = 75.0, formatted by WdsbUtils.formatAmount.
            reliefRatePercent = WdsbUtils.formatAmount((Object) ("" + Double.valueOf(reliefRate) * 100));
        }
        // Set for "Y" before the ratio check; the check below can still switch the status back to
        // "否".
        if(exemptFlag.equalsIgnoreCase("Y")) {
            exemptStatusText.setText("是");
            exemptStatusText.setTag(exemptFlag);
            // Looks up reduction settings for "10110" and the period in the data that loadJmxzData
            // stored in the JmxzBlGyUtils singleton. This path therefore relies on that loading
            // having finished first.
            Map<String,Object> jmxzxx = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity,"10110",skssqqNewText.getText().toString(),skssqzText.getText().toString(),nsrdjxx.getZgswjDm());
            // If no ratio came from ybnsrrdsj, the lookup's positive phjzbl is used instead.
            // reliefRateText is only updated in this branch.
            if(Double.valueOf(reliefRate) == 0 && (jmxzxx.get("phjzbl")!=null&&Double.valueOf(WdsbUtils.toAmountString(jmxzxx.get("phjzbl")))>0)){
                reliefRate = WdsbUtils.toAmountString(jmxzxx.get("phjzbl"));
                reliefRatePercent = WdsbUtils.formatAmount((Object) ("" + Double.valueOf(reliefRate) * 100));
                reliefRateText.setText(reliefRatePercent);
            }
            // A ratio above zero keeps the "是" status. The reduction code and name are filled only
            // if the lookup returned an ssjmxzDm.
            if(Double.valueOf(reliefRate)>0) {

                // The caption is shown and ssjmxzDm kept as the view's tag. The exemption start
                // and end simply copy the current period.
                if(!WdsbUtils.toNonNullString(jmxzxx.get("ssjmxzDm")).isEmpty()) {
                    reliefCode = WdsbUtils.toNonNullString(jmxzxx.get("ssjmxzDm"));
                    reliefName = WdsbUtils.toNonNullString(jmxzxx.get("caption"));
                    reliefCodeText.setText("" + jmxzxx.get("caption"));
                    reliefCodeText.setTag("" + jmxzxx.get("ssjmxzDm"));

                    exemptStartText.setText("" + skssqqNewText.getText());
                    exemptEndText.setText("" + skssqzText.getText());
                }
                //swsxDm
                if (!WdsbUtils.toNonNullString(jmxzxx.get("swsxDm")).isEmpty()) {
                    // swsxCode keeps any earlier value when the lookup returns no swsxDm.
                    swsxCode = jmxzxx.get("swsxDm")+"";
                }
            }else{
                // No positive ratio: the status reverts to "否", tagged with noFlagValue, and
                // exemptFlag is downgraded to "N".
                exemptStatusText.setText("否");
                exemptStatusText.setTag(noFlagValue);
                exemptFlag = "N";
            }
        }else{
            // An "N" result only changes the display; reliefRate is already "0" from the reset
            // above.
            exemptStatusText.setText("否");
            exemptStatusText.setTag(noFlagValue);
        }
        // 查询房产税申报信息
        queryCshxx();
    }

    /**
     * Three nested asynchronous steps: two dictionaries, then the CS_YH_SWSXJMXZDZB rows for the
     * phjm codes, then names for the phjm rows. Each step stores its results in the JmxzBlGyUtils
     * singleton before handleRdsj reads them through queryYbnsrRdsj.
     */
    private void loadJmxzData() {

        // Started without waiting for a result; nothing here depends on its completion.
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
        String[] names = {"CS_GY_SSJMXZJMFDEDSLGX","cs_sb_phjmpzb"};
        DMUtils.queryDictsByNames(mActivity, names, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                Map<String,Object> dataList = (Map<String,Object>) data;
                // Each dictionary's rows come back keyed by the name requested in the names array.
                List<Map<String, Object>> CS_GY_SSJMXZ_JMFDEDSLGX = (List<Map<String, Object>>) dataList.get("CS_GY_SSJMXZJMFDEDSLGX");
                JmxzBlGyUtils.getInstance().setJmfdList(CS_GY_SSJMXZ_JMFDEDSLGX);

                List<Map<String, Object>> CS_SB_PHJMPZB = (List<Map<String, Object>>) dataList.get("cs_sb_phjmpzb");
                JmxzBlGyUtils.getInstance().setSwjgList(CS_SB_PHJMPZB);
                phjmList = CS_SB_PHJMPZB;
                ssjmxzList = CS_GY_SSJMXZ_JMFDEDSLGX;
                // One code per phjm row, turned into text with "" + value, so a row without
                // SSJMXZ_DM adds the string "null". These codes filter the next dictionary query.
                List<String> ssjmxzDms = new ArrayList<>();
                for(Map<String,Object> phjmitem : phjmList){
                    ssjmxzDms.add(phjmitem.get("SSJMXZ_DM")+"");
                }
                // The returned rows go to setSsjmxzList. Then SSJMXZ_DM in phjmList is translated
                // into SSJMXZ_MC.
                DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm",ssjmxzDms, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object data) {
                        List<Map<String,Object>> jmszList = (List<Map<String,Object>>)data;
                        JmxzBlGyUtils.getInstance().setSsjmxzList(jmszList);
                        DMUtils.translateDictFields(mActivity, new String[]{"DM_GY_SSJMXZ"},
                                new String[]{"SSJMXZ_DM"},
                                new String[]{"SSJMXZ_DM"},
                                new String[]{"SSJMXZ_MC"},
                                phjmList,
                                new DMUtils.OnDmFinishListener() {

                                    // Success and failure of the name translation both continue to
                                    // queryYbnsrRdsj, so a failed lookup does not stop the
                                    // declaration from loading.
                                    @Override
                                    public void onFinish(Map<String, Object> dmMap) {
                                        queryYbnsrRdsj();

                                    }

                                    @Override
                                    public void onFail(RemoteServiceInvokeError error, String message) {
                                        queryYbnsrRdsj();

                                    }
                                });
                    }
                });

            }
        });
    }
    /**
     * First request after the view is built: it asks for the taxpayer's assessment rows for item
     * "10110" and the default period. The reply returns through callBack with note "nsqx".
     */
    private void queryNsqx() {
        // The progress dialog opened here is dismissed at the end of the getCshxx branch of
        // callBack.
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> tranId = new ArrayList<>();
        tranId.add("djxh");
        tranId.add("zsxmDm");
        tranId.add("zgswskfjDm");
        tranId.add("skssqq");
        tranId.add("skssqz");
        List<String> tranData = new ArrayList<>();
        // Identity follows the same rule as queryCshxx: an individual taxpayer uses the current
        // user's djxh.
        if(GlobalVar.getInstance().isZrr()) {
            tranData.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }else {
            tranData.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        tranData.add("10110");
        // The zgswskfjDm value is sent empty, unlike in queryCshxx, which passes it as the first
        // argument.
        tranData.add("");
        tranData.add(skssqqNewText.getText()+"");
        tranData.add(skssqzText.getText()+"");
        InternewPostGet.postXmlData(getActivity(), tranId, tranData,"D6666", "SWZJ.HXZG.RD.CXSFZRDXX", "nsqx",this,this);
    }
    /**
     * Fallback used when the "nsqx" reply has no rows or none for the two zspm codes. It asks
     * service D1076 for the period code, sets the tabs and periodType, then continues the same way
     * as callBack.
     */
    private void queryNsqxFromServer(){
        Map<String,Object> mapData = new HashMap<>();
        mapData.put("zsxm","10110");
        mapData.put("nsrlx","0");
        mapData.put("zspm","101100700");

        GlobalVar globalVar = GlobalVar.getInstance();
        // An individual taxpayer sends an empty swjgDm, and anyone else sends the registration's
        // zgswskfjDm.
        if(globalVar.isZrr()){
            mapData.put("swjgDm","");
        }else{
            Nsrdjxx nsrdjxx = globalVar.getNsrdjxx();
            mapData.put("swjgDm",nsrdjxx.getZgswskfjDm());
        }
        mapData.put("UtilType","getCztdsyssbdnsqx");


        // No handleError override, so failures follow ServiceResponseHandler's own behaviour and
        // the rows are never queried on that path.
        RemoteServiceInvoker.invokeService("D1076", mapData, new ServiceResponseHandler(getActivity()) {

            @Override
            public void handleResult(Object result) {
                Map<String, Object> srvRequestResult = (Map<String, Object>) result;
                // A null reply ends here without refreshing the dates or loading rows.
                if (srvRequestResult == null) {
                    return;
                }
                Map<String, Object> returnValue = new HashMap<>();
                // If "value" is not a map the cast throws. The period is then refreshed with the
                // current periodType, and loading continues the same way as at the end of this
                // method.
                try {
                    returnValue = (Map<String, Object>) srvRequestResult.get("value");
                } catch (Exception e) {
                    refreshPeriod(currentDate);
                    if(Integer.parseInt(skssqqNewText.getText().toString().substring(0,4))<2019){
                        queryCshxx();
                    }else{
                        loadJmxzData();
                    }
                    return;
                }

                // NSQX_DM "06", "08" and "10" choose month, season and year (types 0 to 2). Any
                // other value, including an absent one read as "null", chooses type 3. The tab
                // styling matches what setClick applies for the same tab.
                if (("" + returnValue.get("NSQX_DM")).equals("06"))  /*返回为月时间*/ {

                    Drawable drawable22 = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                    monthLayout.setBackgroundDrawable(drawable22);
                    monthText.setTextColor(getResources().getColor(R.color.T6));

                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                    seasonText.setTextColor(getResources().getColor(R.color.T2));
                    yearText.setTextColor(getResources().getColor(R.color.T2));
                    otherText.setTextColor(getResources().getColor(R.color.T2));
                    periodType = 0;

                } else if (("" + returnValue.get("NSQX_DM")).equals("08"))  /*返回为季时间*/ {
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                    seasonText.setTextColor(getResources().getColor(R.color.T6));

                    monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                    monthText.setTextColor(getResources().getColor(R.color.T2));
                    yearText.setTextColor(getResources().getColor(R.color.T2));
                    otherText.setTextColor(getResources().getColor(R.color.T2));
                    periodType = 1;

                } else if (("" + returnValue.get("NSQX_DM")).equals("10"))  /*返回为年时间*/ {
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                    yearText.setTextColor(getResources().getColor(R.color.T6));

                    monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                    monthText.setTextColor(getResources().getColor(R.color.T2));
                    seasonText.setTextColor(getResources().getColor(R.color.T2));
                    otherText.setTextColor(getResources().getColor(R.color.T2));
                    periodType = 2;

                } else  /*返回为其他时间*/ {
                    Drawable drawable44 = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                    otherLayout.setBackgroundDrawable(drawable44);
                    otherText.setTextColor(getResources().getColor(R.color.T6));

                    monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                    monthText.setTextColor(getResources().getColor(R.color.T2));
                    seasonText.setTextColor(getResources().getColor(R.color.T2));
                    yearText.setTextColor(getResources().getColor(R.color.T2));
                    periodType = 3;

                }
                // The server's period kind is now in periodType, so the default range is worked
                // out again from currentDate.
                refreshPeriod(currentDate);
                // The year is the first four characters of the new start date. Periods before 2019
                // load rows straight away; later ones first get the relief data through
                // loadJmxzData, which also ends in queryCshxx.
                if(Integer.parseInt(skssqqNewText.getText().toString().substring(0,4))<2019){
                    queryCshxx();
                }else{
                    loadJmxzData();
                }
            }
        });
    }

    /**
     *  清除上一次解析产生的所有业务记录
     */
    private void clearYwLists() {
        // 清空存储类
        wqCjjzData.clear();
        wqCzjzData.clear();
        dqCjjzData.clear();
        dqCzjzData.clear();
        fyxxData.clear();
        // 清空显示视图
        dqCjjzViewsLayout.removeAllViews();
        // The row lists are replaced right after this by new lists from the reply, so removing the
        // old row views is what prevents a second reply from stacking rows below the first.
        dqCzjzViewsLayout.removeAllViews();
        wqCjjzViewsLayout.removeAllViews();
        wqCzjzViewsLayout.removeAllViews();
        // 清空存储类
        periodViews.clear();

    }


    /**
     * Result callback shared by both InternewPostGet requests, told apart by the note each request
     * passed.
     */
    @Override
    public void callBack(Map<String, Object> result, String note) {
        switch (note) {
            case "nsqx":
                List<Map<String, Object>> zhdjValue;
                // Rows from sfzrdxxGrid/sfzrdxxGridlb. An empty list falls back to
                // queryNsqxFromServer.
                zhdjValue = (List<Map<String, Object>>) JSONUtils.getListValue((Map<String, Object>)result.get("sfzrdxxGrid"),"sfzrdxxGridlb");
                if (zhdjValue.size() > 0) {
                    boolean isFitNsqx = false;
                    // The rows only count if at least one has zspmDm "101100700" or "101100800".
                    for(Map<String,Object> zhdjValueMal : zhdjValue){
                        if(("" +zhdjValueMal.get("zspmDm")).equals("101100700") || ("" + zhdjValueMal.get("zspmDm")).equals("101100800")){
                            isFitNsqx = true;
                            break;
                        }
                    }
                    if(isFitNsqx) {
                        // The period code is read from the first row, which need not be the row
                        // that matched above. The codes map to types as in queryNsqxFromServer.
                        if (("" + zhdjValue.get(0).get("nsqxDm")).equals("06"))  /*返回为月时间*/ {
                            periodType = 0;
                        } else if (("" + zhdjValue.get(0).get("nsqxDm")).equals("08"))  /*返回为季时间*/ {
                            periodType = 1;
                        } else if (("" + zhdjValue.get(0).get("nsqxDm")).equals("10"))  /*返回为年时间*/ {
                            periodType = 2;
                        } else  /*返回为其他时间*/ {
                            periodType = 3;
                        }
                        refreshPeriod(currentDate);
                        // Same split as in queryNsqxFromServer: before 2019 the rows are queried
                        // directly, later periods go through the relief lookup first.
                        if (Integer.parseInt(skssqqNewText.getText().toString().substring(0, 4)) < 2019) {
                            queryCshxx();
                        } else {
                            loadJmxzData();
                        }
                    }else{
                       // The rows exist but none has either zspm code, so the period kind is asked
                       // from D1076 instead.
                       queryNsqxFromServer();
                    }
                }else{
                    queryNsqxFromServer();
                }
                break;

            case "getCshxx": // 获取初始化信息
                // Old row views are removed before the new lists are read and rendered.
                clearYwLists();
                wqCjjzData = (List<Map<String,Object>>) JSONUtils.getListValue((Map<String, Object>)result.get("wqCjjzFcsyjskxxGrid"),"wqCjjzFcsyjskxxGridlb");
                wqCzjzData = (List<Map<String,Object>>) JSONUtils.getListValue((Map<String, Object>)result.get("wqCzjzFcsyjskxxGrid"),"wqCzjzFcsyjskxxGridlb");
                dqCjjzData = (List<Map<String,Object>>) JSONUtils.getListValue((Map<String, Object>)result.get("dqCjjzFcsyjskGrid"),"dqCjjzFcsyjskGridlb");
                dqCzjzData = (List<Map<String,Object>>) JSONUtils.getListValue((Map<String, Object>)result.get("dqCzjzFcsyjskGrid"),"dqCzjzFcsyjskGridlb");
                fyxxData = (List<Map<String,Object>>) JSONUtils.getListValue((Map<String, Object>)result.get("fyxxGrid"),"fyxxGridlb");

                // The sums are zeroed here, after the lists are read and before the loops below
                // add onto them.
                const_var_init();

                if(dqCjjzData.size()>0){
                    for(int i=0;i<dqCjjzData.size();i++){
                        // Every amount is parsed with Double.valueOf, so a missing key ("null") or
                        // a non-numeric value throws. Totals are taken before merging, so merging
                        // does not change them.
                        dqFcyzSum = NumberUtils.add2(dqFcyzSum, Double.valueOf("" + dqCjjzData.get(i).get("fcyz")));
                        dqCzwyzSum = NumberUtils.add2(dqCzwyzSum, Double.valueOf("" + dqCjjzData.get(i).get("czwyz")));
                        dqYnseSum = NumberUtils.add2(dqYnseSum, Double.valueOf("" + dqCjjzData.get(i).get("ynse")));
                        dqJmseSum = NumberUtils.add2(dqJmseSum, Double.valueOf("" + dqCjjzData.get(i).get("jmse")));
                        dqYjseSum = NumberUtils.add2(dqYjseSum, Double.valueOf("" + dqCjjzData.get(i).get("yjse")));
                        // With status "是" each row starts at ratio 0.5. It drops to 0 when ssny is
                        // at or above rqz and at or below rqq of any mx row, with dashes stripped
                        // from those dates before comparison. With "否", reliefRate keeps the value
                        // left by handleRdsj, or "0" if that never ran.
                        if((exemptStatusText.getText()+"").equals("是")){
                            reliefRate = "0.5";
                            if(mxData.size()>0){
                                for(Map<String,Object> mxitem : mxData){
                                    if(Double.parseDouble(""+dqCjjzData.get(i).get("ssny"))>=Double.parseDouble((mxitem.get("rqz")+"").replaceAll("-","")) && Double.parseDouble(""+dqCjjzData.get(i).get("ssny"))<=Double.parseDouble((mxitem.get("rqq")+"").replaceAll("-","")) ){
                                        reliefRate = "0";
                                    }
                                }
                            }


                        }

                        // jze = (ynse - jmse) × ratio, and the row's ybtse is reduced by it.
                        // Example: ynse 100, jmse 20, ratio 0.5 gives jze 40, and a server ybtse
                        // of 80 becomes 40. Both are written back as strings.
                        Double jze = NumberUtils.multiply2(NumberUtils.subtract2(dqCjjzData.get(i).get("ynse"), dqCjjzData.get(i).get("jmse")), reliefRate);
                        Double ybtse = NumberUtils.subtract2(dqCjjzData.get(i).get("ybtse"), jze);
                        dqYbtseSum = NumberUtils.add2(dqYbtseSum, ybtse);
                        dqJzeSum = NumberUtils.add2(dqJzeSum, jze);
                        dqCjjzData.get(i).put("jze", "" + jze);
                        dqCjjzData.get(i).put("ybtse",""+ybtse);

                        // fybh is copied from the first fyxx row whose fyxxuuid matches. A row
                        // without a match gets no fybh key.
                        for(Map<String,Object> fyxx : fyxxData){
                           if((fyxx.get("fyxxuuid")+"").equals(dqCjjzData.get(i).get("fyxxuuid")+"")){
                               dqCjjzData.get(i).put("fybh",fyxx.get("fybh")+"");
                               break;
                           }
                        }
                    }
                    // 同一房源编号的记录合并
                    for(int i=0;i<dqCjjzData.size();i++){
                        // Rows with the same fybh are folded into the earliest one. j runs from
                        // the end down so that removing index j never shifts an index still to be
                        // visited. Example: fybh A, B, A becomes A (the two A rows summed), B.
                        for(int j=dqCjjzData.size()-1;j>i;j--){
                            // Both sides are converted with + "", so rows that have no fybh
                            // compare as "null" and are merged together.
                            if((dqCjjzData.get(i).get("fybh")+"").equals(dqCjjzData.get(j).get("fybh")+"")){
                                dqCjjzData.get(i).put("fcyz",NumberUtils.add2( dqCjjzData.get(i).get("fcyz"), dqCjjzData.get(j).get("fcyz")));
                                dqCjjzData.get(i).put("czwyz",NumberUtils.add2( dqCjjzData.get(i).get("czwyz"), dqCjjzData.get(j).get("czwyz")));
                                dqCjjzData.get(i).put("ynse",NumberUtils.add2( dqCjjzData.get(i).get("ynse"), dqCjjzData.get(j).get("ynse")));
                                dqCjjzData.get(i).put("jmse",NumberUtils.add2( dqCjjzData.get(i).get("jmse"), dqCjjzData.get(j).get("jmse")));
                                dqCjjzData.get(i).put("jze",NumberUtils.add2( dqCjjzData.get(i).get("jze"), dqCjjzData.get(j).get("jze")));
                                dqCjjzData.get(i).put("yjse",NumberUtils.add2( dqCjjzData.get(i).get("yjse"), dqCjjzData.get(j).get("yjse")));
                                dqCjjzData.get(i).put("ybtse",NumberUtils.add2( dqCjjzData.get(i).get("ybtse"), dqCjjzData.get(j).get("ybtse")));
                                dqCjjzData.remove(j);
                            }
                        }
                    }
                    // One inflated item per merged row, with the row map as the view's tag. The
                    // binder gets a 1-based position and true only for the first row.
                    for(int i=0;i<dqCjjzData.size();i++) {
                        View addView = null;
                        addView = LayoutInflater.from(mActivity).inflate(R.layout.item_fcsnssbb_cjjz_dq, null);
                        addView.setTag(dqCjjzData.get(i));
                        dqCjjzViewsLayout.addView(addView);

                        DqcjjzViewShow dqcjjzviewShow1 = new DqcjjzViewShow();
                        if(i==0) {
                            dqcjjzviewShow1.bindView(addView,dqCjjzData.get(i),i+1,true);
                        }else{
                            dqcjjzviewShow1.bindView(addView,dqCjjzData.get(i),i+1,false);
                        }
                    }


                }
                // Totals are set by index in the order laid out in initViews, then the adapter is
                // told to redraw.
                dqCjjzTotals.set(0,NumberUtils.formatTwoDecimals(dqYnseSum));
                dqCjjzTotals.set(1,NumberUtils.formatTwoDecimals(dqJmseSum));
                dqCjjzTotals.set(2,NumberUtils.formatTwoDecimals(dqJzeSum));
                dqCjjzTotals.set(3,NumberUtils.formatTwoDecimals(dqYjseSum));
                dqCjjzTotals.set(4,NumberUtils.formatTwoDecimals(dqYbtseSum));
                dqCjjzAdapter.notifyDataSetChanged();

                // Same per-row treatment as the dq from-value rows: sums, the 0.5 or 0 ratio, and
                // jze and ybtse written back. The dq from-value running totals above are not
                // touched.
                if(dqCzjzData.size()>0){

                    for(int i=0;i<dqCzjzData.size();i++) {

                        czDqYnseSum = NumberUtils.add2(czDqYnseSum, Double.valueOf("" + dqCzjzData.get(i).get("ynse")));
                        czDqJmseSum = NumberUtils.add2(czDqJmseSum, Double.valueOf("" + dqCzjzData.get(i).get("jmse")));
                        czDqYjseSum = NumberUtils.add2(czDqYjseSum, Double.valueOf("" + dqCzjzData.get(i).get("yjse")));

                        if((exemptStatusText.getText()+"").equals("是")){
                            reliefRate = "0.5";
                            if(mxData.size()>0){
                                for(Map<String,Object> mxitem : mxData){
                                    if(Double.parseDouble(""+dqCzjzData.get(i).get("ssny"))>=Double.parseDouble((mxitem.get("rqz")+"").replaceAll("-","")) && Double.parseDouble(""+dqCzjzData.get(i).get("ssny"))<=Double.parseDouble((mxitem.get("rqq")+"").replaceAll("-","")) ){
                                        reliefRate = "0";
                                    }
                                }
                            }


                        }


                        // Example: ynse 60, jmse 0, ratio 0.5 gives jze 30, so a server ybtse of
                        // 60 becomes 30.
                        Double jze = NumberUtils.multiply2(NumberUtils.subtract2(dqCzjzData.get(i).get("ynse"), dqCzjzData.get(i).get("jmse")), reliefRate);
                        Double ybtse = NumberUtils.subtract2(dqCzjzData.get(i).get("ybtse"), jze);
                        czDqYbtseSum = NumberUtils.add2(czDqYbtseSum, ybtse);
                        czDqJzeSum = NumberUtils.add2(czDqJzeSum, jze);
                        dqCzjzData.get(i).put("jze", "" + jze);
                        dqCzjzData.get(i).put("ybtse",""+ybtse);

                        for(Map<String,Object> fyxx : fyxxData){
                            if((fyxx.get("fyxxuuid")+"").equals(dqCzjzData.get(i).get("fyxxuuid")+"")){
                                dqCzjzData.get(i).put("fybh",fyxx.get("fybh")+"");
                                break;
                            }
                        }

                    }
                }
                // Merged by fybh in the same way, adding sbzjsr in place of fcyz and czwyz. An
                // empty list skips the loop.
                for(int i=0;i<dqCzjzData.size();i++){
                    for(int j=dqCzjzData.size()-1;j>i;j--){
                        if((dqCzjzData.get(i).get("fybh")+"").equals(dqCzjzData.get(j).get("fybh")+"")){
                            dqCzjzData.get(i).put("sbzjsr",NumberUtils.add2( dqCzjzData.get(i).get("sbzjsr"), dqCzjzData.get(j).get("sbzjsr")));
                            dqCzjzData.get(i).put("ynse",NumberUtils.add2( dqCzjzData.get(i).get("ynse"), dqCzjzData.get(j).get("ynse")));
                            dqCzjzData.get(i).put("jmse",NumberUtils.add2( dqCzjzData.get(i).get("jmse"), dqCzjzData.get(j).get("jmse")));
                            dqCzjzData.get(i).put("jze",NumberUtils.add2( dqCzjzData.get(i).get("jze"), dqCzjzData.get(j).get("jze")));
                            dqCzjzData.get(i).put("yjse",NumberUtils.add2( dqCzjzData.get(i).get("yjse"), dqCzjzData.get(j).get("yjse")));
                            dqCzjzData.get(i).put("ybtse",NumberUtils.add2( dqCzjzData.get(i).get("ybtse"), dqCzjzData.get(j).get("ybtse")));
                            dqCzjzData.remove(j);
                        }
                    }
                }
                // Rendered the same way as the dq from-value rows, with the other item layout and
                // DqczjzViewShow.
                for(int i=0;i<dqCzjzData.size();i++) {
                    View addZView = null;
                    addZView = LayoutInflater.from(mActivity).inflate(R.layout.item_fcsnssbb_czjz_dq, null);
                    addZView.setTag(dqCzjzData.get(i));
                    dqCzjzViewsLayout.addView(addZView);
                    DqczjzViewShow dqczjzviewShow1 = new DqczjzViewShow();
                    if(i==0) {
                        dqczjzviewShow1.bindView(addZView,dqCzjzData.get(i),i+1,true);
                    }else{
                        dqczjzviewShow1.bindView(addZView,dqCzjzData.get(i),i+1,false);
                    }

                }
                // Five dq rent-based totals in the same index order as the from-value ones.
                dqCzjzTotals.set(0,NumberUtils.formatTwoDecimals(czDqYnseSum));
                dqCzjzTotals.set(1,NumberUtils.formatTwoDecimals(czDqJmseSum));
                dqCzjzTotals.set(2,NumberUtils.formatTwoDecimals(czDqJzeSum));
                dqCzjzTotals.set(3,NumberUtils.formatTwoDecimals(czDqYjseSum));
                dqCzjzTotals.set(4,NumberUtils.formatTwoDecimals(czDqYbtseSum));
                dqCzjzAdapter.notifyDataSetChanged();

                // 往期从价计征
                for (int i = 0; i < wqCjjzData.size(); i++) {

                    // wq rows are summed as they come; unlike the dq rows, no reduction or jze is
                    // applied.
                    wqCjYnseSum = NumberUtils.add2(wqCjYnseSum, Double.valueOf("" + wqCjjzData.get(i).get("ynse")));
                    wqCjJmseSum = NumberUtils.add2(wqCjJmseSum, Double.valueOf("" + wqCjjzData.get(i).get("jmse")));
                    wqCjYjseSum = NumberUtils.add2(wqCjYjseSum, Double.valueOf("" + wqCjjzData.get(i).get("yjse")));
                    wqCjYbtseSum = NumberUtils.add2(wqCjYbtseSum, Double.valueOf("" + wqCjjzData.get(i).get("ybtse")));
                }
                // wq rows merge on ssny instead of fybh, keeping the earliest row for each ssny.
                // The sums already taken above are unaffected.
                for(int i=0;i<wqCjjzData.size();i++){
                    for(int j=wqCjjzData.size()-1;j>i;j--){
                        if((wqCjjzData.get(i).get("ssny")+"").equals(wqCjjzData.get(j).get("ssny")+"")){
                            wqCjjzData.get(i).put("fcyz",NumberUtils.add2( wqCjjzData.get(i).get("fcyz"), wqCjjzData.get(j).get("fcyz")));
                            wqCjjzData.get(i).put("czwyz",NumberUtils.add2( wqCjjzData.get(i).get("czwyz"), wqCjjzData.get(j).get("czwyz")));
                            wqCjjzData.get(i).put("ynse",NumberUtils.add2( wqCjjzData.get(i).get("ynse"), wqCjjzData.get(j).get("ynse")));
                            wqCjjzData.get(i).put("jmse",NumberUtils.add2( wqCjjzData.get(i).get("jmse"), wqCjjzData.get(j).get("jmse")));
                            wqCjjzData.get(i).put("yjse",NumberUtils.add2( wqCjjzData.get(i).get("yjse"), wqCjjzData.get(j).get("yjse")));
                            wqCjjzData.get(i).put("ybtse",NumberUtils.add2( wqCjjzData.get(i).get("ybtse"), wqCjjzData.get(j).get("ybtse")));
                            wqCjjzData.remove(j);
                        }
                    }
                }
                // These views get no tag, unlike the dq rows.
                for(int i=0;i<wqCjjzData.size();i++) {
                    View addView = null;
                    addView = LayoutInflater.from(mActivity).inflate(R.layout.item_fcsnssbb_cjjz_wq, null);
                    wqCjjzViewsLayout.addView(addView);

                    WqcjjzViewShow wqcjjzviewShow1 = new WqcjjzViewShow();
                    if(i==0) {
                        wqcjjzviewShow1.bindView(addView,wqCjjzData.get(i),i+1,true);
                    }else{
                        wqcjjzviewShow1.bindView(addView,wqCjjzData.get(i),i+1,false);
                    }

                }

                // Four wq totals: ynse, jmse, yjse, ybtse.
                wqCjjzTotals.set(0,""+NumberUtils.formatTwoDecimals(wqCjYnseSum));
                wqCjjzTotals.set(1,""+NumberUtils.formatTwoDecimals(wqCjJmseSum));
                wqCjjzTotals.set(2,""+NumberUtils.formatTwoDecimals(wqCjYjseSum));
                wqCjjzTotals.set(3,""+NumberUtils.formatTwoDecimals(wqCjYbtseSum));

                wqCjjzAdapter.notifyDataSetChanged();

                // The same summing for the wq rent-based rows, again before merging.
                for( int i=0;i<wqCzjzData.size();i++) {

                    wqCzYnseSum = NumberUtils.add2(wqCzYnseSum, Double.valueOf("" + wqCzjzData.get(i).get("ynse")));
                    wqCzJmseSum = NumberUtils.add2(wqCzJmseSum, Double.valueOf("" + wqCzjzData.get(i).get("jmse")));

                    wqCzYjseSum = NumberUtils.add2(wqCzYjseSum, Double.valueOf("" + wqCzjzData.get(i).get("yjse")));
                    wqCzYbtseSum = NumberUtils.add2(wqCzYbtseSum, Double.valueOf("" + wqCzjzData.get(i).get("ybtse")));
                }
                // Merged on ssny, adding sbzjsr with the tax amounts.
                for(int i=0;i<wqCzjzData.size();i++){
                    for(int j=wqCzjzData.size()-1;j>i;j--){
                        if((wqCzjzData.get(i).get("ssny")+"").equals(wqCzjzData.get(j).get("ssny")+"")){
                            wqCzjzData.get(i).put("sbzjsr",NumberUtils.add2( wqCzjzData.get(i).get("sbzjsr"), wqCzjzData.get(j).get("sbzjsr")));
                            wqCzjzData.get(i).put("ynse",NumberUtils.add2( wqCzjzData.get(i).get("ynse"), wqCzjzData.get(j).get("ynse")));
                            wqCzjzData.get(i).put("jmse",NumberUtils.add2( wqCzjzData.get(i).get("jmse"), wqCzjzData.get(j).get("jmse")));
                            wqCzjzData.get(i).put("yjse",NumberUtils.add2( wqCzjzData.get(i).get("yjse"), wqCzjzData.get(j).get("yjse")));
                            wqCzjzData.get(i).put("ybtse",NumberUtils.add2( wqCzjzData.get(i).get("ybtse"), wqCzjzData.get(j).get("ybtse")));
                            wqCzjzData.remove(j);
                        }
                    }
                }
                // Each merged row is inflated and bound the same way as the wq from-value rows.
                for(int i=0;i<wqCzjzData.size();i++) {
                    View addzView = null;
                    addzView = LayoutInflater.from(mActivity).inflate(R.layout.item_fcsnssbb_cjjz_wq, null);
                    wqCzjzViewsLayout.addView(addzView);

                    WqcjjzViewShow wqczjzviewShow1 = new WqcjjzViewShow();
                    if(i==0) {
                        wqczjzviewShow1.bindView(addzView,wqCzjzData.get(i),i+1,true);
                    }else{
                        wqczjzviewShow1.bindView(addzView,wqCzjzData.get(i),i+1,false);
                    }

                }
                // Totals for the wq rent-based rows in the same four-slot order.
                wqCzjzTotals.set(0,""+NumberUtils.formatTwoDecimals(wqCzYnseSum));
                wqCzjzTotals.set(1,""+NumberUtils.formatTwoDecimals(wqCzJmseSum));
                wqCzjzTotals.set(2,""+NumberUtils.formatTwoDecimals(wqCzYjseSum));
                wqCzjzTotals.set(3,""+NumberUtils.formatTwoDecimals(wqCzYbtseSum));
                wqCzjzAdapter.notifyDataSetChanged();
                // Closes the progress dialog opened in queryNsqx. It is only reached after every
                // list above has been processed.
                AnimDialogHelper.dismiss();
                break;

        }
    }

    /**
     * Zeroes the sums that are shown and reported, so a new getCshxx reply starts from 0 instead
     * of adding onto the previous one.
     */
    private void const_var_init() {
         dqYnseSum = 0; dqJmseSum = 0; dqYjseSum = 0; dqYbtseSum = 0; dqJzeSum = 0;
         czDqYnseSum = 0; czDqJmseSum = 0; czDqYjseSum = 0; czDqYbtseSum = 0; czDqJzeSum = 0;
         wqCjYnseSum = 0; wqCjJmseSum = 0; wqCjYjseSum = 0; wqCjYbtseSum = 0;
         wqCzYnseSum = 0; wqCzJmseSum = 0; wqCzYjseSum = 0; wqCzYbtseSum = 0;
    }


    /**
     * 错误消息回调
     */
    @Override
    public void callBackError(String code, String message) {
        // Any request failure shows the message, and confirming it closes the whole activity, not
        // just this fragment.
        AnimDialogHelper.alertErrorMessage(getActivity(), message, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                getActivity().finish();
                AnimDialogHelper.dismiss();
            }
        });
    }

    /*生成申报表*/
    private String buildSbXml() {
        // Builds the cxsFcssbVO XML by string concatenation. Only the group selected by sbzt is
        // filled (dq grids when 1, wq grids when 2); the other grids stay as empty element pairs.
        // The nsrxxForm values come from GlobalVar and the relief fields.
        StringBuffer sb = new StringBuffer();
        sb.append("<cxsFcssbVO>");

            // The two relief grids are always written empty.
            sb.append("<cjjzJmxxGrid>");
            sb.append("</cjjzJmxxGrid>");

            sb.append("<czjzJmxxGrid>");
            sb.append("</czjzJmxxGrid>");

            sb.append("<cjjzdqsbxxGrid>");
            // Each dq row needs an ssny of at least six characters in yyyyMM form. Example:
            // "202403" becomes "2024-03-01", and DateUtils.getQuarterRange for that date gives the
            // skssqq and skssqz pair.
            if(sbzt ==1) {
                for (Map<String, Object> item : dqCjjzData) {
                    String ssny = item.get("ssny") + "";
                    String[] period = DateUtils.getQuarterRange(DateUtils.addDate(ssny.substring(0, 4) + "-" + ssny.substring(4, 6) + "-01", Calendar.MONTH, 0), 0);
                    sb.append("<cjjzdqsbxxGridlb>");
                    sb.append("<fybh>" + item.get("fybh") + "</fybh>");
                    sb.append("<skssqq>" + period[0] + "</skssqq>");
                    sb.append("<skssqz>" + period[1] + "</skssqz>");
                    sb.append("<fcyz>" + item.get("fcyz") + "</fcyz>");
                    sb.append("<czwyz>" + item.get("czwyz") + "</czwyz>");
                    sb.append("<jsbl>" + item.get("jsbl") + "</jsbl>");
                    sb.append("<sl1>" + item.get("sl1") + "</sl1>");
                    sb.append("<ynse>" + item.get("ynse") + "</ynse>");
                    sb.append("<jmse>" + item.get("jmse") + "</jmse>");
                    sb.append("<yjse>" + item.get("yjse") + "</yjse>");
                    sb.append("<ybtse>" + item.get("ybtse") + "</ybtse>");
                    sb.append("</cjjzdqsbxxGridlb>");
                }
            }
            sb.append("</cjjzdqsbxxGrid>");

            sb.append("<czjzdqsbxxGrid>");
            if(sbzt ==1) {
                for (Map<String, Object> item : dqCzjzData) {
                    String ssny = item.get("ssny") + "";
                    String[] period = DateUtils.getQuarterRange(DateUtils.addDate(ssny.substring(0, 4) + "-" + ssny.substring(4, 6) + "-01", Calendar.MONTH, 0), 0);
                    sb.append("<czjzdqsbxxGridlb>");
                    sb.append("<skssqq>" + period[0] + "</skssqq>");
                    sb.append("<skssqz>" + period[1] + "</skssqz>");
                    sb.append("<sbzjsr>" + item.get("sbzjsr") + "</sbzjsr>");
                    sb.append("<sl1>" + item.get("sl1") + "</sl1>");
                    sb.append("<ynse>" + item.get("ynse") + "</ynse>");
                    sb.append("<jmse>" + item.get("jmse") + "</jmse>");
                    sb.append("<yjse>" + item.get("yjse") + "</yjse>");
                    sb.append("<ybtse>" + item.get("ybtse") + "</ybtse>");
                    sb.append("</czjzdqsbxxGridlb>");
                }
            }
            sb.append("</czjzdqsbxxGrid>");

            sb.append("<wqcjsbxxGrid>");
        // The wq grids keep only the dates and ynse, ybtse and jmse for each merged row.
        if(sbzt ==2) {
            for (Map<String, Object> item : wqCjjzData) {
                sb.append("<wqcjsbxxGridlb>");
                String ssny = item.get("ssny") + "";
                String[] period = DateUtils.getQuarterRange(DateUtils.addDate(ssny.substring(0, 4) + "-" + ssny.substring(4, 6) + "-01", Calendar.MONTH, 0), 0);
                sb.append("<skssqq>" + period[0] + "</skssqq>");
                sb.append("<skssqz>" + period[1] + "</skssqz>");
                sb.append("<ynse>" + item.get("ynse") + "</ynse>");
                sb.append("<ybtse>" + item.get("ybtse") + "</ybtse>");
                sb.append("<jmse>" + item.get("jmse") + "</jmse>");
                sb.append("</wqcjsbxxGridlb>");
            }
        }
            sb.append("</wqcjsbxxGrid>");

            sb.append("<wqczsbxxGrid>");
                if(sbzt ==2) {
                    for (Map<String, Object> item : wqCzjzData) {
                        sb.append("<wqczsbxxGridlb>");
                        String ssny = item.get("ssny") + "";
                        String[] period = DateUtils.getQuarterRange(DateUtils.addDate(ssny.substring(0, 4) + "-" + ssny.substring(4, 6) + "-01", Calendar.MONTH, 0), 0);
                        sb.append("<skssqq>" + period[0] + "</skssqq>");
                        sb.append("<skssqz>" + period[1] + "</skssqz>");
                        sb.append("<ynse>" + item.get("ynse") + "</ynse>");
                        sb.append("<ybtse>" + item.get("ybtse") + "</ybtse>");
                        sb.append("<jmse>" + item.get("jmse") + "</jmse>");
                        sb.append("</wqczsbxxGridlb>");
                    }
                }
            sb.append("</wqczsbxxGrid>");


        // Registration fields come from GlobalVar, not from the edited contact fields. lxr uses
        // getCwfzrxm.
        sb.append("<nsrxxForm>");

        sb.append("<zgswskfjDm/>");//主管税务机关代码
        sb.append("<sbrq>" + DateUtils.getToday() + "</sbrq>"); //申报时间
        sb.append("<bsr></bsr>");
        sb.append("<dlrsfzjhm1/>");
        sb.append("<sjtbSj/>");
        sb.append("<jdxzDm/>");
        sb.append("<swdlrmc/>");
        sb.append("<djxh>" +  GlobalVar.getInstance().getNsrdjxx().getDjxh()+ "</djxh>");
        sb.append("<sfzjlxDm>" + GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjlxDm() + "</sfzjlxDm>");
        sb.append("<nsrlx>0</nsrlx>");

        sb.append("<lsgx>" + GlobalVar.getInstance().getNsrdjxx().getDwlsgxDm() + "</lsgx>");
        sb.append("<uuid/>");
        sb.append("<lxr>" + GlobalVar.getInstance().getNsrdjxx().getCwfzrxm() + "</lxr>");
        sb.append("<sblx/>");
        sb.append("<lrrDm/>");
        sb.append("<xzqhszDm/>");
        sb.append("<sbuuid/>");
        sb.append("<djzclxDm>" + GlobalVar.getInstance().getNsrdjxx().getDjzclxDm() + "</djzclxDm>");

        sb.append("<lxfs>" + GlobalVar.getInstance().getNsrdjxx().getFddbryddh()+ "</lxfs>");

        // The relief block is written only when the status shows "是". phjzbl carries reliefRate as
        // the getCshxx loop left it.
        if((exemptStatusText.getText()+"").equals("是")){
            sb.append("<phjmxzDm>" + reliefCode + "</phjmxzDm>");//普惠减免性质代码
            sb.append("<phjzbl>" + reliefRate + "</phjzbl>");
            sb.append("<phjmswsxDm>" + swsxCode + "</phjmswsxDm>");
            sb.append("<bqsfsyxgmyhzc>Y</bqsfsyxgmyhzc>");//本期是否适用小规模优惠政策
            sb.append("<syxgmjzzcqssj>" + skssqqNewText.getText() + "</syxgmjzzcqssj>");   //适用起始日期
            sb.append("<syxgmjzzczzsj>" + skssqzText.getText() + "</syxgmjzzczzsj>");

        }

        sb.append("<xgrDm/>"); //修改人代码
        sb.append("<sjgsdq/>"); //数据归属地区

        sb.append("<sshyDm>" + GlobalVar.getInstance().getNsrdjxx().getHyDm() + "</sshyDm>");  //所属行业代码

        // Any "/" in the displayed dates is changed to "-".
        sb.append("<skssqq>" + skssqqNewText.getText().toString().replace("/", "-") + "</skssqq>");
        sb.append("<skssqz>" + skssqzText.getText().toString().replace("/", "-") + "</skssqz>");
        sb.append("</nsrxxForm>");
        sb.append("</cxsFcssbVO>");//房产
        // Drops every occurrence of the text "null", so absent values leave empty elements, e.g.
        // <jsbl>null</jsbl> becomes <jsbl></jsbl>. It also removes "null" appearing inside any
        // other value.
        String xmlStr = sb.toString().replaceAll("null", "");
        return xmlStr;
    }

    /**
     * Builds the parameter map for the PDF screen. "from" holds the header fields and the sums for
     * the selected tab, and "grid" holds one {"gridlb": {...}} map per row. The whole map is
     * turned into XML and stored with formId "061017012".
     */
    private Map<String, Object> buildSbParams() {
        Nsrdjxx djxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String,Object> item = new HashMap<>();
        // The period is shown as start, 至, end, using the displayed texts.
        item.put("skssqq",skssqqNewText.getText()+"至"+skssqzText.getText());
        item.put("tbrq",currentDate);
        item.put("nsrsbh",djxx.getNsrsbh());
        item.put("nsrmc",djxx.getNsrmc());
        // The category is fixed to 单位 and the contact comes from GlobalVar, whatever the pickers
        // and edit fields show.
        item.put("nsrfl","单位");
        item.put("sshy",hyText.getText()+"");
        item.put("djzclx",djzclxText.getText()+"");
        item.put("sfzjlx",zjlxText.getText()+"");
        item.put("sfzjhm",djxx.getFddbrsfzjhm());
        item.put("lxr",djxx.getCwfzrxm());
        item.put("lxfs",djxx.getFddbryddh());
        // With status "是", jzbl is a fixed "50", matching the 0.5 ratio the getCshxx loop applies.
        // Otherwise every relief field is an empty string.
        if((""+exemptStatusText.getText()).equals("是")){
            item.put("sfsyxgm","是");
            item.put("xgmqssj",""+skssqqNewText.getText());
            item.put("xgmzzsj",""+skssqzText.getText());
            item.put("jmsdm",reliefName);
            item.put("jzbl","50");
        }else{
            item.put("sfsyxgm","否");
            item.put("xgmqssj","");
            item.put("xgmzzsj","");
            item.put("jmsdm","");
            item.put("jzbl","");
        }

        //分别处理两个附表的内容信息
        List<Map<String,Object>> sublist = new ArrayList<>();
        // The dq tab reports the dq sums, including both jze totals. The wq branch reports fixed
        // "0.00" for those totals.
        if(sbzt ==1){
            /*本期合计*/
            item.put("cjjzbqynsehj", ""+NumberUtils.formatTwoDecimals(dqYnseSum));
            item.put("cjjzbqjmsehj", ""+NumberUtils.formatTwoDecimals(dqJmseSum));
            item.put("cjjzbqyjsehj", ""+NumberUtils.formatTwoDecimals(dqYjseSum));
            item.put("cjjzbqybtsehj", ""+NumberUtils.formatTwoDecimals(dqYbtseSum));
            item.put("cjjzbqjzehj", ""+NumberUtils.formatTwoDecimals(dqJzeSum));
            // The sbzjsr total is always "*".
            item.put("czjzbqsbzjsrhj", "*");
            item.put("czjzbqynsehj", ""+NumberUtils.formatTwoDecimals(czDqYnseSum));
            item.put("czjzbqjmsehj", ""+NumberUtils.formatTwoDecimals(czDqJmseSum));
            item.put("sczjzbqyjsehj", ""+NumberUtils.formatTwoDecimals(czDqYjseSum));
            item.put("czjzbqybtsehj", ""+NumberUtils.formatTwoDecimals(czDqYbtseSum));
            item.put("czjzbqjzehj", ""+NumberUtils.formatTwoDecimals(czDqJzeSum));

            // Each row's keys end with its 1-based position. Example: the second merged from-value
            // row gives "cjjzbqynse2". The ssny-to-dates step is the same as in buildSbXml.
            for (int i = 0; i < dqCjjzData.size(); i++) {
                Map<String, Object> subItem = dqCjjzData.get(i);
                String ssny = subItem.get("ssny") + "";
                String[] period = DateUtils.getQuarterRange(DateUtils.addDate(ssny.substring(0, 4) + "-" + ssny.substring(4, 6) + "-01", Calendar.MONTH, 0), 0);
                Map<String, Object> preS = new HashMap<>();
                preS.put("fcbh" + (i + 1), subItem.get("fybh"));
                preS.put("cjjzfcyz" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("fcyz")));
                preS.put("cjjzczfcyz" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("czwyz")));
                preS.put("cjjzjsbl" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("jsbl")));
                preS.put("cjjzsl" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("sl1")));
                preS.put("cjjzssqq" + (i + 1), period[0]);
                preS.put("cjjzssqz" + (i + 1), period[1]);
                preS.put("cjjzbqynse" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("ynse")));
                preS.put("cjjzbqjmse" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("jmse")));
                preS.put("cjjzbqyjse" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("yjse")));
                preS.put("cjjzbqybtse" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("ybtse")));
                preS.put("cjjzbqjze" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("jze")));
                Map<String, Object> subSubItem = new HashMap<>();
                subSubItem.put("gridlb", preS);
                sublist.add(subSubItem);
            }

            // Rent-based rows number from 1 again but use czjz prefixes, so their keys do not
            // collide with the from-value ones.
            for (int i = 0; i < dqCzjzData.size(); i++) {
                Map<String, Object> subItem = dqCzjzData.get(i);
                Map<String, Object> preS = new HashMap<>();
                preS.put("czjzbqsbzjsr" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("sbzjsr")));
                preS.put("czjzsl" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("sl1")));
                preS.put("czjzbqynse" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("ynse")));
                preS.put("czjzbqjmse" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("jmse")));
                preS.put("sczjzbqyjse" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("yjse")));
                preS.put("czjzbqjze" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("jze")));
                preS.put("czjzbqybtse" + (i + 1), NumberUtils.formatTwoDecimals(subItem.get("ybtse")));
                Map<String, Object> subSubItem = new HashMap<>();
                subSubItem.put("gridlb", preS);
                sublist.add(subSubItem);
            }
        }else{
            // wq totals come from the wq sums. The jze totals are fixed at "0.00" because no
            // reduction was applied to wq rows.
            item.put("cjjzbqynsehj",""+NumberUtils.formatTwoDecimals(wqCjYnseSum));
            item.put("cjjzbqjmsehj",""+NumberUtils.formatTwoDecimals(wqCjJmseSum));
            item.put("cjjzbqyjsehj",""+NumberUtils.formatTwoDecimals(wqCjYjseSum));
            item.put("cjjzbqybtsehj",""+NumberUtils.formatTwoDecimals(wqCjYbtseSum));
            item.put("cjjzbqjzehj","0.00");
            item.put("czjzbqsbzjsrhj","*");
            item.put("czjzbqynsehj",""+NumberUtils.formatTwoDecimals(wqCzYnseSum));
            item.put("czjzbqjmsehj",""+NumberUtils.formatTwoDecimals(wqCzJmseSum));
            item.put("sczjzbqyjsehj",""+NumberUtils.formatTwoDecimals(wqCzYjseSum));
            item.put("czjzbqybtsehj",""+NumberUtils.formatTwoDecimals(wqCzYbtseSum));
            item.put("czjzbqjzehj","0.00");
            for(int i=0;i<wqCjjzData.size();i++){
                Map<String,Object> subItem = wqCjjzData.get(i);
                    String ssny = subItem.get("ssny") + "";
                    String[] period = DateUtils.getQuarterRange(DateUtils.addDate(ssny.substring(0, 4) + "-" + ssny.substring(4, 6) + "-01", Calendar.MONTH, 0), 0);
                    Map<String,Object> preS = new HashMap<>();
                    // The wq from-value rows report "*" as fcbh. jsbl is passed raw and jze is
                    // fixed at "0.00".
                    preS.put("fcbh" + (i + 1),"*");
                    preS.put("cjjzfcyz"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("fcyz")));
                    preS.put("cjjzczfcyz"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("czwyz")));
                    preS.put("cjjzjsbl"+(i+1),subItem.get("jsbl"));
                    preS.put("cjjzsl"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("sl1")));
                    preS.put("cjjzssqq"+(i+1),period[0]);
                    preS.put("cjjzssqz"+(i+1),period[1]);
                    preS.put("cjjzbqynse"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("ynse")));
                    preS.put("cjjzbqjmse"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("jmse")));
                    preS.put("cjjzbqyjse"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("yjse")));
                    preS.put("cjjzbqybtse"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("ybtse")));
                    preS.put("cjjzbqjze"+(i+1),"0.00");
                    Map<String,Object> subSubItem = new HashMap<>();
                    subSubItem.put("gridlb",preS);
                    sublist.add(subSubItem);

            }
            // Rent-based wq rows: sl1 is passed as text, and sbzjsr is formatted twice, the second
            // time on the already formatted string.
            for(int i=0;i<wqCzjzData.size();i++){
                Map<String,Object> subItem = wqCzjzData.get(i);
                Map<String,Object> preS = new HashMap<>();
                preS.put("czjzbqsbzjsr"+(i+1), NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals(subItem.get("sbzjsr"))));
                preS.put("czjzsl"+(i+1),subItem.get("sl1")+"");
                preS.put("czjzbqynse"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("ynse")));
                preS.put("czjzbqjmse"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("jmse")));
                preS.put("sczjzbqyjse"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("yjse")));
                preS.put("czjzbqjze"+(i+1),"0.00");
                preS.put("czjzbqybtse"+(i+1),NumberUtils.formatTwoDecimals(subItem.get("ybtse")));
                Map<String,Object> subSubItem = new HashMap<>();
                subSubItem.put("gridlb",preS);
                sublist.add(subSubItem);
            }
        }

        //组装整个参数消息
        Map<String, Object> reportParams = new HashMap<>();
        // The header map goes under "from" and the row list under "grid", and XmlUtils.toXml turns
        // the whole map into the "params" string.
        reportParams.put("from", item);
        reportParams.put("grid", sublist);
        Map<String,Object> param = new HashMap<>();
        param.put("formId","061017012");
        param.put("params", XmlUtils.toXml(reportParams));
        return param;
    }

    /**
     * Returns true, after showing a message, when the form must not be built. It uses the sums and
     * lists from the latest getCshxx reply for the tab selected by sbzt.
     */
    private boolean checkDeclarable(){
        if(sbzt ==1){
            // Any positive jmse total in the selected tab stops the build.
            if(dqJmseSum>0||czDqJmseSum>0){
                AnimDialogHelper.alertMessage(mActivity,"您有减免信息，本表暂不支持减免信息的录入，请前往大厅或其他端申报！");
                return true;
            }

            // Both row lists empty also stops it. Example: dq with no from-value and no rent-based
            // rows shows 您暂无需申报当期信息.
            if(dqCzjzData.size()<1&&dqCjjzData.size()<1) {
                AnimDialogHelper.alertMessage(mActivity, "您暂无需申报当期信息");
                return true;
            }

        }else{
            // The same two checks, using the wq sums and lists.
            if(wqCjJmseSum>0||wqCzJmseSum>0){
                AnimDialogHelper.alertMessage(mActivity,"您有减免信息，本表暂不支持减免信息的录入，请前往大厅或其他端申报！");
                return true;
            }

            if(wqCzjzData.size()<1&&wqCjjzData.size()<1){
                AnimDialogHelper.alertMessage(mActivity,"您暂无需申报往期信息！");
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the activity's own help icon and opens YwsmFragment with the intent's "id" extra as
     * GNID. The icon belongs to the activity, so onHiddenChanged must hide it again.
     */
    private void initHelpButton() {
        helpImage = mActivity.getmMy();
        helpImage.setVisibility(View.VISIBLE);
        helpImage.setImageResource(R.drawable.wen_hao);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Bundle bundle1 = getActivity().getIntent().getExtras();
                // Reads the extras at click time, not when the fragment is created.
                bundle.putString("GNID", bundle1.getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    /**
     * Keeps the shared help icon in step with this fragment: hidden while the fragment is hidden,
     * and shown again with its image when it returns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            helpImage.setVisibility(View.GONE);
        } else {
            helpImage.setVisibility(View.VISIBLE);
            helpImage.setImageResource(R.drawable.wen_hao);
        }
    }
}
