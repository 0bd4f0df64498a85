/*
 * Loads, edits and checks a periodic tax filing made of detail lines, fills the header kept in the
 * static formandtotal, leaves the lines in the static jmmx and opens MenuOneSbjk_YhssbYLFragment.
 * Setup is a chain of asynchronous calls. It starts with the server date, a config dictionary and
 * the period's registrations (queryRdxx). Then come dictionaries, item names, exemption options
 * and filing codes, then the taxpayer-status query that sets the reduction rate, and last
 * querySbsqStatus, whose result rebuilds the lines. Each line is a yhssb_jmmxsj stored as the tag
 * of an inflated view, and its text watchers recompute payable, relief, paid and due amounts and
 * rewrite the totals row. An entry's position in jmmx, its position in mxViews and its index minus
 * one must stay equal, because updateItemTax finds entries by that index.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.model.zspmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FileChooserActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.fdxsdiolog;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most state lives in fields shared by the many listener closures that bindDetailItem creates; the
 * static lists outlive an instance until onDestroy clears jmmx and zspmdm.
 */
public class YhsfsbLnAqFragment extends BaseFragment {


    /**
     * initPage always hides this layout.
     */
    @ViewInject(R.id.ll_qx_lx)
    private AutoLinearLayout qxLayout;


    /**
     * The start and end of the filing period; the status, exemption and declaration queries read
     * this text back as skssqq/skssqz, so it must be set before those calls.
     */
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView startDateView;
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView endDateView;
    /**
     * Filled with the server date once DateUtils.getServerDate answers.
     */
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView sbrqView;

    //减免税基础信息
    @ViewInject(R.id.autoll_jmsxx)
    private AutoLinearLayout jmsxxLayout;
    /**
     * Filled with the exemption name and the reduction percentage in handleStatusResult, only for
     * targets starting with 10007.
     */
    @ViewInject(R.id.tv_jmsdm)
    private TextView jmsdmView;
    @ViewInject(R.id.tv_jzbl)
    private TextView jzblView;

    //增加
    @ViewInject(R.id.ll_zjsbmx)
    private LinearLayout addDetailLayout;

    //申报
    @ViewInject(R.id.ll_yhsfsb_views)
    private AutoLinearLayout yhsfsbViews;
    /**
     * Totals row: refreshTotals writes all four fields, and each text watcher rewrites the ones it
     * sums in its own loop.
     */
    @ViewInject(R.id.tv_jmehj)
    private TextView jmehjView;
    @ViewInject(R.id.tv_bqybtsehj)
    private TextView bqybtsehjView;
    @ViewInject(R.id.tv_bqynsehj)
    private TextView bqynsehjView;
    @ViewInject(R.id.tv_bqyjsehj)
    private TextView bqyjsehjView;

    /**
     * Disabled in initPage and after a new period is picked; only a successful querySbsqStatus
     * enables it.
     */
    @ViewInject(R.id.btn_create)
    ColorButton creatButton;

    /**
     * Shows 是 or 否; handleStatusResult sets its tag to Y or X alongside the text, and
     * fillFormTotal calls toString on that tag, so the tag must be set before creating.
     */
    @ViewInject(R.id.tv_sfsyzzsxgmnsrjzzc)
    private TextView sfsyzzsxgmnsrjzzcView;

    /**
     * Set to 1 while a line's jsje field has focus and back to 0 when it loses focus; one field is
     * shared by all lines.
     */
    int focusJsjehjs = 0;
    /**
     * Same as focusJsjehjs, for the relief field of any line.
     */
    int focusJme = 0;
    /**
     * Detail entries in screen order; public and static, so the list outlives this instance until
     * onDestroy clears it. An entry's position must equal its index minus one.
     */
    public static ArrayList<yhssb_jmmxsj> jmmx = new ArrayList<yhssb_jmmxsj>();
    /**
     * handleSbxxResult appends the code of every registered item here; it is not reset on a
     * rebuild, only in onDestroy.
     */
    public static List<String> zspmdm = new ArrayList<String>();

    /**
     * Header of the filing, filled piece by piece by loadDictionaries, loadUserInfo and
     * fillFormTotal.
     */
    public static FormAndTotal formandtotal = new FormAndTotal();

    /**
     * Inflated line views in the same order as jmmx; the delete handler walks it to renumber the
     * remaining lines.
     */
    private List<View> mxViews = new ArrayList<>();
    /**
     * Set true once a declaration response is handled and false after a declaration error.
     */
    private Boolean loaded = false;
    /**
     * Read from GlobalVar when the fragment is built and read again in loadUserInfo.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Set in loadPeriodData and used as the context of the exemption notice dialogs.
     */
    private Context activityContext;
    private String djxh;
    private ImageView helpIcon;
    /**
     * Exemption codes on file for the taxpayer; null until the queryFilingCodes response arrives,
     * after which the exemption picker compares against it.
     */
    private List<String> filingCodes;
    /**
     * One picker dialog reused by the name picker and the exemption picker; the one opened last is
     * the one later dismissed.
     */
    private fdxsdiolog choiceDialog;
    String themeColor;
    User user;


    private List<String> zspmNames = new ArrayList<>();
    /**
     * Built on the first tap of the policy field as the pairs Y/是 and X/否.
     */
    private List<Map<String, Object>> yesNoOptions = new ArrayList<>();
    private ArrayList<CheckText> checkTexts = new ArrayList<>();

    /**
     * Registered items of the period built by addTaxItem; after mapZspmNames their zspm field
     * holds the display name, which is what the paid-tax check in bindDetailItem compares with a
     * line's name.
     */
    private List<YhszshdBean> taxItems = new ArrayList<YhszshdBean>();

    /**
     * Counts successful declaration responses.
     */
    int submitCount = 0;

    Boolean dirty = false;

    /**
     * Server date; its first four characters become serverYear, which pickPeriod compares against
     * to refuse later years.
     */
    private String serverDate;
    private String serverYear = "0";
    /**
     * Y while the taxpayer may take the small-scale reduction and N otherwise; pickPeriod resets
     * it to Y and handleStatusResult decides it again.
     */
    private String taxpayerFlag = "Y";
    /**
     * swsxDm, jmxzDm and ssjmxzName come from JmxzBlGyUtils in handleStatusResult and are copied
     * into formandtotal; swsxDm also goes to the next fragment.
     */
    private String swsxDm = "";
    private String jmxzDm = "";
    private String ssjmxzName = "";
    /**
     * jzRate is the reduction rate as a fraction, ratio the share of the period counted as
     * small-scale, and jzPercent the rate times 100; each line's zzsxgmnsrjze is built from ratio,
     * jzRate and payable minus relief.
     */
    private String jzRate = "0";
    private String ratio = "1";
    private String jzPercent = "0";
    private List<Map<String, Object>> mapList = new ArrayList<>();
    private List<Map<String, Object>> phjmpzbList = new ArrayList<>();
    /**
     * Sum of every line's zzsxgmnsrjze; rewritten whenever totals are recomputed and stored in
     * formandtotal as jmehj.
     */
    private String jmeTotal = "0.00";
    /**
     * Only set for targets starting 10007. When the config row sets it to Y, the name picker
     * accepts only items registered under the current nsqxDm.
     */
    private String csFlag = "N";
    /**
     * Registration rows from queryRdxx; the first row decides nsqxDm and periodType, and the name
     * picker checks against all of them.
     */
    private List<Map<String, Object>> rdxxList = new ArrayList<>();
    private String nsqxDm = "";
    /**
     * 0, 1 or 2 for nsqxDm 06, 08 or 10; 3 means none of these and blocks adding lines.
     */
    private int periodType;
    /**
     * Start and end of the range that queryRdxx computes before sending the registration request.
     */
    String[] periodDates;
    /**
     * Paid-tax rows from the declaration response; while null, the paid-tax field of every line
     * only accepts zero.
     */
    List<Map<String, Object>> yjxxList = null;

    /**
     * Set by addTaxItem whenever a row matches the period type; the sqwsbMes notice requires it.
     */
    private Boolean hasRecords = false;
    ArrayList<String> cxdmNames = new ArrayList<>();
    /**
     * loadZspmDict builds zspmCxList and zspmNameOptions in parallel: the names feed the name
     * picker, and the code/name pairs translate between names and codes.
     */
    List<CxdmBean> zspmCxList = new ArrayList<>();
    List<String> zspmNameOptions = new ArrayList<>();
    /**
     * Exemption names and their code/name pairs, appended in parallel by loadJmxzOptions and used
     * by the exemption picker and switchdm.
     */
    List<String> jmxzNames = new ArrayList<>();
    List<CxdmBean> jmxzCxdmList = new ArrayList<>();
    /**
     * Code and name of each item loaded by loadZspmDict; mapZspmNames reads it to turn codes into
     * names.
     */
    public static List<zspmBean> ZspmDmList = new ArrayList<>();

    /**
     * Inflates and injects the views, then lets ZqrlUtils check item 10111 first. For targets
     * starting 10007 the start-date arrow is removed and no picker is bound, so the period cannot
     * be changed there.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_yhssblnaq, container, false);
        ViewUtils.inject(this, mView);
        if (AppSettings.getTargetCode().startsWith("10007")) {
            startDateView.setCompoundDrawables(null, null, null, null);
        } else {
            bindPeriodOptions();
        }

        // initPage starts the whole load chain, so nothing else loads when this callback reports
        // true.
        ZqrlUtils.getInstance().checkQualification(mActivity, "10111", null, new ZqrlUtils.onYqResultListener() {
            @Override
            public void onResult(boolean value) {
                if (!value) {
                    initPage();
                }

            }
        });
        return mView;
    }


    /**
     * Prepares the page and starts loading. Everything that depends on the period waits for the
     * server date, because queryRdxx derives the first period from it.
     */
    private void initPage() {
        if (AppSettings.getTargetCode().startsWith("10007")) {
            jmsxxLayout.setVisibility(View.VISIBLE);
        }
        qxLayout.setVisibility(View.GONE);
        //初始化页面
        creatButton.setEnabled(false);
        bindAddButton();
        // themeColor falls back to the blue hex value when the status preferences hold no A8.
        SharedPreferences pre3 = mActivity.getSharedPreferences("status", 0);
        themeColor = pre3.getString("A8", "#0070ea");//蓝色

        // The title comes from the hosting activity's extras, which must be present.
        Bundle bundle = getActivity().getIntent().getExtras();
        String title = bundle.getString("title");
        setTitle(title);

        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                serverDate = time;
                serverYear = serverDate.substring(0, 4);
                sbrqView.setText(serverDate);

                // Loads the parameter dictionary. For targets starting 10007, the CSZ of the first
                // row with the matching CSBM becomes csFlag; every target then queries
                // registrations with fistEvent true.
                DMUtils.queryDictList(mActivity, "cs_gy_xtcs_dzswj", new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object object) {
                        List<Map<String, Object>> csList = (List<Map<String, Object>>) object;
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            if (csList.size() > 0) {
                                for (int i = 0; i < csList.size(); i++) {
                                    Map<String, Object> map = csList.get(i);
                                    // Each row's CSBM must be non-null, since equals is called on
                                    // it.
                                    if (map.get("CSBM").equals("H0000001010000390")) {
                                        csFlag = map.get("CSZ") + "";
                                        break;
                                    }
                                }
                            }
                            queryRdxx(true, null);
                        } else {
                            queryRdxx(true, null);
                        }
                    }
                });

            }
        });

        //加入帮助界面
        helpIcon = mActivity.getmMy();
        // The activity's toolbar icon becomes a help button that opens YwsmFragment with the
        // activity's id extra as GNID.
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    /**
     * Queries the period's registrations. The first call uses the range getQuarterRange gives for
     * the month before the server date; later calls pass the date the user picked. The range is
     * shown before the request, and handleRdxxResult continues the chain.
     */
    private void queryRdxx(final Boolean fistEvent, final String sqrq) {
        if (fistEvent) {
            periodDates = DateUtils.getQuarterRange(DateUtils.addDate(serverDate, Calendar.MONTH, -1), 0);
        } else {
            periodDates = DateUtils.getQuarterRange(sqrq, 0);
        }
        startDateView.setText(periodDates[0]);
        endDateView.setText(periodDates[1]);

        Map<String, Object> requestParams = new HashMap<>();
        // The body is an XML fragment with the taxpayer's djxh, the range, zsxmDm 10111 and an
        // empty zspmDm.
        String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
                "<skssqq>" + periodDates[0] + "</skssqq>" +
                "<skssqz>" + periodDates[1] + "</skssqz>" + "<zsxmDm>" + "10111" + "</zsxmDm>" +
                "<zspmDm>" + "" + "</zspmDm>" + "<zgswskfjDm/>";

        requestParams.put("s", s);
        requestParams.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
        RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                handleRdxxResult(fistEvent, sqrq, object);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String content) {
                super.handleError(error, content);
            }
        });
    }

    /**
     * Turns the registrations into a period type. Rows holding two different codes among 06, 08
     * and 10 close the activity with an error. Otherwise the first row's nsqxDm sets periodType 0,
     * 1 or 2; any other code sets 3 and closes the activity. A missing grid closes it too.
     */
    private void handleRdxxResult(final Boolean fistEvent, String sqrq, Object object) {
        Boolean xxbz = false;
        Boolean skswplbz = false;
        Boolean skswsbbz = false;
        Map<String, Object> tempMap = (Map<String, Object>) object;
        if (tempMap.get("sfzrdxxGrid") != null) {
            Map<String, Object> rdxxGridMap = (Map<String, Object>) tempMap.get("sfzrdxxGrid");
            rdxxList = JSONUtils.getListValue(rdxxGridMap, "sfzrdxxGridlb");
            // Records which of the three nsqxDm codes occur; every row must carry nsqxDm.
            for (int i = 0; i < rdxxList.size(); i++) {
                Map<String, Object> rdxxlb = (Map<String, Object>) rdxxList.get(i);
                if (rdxxlb.get("nsqxDm").equals("06")) {
                    xxbz = true;
                }
                if (rdxxlb.get("nsqxDm").equals("08")) {
                    skswplbz = true;
                }
                if (rdxxlb.get("nsqxDm").equals("10")) {
                    skswsbbz = true;
                }
            }
            // Any two of the three flags together count as a conflict, e.g. rows with 06 and 10.
            if ((xxbz && skswplbz) || (xxbz && skswsbbz) || (skswplbz && skswsbbz)) {
                AnimDialogHelper.alertErrorMessage(mActivity, "当前申报属期内，您的税费种认定同时存在按月和按季申报，请到网报或者大厅申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });
                return;
            }
            // Only the first row decides; e.g. rows 08 and 08 give periodType 1.
            nsqxDm = WdsbUtils.toNonNullString(rdxxList.get(0).get("nsqxDm"));
            if ("06".equals(nsqxDm)) {
                periodType = 0;
            } else if ("08".equals(nsqxDm)) {
                periodType = 1;
            } else if ("10".equals(nsqxDm)) {
                periodType = 2;
            } else {
                periodType = 3;
                AnimDialogHelper.alertErrorMessage(mActivity, "当前申报属期内，您的税费种认定不存在按月或按季或按年申报，请先做税费种认定，然后再申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });
                return;
            }
            // The first load runs the full setup; a picked period only recomputes the range and
            // the taxpayer status.
            if (fistEvent) {
                loadPeriodData();
            } else {
                setPeriodFromServer(sqrq);
            }
        } else {
            AnimDialogHelper.alertErrorMessage(mActivity, "当前属期未获取到税费种认定信息，请先做税费种认定，然后再申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * Starts the independent loads for the first period, whose responses can arrive in any order.
     * loadUserInfo shows the range for the new periodType and starts the chain that ends in
     * querySbsqStatus; handleSbxxResult then uses the lists that loadZspmDict fills.
     */
    private void loadPeriodData() {
        loadDictionaries();
        loadZspmDict("10111");
        loadUserInfo();
        loadFilingCodes();
        activityContext = getActivity();
        resetState();
    }

    /**
     * Appends a blank line: its index is the new size, all amounts are zero, jsjeMode is true so
     * the jsje field shows instead of hdyj, and it starts expanded. The entry becomes the view's
     * tag, which bindDetailItem reads. Example: with two lines present the new one gets index 3.
     */
    private void addDetailItem() {
        int index = jmmx.size() + 1;
        yhssb_jmmxsj mxsj = new yhssb_jmmxsj("", "0", "0.00", "0.00", "0.00", "0.00",
                "0.00", "", "0.00", "0.00", "1", true, "");
        mxsj.setIndex(index);
        mxsj.setExpand("1");
        jmmx.add(mxsj);
        final View mxView = LayoutInflater.from(mActivity).inflate(R.layout.item_yhssbln_mx, null);
        mxView.setTag(mxsj);
        yhsfsbViews.addView(mxView);
        mxViews.add(mxView);
        bindDetailItem(mxView);
    }


    /**
     * Wires one line view to its yhssb_jmmxsj tag. Each edit recomputes the line and then re-sums
     * all lines into the totals row. The final block renders the stored values, and because
     * setText fires the watchers registered here, rendering also recomputes the entry from its own
     * values.
     */
    private void bindDetailItem(final View itemView) {
        TextView sbmxCount = (TextView) itemView.findViewById(R.id.tv_sbmx);
        ImageView sbmxDelete = (ImageView) itemView.findViewById(R.id.iv_sbmxdelete);
        final EditText jsjehjsHdy = (EditText) itemView.findViewById(R.id.et_jsjehjs);
        final EditText hdyj = (EditText) itemView.findViewById(R.id.ed_hdyj);
        TextView hdbl = (TextView) itemView.findViewById(R.id.tv_hdbl);
        final TextView sysl = (TextView) itemView.findViewById(R.id.tv_sysl);
        final TextView bqynse = (TextView) itemView.findViewById(R.id.tv_bqynse);
        final EditText bqyjse = (EditText) itemView.findViewById(R.id.et_bqyjse);
        final TextView jmxzjme = (TextView) itemView.findViewById(R.id.tv_jmxz);
        final EditText jme = (EditText) itemView.findViewById(R.id.et_jme);

        final TextView zzsxgmnsrjze = (TextView) itemView.findViewById(R.id.tv_zzsxgmnsrjze);
        final TextView bqybtse = (TextView) itemView.findViewById(R.id.tv_bqybtse);
        final TextView yspzmc = (TextView) itemView.findViewById(R.id.tv_yspzmc);
        LinearLayout zsxffIb = (LinearLayout) itemView.findViewById(R.id.ll_yc);
        final LinearLayout ylGroup = (LinearLayout) itemView.findViewById(R.id.ll_xs);
        final ImageView ylToggle = (ImageView) itemView.findViewById(R.id.iv_yc);
        AutoLinearLayout jsyehjsXsd = (AutoLinearLayout) itemView.findViewById(R.id.ll_yhssbmc_jsjehjs);
        View jsyehjsXview = itemView.findViewById(R.id.view_yhssbmc_jsjehjs);
        AutoLinearLayout hdyjXsd = (AutoLinearLayout) itemView.findViewById(R.id.ll_yhssbmc_hdyj);
        View hdyjXsview = itemView.findViewById(R.id.view_yhssbmc_hdyj);
        AutoLinearLayout hdblXsd = (AutoLinearLayout) itemView.findViewById(R.id.ll_yhssbmc_hdbl);
        View hdblXsview = itemView.findViewById(R.id.view_yhssbmc_hdbl);
        AutoLinearLayout syslXsd = (AutoLinearLayout) itemView.findViewById(R.id.ll_yhssbmc_sysl);
        View syslXsview = itemView.findViewById(R.id.view_yhssbmc_sysl);
        AutoLinearLayout jmxzjmeXsd = (AutoLinearLayout) itemView.findViewById(R.id.ll_yhssbmc_jze);
        View jmxzjmeXsview = itemView.findViewById(R.id.view_yhssbmc_jze);


        // The tag must be set before this call; every closure below captures this entry.
        final yhssb_jmmxsj mxEntry = (yhssb_jmmxsj) itemView.getTag();

        sbmxDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jmmx.remove(mxEntry);
                mxViews.remove(itemView);
                yhsfsbViews.removeView(itemView);
                refreshTotals();
                for (int i = 0; i < mxViews.size(); i++) {//遍历补齐索引
                    View mxview = mxViews.get(i);
                    TextView tv = (TextView) mxview.findViewById(R.id.tv_sbmx);
                    tv.setText("申报明细(" + (i + 1) + ")");
                    yhssb_jmmxsj mxJs = (yhssb_jmmxsj) mxview.getTag();
                    mxJs.setIndex(i + 1);
                }
            }
        });
        // Only for targets starting 10007: the exemption field is locked while the entry carries
        // 0009129907 or 0009129906, the two codes the name picker assigns by itself.
        jmxzjme.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    String jmxzDm = WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm());
                    if (jmxzDm.equals("0009129907") || jmxzDm.equals("0009129906")) {
                        jmxzjme.setEnabled(false);
                    } else {
                        //减免性质代码不满足条件时，可重新选择
                        jmxzjme.setEnabled(true);
                    }
                }
            }
        });


        // Name picker. A line in hdyj mode that already has a name keeps it; blank lines and
        // jsje-mode lines can pick any name loaded by loadZspmDict.
        yspzmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mxEntry.isJsjeMode() && !(mxEntry.getYspzmc().isEmpty())) {
                    toast("按期申报核定时不可修改");
                    return;
                }
                if (zspmNameOptions.size() > 0) {
                    choiceDialog = new fdxsdiolog(mActivity, "应税凭证名称", zspmNameOptions, zspmCxList, new fdxsdiolog.OnListener() {
                        @Override
                        public void onItemSelected(final String dm, final String nr) {
                            // Rejects a code already used by any line by comparing each entry's
                            // code with nr.
                            if (jmmx.size() > 0) {
                                for (yhssb_jmmxsj mx : jmmx) {
                                    if (WdsbUtils.toNonNullString((Object) mx.getZspmDm()).equals(nr)) {
                                        toast("您选择的应税凭证名称：" + "\u201c" + dm.substring(0, dm.indexOf("+")) + "\u201d已存在");
                                        return;
                                    }
                                }
                            }

                            // With csFlag Y, nr must equal the zspmDm of a registration row whose
                            // nsqxDm equals the current one; otherwise the dialog closes with a
                            // notice.
                            if (csFlag.equalsIgnoreCase("Y")) {
                                //只允许选择已做税费种认定的品目
                                Boolean flag = false;
                                if (rdxxList.size() > 0) {
                                    for (Map<String, Object> map : rdxxList) {
                                        String value = "" + map.get("nsqxDm");
                                        if (value.equals(nsqxDm)) {
                                            String zspmDm = map.get("zspmDm").toString();
                                            if (zspmDm.equals(nr)) {
                                                flag = true;
                                            }
                                        }
                                    }
                                }
                                if (!flag) {
                                    choiceDialog.dismiss();
                                    toast("您选择的应征凭证名称" + "\u201c" + dm.substring(0, dm.indexOf("+")) + "\u201d" + "未进行税费种认定");
                                    return;
                                }
                            }
                            // The dialog text up to the first + is the display name, and nr is the
                            // code.
                            yspzmc.setText(dm.substring(0, dm.indexOf("+")));
                            mxEntry.setYspzmc(dm.substring(0, dm.indexOf("+")));
                            mxEntry.setZspmDm(nr);
                            // Fetches the rate for the code, and everything below runs in the
                            // callback. queryZspmRate answers 0.00 on missing data or error, so a
                            // zero rate only brings a notice here.
                            queryZspmRate(nr, "cs_gy_glb_zspm", "sl_1", "zspm_dm", new MenuOneSfsb_YhssbFragment.OnListener() {
                                @Override
                                public void onResult(Object o) {
                                    String sl = (String) o;
                                    sysl.setText(sl);//适用税率
                                    if (Double.valueOf(WdsbUtils.toAmountString((Object) ("" + sl))) == 0) {
                                        toast("当前应征凭证名称适用费率为0.00");
                                    }
                                    mxEntry.setSl(sl);
                                    // Picking a name clears relief and exemption. Then 101110599
                                    // and 101110501 preselect the exemptions 0009129907 and
                                    // 0009129906, whose names are looked up in jmxzCxdmList, and a
                                    // notice is shown.
                                    mxEntry.setJme("0.00");//减免税额
                                    jme.setText("0.00");
                                    String jmxzDm = "";
                                    String jmxzDmStr = "";
                                    String jmxzDmFlag = "";
                                    String toastText = "";
                                    if (nr.equals("101110599")) {
                                        jmxzDmFlag = "Y";
                                        jmxzDmStr = "0009129907";
                                        toastText = "2018年5月1日之后启用的营业账簿，可通过选择减免性质代码‘0009129907|其他账簿免征印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿免征收印花税";
                                    }
                                    if (nr.equals("101110501")) {
                                        jmxzDmFlag = "N";
                                        jmxzDmStr = "0009129906";
                                        toastText = "2018年5月1日之后到账的实收资本和资本公积，可通过选择减免性质代码‘0009129906|资金账簿减半征收印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿减半征收印花税";
                                    }
                                    if (!jmxzDmFlag.isEmpty()) {
                                        AnimDialogHelper.alertMessage(activityContext, toastText);
                                        for (CxdmBean cxdmBean : jmxzCxdmList) {
                                            if (cxdmBean.getCxDm().equals(jmxzDmStr)) {
                                                jmxzDm = cxdmBean.getCxNr();
                                                break;
                                            }
                                        }
                                        mxEntry.setJmxzDm(jmxzDmStr);
                                        mxEntry.setJmxzMc(jmxzDm);
                                        jmxzjme.setText(jmxzDm);
                                    } else {
                                        mxEntry.setJmxzDm("");
                                        jmxzjme.setText("");
                                    }
                                    // Payable = jsje × sl + hdyj × hdbl × sl. Example: jsje 10000,
                                    // sl 0.0005 and hdyj 0 give 5.0, which formatTax shows as
                                    // 5.00.
                                    String jsje = jsjehjsHdy.getText().toString();
                                    mxEntry.setJsje(jsje);// 计税金额合计数
                                    String hdyjstr = WdsbUtils.toAmountString((Object) mxEntry.getHdyj()); // 核定依据
                                    String hdblstr = WdsbUtils.toAmountString((Object) mxEntry.getHdbl()); // 核定比例
                                    String slstr = WdsbUtils.toAmountString((Object) mxEntry.getSl()); // 税率
                                    String bqyjsestr = WdsbUtils.toAmountString((Object) mxEntry.getBqyjse()); // 本期已缴税额
                                    WdsbUtils.toAmountString((Object) mxEntry.getBqybtse());
                                    // 计税金额合计数 × 税率 + 核定依据 × 核定比例 × 税率 = 本期应纳税额
                                    Double jsjehjsDou = Double.valueOf(jsje);
                                    Double hdyjDou = Double.valueOf(hdyjstr);
                                    Double hdblDou = Double.valueOf(hdblstr);
                                    Double slDou = Double.valueOf(slstr);
                                    Double bqyjseDou = Double.valueOf(bqyjsestr);
                                    Double bqynseDou = jsjehjsDou * slDou + hdyjDou * hdblDou * slDou;
                                    mxEntry.setBqynse(formatTax(yspzmc.getText().toString(), bqynseDou));
                                    bqynse.setText(formatTax(yspzmc.getText().toString(), bqynseDou));
                                    //账簿类减免性质：免征时减免额等于应纳税额，减半时为一半
                                    if (mxEntry.getZspmDm().equals("101110599") && mxEntry.getJmxzDm().equals("0009129907")) {
                                        // The full exemption makes relief equal to payable.
                                        mxEntry.setJme(mxEntry.getBqynse());
                                        jme.setText(mxEntry.getBqynse());
                                    }
                                    if (mxEntry.getZspmDm().equals("101110501") && mxEntry.getJmxzDm().equals("0009129906")) {
                                        // Half relief is rounded half-up to two places: payable
                                        // 5.01 gives 2.505, shown as 2.51.
                                        String jmdStr = StrBig(Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getBqynse())) / 2 + "");
                                        mxEntry.setJme(jmdStr);
                                        jme.setText(jmdStr);
                                    }


                                    Double jmeDou = Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getJme()));
                                    // Due before the small-scale reduction = payable − paid −
                                    // relief; e.g. 5.00 − 0 − 2.51 = 2.49.
                                    Double tempbqybtse = Double.valueOf(bqynse.getText().toString()) - bqyjseDou - jmeDou;
                                    mxEntry.setBqybtse(StrBig(tempbqybtse + ""));
                                    bqybtse.setText(StrBig(tempbqybtse + ""));
                                    //计算符合增值税小规模纳税人减免政策的金额

                                    String zzsxgmnsrMke = StrBig("" + NumberUtils.multiply2(ratio, "" + NumberUtils.multiply2(NumberUtils.subtract2((Object) bqynse.getText().toString(), (Object) jme.getText().toString()), jzRate)));
                                    // zzsxgmnsrMke combines ratio, jzRate and payable minus relief
                                    // through NumberUtils; it is stored on the entry and summed
                                    // into jmeTotal below.
                                    zzsxgmnsrjze.setText(zzsxgmnsrMke);
                                    mxEntry.setZzsxgmnsrjze(zzsxgmnsrMke);

                                    // 本期应补退税额再扣除小规模纳税人减征额
                                    Double tempjme = NumberUtils.subtract2((Object) tempbqybtse, (Object) zzsxgmnsrMke);
                                    // updateItemTax replaces the due amount with the value left
                                    // after subtracting zzsxgmnsrMke, rounded to one decimal, and
                                    // turns anything under 0.1 into 0.00.
                                    updateItemTax(bqybtse, mxEntry.getIndex() - 1, tempjme);


                                    Double jehj = 0.0;//本期应补退税额合计
                                    Double bqybse = 0.0;//本期应纳税额合计
                                    Double jehjString1;
                                    Double bqybseString1;
                                    String jemjString = "0.00";

                                    // Re-sums every line so that the other lines count too; this
                                    // path refreshes the due and payable totals and jmeTotal.
                                    for (int i = 0; i < jmmx.size(); i++) {

                                        String jehjString = jmmx.get(i).getBqybtse().toString();
                                        String bqybseString = jmmx.get(i).getBqynse().toString();

                                        jehjString1 = Double.valueOf(jehjString);
                                        bqybseString1 = Double.valueOf(bqybseString);

                                        jehj = jehj + jehjString1;
                                        bqybse = bqybse + bqybseString1;
                                        jemjString = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getZzsxgmnsrjze()), jemjString));
                                    }
                                    bqybtsehjView.setText(StrBig(jehj + ""));
                                    bqynsehjView.setText(StrBig(bqybse + ""));
                                    jmeTotal = jemjString;

                                    // The picker closes only once the rate response has arrived.
                                    choiceDialog.dismiss();
                                }
                            });
                        }
                    });
                    choiceDialog.show();
                }
            }
        });

        // Exemption picker: it needs loaded exemption options and a non-zero payable, judged from
        // the shown payable text.
        jmxzjme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jmxzNames.size() == 0) {
                    toast("没有减免性质的信息");
                    return;
                }
                if ((Double.valueOf(bqynse.getText().toString()) == 0)) {
                    toast("本期应纳税额是0元，无法选择减免性质");
                    return;
                }
                if (jmxzNames.size() > 0 && jmxzCxdmList.size() > 0) {
                    choiceDialog = new fdxsdiolog(mActivity, "减免性质", jmxzNames, jmxzCxdmList, new fdxsdiolog.OnListener() {
                        @Override
                        public void onItemSelected(String dm, String nr) {
                            jme.setText("0.00");
                            mxEntry.setJme("0.00");
                            Boolean zzdgogszBz = false;
                            // filingCodes must already be assigned. dm is compared with each
                            // filing code ignoring spaces, and a choice not on file only brings a
                            // notice; the choice still applies.
                            for (int i = 0; i < filingCodes.size(); i++) {
                                if (dm.replace(" ", "").equals(filingCodes.get(i).replace(" ", ""))) {
                                    zzdgogszBz = true;
                                }
                            }
                            if (zzdgogszBz == false) {
                                toast("未备案");
                            }

                            choiceDialog.dismiss();
                            String jmxzDmMkr = "";
                            // The notice shows only when this choice newly sets the matching code
                            // for 101110599 or 101110501.
                            if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110599") && !WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129907") && nr.equals("0009129907")) {
                                jmxzDmMkr = "2018年5月1日之后启用的营业账簿，可通过选择减免性质代码‘0009129907|其他账簿免征印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿免征收印花税";
                            }
                            if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110501") && !WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129906") && nr.equals("0009129906")) {
                                jmxzDmMkr = "2018年5月1日之后到账的实收资本和资本公积，可通过选择减免性质代码‘0009129906|资金账簿减半征收印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿减半征收印花税";
                            }
                            if (!jmxzDmMkr.isEmpty()) {
                                AnimDialogHelper.alertMessage(activityContext, jmxzDmMkr);
                            }
                            jmxzjme.setText(dm);
                            mxEntry.setJmxzDm(nr);
                            mxEntry.setJmxzMc(dm);
                            // Relief follows the code: full payable, half payable, or zero for any
                            // other exemption, in which case the user types the relief in.
                            if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110599") && WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129907")) {
                                mxEntry.setJme(mxEntry.getBqynse());
                                jme.setText(mxEntry.getBqynse());
                            } else if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110501") && WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129906")) {
                                String jmdStr = StrBig(Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getBqynse())) / 2 + "");
                                mxEntry.setJme(jmdStr);
                                jme.setText(jmdStr);
                            } else {
                                mxEntry.setJme("0.00");
                                jme.setText("0.00");
                            }
                            //计算减免额
                            String zzsxgmnsrMke = StrBig("" + NumberUtils.multiply2(ratio, "" + NumberUtils.multiply2(NumberUtils.subtract2((Object) bqynse.getText().toString(), (Object) jme.getText().toString()), jzRate)));
                            zzsxgmnsrjze.setText(zzsxgmnsrMke);
                            mxEntry.setZzsxgmnsrjze(zzsxgmnsrMke);
                            // Due = payable − paid − relief − zzsxgmnsrMke, through
                            // NumberUtils.subtractAll and subtract2, then rounded by
                            // updateItemTax; the jme.setText calls above also run the relief
                            // watcher, which refreshes totals.
                            Double jmeValue = NumberUtils.subtract2((Object) NumberUtils.subtractAll(WdsbUtils.toAmountString((Object) mxEntry.getBqynse()), WdsbUtils.toAmountString((Object) mxEntry.getBqyjse()), WdsbUtils.toAmountString((Object) mxEntry.getJme())), (Object) zzsxgmnsrMke);
                            updateItemTax(bqybtse, mxEntry.getIndex() - 1, jmeValue);
                        }
                    });
                    choiceDialog.show();

                } else {
                    toast("没有减免性质信息");
                }
            }
        });

        // Paid tax may be entered only when the declaration returned paid-tax rows, and it is
        // capped by the amount paid for the line's name. Above the cap the field is reset to it,
        // e.g. typing 8 with 5.00 paid resets it to 5.00. Empty or zero input changes nothing.
        bqyjse.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String editText = bqyjse.getText().toString();
                if (TextUtils.isEmpty(editText)) {
                    return;
                }
                Double bqyjseDouble = 0.0;
                Double bqyjseDouble_sjyjse = 0.0;

                if ((Double.valueOf(WdsbUtils.toAmountString((Object) s.toString().trim()))) > 0) {
                    bqyjseDouble = Double.valueOf(WdsbUtils.toAmountString((Object) s.toString().trim()));
                    if (yjxxList == null || !(bqyjseDouble > 0)) {
                        toast("当前没有实际的已缴税额，不可填写");
                        bqyjse.setText("0.00");
                        return;
                    }
                    for (YhszshdBean bean : taxItems) {
                        // taxItems hold display names after mapZspmNames, so the line's name is
                        // what matches here.
                        if (bean.getZspm().equals(mxEntry.getYspzmc())) {
                            bqyjseDouble_sjyjse = Double.valueOf(WdsbUtils.toAmountString((Object) bean.getYjse()));
                            if (bqyjseDouble_sjyjse > 0) {
                                if ((bqyjseDouble > bqyjseDouble_sjyjse)) {
                                    toast("输入的已缴税额大于实际的已缴税额");
                                    bqyjse.setText(StrBig(bqyjseDouble_sjyjse + ""));
                                    return;
                                }
                            } else {
                                toast("当前没有实际的已缴税额，不可填写");
                                bqyjse.setText("0.00");
                                return;
                            }
                        }
                    }
                    if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110599") && WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129907")) {
                        mxEntry.setJme(mxEntry.getBqynse());
                        jme.setText(mxEntry.getBqynse());
                    }
                    if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110501") && WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129906")) {
                        String jmdStr = StrBig(Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getBqynse())) / 2 + "");
                        mxEntry.setJme(jmdStr);
                        jme.setText(jmdStr);
                    }


                    mxEntry.setBqyjse(editText);// 输入本期已缴税额
                    String bqynseStr = WdsbUtils.toAmountString((Object) mxEntry.getBqynse());// 本期应纳税额
                    String jmeStr = WdsbUtils.toAmountString((Object) mxEntry.getJme());// 减免税额
                    Double blqyjseDou = Double.valueOf(editText);
                    Double bqynseDou = Double.valueOf(bqynseStr);
                    Double jmeDou = Double.valueOf(jmeStr);

                    // Due = payable − relief − paid; e.g. 5.00 − 0 − 1.20 = 3.80 before the
                    // reduction.
                    Double tempbqybtse = bqynseDou - jmeDou - blqyjseDou;
                    mxEntry.setBqybtse(StrBig(tempbqybtse + "")); // 本期应补退税额
                    bqybtse.setText(StrBig(tempbqybtse + ""));
                    //计算减免额
                    String zzsxgmnsrMke = StrBig("" + NumberUtils.multiply2(ratio, "" + NumberUtils.multiply2(NumberUtils.subtract2((Object) bqynse.getText().toString(), (Object) jme.getText().toString()), jzRate)));
                    zzsxgmnsrjze.setText(zzsxgmnsrMke);
                    mxEntry.setZzsxgmnsrjze(zzsxgmnsrMke);
                    Double jmeValue = NumberUtils.subtract2((Object) mxEntry.getBqybtse(), (Object) zzsxgmnsrMke);
                    updateItemTax(bqybtse, mxEntry.getIndex() - 1, jmeValue);

                    Double jehj = 0.0;//本期应补退税额合计
                    Double bqyjsehj = 0.0;//本期已缴税额合计
                    Double jehjString1;
                    Double bqyjseString1;
                    String jemjString = "0.00";

                    // This path refreshes the due and paid totals and jmeTotal.
                    for (int i = 0; i < jmmx.size(); i++) {

                        String jehjString = jmmx.get(i).getBqybtse().toString();
                        String bqyjseString = jmmx.get(i).getBqyjse().toString();

                        jehjString1 = Double.valueOf(jehjString);
                        bqyjseString1 = Double.valueOf(bqyjseString);

                        jehj = jehj + jehjString1;
                        bqyjsehj = bqyjsehj + bqyjseString1;
                        jemjString = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getZzsxgmnsrjze()), jemjString));
                    }
                    bqybtsehjView.setText(StrBig(jehj + ""));
                    bqyjsehjView.setText(StrBig(bqyjsehj + ""));
                    jmeTotal = jemjString;

                }

            }

        });
        // Only records focus in fields shared by all lines.
        jsjehjsHdy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusJsjehjs = 1;
                } else {
                    focusJsjehjs = 0;
                }
            }
        });
        jme.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusJme = 1;
                } else {
                    focusJme = 0;
                }
            }
        });
        // Recomputes the line when jsje changes. A leading zero on a value above 1 is dropped
        // first, e.g. 05 becomes 5; the setText re-enters this watcher with the new text, so the
        // early return avoids computing twice.
        jsjehjsHdy.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String jsfyhjsStr = jsjehjsHdy.getText().toString();
                if (TextUtils.isEmpty(jsfyhjsStr)) {
                    return;
                }
                if (Double.valueOf(jsfyhjsStr) > 1 && jsfyhjsStr.substring(0, 1).equals("0")) {
                    jsjehjsHdy.setText(jsfyhjsStr.substring(1, jsfyhjsStr.length()));
                    jsjehjsHdy.setSelection(jsjehjsHdy.getText().toString().length());
                    return;
                }
                // With no name chosen, or with a zero rate, a positive amount is reset to 0 and
                // not stored.
                if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).isEmpty() && Double.valueOf(jsfyhjsStr) > 0) {
                    jsjehjsHdy.setText("0");
                    mxEntry.setJsje("0");
                    toast("请选择应税凭证名称");
                    return;
                }
                if (Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getSl())) <= 0 && Double.valueOf(jsfyhjsStr) > 0) {
                    jsjehjsHdy.setText("0");
                    mxEntry.setJsje("0");
                    toast("当前应税凭证名称下的适用费率为0.00");
                    return;
                }
                mxEntry.setJsje(jsfyhjsStr);
                String hdyjstr = WdsbUtils.toAmountString((Object) mxEntry.getHdyj());
                String hdblstr = WdsbUtils.toAmountString((Object) mxEntry.getHdbl());
                String slstr = WdsbUtils.toAmountString((Object) mxEntry.getSl());
                String bqyjsestr = WdsbUtils.toAmountString((Object) mxEntry.getBqyjse());
                WdsbUtils.toAmountString((Object) mxEntry.getBqybtse());

                Double jsjehjsDou = Double.valueOf(jsfyhjsStr);
                Double hdyjDou = Double.valueOf(hdyjstr);
                Double hdblDou = Double.valueOf(hdblstr);
                Double slDou = Double.valueOf(slstr);
                Double bqyjseDou = Double.valueOf(bqyjsestr);
                // 计税金额合计数 × 税率 + 核定依据 × 核定比例 × 税率 = 本期应纳税额
                Double bqynseDou = jsjehjsDou * slDou + hdyjDou * hdblDou * slDou;
                // Payable = jsje × sl + hdyj × hdbl × sl; e.g. 2000 × 0.001 = 2.0, shown as 2.00.
                mxEntry.setBqynse(formatTax(yspzmc.getText().toString(), bqynseDou));
                bqynse.setText(formatTax(yspzmc.getText().toString(), bqynseDou));
                //账簿类减免性质：免征时减免额等于应纳税额，减半时为一半
                if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110599") && WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129907")) {
                    mxEntry.setJme(mxEntry.getBqynse());
                    jme.setText(mxEntry.getBqynse());
                }
                if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110501") && WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129906")) {
                    String jmdStr = StrBig(Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getBqynse())) / 2 + "");
                    mxEntry.setJme(jmdStr);
                    jme.setText(jmdStr);
                }

                Double jmeDou = Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getJme()));
                // Due = shown payable − paid − relief, then reduced and rounded through
                // updateItemTax below.
                Double tempbqybtse = Double.valueOf(bqynse.getText().toString()) - bqyjseDou - jmeDou;
                mxEntry.setBqybtse(StrBig(tempbqybtse + ""));
                bqybtse.setText(StrBig(tempbqybtse + ""));
                //计算减免额
                String zzsxgmnsrMke = StrBig("" + NumberUtils.multiply2(ratio, "" + NumberUtils.multiply2(NumberUtils.subtract2((Object) bqynse.getText().toString(), (Object) jme.getText().toString()), jzRate)));
                zzsxgmnsrjze.setText(zzsxgmnsrMke);
                mxEntry.setZzsxgmnsrjze(zzsxgmnsrMke);
                Double jmeValue = NumberUtils.subtract2((Object) mxEntry.getBqybtse(), (Object) zzsxgmnsrMke);
                updateItemTax(bqybtse, mxEntry.getIndex() - 1, jmeValue);

                Double jehj = 0.0;//本期应补退税额合计
                Double bqybse = 0.0;//本期应纳税额合计
                Double jehjString1;
                Double bqybseString1;
                String jemjString = "0.00";

                // Refreshes the due and payable totals and jmeTotal.
                for (int i = 0; i < jmmx.size(); i++) {

                    String jehjString = jmmx.get(i).getBqybtse().toString();
                    String bqybseString = jmmx.get(i).getBqynse().toString();

                    jehjString1 = Double.valueOf(jehjString);
                    bqybseString1 = Double.valueOf(bqybseString);

                    jehj = jehj + jehjString1;
                    bqybse = bqybse + bqybseString1;
                    jemjString = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getZzsxgmnsrjze()), jemjString));
                }
                bqybtsehjView.setText(StrBig(jehj + ""));
                bqynsehjView.setText(StrBig(bqybse + ""));
                jmeTotal = jemjString;

            }
        });
        // Same flow as the jsje watcher, but the changed input is hdyj and jsje comes from the
        // entry. Example: hdyj 10000, hdbl 0.5, sl 0.001 and jsje 0 give payable 5.00.
        hdyj.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String hdyjStr = hdyj.getText().toString().trim();
                if (TextUtils.isEmpty(hdyjStr)) {
                    return;
                }
                if (Double.valueOf(hdyjStr) > 1 && hdyjStr.substring(0, 1).equals("0")) {
                    hdyj.setText(hdyjStr.substring(1, hdyjStr.length()));
                    hdyj.setSelection(hdyj.getText().toString().length());
                    return;
                }
                // A zero or missing rate blocks positive input and resets it to 0.
                if (Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getSl())) <= 0 && Double.valueOf(hdyjStr) > 0) {
                    hdyj.setText("0");
                    mxEntry.setHdyj("0");
                    toast("此应税凭证名称下的税率为0");
                    return;
                }
                mxEntry.setHdyj(hdyjStr);// 核定依据
                String hdyjStr2 = WdsbUtils.toAmountString((Object) mxEntry.getHdyj());// 核定依据
                String hdblStr = WdsbUtils.toAmountString((Object) mxEntry.getHdbl());// 核定比例
                String slStr = WdsbUtils.toAmountString((Object) mxEntry.getSl());// 税率
                String bqyjsestr = WdsbUtils.toAmountString((Object) mxEntry.getBqyjse());// 本期已缴税额
                Double jsjehjsDou = Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getJsje()));// 计税金额合计
                Double hdyjstrDou = Double.valueOf(hdyjStr2);
                Double hdblDou = Double.valueOf(hdblStr);
                Double slDou = Double.valueOf(slStr);
                Double bqyjseDou = Double.valueOf(bqyjsestr);
                // 计税金额合计数 × 税率 + 核定依据 × 核定比例 × 税率 = 本期应纳税额
                Double bqynseDou = jsjehjsDou * slDou + hdyjstrDou * hdblDou * slDou;
                mxEntry.setBqynse(formatTax(yspzmc.getText().toString(), bqynseDou));
                bqynse.setText(formatTax(yspzmc.getText().toString(), bqynseDou));
                //账簿类减免性质：免征时减免额等于应纳税额，减半时为一半
                if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110599") && WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129907")) {
                    mxEntry.setJme(mxEntry.getBqynse());
                    jme.setText(mxEntry.getBqynse());
                }
                if (WdsbUtils.toNonNullString((Object) mxEntry.getZspmDm()).equals("101110501") && WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).equals("0009129906")) {
                    String jmdStr = StrBig(Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getBqynse())) / 2 + "");
                    mxEntry.setJme(jmdStr);
                    jme.setText(jmdStr);
                }
                Double jmeDou = Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getJme()));
                Double tempbqybtse = Double.valueOf(bqynse.getText().toString()) - bqyjseDou - jmeDou;
                mxEntry.setBqybtse(StrBig(tempbqybtse + ""));
                bqybtse.setText(StrBig(tempbqybtse + ""));
                //计算减免额
                String zzsxgmnsrMke = StrBig("" + NumberUtils.multiply2(ratio, "" + NumberUtils.multiply2(NumberUtils.subtract2((Object) bqynse.getText().toString(), (Object) jme.getText().toString()), jzRate)));
                zzsxgmnsrjze.setText(zzsxgmnsrMke);
                mxEntry.setZzsxgmnsrjze(zzsxgmnsrMke);
                Double jmeValue = NumberUtils.subtract2((Object) mxEntry.getBqybtse(), (Object) zzsxgmnsrMke);
                updateItemTax(bqybtse, mxEntry.getIndex() - 1, jmeValue);

                Double jehj = 0.0;//本期应补退税额合计
                Double bqybse = 0.0;//本期应纳税额合计
                Double jehjString1;
                Double bqybseString1;
                String jemjString = "0.00";

                for (int i = 0; i < jmmx.size(); i++) {

                    String jehjString = jmmx.get(i).getBqybtse().toString();
                    String bqybseString = jmmx.get(i).getBqynse().toString();

                    jehjString1 = Double.valueOf(jehjString);
                    bqybseString1 = Double.valueOf(bqybseString);

                    jehj = jehj + jehjString1;
                    bqybse = bqybse + bqybseString1;
                    jemjString = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getZzsxgmnsrjze()), jemjString));
                }
                bqybtsehjView.setText(StrBig(jehj + ""));
                bqynsehjView.setText(StrBig(bqybse + ""));
                jmeTotal = jemjString;

            }
        });
        // Relief typed by the user must follow a chosen exemption, needs a positive payable and
        // may not exceed it. Each failure resets the field, and a zero payable also clears the
        // exemption.
        jme.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                final String jmedstr = jme.getText().toString();
                if (TextUtils.isEmpty(jmedstr)) {
                    return;
                }
                if (WdsbUtils.toNonNullString((Object) mxEntry.getJmxzDm()).isEmpty() && Double.valueOf(WdsbUtils.toAmountString((Object) jmedstr)) > 0) {
                    jme.setText("0.00");
                    mxEntry.setJme("0.00");
                    toast("请先选择减免性质");
                    return;
                }
                if (Double.valueOf(WdsbUtils.toAmountString((Object) mxEntry.getBqynse())) <= 0 && Double.valueOf(WdsbUtils.toAmountString((Object) jmedstr)) > 0) {
                    jme.setText("0.00");
                    mxEntry.setJme("0.00");
                    jmxzjme.setText("");
                    mxEntry.setJmxzDm("");
                    toast("应纳税额是0.00元，无法输入减免信息");
                    return;
                }


                //判断减免额是否大于本期应纳税额
                String bqynseStr = bqynse.getText().toString();
                Double bqynseDou = Double.valueOf(WdsbUtils.toAmountString((Object) bqynseStr));
                // Example: payable 5.00 and relief 6 reset the field to 0.00 with a notice.
                if (Double.valueOf(s.toString().trim()) > bqynseDou) {
                    jme.setText("0.00");
                    toast("减免税额不能大于应纳税额");
                    return;
                }

                mxEntry.setJme(WdsbUtils.toAmountString((Object) jmedstr));//减免税额
                String bqynseString1 = WdsbUtils.toAmountString((Object) mxEntry.getBqynse());
                String bqyjseStr = WdsbUtils.toAmountString((Object) mxEntry.getBqyjse());

                Double jmeDou = Double.valueOf(jmedstr);
                Double bqynseString = Double.valueOf(bqynseString1);
                Double bqyjseDou = Double.valueOf(bqyjseStr);

                // Due = payable − relief − paid, then reduced and rounded through updateItemTax.
                Double tempbqybtse = bqynseString - jmeDou - bqyjseDou;
                mxEntry.setBqybtse(StrBig(tempbqybtse + ""));
                bqybtse.setText(StrBig(tempbqybtse + ""));
                //计算减免额
                String zzsxgmnsrMke = StrBig("" + NumberUtils.multiply2(ratio, "" + NumberUtils.multiply2(NumberUtils.subtract2((Object) bqynse.getText().toString(), (Object) jme.getText().toString()), jzRate)));
                zzsxgmnsrjze.setText(zzsxgmnsrMke);
                mxEntry.setZzsxgmnsrjze(zzsxgmnsrMke);
                Double jmeValue = NumberUtils.subtract2((Object) mxEntry.getBqybtse(), (Object) zzsxgmnsrMke);

                updateItemTax(bqybtse, mxEntry.getIndex() - 1, jmeValue);

                Double jehj = 0.0;//本期应补退税额合计
                Double jmhj = 0.0;//减免税额合计
                Double jehjString1;
                Double jmString1;
                String jemjString = "0.00";

                // This path refreshes the due and relief totals and jmeTotal.
                for (int i = 0; i < jmmx.size(); i++) {

                    String jehjString = jmmx.get(i).getBqybtse().toString();
                    String jmString = jmmx.get(i).getJme().toString();

                    jehjString1 = Double.valueOf(jehjString);
                    jmString1 = Double.valueOf(jmString);

                    jehj = jehj + jehjString1;
                    jmhj = jmhj + jmString1;
                    jemjString = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getZzsxgmnsrjze()), jemjString));
                }
                bqybtsehjView.setText(StrBig(jehj + ""));
                jmehjView.setText(StrBig(jmhj + ""));
                jmeTotal = jemjString;

            }
        });

        // Expands or collapses the line's detail group and records the state on the entry, so a
        // rebuilt view keeps it.
        zsxffIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mxEntry.getExpand().equals("1")) {//已展开，收起
                    ylGroup.setVisibility(View.GONE);
                    mxEntry.setExpand("0");
                    ylToggle.setImageResource(R.drawable.xiang_xia_zhan_kai);
                } else {//已收起，展开
                    ylGroup.setVisibility(View.VISIBLE);
                    mxEntry.setExpand("1");
                    ylToggle.setImageResource(R.drawable.xiang_shang_shou_qi);
                }
                resetState();
            }
        });
        // Initial render of the stored expand state.
        String ylstatus = mxEntry.getExpand();
        if (ylstatus.equals("1")) {
            ylGroup.setVisibility(View.VISIBLE);
            ylToggle.setImageResource(R.drawable.xiang_shang_shou_qi);
        } else {
            ylGroup.setVisibility(View.GONE);
            ylToggle.setImageResource(R.drawable.xiang_xia_zhan_kai);
        }
        // Lines in jsje mode show the jsje input and the others show hdyj. The hdbl and rate rows
        // are always hidden, and the exemption row shows only for targets starting 10007.
        if (mxEntry.isJsjeMode()) {
            jsyehjsXsd.setVisibility(View.VISIBLE);
            jsyehjsXview.setVisibility(View.VISIBLE);
            hdyjXsd.setVisibility(View.GONE);
            hdyjXsview.setVisibility(View.GONE);
        } else {
            jsyehjsXsd.setVisibility(View.GONE);
            jsyehjsXview.setVisibility(View.GONE);
            hdyjXsd.setVisibility(View.VISIBLE);
            hdyjXsview.setVisibility(View.VISIBLE);
        }
        hdblXsd.setVisibility(View.GONE);
        hdblXsview.setVisibility(View.GONE);
        syslXsd.setVisibility(View.GONE);
        syslXsview.setVisibility(View.GONE);
        if (AppSettings.getTargetCode().startsWith("10007")) {
            jmxzjmeXsd.setVisibility(View.VISIBLE);
            jmxzjmeXsview.setVisibility(View.VISIBLE);
        } else {
            jmxzjmeXsd.setVisibility(View.GONE);
            jmxzjmeXsview.setVisibility(View.GONE);
        }
        //设置明细显示内容文本
        sbmxCount.setText("申报明细(" + mxEntry.getIndex() + ")");
        // These setText calls fire the watchers above, in this order, with the entry's stored
        // values, so filling the view recomputes its payable, due and reduction. hdyj passes
        // through Double.valueOf and StrBig, so it must parse as a number.
        jsjehjsHdy.setText(mxEntry.getJsje());
        hdyj.setText(StrBig(Double.valueOf(mxEntry.getHdyj()) + ""));
        hdbl.setText(mxEntry.getHdbl());
        sysl.setText(mxEntry.getSl());
        bqynse.setText(mxEntry.getBqynse());
        bqyjse.setText(mxEntry.getBqyjse());
        jme.setText(mxEntry.getJme());
        zzsxgmnsrjze.setText(mxEntry.getZzsxgmnsrjze());
        bqybtse.setText(mxEntry.getBqybtse());
        // The stored exemption code is shown as its name from jmxzCxdmList; an unknown code shows
        // empty.
        String jmxzDm = switchdm(mxEntry.getJmxzDm(), jmxzCxdmList);
        jmxzjme.setText(jmxzDm);
        String yspzDm = mxEntry.getYspzmc();
        yspzmc.setText(yspzDm);

    }

    /**
     * Turns the taxpayer's industry code and registration-type code into names for formandtotal.
     * Each list is searched for the first row whose code equals the taxpayer's code; with no match
     * the name stays unset.
     */
    private void loadDictionaries() {
        String[] dmdmlist1 = new String[]{"DM_GY_HY", "DM_DJ_DJZCLX"};
        String[] columnTrans = new String[]{"HY_DM", "DJZCLX_DM"};
        List<String> jcsjCodes1 = new ArrayList<>();
        List<String> wdgzCodes1 = new ArrayList<>();
        jcsjCodes1.add(nsrdjxx.getHyDm() + "");
        wdgzCodes1.add(nsrdjxx.getDjzclxDm() + "");
        List[] p = new List[]{jcsjCodes1, wdgzCodes1,};
        DMUtils.queryDictsWithParams(mActivity, dmdmlist1, columnTrans, p, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object object) {
                Map<String, Object> djlxlist = (Map<String, Object>) object;
                List<Map<String, Object>> jcsjlistt = (List<Map<String, Object>>) djlxlist.get("DM_GY_HY");
                List<Map<String, Object>> wdgzlistt = (List<Map<String, Object>>) djlxlist.get("DM_DJ_DJZCLX");
                //对主表的信息进行设置,  行业代码
                String textTemp = "";
                for (Map<String, Object> t : jcsjlistt) {
                    if (t.get("code").equals(nsrdjxx.getHyDm() + "")) {
                        textTemp = t.get("text") + "";
                        formandtotal.setHyMc(textTemp);
                        break;
                    }
                }
                for (Map<String, Object> t : wdgzlistt) {
                    if (t.get("code").equals(nsrdjxx.getDjzclxDm() + "")) {
                        textTemp = t.get("text") + "";
                        formandtotal.setDjzclxMc(textTemp);
                        break;
                    }
                }
            }
        });


    }

    /**
     * Asks how many months of the shown period the taxpayer held the other status. The range is
     * read from the date views, so they must already hold the new period.
     */
    private void queryTaxpayerStatus() {
        Map<String, Object> requestParams = new HashMap<>();

        String s = "<shxyDm>" + nsrdjxx.getNsrsbh() + "</shxyDm>" +
                "<ssdabh>" + nsrdjxx.getSsdabh() + "</ssdabh>" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>" +
                "<ssqq>" + startDateView.getText().toString() + "</ssqq>" +
                "<ssqz>" + endDateView.getText().toString() + "</ssqz>";
        requestParams.put("s", s);
        requestParams.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
        RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                handleStatusResult(object);

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String content) {
                super.handleError(error, content);
            }
        });

    }

    /**
     * Resets the reduction to none, then sets taxpayerFlag from ybnsrrdsj. A value equal to the
     * period's month count gives N, zero gives Y, and anything else gives Y with ratio set to the
     * share of the remaining months. Periods ending before the fixed cutoff date get no reduction.
     * With Y the rate comes from JmxzBlGyUtils, and a zero rate turns the flag to N.
     */
    private void handleStatusResult(Object object) {
        jzRate = "0";
        jzPercent = "0";
        ratio = "1";
        String msg = "";
        Map<String, Object> statusMap = (Map<String, Object>) object;
        // ybnsrrdsj must be a numeric string.
        int ybnsrMonths = Integer.valueOf((String) statusMap.get("ybnsrrdsj"));
        String qq = startDateView.getText().toString();
        String qz = endDateView.getText().toString();
        int monthCount = WdsbUtils.monthsBetween(DateUtils.parseDate(qq), DateUtils.parseDate(qz));
        if (ybnsrMonths == monthCount) {
            taxpayerFlag = "N";
        } else {
            if (ybnsrMonths == 0) {
                taxpayerFlag = "Y";
            } else {
                taxpayerFlag = "Y";
                msg = "该申报属期内同时存在一般纳税人和小规模纳税人资格，系统已经按规则进行折算";
                // Example: monthCount 3 and ybnsrMonths 1 give ratio = (3 − 1) / 3 through
                // NumberUtils.divide2 with 10 as the last argument.
                ratio = "" + NumberUtils.divide2(Integer.valueOf(monthCount - ybnsrMonths), Integer.valueOf(monthCount), 10);
            }
        }
        if (taxpayerFlag.equalsIgnoreCase("Y")) {
            Date date2019 = DateUtils.parseDate("2019-01-01");
            Date date_endDateView = DateUtils.parseDate(endDateView.getText().toString());
            if (date_endDateView.getTime() < date2019.getTime()) {
                toast("您申报的属期小于2019年1月1日，您不享受普惠减免。");
                sfsyzzsxgmnsrjzzcView.setText("否");
                sfsyzzsxgmnsrjzzcView.setTag("X");

                taxpayerFlag = "N";
                jzRate = "0";
                jzPercent = "0";
            } else if (!msg.isEmpty()) {
                toast(msg);
            }
        }
        if (taxpayerFlag.equalsIgnoreCase("Y")) {
            sfsyzzsxgmnsrjzzcView.setText("是");
            sfsyzzsxgmnsrjzzcView.setTag("Y");

            // Relies on the dictionaries that loadJmxzDicts handed to JmxzBlGyUtils.
            Map infoMap = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity, "10111", startDateView.getText().toString(), endDateView.getText().toString(), nsrdjxx.getZgswjDm());
            if (infoMap.get("phjzbl") != null && Double.valueOf(WdsbUtils.toAmountString(infoMap.get("phjzbl"))) > 0) {
                String jzString = WdsbUtils.toAmountString(infoMap.get("phjzbl"));
                // Example: phjzbl 0.5 gives jzRate 0.5 and jzPercent 50.00.
                String jzPercentString = StrBig("" + Double.valueOf(jzString) * 100);
                jzRate = jzString;
                jzPercent = jzPercentString;

            }
            if (Double.valueOf(jzRate) > 0) {

                if (!WdsbUtils.toNonNullString(infoMap.get("ssjmxzDm")).isEmpty()) {
                    jmxzDm = WdsbUtils.toNonNullString(infoMap.get("ssjmxzDm"));
                    ssjmxzName = WdsbUtils.toNonNullString(infoMap.get("caption"));
                }
                if (!WdsbUtils.toNonNullString(infoMap.get("swsxDm")).isEmpty()) {
                    swsxDm = infoMap.get("swsxDm") + "";
                }
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    jmsdmView.setText(ssjmxzName);//减免性质名称
                    jzblView.setText(jzPercent);//减征比率
                }
            } else {
                sfsyzzsxgmnsrjzzcView.setText("否");
                sfsyzzsxgmnsrjzzcView.setTag("X");
                taxpayerFlag = "N";
            }
        } else {
            sfsyzzsxgmnsrjzzcView.setText("否");
            sfsyzzsxgmnsrjzzcView.setTag("X");
        }
        // Runs in every branch, so a status answer always leads to the declaration query.
        querySbsqStatus();
    }

    private void loadFilingCodes() {
        queryFilingCodes();
    }

    private void resetState() {
    }

    /**
     * With periodType 3 the activity is closed instead of adding a line; otherwise one blank line
     * is added and the totals are refreshed.
     */
    private void bindAddButton() {
        addDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (periodType == 3) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "当前申报属期内，您的税费种认定不存在按月或按季或按年申报，请先做税费种认定，然后再申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            mActivity.finish();
                        }
                    });
                } else {
                    if (taxItems == null) {
                        toast("未初始化数据");
                        return;
                    }
                    addDetailItem();
                    refreshTotals();
                }
            }
        });

    }

    /**
     * 加载减免性质字典表
     */
    private void loadJmxzDicts() {
        // Chains three dictionary loads into JmxzBlGyUtils: the relief-rate rows, the
        // cs_sb_phjmpzb rows, then the exemption mapping for every SSJMXZ_DM listed there. The
        // cs_sb_phjmpzb rows then get their names. That last step continues to queryTaxpayerStatus
        // on success and on failure, so a naming error does not stop the load.
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
        DMUtils.queryDictsByNames(mActivity, new String[]{"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"}, new CallbackWithObjectHandler() {

            @Override
            public void onCallback(Object object) {
                Map<String, List<Map<String, Object>>> dicts = (Map<String, List<Map<String, Object>>>) object;
                JmxzBlGyUtils.getInstance().setJmfdList(dicts.get("CS_GY_SSJMXZJMFDEDSLGX"));
                JmxzBlGyUtils.getInstance().setSwjgList(dicts.get("cs_sb_phjmpzb"));
                phjmpzbList = dicts.get("cs_sb_phjmpzb");
                List<String> ssjmxzCodes = new ArrayList<>();
                // phjmpzbList must be non-null; codes are passed on as they come, duplicates
                // included.
                for (Map<String, Object> item : phjmpzbList) {
                    ssjmxzCodes.add(item.get("SSJMXZ_DM") + "");
                }
                DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", ssjmxzCodes, new CallbackWithObjectHandler() {

                    @Override
                    public void onCallback(Object object) {
                        List<Map<String, Object>> jmxzList = (List<Map<String, Object>>) object;
                        JmxzBlGyUtils.getInstance().setSsjmxzList(jmxzList);
                        String[] dmFields = {"DM_GY_SSJMXZ"};
                        String[] whereFields = {"SSJMXZ_DM"};
                        String[] revFields = {"SSJMXZ_DM"},
                                revNames = {"SSJMXZ_MC"};
                        DMUtils.translateDictFields(mActivity, dmFields, whereFields, revFields, revNames, phjmpzbList, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> requestParams) {
                                queryTaxpayerStatus();
                            }

                            @Override
                            public void onFail(RemoteServiceInvokeError error, String content) {
                                queryTaxpayerStatus();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Stores and shows a line's due amount after the small-scale reduction. For code 101110105 a
     * value in [0.1, 1) becomes 1.00. For every code a value under 0.1, negatives included,
     * becomes 0.00, and larger values are rounded half-up to one decimal by StrBig2. Examples: 0.5
     * gives 1.00 for 101110105; 12.36 is rounded to 12.4 before formatting. index is the entry's
     * position in jmmx.
     */
    private void updateItemTax(TextView JmTextView, int index, Double jme) {
        String jmestr = "0.00";
        if ("101110105".equals(jmmx.get(index).getZspmDm())) {
            if (jme >= 0.1 && jme < 1) {
                jmestr = "1.00";
            } else if (jme < 0.1) {
                jmestr = "0.00";
            } else {
                jmestr = StrBig2(jme + "");
            }
        } else {
            if (jme >= 0.1) {
                jmestr = StrBig2(jme + "");
            }
        }


        jmmx.get(index).setBqybtse(jmestr);//设置本期应补退税额
        JmTextView.setText(jmestr);
    }


    /**
     * Fills contact and id fields from the user for natural persons and from the registration
     * record otherwise. It then shows a relogin prompt that closes the activity when there is no
     * session, sets the range for the new periodType and starts the exemption loads; the prompt
     * does not stop the calls after it.
     */
    private void loadUserInfo() {
        if (GlobalVar.getInstance().isZrr()) {
            // user is set only in this branch; fillFormTotal reads it under the same isZrr
            // condition.
            user = GlobalVar.getInstance().getCurrentUser();
            formandtotal.setLxdh(user.getLxdh());
            formandtotal.setZjhm(user.getZjhm());
        } else {
            formandtotal.setLxdh(WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbryddh()));
            djxh = nsrdjxx.getDjxh();
            formandtotal.setZjhm(nsrdjxx.getFddbrsfzjhm());
        }
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        if (!GlobalVar.getInstance().isLogin()) {
            AnimDialogHelper.alertMessage(mActivity, "请重新登录", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    dialog.dismiss();
                    mActivity.finish();
                }
            });
        }


        // periodType is known by now, so this range can differ from the one queryRdxx showed.
        setPeriodFromDate(serverDate);
        formandtotal.setTbrq(serverDate);//填表日期

        loadJmxzDicts();
        loadJmxzOptions();
    }

    /**
     * Range for the month before date, shaped by periodType through getQuarterRange.
     */
    private void setPeriodFromDate(String date) {
        String[] dates = DateUtils.getQuarterRange(DateUtils.addDate(date, Calendar.MONTH, -1), periodType);
        startDateView.setText(dates[0]);
        endDateView.setText(dates[1]);
    }

    /**
     * When the XNDSB setting is N, a picked year later than serverYear is refused. Otherwise the
     * new range is shown, create is disabled and registrations are queried again with fistEvent
     * false.
     */
    private void pickPeriod() {
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                Boolean flag = true;
                if (WdsbUtils.toNonNullString((Object) GlobalVar.getInstance().getXtcs().getXNDSB()).equalsIgnoreCase("N")) {
                    double b = Double.valueOf(serverYear);
                    double c = Double.valueOf(time.substring(0, 4));
                    if (b < c) {
                        AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "不允许选择下年度申报属期");
                        flag = false;
                    }
                }
                if (!flag) {
                    return;
                }
                taxpayerFlag = "Y";
                String[] dates = DateUtils.getPeriodRange(time, periodType);
                startDateView.setText(dates[0]);
                endDateView.setText(dates[1]);
                AnimDialogHelper.alertProgressMessage(mActivity);
                creatButton.setEnabled(false);
                queryRdxx(false, time);
            }
        });
    }

    /**
     * Recomputes the range for the picked date with the new periodType, then checks the taxpayer
     * status again; that ends in a declaration query that rebuilds the lines.
     */
    private void setPeriodFromServer(String time) {
        String[] dates = DateUtils.getPeriodRange(time, periodType);
        startDateView.setText(dates[0]);
        endDateView.setText(dates[1]);
        queryTaxpayerStatus();
    }

    private void bindPeriodOptions() {
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPeriod();
            }
        });
    }

    @OnClick({R.id.btn_create, R.id.ib_warn, R.id.tv_sfsyzzsxgmnsrjzzc})
    public void setClick(View v) {
        switch (v.getId()) {
            // Create needs at least one line, and every line needs a name, a due amount that is
            // not negative and positive relief wherever an exemption is chosen. The first failing
            // line stops the check with a notice carrying its zero-based position. Then the header
            // is filled and the confirm fragment opens.
            case R.id.btn_create:
                if (jmmx.size() == 0) {
                    toast("没有申报明细，不能申报");
                    return;
                }
                List<String> emptyList = new ArrayList<>();
                for (int i = 0; i < jmmx.size(); i++) {//遍历明细检查必填项
                    String sfd = i + "";
                    if (jmmx.get(i).getYspzmc().equals("")) {
                        toast(sfd + "（1）应税凭证名称没有填写");
                        return;
                    }
                    // Example: due −0.50 on the first line shows 0 followed by the message.
                    if (Double.valueOf(jmmx.get(i).getBqybtse()) < 0) {
                        toast(sfd + "   （2）减免额不能大于本期应纳税额");
                        return;
                    }
                    if (!sfd.substring(1).equals("")) {
                        emptyList.add(sfd);
                    }
                    if (!WdsbUtils.toNonNullString((Object) jmmx.get(i).getJmxzDm()).isEmpty() && (Double.valueOf(WdsbUtils.toAmountString((Object) jmmx.get(i).getJme())) <= 0)) {
                        toast("当前有选择减免性质，请填写减免额");
                        return;
                    }
                }
                fillFormTotal();
                Bundle bundle = new Bundle();
                bundle.putInt("sbb", 1);
                bundle.putString("swsxDm", swsxDm);
                bundle.putString("lx", "yhssbAq");
                nextFragment(new MenuOneSbjk_YhssbYLFragment(), bundle);
                break;
            // Opens the file chooser with request code 1.
            case R.id.ib_warn:
                Intent intentfjsb = new Intent(mActivity, FileChooserActivity.class);
                startActivityForResult(intentfjsb, 1);
                break;

            // The policy field only gives advice; the choice changes neither the field nor
            // taxpayerFlag.
            case R.id.tv_sfsyzzsxgmnsrjzzc: {
                if (yesNoOptions.size() == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", "Y");
                    map.put("text", "是");

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("code", "X");
                    map2.put("text", "否");

                    yesNoOptions.add(map);
                    yesNoOptions.add(map2);
                }

                // With flag N any choice brings the notice about general taxpayers; with Y only
                // choosing X brings a notice.
                PbUtils.showCallDmDialog(mActivity, "请选择", yesNoOptions, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        if (text.isEmpty()) {
                            return;
                        }

                        if (taxpayerFlag.equalsIgnoreCase("N")) {
                            AnimDialogHelper.alertMessage(mActivity, "一般纳税人不适用增值税小规模纳税人减征政策！");
                        } else {
                            if (code.equalsIgnoreCase("X") && (taxpayerFlag.equalsIgnoreCase("Y"))) {
                                AnimDialogHelper.alertMessage(mActivity, "增值税小规模纳税人应适用增值税小规模纳税人地方税种和相关附加减征政策。");
                            }
                        }

                    }

                });
            }
            break;


            default:
                break;
        }
    }


    /**
     * 填充表单头部信息
     */
    private void fillFormTotal() {
        // Copies identity from user for natural persons and otherwise from the registration
        // record. Then it copies the period, date, policy choice, reduction data and jmeTotal; the
        // policy tag must already be set by handleStatusResult.
        if (GlobalVar.getInstance().isZrr()) {
            formandtotal.setDjxh(user.getDjxh());
            formandtotal.setNsrmc(user.getNsrmc());
            formandtotal.setNsrsbh(user.getNsrsbh());
            formandtotal.setNsrlx("个人");
            formandtotal.setZjhm(user.getZjhm());
            formandtotal.setDwlsgxDm(user.getDwlsgxDm());
            formandtotal.setDjzclxDm(user.getDjzclxDm());
            formandtotal.setZjzlDm(user.getZjzlDm());
            formandtotal.setBsrxm(user.getNsrmc());

        } else {
            formandtotal.setDjxh(nsrdjxx.getDjxh());
            formandtotal.setNsrmc(nsrdjxx.getNsrmc());
            formandtotal.setNsrsbh(nsrdjxx.getNsrsbh());
            formandtotal.setNsrlx("企业");
            formandtotal.setZjhm(nsrdjxx.getFddbrsfzjhm());
            formandtotal.setXzqhszDm(nsrdjxx.getScjydzxzqhszDm());
            formandtotal.setJdxzDm(nsrdjxx.getJdxzDm());
            formandtotal.setZgswskfjDm(nsrdjxx.getZgswskfjDm());
            formandtotal.setDwlsgxDm(nsrdjxx.getDwlsgxDm());
            formandtotal.setZjzlDm(nsrdjxx.getBsrsfzjzlDm());
            formandtotal.setDjzclxDm(nsrdjxx.getDjzclxDm());
            formandtotal.setBsrxm(nsrdjxx.getBsrxm());
            formandtotal.setHyDm(nsrdjxx.getHyDm());

        }
        // 税款所属期起
        formandtotal.setSkssqq(startDateView.getText().toString());
        // 税款所属期止
        formandtotal.setSkssqz(endDateView.getText().toString());
        // 填表日期
        formandtotal.setTbrq(serverDate);
        formandtotal.setSfsyjzzc(sfsyzzsxgmnsrjzzcView.getText().toString());
        formandtotal.setSfsyjzzcDm(sfsyzzsxgmnsrjzzcView.getTag().toString());
        formandtotal.setSsjmxzDm(jmxzDm);
        formandtotal.setSsjmxzMc(ssjmxzName);
        formandtotal.setPhjzbl(jzRate + "");
        // Keeps the integer part of jzPercent: 50.00 gives 50, and a value without a dot, such as
        // the default 0, gives 0.
        String jzblStr = "0";
        if (jzPercent.contains(".")) {
            //取整数部分
            jzblStr = jzPercent.substring(0, jzPercent.indexOf("."));

        }
        formandtotal.setJzbl(jzblStr);
        formandtotal.setJmehj(jmeTotal);

    }

    /**
     * Shows the help icon again whenever this fragment returns to view.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            helpIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the declaration data for the shown range. Success dismisses the progress dialog,
     * enables create and rebuilds the lines. An error shows result.error.reason from the JSON
     * body, or a general message when that path is missing or the body is not JSON.
     */
    final void querySbsqStatus() {
        Map<String, Object> requestParams = new HashMap<>();

        String s = "<nsrcx><djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
                "<skssqq>" + startDateView.getText().toString() + "</skssqq>" +
                "<skssqz>" + endDateView.getText().toString() + "</skssqz>" +
                "<sbsxDm1>" + "11" + "</sbsxDm1>" +
                "<yzpzzlDm>" + "BDA0610084" + "</yzpzzlDm></nsrcx>";

        requestParams.put("s", s);
        requestParams.put("tranId", "SWZJ.HXZG.SB.YHSSBSBSQJKJQCSHQ");
        RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                AnimDialogHelper.dismiss();
                creatButton.setEnabled(true);
                handleSbxxResult((Map<String, Object>) object);
                submitCount++;
            }


            @Override
            public void handleError(RemoteServiceInvokeError error, String content) {
                loaded = false;
                try {
                    JSONObject jo = new JSONObject(content);
                    JSONObject resultObj = jo.getJSONObject("result");
                    JSONObject errorObj = resultObj.getJSONObject("error");
                    String reason = errorObj.getString("reason");
                    AnimDialogHelper.alertErrorMessage(mActivity, reason);
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "网络异常或数据加载失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds every line from the declaration response. Rows whose nsqxDm fits periodType (06,
     * 08, 10 or 11 for 0 to 3) become items, and paid tax is summed per item. Two item codes get
     * an exemption preset, and codes are swapped to names and back through the loadZspmDict lists.
     * One line view is inflated per item; with no items a single blank line is added.
     */
    protected void handleSbxxResult(Map<String, Object> result) {
        hasRecords = false;
        jmmx.clear();
        clearDetails();
        yjxxList = null;
        taxItems.clear();
        // An error field ends the rebuild after the lists were already cleared, leaving no lines.
        if (result.containsKey("error")) {
            toast((String) result.get("error"));
            return;
        }
        Map<String, Object> mapList = JSONUtils.parseMap(JSONUtils.toJson(result));
        if (mapList.get("sbxxGrid") == null) {
            refreshTotals();
            clearTotals();
            loaded = true;

            if (!AppSettings.getTargetCode().startsWith("10000") && !AppSettings.getTargetCode().startsWith("10004")) {
                AppSettings.getTargetCode().startsWith("10006");
            }

        } else {
            loaded = true;
            List<Map<String, Object>> detailList = JSONUtils.getListValue((Map<String, Object>) mapList.get("sbxxGrid"), "sbxxGridlb");

            if (mapList.get("yjxxGridlb") != null) {
                yjxxList = JSONUtils.getListValue((Map<String, Object>) mapList.get("yjxxGrid"), "yjxxGridlb");
            }
            // Every row must carry nsqxDm.
            for (int i = 0; i < detailList.size(); i++) {
                nonNull((String) detailList.get(i).get("sfysb"));//是否已申报标志
                String nsqxDm = (String) detailList.get(i).get("nsqxDm");
                if (periodType == 0) {
                    if (nsqxDm.equals("06")) {
                        addTaxItem(detailList, i);
                    }
                } else if (periodType == 1) {
                    if (nsqxDm.equals("08")) {
                        addTaxItem(detailList, i);
                    }
                } else if (periodType == 2) {
                    if (nsqxDm.equals("10")) {
                        addTaxItem(detailList, i);
                    }
                } else if (periodType == 3) {
                    if (nsqxDm.equals("11")) {
                        addTaxItem(detailList, i);
                    }
                }
            }

            if (yjxxList != null) {
                for (YhszshdBean sb : taxItems) {
                    String sjyjseStr = "0.0";
                    for (Map<String, Object> item : yjxxList) {
                        if (sb.getZspm().equals(item.get("zspmDm"))) {
                            // Sums yjye1 over every paid-tax row with the item's code; e.g. 1.20
                            // and 3.80 give 5.00 after StrBig.
                            sjyjseStr = NumberUtils.sum(new Object[]{sjyjseStr, WdsbUtils.toAmountString(item.get("yjye1"))});
                        }
                    }
                    sb.setYjse(StrBig(sjyjseStr));
                }
            }
            if (taxItems.size() == 0) {
                if (!AppSettings.getTargetCode().startsWith("10000") && !AppSettings.getTargetCode().startsWith("10004")) {
                    toast("当前属期没有核定的印花税申报品目");
                }
                clearDetails();
                clearTotals();
                refreshTotals();
                taxItems.clear();
            } else {
                for (int i = 0; i < taxItems.size(); i++) {
                    if (taxItems.get(i).getZspm().equals("101110599")) {
                        taxItems.get(i).setJmxzDm("0009129907");
                        taxItems.get(i).setJmxzMc(switchdm("0009129907", jmxzCxdmList));
                    }
                    if (taxItems.get(i).getZspm().equals("101110501")) {
                        taxItems.get(i).setJmxzDm("0009129906");
                        taxItems.get(i).setJmxzMc(switchdm("0009129906", jmxzCxdmList));
                    }
                    zspmdm.add(taxItems.get(i).getZspm());
                }
                // After this, zspm holds the display name wherever ZspmDmList has the code.
                mapZspmNames();

                if (taxItems.size() > 0) {
                    for (YhszshdBean sb : taxItems) {
                        yhssb_jmmxsj item = new yhssb_jmmxsj(sb.getZspm(), "0", sb.getHdse(), sb.getHdbl(),
                                sb.getSl(), "0.00", WdsbUtils.toAmountString((Object) sb.getYjse()), sb.getJmxzDm(),
                                "0.00", "0.00", "1", sb.getJsjeMode(), sb.getJmxzMc());
                        // findZspmCode turns the name back into the entry's code. If the name
                        // lists were still empty, zspm kept the code and the lookup gives empty.
                        String zspmstr = findZspmCode(sb.getZspm());
                        item.setZspmDm(zspmstr);
                        jmmx.add(item);
                    }
                    for (int i = 0; i < jmmx.size(); i++) {
                        yhssb_jmmxsj item = jmmx.get(i);
                        item.setIndex(i + 1);
                        jmmx.get(i).setExpand("1");
                        View mxView = LayoutInflater.from(mActivity).inflate(R.layout.item_yhssbln_mx, null);
                        mxView.setTag(jmmx.get(i));
                        mxViews.add(mxView);
                        yhsfsbViews.addView(mxView);
                        bindDetailItem(mxView);
                    }
                    refreshTotals();
                }
            }
        }
        // Also covers the path without a grid, so the page never stays with zero lines after a
        // successful response.
        if (taxItems.size() == 0) {
            addDetailItem();
            refreshTotals();
        }

        // The sqwsbMes notice needs the flag Y, a non-empty text and at least one matched row.
        if (WdsbUtils.toNonNullString(mapList.get("sqwsbBz")).equalsIgnoreCase("Y") && !WdsbUtils.toNonNullString(mapList.get("sqwsbMes")).isEmpty() && hasRecords) {
            AnimDialogHelper.alertMessage(mActivity, mapList.get("sqwsbMes") + "");
        }

    }

    /**
     * Replaces each item's code with its name from ZspmDmList, comparing codes without spaces;
     * when either list is empty nothing changes.
     */
    private void mapZspmNames() {
        if (ZspmDmList.size() == 0) {
            return;
        }
        if (taxItems.size() == 0) {
            return;
        }
        for (int i = 0; i < taxItems.size(); i++) {
            String ysdm = taxItems.get(i).getZspm();
            for (int j = 0; j < ZspmDmList.size(); j++) {
                if (ZspmDmList.get(j).getZspmDm().replace(" ", "").equals(ysdm)) {
                    taxItems.get(i).setZspm(ZspmDmList.get(j).getZspmNr());
                }
            }

        }
    }

    /**
     * Loads item codes and names for zsxm_dm 10111 into four parallel lists. Targets starting
     * 10004 or 100000 drop three listed codes, and other targets drop only 101110000. ZspmDmList
     * is replaced, while the other three lists are appended to.
     */
    private void loadZspmDict(String zsxmdm) {
        ZspmDmList = new ArrayList<zspmBean>();
        RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap("{\"value\":[{\"dname\":\"dm_gy_zspm\",\"param\":[{\"zsxm_dm\":[\"10111\"]}]}]}"), new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object object) {

                Map<String, Object> mapList = (Map<String, Object>) object;
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) mapList.get("value");
                List<DictTable> dataTables = JSONUtils.parseList(JSONUtils.toJson((List) dataList.get(0).get("data")), DictTable.class);

                for (DictTable dict : dataTables) {
                    if (AppSettings.getTargetCode().startsWith("10004") || AppSettings.getTargetCode().startsWith("100000")) {
                        if (!dict.getCode().equals("101119901") && !dict.getCode().equals("101119902") && !dict.getCode().equals("101119903")) {
                            zspmNames.add(dict.getText());
                            zspmBean zspm = new zspmBean();
                            zspm.setZspmDm(dict.getCode());
                            zspm.setZspmNr(dict.getText());
                            ZspmDmList.add(zspm);
                            CxdmBean bean2 = new CxdmBean();
                            bean2.setCxNr(dict.getText());
                            bean2.setCxDm(dict.getCode());
                            zspmCxList.add(bean2);
                            zspmNameOptions.add(dict.getText());
                        }
                    } else {
                        if (dict.getCode().equals("101110000")) {
                            continue;
                        }
                        zspmNames.add(dict.getText());
                        zspmBean zspm = new zspmBean();
                        zspm.setZspmDm(dict.getCode());
                        zspm.setZspmNr(dict.getText());
                        ZspmDmList.add(zspm);
                        CxdmBean bean2 = new CxdmBean();
                        bean2.setCxNr(dict.getText());
                        bean2.setCxDm(dict.getCode());
                        zspmCxList.add(bean2);
                        zspmNameOptions.add(dict.getText());
                    }
                }
            }
        });

    }

    /**
     * Loads the exemption options for the shown range and the taxpayer's tax office, skipping code
     * 0009049901; names and code/name pairs are appended in parallel.
     */
    private void loadJmxzOptions() {
        Map<String, Object> requestParams = new HashMap<>();
        String s = " <djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
                "<zsxmDm>" + "10111" + "</zsxmDm>" +
                "<zspmDm/>" +
                "<zszmDm/>" +
                "<skssqq>" + startDateView.getText().toString() + "</skssqq>" +
                "<skssqz>" + endDateView.getText().toString() + "</skssqz>" +
                "<jmzlxDm/>" +
                "<ssjmxzDmRes/>" +
                "<swjgDm>" + nsrdjxx.getZgswjDm() + "</swjgDm>";

        requestParams.put("s", s);
        requestParams.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");
        RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object object) {
                Map<String, Object> map = (Map<String, Object>) object;
                if (map.get("ssjmxzxxVO1List") != null) {

                    List<Map<String, Object>> os = JSONUtils.getListValue((Map<String, Object>) map.get("ssjmxzxxVO1List"), "ssjmxzxxVO1lb");
                    for (Map<String, Object> item : os) {
                        if (!((String) item.get("ssjmxzDm")).equals("0009049901")) {
                            CxdmBean jmxzCx = new CxdmBean();
                            jmxzCx.setCxDm((String) item.get("ssjmxzDm"));
                            jmxzCx.setCxNr((String) item.get("ssjmxzmc"));
                            jmxzNames.add((String) item.get("ssjmxzmc"));
                            jmxzCxdmList.add(jmxzCx);
                        }
                    }
                }

            }

        });

    }


    /**
     * Name to code: the last matching entry wins, and the result is empty when none matches or the
     * list is null.
     */
    public String switchnr(String dm, List<CxdmBean> cxdmlist) {
        String nr = "";
        if (cxdmlist == null) {
            return "";
        }
        for (int i = 0; i < cxdmlist.size(); i++) {
            if (cxdmlist.get(i).getCxNr().equals(dm)) {
                nr = cxdmlist.get(i).getCxDm();
            }
        }
        return nr;
    }

    /**
     * Code to name: the last matching entry wins, and the result is empty for a null list, a null
     * code or no match.
     */
    public String switchdm(String nr, List<CxdmBean> cxdmlist) {
        String nr1 = "";
        if (cxdmlist == null) {
            return "";
        }
        if (nr == null) {
            return "";
        }
        for (int i = 0; i < cxdmlist.size(); i++) {
            if (cxdmlist.get(i).getCxDm().equals(nr)) {
                nr1 = cxdmlist.get(i).getCxNr();
            }
        }
        return nr1;
    }

    /**
     * Sums due, paid, payable and relief over all lines into the totals row, and the reduction
     * into jmeTotal. Every entry's amount strings must parse as numbers; e.g. dues 2.49 and 3.00
     * give 5.49.
     */
    private void refreshTotals() {
        Double bqybuse = 0.0;//本期应补退税额合计
        Double bqynse = 0.0;//本期应纳税额合计
        Double bqyjse = 0.0;//本期已缴税额合计
        Double jmheji = 0.0;//减免税额合计
        String jemjString = "0.00";

        for (int i = 0; i < jmmx.size(); i++) {

            String bqybuseString = jmmx.get(i).getBqybtse().toString();//本期应补退税额
            String bqyjseString = jmmx.get(i).getBqyjse().toString();//本期已缴税额
            String bqynseString = jmmx.get(i).getBqynse().toString();//本期应纳税额
            String jmheString = jmmx.get(i).getJme().toString();//减免税额

            Double bqybuseString1 = Double.valueOf(bqybuseString);
            Double bqyjseString1 = Double.valueOf(bqyjseString);
            Double bqynseString1 = Double.valueOf(bqynseString);
            Double jmhejString1 = Double.valueOf(jmheString);

            bqybuse = bqybuse + bqybuseString1;
            bqyjse = bqyjse + bqyjseString1;
            bqynse = bqynse + bqynseString1;
            jmheji = jmheji + jmhejString1;

            jemjString = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getZzsxgmnsrjze()), jemjString));

        }
        bqybtsehjView.setText(StrBig(bqybuse + ""));//本期应补退税额合计
        bqyjsehjView.setText(StrBig(bqyjse + ""));//本期已缴税额合计
        bqynsehjView.setText(StrBig(bqynse + ""));//本期应纳税额合计
        jmehjView.setText(StrBig(jmheji + ""));//减免税额合计
        jmeTotal = jemjString;

    }

    private void clearTotals() {
        bqybtsehjView.setText("0.00");
        bqyjsehjView.setText("0.00");
        bqynsehjView.setText("0.00");
        jmehjView.setText("0.00");

    }

    /**
     * Clears the entries, the view list and the container together so they stay aligned.
     */
    private void clearDetails() {
        jmmx.clear();
        mxViews.clear();
        yhsfsbViews.removeAllViews();
    }

    /**
     * Rounds payable for display. The item named 财产租赁合同 gets a floor: under 0.1 gives 0.00 and 0.1
     * to 1.0 gives 1.00, e.g. 0.4 gives 1.00. Other values and other names are rounded by StrBig.
     */
    private String formatTax(String name, Double tax) {
        if (name.equals("财产租赁合同")) {
            if (tax < 0.1) {
                return "0.00";
            }
            if (0.1 <= tax && tax <= 1.0) {
                return "1.00";
            }
            return StrBig(tax + "");
        } else {
            return StrBig(tax + "");
        }
    }

    /**
     * Queries the filed exemption records of this taxpayer with the fixed query id and paging
     * values in the body, and keeps every JMSSPSX_DM column value. filingCodes becomes an empty
     * list when sum.rows is 0, and on error it keeps its previous value.
     */
    private void queryFilingCodes() {
        Map<String, Object> requestParams = new HashMap<>();
        String s = "<sqlxh>" + "00010031224" + "</sqlxh>" +
                "<myhs>" + "50" + "</myhs>" +
                "<dqy>" + "1" + "</dqy><cxtj><param><name>ZSXM_DM</name><value></value></param>" +
                "<param><name>JMQXQ</name><value></value></param>" +
                "<param><name>JMQXZ</name><value></value></param>" +
                "<param><name>DJXH</name><value>" + nsrdjxx.getDjxh() + "</value></param>" +
                "<param><name>BARQZ</name><value></value></param>" +
                "<param><name>BARQQ</name><value></value></param></cxtj>";
        requestParams.put("s", s);
        requestParams.put("tranId", "CX.DZCX.executeQueryKhd");
        RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                Map<String, Object> cxjg = (Map<String, Object>) object;
                cxjg = JSONUtils.parseMap(JSONUtils.toJson(cxjg));
                cxjg = (Map<String, Object>) cxjg.get("cxjg");
                Map<String, Object> sumMap = (Map<String, Object>) cxjg.get("sum");
                filingCodes = new ArrayList<>();
                if (!sumMap.get("rows").equals("0")) {
                    List<Map<String, Object>> rows = JSONUtils.getListValue(cxjg, "row");
                    for (int i = 0; i < rows.size(); i++) {
                        List<Map<String, Object>> params = JSONUtils.getListValue(rows.get(i), "column");
                        for (int j = 0; j < params.size(); j++) {
                            if (params.get(j).get("name").equals("JMSSPSX_DM"))
                                filingCodes.add((String) params.get(j).get("value"));
                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String content) {
                toast("请求数据失败，请稍后重试");
                super.handleError(error, content);
            }
        });

    }

    /**
     * Turns one response row into a YhszshdBean. A rate such as 5.0E-4 is rebuilt from its first
     * character and the exponent digit at position 5: 5.0E-4 gives 0.0005, exponent 3 gives 0.00
     * plus the digit, exponent 5 gives 0.0000 plus the digit, and any other exponent gives 0.1. A
     * positive hdbl puts the line in hdyj mode and anything else in jsje mode.
     */
    private void addTaxItem(List<Map<String, Object>> detailList, int i) {
        hasRecords = true;
        YhszshdBean yspzItem = new YhszshdBean();
        String slba = (String) detailList.get(i).get("sl1");
        // 税率还原（科学计数法转为小数）
        if (slba.contains("E") || slba.contains("e")) {
            String zsl = slba.substring(0, 1);
            String zslLast = slba.substring(5, 6);
            String zslfina = "";
            if (zslLast.equals("4")) {
                zslfina = "0.000" + zsl;
            } else if (zslLast.equals("5")) {
                zslfina = "0.0000" + zsl;
            } else if (zslLast.equals("3")) {
                zslfina = "0.00" + zsl;
            } else {
                zslfina = "0.1";
            }
            yspzItem.setSl(zslfina);
        } else {
            yspzItem.setSl(slba);
        }
        yspzItem.setZspm((String) detailList.get(i).get("zspmDm"));
        yspzItem.setHdbl((String) detailList.get(i).get("hdbl"));
        yspzItem.setHdse((String) detailList.get(i).get("hdse"));
        if (Double.valueOf(WdsbUtils.toAmountString(detailList.get(i).get("hdbl"))) > 0) {
            yspzItem.setJsjeMode(Boolean.valueOf(false));

        } else {
            yspzItem.setJsjeMode(Boolean.valueOf(true));
        }
        taxItems.add(yspzItem);
    }

    /**
     * Maps null and the strings null and true to empty; anything else comes back unchanged.
     */
    private String nonNull(String str) {
        if (str == null || str.equals("null") || str.equals("true")) {
            return "";
        }
        return str;
    }

    /*
        通过应征凭证名称查询适用税率
     */
    private void queryZspmRate(String code, String tabName, final String fields, final String col, final MenuOneSfsb_YhssbFragment.OnListener onListener) {
        // Looks up fields in the tabName row whose col equals code, under the taxpayer's tax
        // office. The listener gets the value as plain decimal text, or 0.00 when there is no
        // data, the value is null or the text null, or the call fails; each path calls onResult
        // once.
        Map<String, Object> params = new HashMap<>();
        params.put("tableName", tabName);
        params.put("fields", fields);
        params.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        params.put("treeName", "swjg_dm");
        params.put("name", col);
        params.put("value", code);

        RemoteServiceInvoker.invokeService("D1063", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                Map<String, Object> retMap = (Map<String, Object>) object;
                Map<String, Object> dataMap = (Map<String, Object>) retMap.get("data");
                if (dataMap != null) {
                    if (dataMap.get(fields) != null && !dataMap.get(fields).equals("null")) {
                        String codeText = NumberUtils.toPlainString2(dataMap.get(fields) + "");
                        onListener.onResult(codeText);
                    } else {
                        onListener.onResult("0.00");
                    }
                } else {
                    onListener.onResult("0.00");
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String content) {
                super.handleError(error, content);
                onListener.onResult("0.00");

            }
        });

    }

    /**
     * Name to code through zspmCxList: the first match wins, and the result is empty when none
     * matches.
     */
    private String findZspmCode(String dm) {
        for (CxdmBean item : zspmCxList) {
            if (item.getCxNr().equals(dm)) {
                return item.getCxDm();
            }
        }
        return "";
    }

    /**
     * Rounds half-up to two decimals (setScale mode 4) before formatTwoDecimals, and empty or null
     * gives 0.00. BigDecimal accepts Double.toString output such as 1.0E-4, so callers can pass
     * doubles joined to an empty string. Example: 2.505 gives 2.51.
     */
    public String StrBig(String number) {
        if (WdsbUtils.toNonNullString((Object) number).isEmpty()) {
            return "0.00";
        }
        BigDecimal bigDecimals = new BigDecimal(number);
        String bigList = bigDecimals.setScale(2, 4).toString();
        return NumberUtils.formatTwoDecimals(bigList);

    }

    /**
     * Same as StrBig but rounds half-up to one decimal: 12.36 gives 12.4 and 0.25 gives 0.3, then
     * formatTwoDecimals runs.
     */
    public String StrBig2(String number) {
        if (WdsbUtils.toNonNullString((Object) number).isEmpty()) {
            return "0.00";
        }
        BigDecimal bigDecimals = new BigDecimal(number);
        String bigList = bigDecimals.setScale(1, 4).toString();
        return NumberUtils.formatTwoDecimals(bigList);

    }

    /**
     * Releases the shared JmxzBlGyUtils instance and clears the static jmmx and zspmdm lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        JmxzBlGyUtils.getInstance().releaseInstance();
        jmmx.clear();
        zspmdm.clear();

    }
}
