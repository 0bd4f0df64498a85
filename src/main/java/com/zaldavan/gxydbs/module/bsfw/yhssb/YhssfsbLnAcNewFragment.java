/*
 * Runs the per-occasion stamp tax filing screen. It builds editable detail rows, recomputes each
 * row's amounts as the user types, keeps the footer totals current, and passes a filled form to a
 * preview fragment. initAll starts several remote queries. The server-date callback then sets the
 * tax period and loads relief dictionaries, which lead to queryNsrStatus and applyNsrStatus; these
 * fix the small-scale reduction rate before the first row is added. Rows live in the static jmmx
 * list, kept in the same order as itemViews and the children of ll_yhsfsb_views, and each row's Xh
 * must equal its index plus one.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：印花税申报 -- 按次
 */
public class YhssfsbLnAcNewFragment extends BaseFragment {

    /**
     * One model per detail row, in display order. It is static, so it outlives this fragment
     * instance, which is why onDestroy clears it. applyReliefRate finds a row by Xh minus one, so
     * the list order and the Xh values must stay in step.
     */
    public static ArrayList<yhssb_jmmxsj> jmmx = new ArrayList<yhssb_jmmxsj>();
    /**
     * Collects the item codes of the assessed items that applySbData reads; it is only appended to
     * there and is cleared in onDestroy.
     */
    public static List<String> zspmdm = new ArrayList<String>();
    /**
     * Shared form object that the create flow fills before navigating. initUserAndTime,
     * loadDictionaries and fillFormTotal each write parts of it; onDestroy does not reset it.
     */
    public static FormAndTotal formandtotal = new FormAndTotal();
    /**
     * Code-to-name pairs for stamp tax items. loadZspmList replaces it with a new list, and
     * applyZspmNames uses it to turn codes into names.
     */
    public static List<zspmBean> ZspmDmList = new ArrayList<zspmBean>();
    // appContext指向启动当前fragment的activity
    private Context appContext;
    User user;
    String themeColor;
    @ViewInject(R.id.ll_qx_lx)
    private AutoLinearLayout ll_qx_lx;
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tv_sfsb_skqq;
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tv_sfsb_skqz;
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tv_sfsb_sbrq;
    @ViewInject(R.id.autoll_jmsxx)
    private AutoLinearLayout ll_jmsxx;

    @ViewInject(R.id.tv_jmsdm)
    private TextView et_jmsdm;// 减免税代码
    @ViewInject(R.id.tv_jzbl)
    private TextView tv_jzbl;// 减征比例

    @ViewInject(R.id.ll_zjsbmx)
    private LinearLayout ll_zjsbmx;// 新增申报明细

    @ViewInject(R.id.ll_yhsfsb_views)
    private AutoLinearLayout ll_yhsfsb_views;// 新增申报明细layout
    @ViewInject(R.id.tv_jmehj)
    private TextView tv_jmehj;

    @ViewInject(R.id.tv_bqybtsehj)
    private TextView tv_bqybtsehj;
    @ViewInject(R.id.tv_bqynsehj)
    private TextView tv_bqynsehj;
    @ViewInject(R.id.tv_bqyjsehj)
    private TextView tv_bqyjsehj;

    @ViewInject(R.id.btn_create)
    ColorButton createButton;
    @ViewInject(R.id.tv_sfsyzzsxgmnsrjzzc)
    private TextView tv_sfsyzzsxgmnsrjzzc;
    int n = 1;
    int amountFocused = 0;// 计税金额输入框是否获得焦点
    int rateFocused = 0;// 减免额输入框是否获得焦点
    /**
     * Fixed at 4 in initPage and passed to DateUtils.getPeriodRange each time a period start and
     * end are derived from a date.
     */
    private int sbNature;
    private ImageView ib_warn;
    /**
     * Filled by queryJmssspsxCodes with the JMSSPSX_DM values returned for this taxpayer. It stays
     * null until that answer arrives, and the relief-nature picker iterates it, so that picker
     * relies on the query having finished first.
     */
    private List<String> jmsspsxList;
    /**
     * Only one picker is tracked at a time. Each opening replaces this field, and the selection
     * callbacks dismiss whichever dialog it holds at that moment.
     */
    private fdxsdiolog selectDialog;
    /**
     * The server date string from initUserAndTime. It is shown as the filing date and copied into
     * formandtotal as sbrq.
     */
    private String serverTime;
    /**
     * Row views in the same order as jmmx. The delete handler removes a view from here and from
     * the layout, then renumbers the rows by walking this list.
     */
    private List<View> itemViews = new ArrayList<View>();
    Boolean loaded = false;
    private Boolean isClick = true;
    /**
     * Read once when the fragment is constructed, and read again from GlobalVar in the server-time
     * callback.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    private List<String> spinner_zspm = new ArrayList<String>();
    /**
     * Options for the relief flag picker. They are added on the first click only: code Y with text
     * 是, and code X with text 否.
     */
    private List<Map<String, Object>> PbList = new ArrayList<Map<String, Object>>();
    private ArrayList<CheckText> flagCheckList = new ArrayList<CheckText>();
    private String taxpayerDjxh;
    private List<YhszshdBean> szshdList = new ArrayList<YhszshdBean>();// 申报数据的税种税目参数设置
    int start_count = 0;
    Boolean flag = false;
    /**
     * Year of the server date, kept as a string. It stays "0" until the server-time callback sets
     * it, and pickPeriod compares it numerically against the picked year.
     */
    private String nian = "0";
    /**
     * Holds "Y" or "N" for whether the small-scale reduction applies. applyNsrStatus sets it and
     * sends it to the server in queryInitSbData; the relief flag picker only reads it to choose
     * which alert to show.
     */
    private String bqsfsyzzsxgmnsrjzzc = "Y";
    /**
     * swsxDm, ssjmxzDm and ssjmxzName are set by applyNsrStatus only when a positive reduction
     * rate is found. Otherwise they keep their earlier values, starting from empty.
     */
    private String swsxDm = "";
    private String ssjmxzDm = "";
    private String ssjmxzName = "";
    /**
     * Reduction rate as a decimal fraction, for example "0.5". Every row's reduction amount jze is
     * (tax payable minus relief) times this value, so it must be settled by applyNsrStatus before
     * rows are computed.
     */
    private String rate = "0";
    /**
     * The rate times 100, rounded to two decimals. For example a rate of 0.5 gives "50.00";
     * fillFormTotal keeps only the part before the dot.
     */
    private String ratePercent = "0";
    private List<Map<String, Object>> sksyList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> phjmpzbList = new ArrayList<>();
    private List<Map<String, Object>> ssjmxzList = new ArrayList<>();
    /**
     * Running sum of every row's jze. Each totals pass rewrites it, and fillFormTotal stores it as
     * jzehj.
     */
    private String rowTotal = "0.00";
    /**
     * Recognition entries whose nsqxDm is 06, 08 or 10. The item picker uses them to refuse items
     * that have a monthly, quarterly or yearly filing period.
     */
    private List<Map<String, Object>> setRdxxList = new ArrayList<Map<String, Object>>();
    // 已缴信息列表
    List<Map<String, Object>> yjxxList = null;
    /**
     * Set by applySbData when at least one row has nsqxDm 11; together with sqwsbBz it decides
     * whether the server's sqwsbMes is shown.
     */
    private Boolean hasAcItem = false;
    ArrayList<String> zspmlist = new ArrayList<String>();
    List<CxdmBean> cxdmBeans = new ArrayList<CxdmBean>();// 征收品目列表
    List<String> cxNames = new ArrayList<String>();// 征收品目名称列表
    /**
     * Relief nature names in the same order as jmxzBeans. loadJmxzList appends to both lists
     * together.
     */
    List<String> jmxzNames = new ArrayList<String>();
    List<CxdmBean> jmxzBeans = new ArrayList<CxdmBean>();// 减免性质列表

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局文件
        View view = inflater.inflate(R.layout.fragment_yhssblnaq, container, false);
        // view初始化
        ViewUtils.inject(this, view);
        // Called after ViewUtils.inject because initPage and everything it starts use the injected
        // views.
        initPage();
        return view;
    }

    /**
     * One handler for four views, dispatched by view id: the period start opens the date picker,
     * ib_warn opens the file chooser with request code 1, the create button validates and moves
     * on, and the relief flag label opens a Y/X picker.
     */
    @OnClick({R.id.tv_sfsb_skqq, R.id.ib_warn, R.id.btn_create, R.id.tv_sfsyzzsxgmnsrjzzc})
    public void setClick(View view) {
        int index = view.getId();
        if (index == R.id.tv_sfsb_skqq) {
            pickPeriod();
        } else if (index == R.id.ib_warn) {
            Intent fileChooserIntent = new Intent(mActivity, FileChooserActivity.class);
            startActivityForResult(fileChooserIntent, 1);

        } else if (index == R.id.btn_create) {
            // Filing with no rows is refused before any row check.
            if (jmmx.size() == 0) {
                toast("没有申报明细，不能申报");
                return;
            }
            List<String> welfareYY = new ArrayList<String>();
            // Checks the rows in order and stops at the first failure. A row fails if its voucher
            // name is empty or its stored bqybtse parses below zero. The message begins with the
            // loop index i.
            for (int i = 0; i < jmmx.size(); i++) {
                String xh = "" + i;
                if (jmmx.get(i).getYspzmc().equals("")) {

                    toast(xh + "（1）应税凭证名称没有填写");
                    return;
                } else if (Double.valueOf(jmmx.get(i).getBqybtse()) < 0) {
                    toast(xh + "   （2）减免额不能大于本期应纳税额");
                    return;
                } else {
                    if (!xh.substring(1).equals("")) {
                        welfareYY.add(xh);
                    }
                }
                // A row that has a relief nature code needs a relief amount above zero. For
                // example, a code with jme "0.00" is refused.
                if (!WdsbUtils.toNonNullString((Object) jmmx.get(i).getJmxzDm()).isEmpty()) {
                    if (Double.valueOf(WdsbUtils.toAmountString((Object) jmmx.get(i).getJme())) <= 0) {
                        toast("当前有选择减免性质，请填写减免额");
                        return;
                    }
                }
            }
            // Copies the current screen values into the shared formandtotal right before
            // navigating, so the preview sees the latest period, flag, rate and jze total.
            fillFormTotal();
            Bundle bundle = new Bundle();
            // The next fragment receives sbb 1, the swsxDm found by applyNsrStatus, and lx
            // "yhssbAc".
            bundle.putInt("sbb", 1);
            bundle.putString("swsxDm", this.swsxDm);
            bundle.putString("lx", "yhssbAc");
            MenuOneSbjk_YhssbYLFragment nextFragment = new MenuOneSbjk_YhssbYLFragment();
            nextFragment(nextFragment, bundle);
        } else if (index == R.id.tv_sfsyzzsxgmnsrjzzc) {
            if (PbList.size() == 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("code", "Y");
                map.put("text", "是");
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("code", "X");
                map1.put("text", "否");
                PbList.add(map);
                PbList.add(map1);
            }

            // The callback only shows alerts. It never changes the label text, its tag or
            // bqybtsehj, so the value from applyNsrStatus stays in place.
            PbUtils.showCallDmDialog(mActivity, "请选择", PbList, new CallDm() {

                @Override
                public void onPairSelected(String key, String value) {
                    if (value.isEmpty()) {
                        return;
                    }
                    // An "N" flag means applyNsrStatus found no applicable reduction, so any
                    // choice gets the general-taxpayer message.
                    if (bqsfsyzzsxgmnsrjzzc.equalsIgnoreCase("N")) {
                        AnimDialogHelper.alertMessage(mActivity, "一般纳税人不适用增值税小规模纳税人减征政策！");
                        return;
                    }
                    // Picking X (否) while the flag is Y shows a reminder that the small-scale
                    // reduction should be used.
                    if (key.equalsIgnoreCase("X") && bqsfsyzzsxgmnsrjzzc.equalsIgnoreCase("Y")) {
                        AnimDialogHelper.alertMessage(mActivity, "增值税小规模纳税人应适用增值税小规模纳税人地方税种和相关附加减征政策。");
                        return;
                    }
                }
            });
        }
    }

    /**
     * Clears the model list, the layout children and itemViews together, so the three stay
     * parallel and empty.
     */
    private void clearView() {
        jmmx.clear();
        ll_yhsfsb_views.removeAllViews();
        itemViews.clear();
    }

    @SuppressWarnings("static-access")
    private void fillFormTotal() {
        // Individuals take their identity fields from user, which initUserAndTime sets only in
        // this branch. Enterprises take them from nsrdjxx.
        if (GlobalVar.getInstance().isZrr()) {// 个人
            formandtotal.setDjxh(user.getDjxh());
            formandtotal.setNsrmc(user.getNsrmc());
            formandtotal.setNsrsbh(user.getNsrsbh());
            formandtotal.setNsrlx("个人");
            formandtotal.setZjhm(user.getZjhm());
            formandtotal.setDwlsgxDm(user.getDwlsgxDm());
            formandtotal.setDjzclxDm(user.getDjzclxDm());
            formandtotal.setZjzlDm(user.getZjzlDm());
            // For an individual, the filer name bsrxm is the taxpayer name.
            formandtotal.setBsrxm(user.getNsrmc());
        } else {// 企业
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
        // Y表示打勾，X表示没打勾
        formandtotal.setSkssqq(this.tv_sfsb_skqq.getText().toString());
        formandtotal.setSkssqz(this.tv_sfsb_skqz.getText().toString());
        formandtotal.setSbrq(this.serverTime);
        formandtotal.setXgmjzzcText(this.tv_sfsyzzsxgmnsrjzzc.getText().toString());
        // getTag() is only set in applyNsrStatus, so this call needs applyNsrStatus to have run
        // first. Before that the tag is null.
        formandtotal.setXgmjzzcBz(this.tv_sfsyzzsxgmnsrjzzc.getTag().toString());
        formandtotal.setSsjmxzDm(this.ssjmxzDm);
        formandtotal.setSsjmxzMc(this.ssjmxzName);
        formandtotal.setJzbl(this.rate);
        // Keeps only the integer part of ratePercent. For example "50.00" becomes "50", and "0",
        // which has no dot, becomes "0".
        String safRateIntStr = this.ratePercent.contains(".") ? this.ratePercent.substring(0, this.ratePercent.indexOf(".")) : "0";
        formandtotal.setJzblPercent(safRateIntStr);
        formandtotal.setJzehj(this.rowTotal);
    }

    /**
     * A thin wrapper; initAll calls it last among the queries.
     */
    private void loadJmssspsx() {
        queryJmssspsxCodes();
    }

    @SuppressWarnings("unchecked")
    private void queryJmssspsxCodes() {
        // Builds the query XML by hand. Only DJXH carries a value; the tax item and date range
        // parameters are sent empty. The answer is read as cxjg.sum.rows and cxjg.row[].column[].
        Map<String, Object> params = new HashMap<String, Object>();
        String xml = "<sqlxh>00010031224</sqlxh>";
        xml += "<myhs>50</myhs>";
        xml += "<dqy>1</dqy>";
        xml += "<cxtj>";
        xml += "<param><name>ZSXM_DM</name><value></value></param>";
        xml += "<param><name>JMQXQ</name><value></value></param>";
        xml += "<param><name>JMQXZ</name><value></value></param>";
        xml += "<param><name>DJXH</name><value>" + nsrdjxx.getDjxh() + "</value></param>";
        xml += "<param><name>BARQZ</name><value></value></param>";
        xml += "<param><name>BARQQ</name><value></value></param>";
        xml += "</cxtj>";
        params.put("s", xml);
        params.put("tranId", "CX.DZCX.executeQueryKhd");//查询减免税备案事项
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> jsonObj = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) data));
                Map<String, Object> cxjg = (Map<String, Object>) jsonObj.get("cxjg");
                Map<String, Object> sum = (Map<String, Object>) cxjg.get("sum");
                // The list is replaced before the row count is checked, so an answer with zero
                // rows leaves an empty list rather than null.
                jmsspsxList = new ArrayList<>();
                // The count arrives as text, so it is compared to the string "0". Otherwise the
                // JMSSPSX_DM column value of each row is collected in order.
                if (!sum.get("rows").equals("0")) {
                    List<Map<String, Object>> rowList = JSONUtils.getListValue(cxjg, "row");
                    for (int i = 0; i < rowList.size(); i++) {
                        List<Map<String, Object>> columnList = JSONUtils.getListValue(rowList.get(i), "column");
                        for (int j = 0; j < columnList.size(); j++) {
                            Map<String, Object> column = columnList.get(j);
                            if (column.get("name").equals("JMSSPSX_DM")) {
                                jmsspsxList.add((String) column.get("value"));
                            }
                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError errno, String error) {
                // A toast is shown first, then the base handler runs.
                toast("请求数据失败，请稍后重试");
                super.handleError(errno, error);
            }
        });
    }

    private void initPage() {
        // Target codes starting with 10007 show the relief information panel and remove the
        // drawables from the period-start field.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            ll_jmsxx.setVisibility(View.VISIBLE);
        }
        if (AppSettings.getTargetCode().startsWith("10007")) {
            tv_sfsb_skqq.setCompoundDrawables(null, null, null, null);
        }
        ll_qx_lx.setVisibility(View.GONE);
        SharedPreferences preferences = mActivity.getSharedPreferences("status", Context.MODE_PRIVATE);
        // Reads the theme color from the "status" preferences under key A8. If missing, the
        // default in the call is used.
        themeColor = preferences.getString("A8", "#0070ea");
        // 页面标题
        String title = getActivity().getIntent().getExtras().getString("title");
        setTitle(title);
        createButton.setEnabled(true);
        sbNature = 4;
        // The progress dialog opened here is dismissed later, either in applyNsrStatus or in
        // queryInitSbData's result handler.
        AnimDialogHelper.alertProgressMessage(mActivity);
        initAll();

    }

    /**
     * Each query here answers asynchronously and in no fixed order. Results only fill fields and
     * lists; rows are added later, once the chain started by the server-date callback reaches
     * applyNsrStatus.
     */
    private void initAll() {
        queryRdxx();// 查询认定信息
        loadDictionaries();
        loadZspmList("10111");
        bindAddItemButton();
        initUserAndTime();
        loadJmssspsx();
        // appContext is assigned after the queries start. It is used only inside row callbacks,
        // which run after the user interacts.
        appContext = this.getActivity();
    }

    private void queryRdxx() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The period runs from the first day of the current month to the month end. The start is
        // built from the first eight characters of today's date followed by "01", and the end
        // comes from DateUtils.getMonthEnd.
        String xml = "<djxh>" + nsrdjxx.getDjxh() + "</djxh><skssqq>" + DateUtils.getToday().substring(0, 8) + "01</skssqq><skssqz>" + DateUtils.getMonthEnd(DateUtils.getToday()) + "</skssqz>";
        xml += "<zsxmDm>10111</zsxmDm><zspmDm></zspmDm><zgswskfjDm/>";
        params.put("s", xml);
        params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                // The result goes to applyRdxx. Errors only reach the base handler, and
                // setRdxxList then stays empty.
                applyRdxx(data);
            }

            @Override
            public void handleError(RemoteServiceInvokeError errno, String error) {
                super.handleError(errno, error);
            }
        });
    }

    // 保存按月、按季、按年认定的品目
    @SuppressWarnings("unchecked")
    private void applyRdxx(Object data) {
        // Keeps each recognition entry whose filing period code is 06, 08 or 10 and drops the
        // rest. The code is turned into a string first, so a missing value becomes "null" and is
        // dropped. Entries are appended, so repeated answers would add duplicates.
        Map<String, Object> jsonObj = (Map<String, Object>) data;
        if (jsonObj.get("sfzrdxxGrid") != null) {
            List<Map<String, Object>> gridList = JSONUtils.getListValue((Map<String, Object>) jsonObj.get("sfzrdxxGrid"), "sfzrdxxGridlb");
            for (Map<String, Object> map : gridList) {
                String nsqx = "" + map.get("nsqxDm");
                if (nsqx.equals("06") || nsqx.equals("08") || nsqx.equals("10")) {
                    setRdxxList.add(map);
                }
            }
        }
    }

    /**
     * 新增业务申报明细输入项
     */
    private void addyhssbmc() {
        // Appends one blank, editable row. Its Xh is the list size before the add plus one, so
        // with two rows present the new row becomes row 3.
        int size = 0;
        size = jmmx.size();
        // 添加数据
        yhssb_jmmxsj sbmc = new yhssb_jmmxsj("", "0", "0.00", "0.00", "0.00", "0.00", "0.00", "", "0.00", "0.00", "1", true, "");
        sbmc.setXh(size + 1);
        sbmc.setExpandState("1");
        jmmx.add(sbmc);

        // 加载一条业务申报明细输入项
        View rowView = LayoutInflater.from(mActivity).inflate(R.layout.item_yhssbln_mx, null);
        // The tag links the view to its model. Every listener and the renumbering loop get the
        // model back through getTag().
        rowView.setTag(sbmc);

        ll_yhsfsb_views.addView(rowView);
        itemViews.add(rowView);

        // 添加控件事件
        bindDetailItem(rowView);

    }

    /**
     * Wires one row view to its model in jmmx. Each edit handler recomputes this row from its own
     * fields (tax payable, balance, reduction amount, then the final balance through
     * applyReliefRate) and then recomputes some or all of the footer totals. The handlers share
     * the row's model and its views, and they also read the fields rate, jmxzBeans, cxNames and
     * jmmx.
     */
    private void bindDetailItem(final View view) {
        final TextView tv_sbmx = (TextView) view.findViewById(R.id.tv_sbmx);
        ImageView iv_sbmxdelete = (ImageView) view.findViewById(R.id.iv_sbmxdelete);
        final EditText et_jsjehjs = (EditText) view.findViewById(R.id.et_jsjehjs);
        final EditText ed_hdyj = (EditText) view.findViewById(R.id.ed_hdyj); // 核定依据
        final TextView tv_hdbl = (TextView) view.findViewById(R.id.tv_hdbl);
        final TextView tv_sysl = (TextView) view.findViewById(R.id.tv_sysl);
        final TextView tv_bqynse = (TextView) view.findViewById(R.id.tv_bqynse);
        final EditText et_bqyjse = (EditText) view.findViewById(R.id.et_bqyjse);
        final TextView tv_jmxz = (TextView) view.findViewById(R.id.tv_jmxz);
        final EditText et_jme = (EditText) view.findViewById(R.id.et_jme);
        final TextView tv_zzsxgmnsrjze = (TextView) view.findViewById(R.id.tv_zzsxgmnsrjze);
        final TextView tv_bqybtse = (TextView) view.findViewById(R.id.tv_bqybtse);
        final TextView tv_yspzmc = (TextView) view.findViewById(R.id.tv_yspzmc);
        final LinearLayout ll_yc = (LinearLayout) view.findViewById(R.id.ll_yc);
        final LinearLayout ll_xs = (LinearLayout) view.findViewById(R.id.ll_xs);
        final ImageView iv_yc = (ImageView) view.findViewById(R.id.iv_yc);

        final AutoLinearLayout ll_yhssbmc_jsjehjs = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_jsjehjs); // 计税金额合计数
        final View view_yhssbmc_jsjehjs = view.findViewById(R.id.view_yhssbmc_jsjehjs);
        final AutoLinearLayout ll_yhssbmc_hdyj = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_hdyj); // 核定依据
        final View view_yhssbmc_hdyj = view.findViewById(R.id.view_yhssbmc_hdyj);
        final AutoLinearLayout ll_yhssbmc_hdbl = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_hdbl); // 核定比例
        final View view_yhssbmc_hdbl = view.findViewById(R.id.view_yhssbmc_hdbl);
        final AutoLinearLayout ll_yhssbmc_sysl = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_sysl); // 适用税率
        final View view_yhssbmc_sysl = view.findViewById(R.id.view_yhssbmc_sysl);
        final AutoLinearLayout ll_yhssbmc_jze = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_jze); // 减征额
        final View view_yhssbmc_jze = view.findViewById(R.id.view_yhssbmc_jze);
        // 获取到需要操作的对象
        final yhssb_jmmxsj item = (yhssb_jmmxsj) view.getTag();
        tv_sbmx.setText("申报明细(" + item.getXh() + ")");
        et_jsjehjs.setText(item.getJsjehjs());
        // The stored hdyj is parsed to a Double and rounded to two decimals. For example "0" shows
        // as "0.00".
        ed_hdyj.setText(StrBig("" + Double.valueOf(item.getHdyj())));
        tv_hdbl.setText(item.getHdbl());
        tv_sysl.setText(item.getSysl());
        tv_bqynse.setText(item.getBqynse());
        et_bqyjse.setText(item.getBqyjse());
        et_jme.setText(item.getJme());
        tv_zzsxgmnsrjze.setText(item.getJze());
        tv_bqybtse.setText(item.getBqybtse());
        // The stored relief code is turned into a name through jmxzBeans. The result is empty when
        // the list has not loaded yet or the code is not in it.
        tv_jmxz.setText(switchdm(item.getJmxzDm(), jmxzBeans));
        tv_yspzmc.setText(item.getYspzmc());
        // 删除本行
        iv_sbmxdelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove, then recompute totals, then renumber. Renumbering resets each Xh to its
                // new position plus one, so applyReliefRate still finds the right jmmx entry after
                // a middle row is deleted.
                jmmx.remove(item);
                ll_yhsfsb_views.removeView(view);
                itemViews.remove(view);

                // 重新计算各种合计
                refreshTotals();

                // 重新生成序号
                for (int i = 0; i < itemViews.size(); i++) {
                    View v1 = itemViews.get(i);
                    TextView tv_sbmx = (TextView) v1.findViewById(R.id.tv_sbmx);
                    tv_sbmx.setText("申报明细(" + (i + 1) + ")");
                    yhssb_jmmxsj item = (yhssb_jmmxsj) v1.getTag();
                    item.setXh(i + 1);
                }

            }
        });
        // Under target codes starting with 10007, the relief picker is disabled whenever the label
        // changes while the model holds either of the two account book relief codes. The decision
        // uses item.getJmxzDm(), not the label text.
        tv_jmxz.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    String juanflag = WdsbUtils.toNonNullString((Object) item.getJmxzDm());
                    if (juanflag.equals("0009129907") || juanflag.equals("0009129906")) {
                        tv_jmxz.setEnabled(false);
                    } else {
                        tv_jmxz.setEnabled(true);
                    }
                }
            }
        });
        // 应税凭证名称监听
        OnClickListener yspzmcListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that is not editable and already has a voucher name keeps that name.
                if (!item.isEditable() && !item.getYspzmc().isEmpty()) {
                    toast("按期申报核定时不可修改");
                    return;
                }
                // The picker opens only once loadZspmList has filled cxNames; otherwise the tap
                // does nothing.
                if (cxNames.size() > 0) {
                    selectDialog = new fdxsdiolog(mActivity, "应税凭证名称", cxNames, cxdmBeans, new fdxsdiolog.OnListener() {
                        @Override
                        public void onItemSelected(final String name, final String dm) {
                            // 不能重复选择同一个应税凭证
                            if (jmmx.size() > 0) {
                                for (yhssb_jmmxsj jmmxsj : jmmx) {
                                    if (WdsbUtils.toNonNullString((Object) jmmxsj.getZspmDm()).equals(dm)) {
                                        // Each option name must contain a '+'; only the text
                                        // before it is shown and stored. A name without '+' would
                                        // throw at substring.
                                        toast("您选择的应税凭证名称：“" + name.substring(0, name.indexOf("+")) + "”已存在");
                                        return;
                                    }
                                }
                            }
                            // Under 10007 target codes, an item that setRdxxList recognises with
                            // filing period 06, 08 or 10 (month, quarter, year) is refused for
                            // per-occasion filing, and the picker closes.
                            if (AppSettings.getTargetCode().startsWith("10007")) {
                                if (setRdxxList.size() > 0) {
                                    for (Map<String, Object> map : setRdxxList) {
                                        if (dm.equals(map.get("zspmDm") + "")) {
                                            String nsr = "";
                                            nsr = map.get("nsqxDm") + "";
                                            String yjdw = "";
                                            if (nsr.equals("06")) {
                                                yjdw = "月";
                                            } else if (nsr.equals("08")) {
                                                yjdw = "季";
                                            } else if (nsr.equals("10")) {
                                                yjdw = "年";
                                            }
                                            String msg = "应征凭证名称“" + name.substring(0, name.indexOf("+")) + "”，纳税期限为" + yjdw + "，不能进行印花税按次申报。请检查税（费）种认定信息的纳税期限";
                                            AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", msg);
                                            selectDialog.dismiss();
                                            return;
                                        }
                                    }
                                }
                            }
                            // The name and code are stored before the rate query, because the rate
                            // callback reads them back through tv_yspzmc and item.getZspmDm().
                            tv_yspzmc.setText(name.substring(0, name.indexOf("+")));
                            item.setYspzmc(name.substring(0, name.indexOf("+")));
                            item.setZspmDm(dm);
                            // 获取税率信息
                            queryZspmRate(dm, "cs_gy_glb_zspm", "sl_1", "zspm_dm", new MenuOneSfsb_YhssbFragment.OnListener() {

                                @Override
                                public void onResult(Object object) {
                                    String slValue = (String) object;
                                    tv_sysl.setText(slValue);
                                    item.setSysl(slValue);
                                    // A new item drops any earlier relief amount before the
                                    // auto-relief rules below run.
                                    item.setJme("0.00");
                                    et_jme.setText("0.00");
                                    if (Double.valueOf(WdsbUtils.toAmountString((Object) ("" + slValue))) == 0) {
                                        toast("当前应征凭证名称适用费率为0.00");
                                    }
                                    // 营业账簿、资金账簿自动带出减免性质
                                    String juanMingZi2 = "";
                                    String juanMingZi = "";
                                    String faxianwen = "";
                                    String message = "";
                                    // Two item codes bring in a relief code automatically, as the
                                    // messages describe: 101110599 with 0009129907 (exemption) and
                                    // 101110501 with 0009129906 (half rate). Any other item clears
                                    // the relief code and label.
                                    if (dm.equals("101110599")) {
                                        // 营业账簿免征
                                        faxianwen = "Y";
                                        juanMingZi = "0009129907";
                                        message = "2018年5月1日之后启用的营业账簿，可通过选择减免性质代码‘0009129907|其他账簿免征印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿免征收印花税";


                                    }
                                    if (dm.equals("101110501")) {
                                        // 资金账簿减半
                                        faxianwen = "N";
                                        juanMingZi = "0009129906";
                                        message = "2018年5月1日之后到账的实收资本和资本公积，可通过选择减免性质代码‘0009129906|资金账簿减半征收印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿减半征收印花税";

                                    }
                                    if (!faxianwen.isEmpty()) {
                                        AnimDialogHelper.alertMessage(appContext, message);
                                        // Finds the display name of the auto code in jmxzBeans. If
                                        // the list lacks it, the code is still stored but the name
                                        // and label stay empty.
                                        for (CxdmBean cxdmBean : jmxzBeans) {
                                            if (cxdmBean.getCxDm().equals(juanMingZi)){
                                                juanMingZi2 = cxdmBean.getCxNr();
                                                break;
                                            }
                                        }
                                        item.setJmxzDm(juanMingZi);
                                        item.setJmxzMc(juanMingZi2);
                                        tv_jmxz.setText(juanMingZi2);
                                    } else {
                                        item.setJmxzDm("");
                                        tv_jmxz.setText("");
                                    }

                                    // 本期应纳税额 = 计税金额*适用税率 + 核定依据*核定比例*适用税率
                                    String jsjehjs = et_jsjehjs.getText().toString();
                                    item.setJsjehjs(jsjehjs);
                                    String hdyj = WdsbUtils.toAmountString((Object) item.getHdyj());
                                    String hdbl = WdsbUtils.toAmountString((Object) item.getHdbl());
                                    String sysl = WdsbUtils.toAmountString((Object) item.getSysl());
                                    String bqybtse = WdsbUtils.toAmountString((Object) item.getBqyjse());
                                    WdsbUtils.toAmountString((Object) item.getBqybtse());
                                    Double dblPsdj = Double.valueOf(jsjehjs);
                                    Double dblhdyj = Double.valueOf(hdyj);
                                    Double dblhdbl = Double.valueOf(hdbl);
                                    Double dblsysl = Double.valueOf(sysl);
                                    Double dblBqybtse = Double.valueOf(bqybtse);
                                    Double dbl = dblPsdj * dblsysl + dblhdyj * dblhdbl * dblsysl;
                                    // 财产租赁合同不足1元的按1元计
                                    item.setBqynse(formatTaxAmount(tv_yspzmc.getText().toString(), dbl));
                                    tv_bqynse.setText(formatTaxAmount(tv_yspzmc.getText().toString(), dbl));

                                    // Exemption case: the relief amount equals the tax payable, so
                                    // with 5.00 payable jme is 5.00.
                                    if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110599") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129907")) {
                                        item.setJme(WdsbUtils.toAmountString((Object) item.getBqynse()));
                                        et_jme.setText(WdsbUtils.toAmountString((Object) item.getBqynse()));
                                    }
                                    // Half-rate case: the relief is half the tax payable, rounded
                                    // by StrBig. For example 5.00 / 2 = 2.5 becomes "2.50".
                                    if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110501") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129906")) {
                                        String juan = StrBig("" + Double.valueOf(WdsbUtils.toAmountString((Object) item.getBqynse())) / 2);
                                        item.setJme(juan);
                                        et_jme.setText(juan);
                                    }

                                    // 本期应补（退）税额 = 本期应纳税额 - 本期已缴税额 - 减免额
                                    Double jme = Double.valueOf(WdsbUtils.toAmountString((Object) item.getJme()));
                                    // Balance = payable − paid − relief, using the shown payable.
                                    // For example 5.00 − 0 − 2.50 = 2.50.
                                    Double bqybtseDouble = Double.valueOf(tv_bqynse.getText().toString()) - dblBqybtse - jme;
                                    item.setBqybtse(StrBig("" + bqybtseDouble));
                                    tv_bqybtse.setText(StrBig("" + bqybtseDouble));

                                    // 减征额 = (本期应纳税额 - 减免额) * 减征比例
                                    String jze = StrBig("" + NumberUtils.multiply2(NumberUtils.subtract2((Object) tv_bqynse.getText().toString(), (Object) et_jme.getText().toString()), rate));
                                    tv_zzsxgmnsrjze.setText(jze);
                                    item.setJze(jze);

                                    // The balance after reduction goes to applyReliefRate, which
                                    // overwrites the bqybtse just stored. With 2.50 − 1.25 = 1.25
                                    // the result is one-decimal rounding of 1.25, which is 1.3.
                                    Double xsdjDouble = NumberUtils.subtract2(bqybtseDouble, jze);
                                    applyReliefRate(tv_bqybtse, item.getXh() - 1, xsdjDouble);

                                    // 完成后更新底部总计选项
                                    Double bqybtsehj = 0.0;
                                    String allbqybtsehj = "0.00";
                                    String bqybtsehj1 = "0";
                                    String allbqybtsehj1 = "0.00";
                                    Double bqynsehj = 0.0;
                                    // Sums bqybtse and bqynse over all rows and rebuilds rowTotal
                                    // from every jze. The paid and relief totals are not refreshed
                                    // here.
                                    for (int i = 0; i < jmmx.size(); i++) {

                                        bqybtsehj1 = jmmx.get(i).getBqybtse().toString();
                                        allbqybtsehj1 = jmmx.get(i).getBqynse().toString();
                                        Double bqybtsehj2 = Double.valueOf(bqybtsehj1);
                                        Double bqynsehj1 = Double.valueOf(allbqybtsehj1);
                                        bqybtsehj = bqybtsehj + bqybtsehj2;
                                        bqynsehj = bqynsehj + bqynsehj1;
                                        allbqybtsehj = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getJze()), allbqybtsehj));
                                    }

                                    tv_bqybtsehj.setText(StrBig("" + bqybtsehj));
                                    tv_bqynsehj.setText(StrBig("" + bqynsehj));
                                    rowTotal = allbqybtsehj;

                                    // queryZspmRate calls this listener on each of its paths,
                                    // including errors with "0.00", so the picker is dismissed
                                    // once the lookup ends.
                                    selectDialog.dismiss();

                                }
                            });

                        }
                    });
                    selectDialog.show();
                }
            }
        };
        tv_yspzmc.setOnClickListener(yspzmcListener);
        OnClickListener jmxzListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relief can be chosen only when relief names have loaded and the row's shown tax
                // payable is not zero.
                if (jmxzNames.size() == 0) {
                    toast("没有减免性质的信息");
                    return;
                }
                if (Double.valueOf(tv_bqynse.getText().toString()) == 0) {
                    toast("本期应纳税额是0元，无法选择减免性质");
                    return;
                }
                if (jmxzNames.size() > 0 && jmxzBeans.size() > 0) {
                    selectDialog = new fdxsdiolog(mActivity, "减免性质", jmxzNames, jmxzBeans, new fdxsdiolog.OnListener() {

                        @Override
                        public void onItemSelected(String name, String dm) {
                            // The relief amount is cleared before the new choice is applied.
                            et_jme.setText("0.00");
                            item.setJme("0.00");
                            boolean BA = false;
                            // Compares the chosen name, with spaces removed, to each filed code in
                            // jmsspsxList, also with spaces removed. No match only shows a toast;
                            // the selection still goes ahead.
                            for (int i = 0; i < jmsspsxList.size(); i++) {
                                String s1 = name.replace(" ", "");
                                String s2 = jmsspsxList.get(i).replace(" ", "");
                                if (s1.equals(s2)) {
                                    BA = true;
                                }
                            }
                            if(BA == false) {
                                toast("未备案");
                            }
                            selectDialog.dismiss();

                            // 提示
                            String juanMingZi = "";
                            // 之前已经选择上的就不弹
                            if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110599") && !WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129907")) {
                                if (dm.equals("0009129907")){
                                    juanMingZi = "2018年5月1日之后启用的营业账簿，可通过选择减免性质代码‘0009129907|其他账簿免征印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿免征收印花税";

                                }
                            }
                            if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110501") && !WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129906")) {
                                if (dm.equals("0009129906")) {
                                    juanMingZi = "2018年5月1日之后到账的实收资本和资本公积，可通过选择减免性质代码‘0009129906|资金账簿减半征收印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿减半征收印花税";

                                }
                            }

                            if (!juanMingZi.isEmpty()) {
                                AnimDialogHelper.alertMessage(appContext, juanMingZi);
                            }

                            // The label changes before the code is stored, so the label watcher
                            // above still sees the previous code when it runs.
                            tv_jmxz.setText(name);
                            item.setJmxzDm(dm);
                            item.setJmxzMc(name);

                            // 营业账簿免征、资金账簿减半征收
                            if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110599") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129907")) {
                                item.setJme(WdsbUtils.toAmountString((Object) item.getBqynse()));
                                et_jme.setText(WdsbUtils.toAmountString((Object) item.getBqynse()));
                            } else if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110501") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129906")) {
                                String juan = StrBig("" + Double.valueOf(WdsbUtils.toAmountString((Object) item.getBqynse())) / 2);
                                item.setJme(juan);
                                et_jme.setText(juan);
                            } else {
                                item.setJme("0.00");
                                et_jme.setText("0.00");
                            }

                            // 减征额 = (本期应纳税额 - 减免额) * 减征比例
                            String jze = StrBig("" + NumberUtils.multiply2(NumberUtils.subtract2((Object) tv_bqynse.getText().toString(), (Object) et_jme.getText().toString()), rate));
                            tv_zzsxgmnsrjze.setText(jze);
                            item.setJze(jze);

                            // The final balance here is (payable − paid − relief) − reduction.
                            // This handler updates only the row; it does not run a footer totals
                            // pass.
                            Double xsdjDouble = NumberUtils.subtract2((Object) NumberUtils.subtractAll(WdsbUtils.toAmountString((Object) item.getBqynse()), WdsbUtils.toAmountString((Object) item.getBqyjse()), WdsbUtils.toAmountString((Object) item.getJme())), (Object) jze);
                            applyReliefRate(tv_bqybtse, item.getXh() - 1, xsdjDouble);

                        }
                    });
                    selectDialog.show();
                } else {
                    toast("没有减免性质信息");
                }
            }
        };
        tv_jmxz.setOnClickListener(jmxzListener);

        // 本期已缴税额
        et_bqyjse.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String BQYJSE = et_bqyjse.getText().toString();
                if (TextUtils.isEmpty(BQYJSE)) {
                    return;
                }
                Double bqyjse = Double.valueOf(WdsbUtils.toAmountString((Object) s.toString().trim()));
                if (bqyjse > 0) {
                    // 输入的本期已缴税额不能超过实际已缴税额
                    Double bqyjseNew = Double.valueOf(WdsbUtils.toAmountString((Object) s.toString().trim()));
                    // Paid input is allowed only when yjxxList exists. Rows are matched to
                    // szshdList by name, because applyZspmNames has already replaced the codes
                    // there with item names. If no entry matches, the input is accepted.
                    if (yjxxList != null) {
                        if (bqyjseNew > 0) {
                            for (YhszshdBean yhszshdBean : szshdList) {
                                if (yhszshdBean.getZspm().equals(item.getYspzmc())) {
                                    Double shuiZhong = Double.valueOf(WdsbUtils.toAmountString((Object) yhszshdBean.getYjye()));
                                    if (shuiZhong > 0) {
                                        // Input above the recorded paid balance is capped. For
                                        // example, with 3.00 recorded, typing 5 resets the text to
                                        // "3.00"; that setText runs this watcher again, and this
                                        // time it passes.
                                        if (bqyjseNew > shuiZhong) {
                                            toast("输入的已缴纳税额大于实际的已缴纳税额");
                                            et_bqyjse.setText(StrBig("" + shuiZhong));
                                            return;
                                        }
                                    } else {
                                        toast("当前没有实际的已缴纳税额，不可填写");
                                        et_bqyjse.setText("0.00");
                                        return;
                                    }
                                }
                            }
                        } else {
                            toast("当前没有实际的已缴纳税额，不可填写");
                            et_bqyjse.setText("0.00");
                            return;
                        }
                    } else {
                        toast("当前没有实际的已缴纳税额，不可填写");
                        et_bqyjse.setText("0.00");
                        return;
                    }

                    if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110599") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129907")) {
                        item.setJme(WdsbUtils.toAmountString((Object) item.getBqynse()));
                        et_jme.setText(WdsbUtils.toAmountString((Object) item.getBqynse()));
                    }
                    if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110501") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129906")) {
                        String juan = StrBig("" + Double.valueOf(WdsbUtils.toAmountString((Object) item.getBqynse())) / 2);
                        item.setJme(juan);
                        et_jme.setText(juan);
                    }


                    // Stores the raw text, then computes balance = payable − relief − paid. For
                    // example 5.00 − 2.50 − 1.00 = 1.50.
                    item.setBqyjse(BQYJSE);
                    // 本期应补（退）税额 = 本期应纳税额 - 减免额 - 本期已缴税额
                    String beQueryString = WdsbUtils.toAmountString((Object) item.getBqynse());
                    String bqygsdwse = WdsbUtils.toAmountString((Object) item.getJme());
                    Double aDouble = Double.valueOf(BQYJSE);
                    Double beQueryDouble = Double.valueOf(beQueryString);
                    Double bqygsdwseDouble = Double.valueOf(bqygsdwse);
                    Double bqybtseDouble = beQueryDouble - bqygsdwseDouble - aDouble;
                    item.setBqybtse(StrBig("" + bqybtseDouble));
                    tv_bqybtse.setText(StrBig("" + bqybtseDouble));
                    String jze = StrBig("" + NumberUtils.multiply2(NumberUtils.subtract2((Object) tv_bqynse.getText().toString(), (Object) et_jme.getText().toString()), rate));
                    tv_zzsxgmnsrjze.setText(jze);
                    item.setJze(jze);


                    Double xsdjDouble = NumberUtils.subtract2((Object) item.getBqybtse(), (Object) jze);
                    applyReliefRate(tv_bqybtse, item.getXh() - 1, xsdjDouble);


                    // 完成后更新底部总计选项
                    Double bqybtsehj = 0.0;
                    String allbqybtsehj = "0.00";
                    String bqybtsehj1 = "0";
                    String allbqybtsehj1 = "0.00";
                    Double bqynsehj = 0.0;

                    // This pass sums bqybtse and bqyjse over all rows and writes the paid sum to
                    // tv_bqyjsehj, plus rowTotal from every jze.
                    for (int i = 0; i < jmmx.size(); i++) {
                        bqybtsehj1 = jmmx.get(i).getBqybtse().toString();
                        allbqybtsehj1 = jmmx.get(i).getBqyjse().toString();
                        Double bqybtsehj2 = Double.valueOf(bqybtsehj1);
                        Double jmdjjmxz = Double.valueOf(allbqybtsehj1);
                        bqybtsehj = bqybtsehj + bqybtsehj2;

                        bqynsehj = bqynsehj + jmdjjmxz;
                        allbqybtsehj = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getJze()), allbqybtsehj));

                    }

                    tv_bqybtsehj.setText(StrBig("" + bqybtsehj));
                    tv_bqyjsehj.setText(StrBig("" + bqynsehj));
                    rowTotal = allbqybtsehj;

                }
            }
        });
        // 记录计税金额输入框的焦点状态，1表示获得焦点，0表示失去焦点
        OnFocusChangeListener amountFocusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    // amountFocused and rateFocused hold 1 while their field has focus and 0
                    // otherwise.
                    amountFocused = 1;
                } else {
                    amountFocused = 0;
                }
            }
        };
        et_jsjehjs.setOnFocusChangeListener(amountFocusListener);
        OnFocusChangeListener rateFocusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus == true) {
                    rateFocused = 1;
                } else {
                    rateFocused = 0;
                }
            }
        };
        et_jme.setOnFocusChangeListener(rateFocusListener);

        // 计税金额监听
        final TextView finalItemTitle = tv_yspzmc;
        DoubleTextWatcher amountListener = new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String poststring = et_jsjehjs.getText().toString();
                if (TextUtils.isEmpty(poststring)) {
                    return;
                }
                // Strips one leading zero from values above 1 and returns. For example "05"
                // becomes "5"; the setText runs this watcher again with "5". "0.5" is kept, since
                // 0.5 is not above 1.
                if (Double.valueOf(poststring) > 1 && poststring.substring(0, 1).equals("0")) {
                    et_jsjehjs.setText(poststring.substring(1, poststring.length()));
                    et_jsjehjs.setSelection(et_jsjehjs.getText().toString().length());
                    return;
                }
                // 判断是否选择了应税凭证名称
                if (finalItemTitle.getText().toString().isEmpty()) {
                    if (Double.valueOf(poststring) > 0) {
                        et_jsjehjs.setText("0");
                        item.setJsjehjs("0");
                        toast("请选择应税凭证名称");
                        return;
                    }
                }

                // 适用费率为0时不能输入金额
                if (Double.valueOf(WdsbUtils.toAmountString((Object) tv_sysl.getText().toString())) <= 0) {
                    if (Double.valueOf(poststring) > 0) {
                        et_jsjehjs.setText("0");
                        item.setJsjehjs("0");
                        toast("当前应征凭证名称下适用费率为0.00");
                        return;
                    }
                }
                // Same chain as the item picker callback, but driven by the typed amount. It
                // computes payable, then auto relief, balance, reduction and final balance, then
                // the totals of bqybtse and bqynse.
                item.setJsjehjs(poststring);
                String hdyj = WdsbUtils.toAmountString((Object) item.getHdyj());
                String hdbl = WdsbUtils.toAmountString((Object) item.getHdbl());
                String sysl = WdsbUtils.toAmountString((Object) item.getSysl());

                String bqybtse = WdsbUtils.toAmountString((Object) item.getBqyjse());
                WdsbUtils.toAmountString((Object) item.getBqybtse());
                Double dblPsdj = Double.valueOf(poststring);
                Double dblhdyj = Double.valueOf(hdyj);
                Double dblhdbl = Double.valueOf(hdbl);
                Double dblsysl = Double.valueOf(sysl);
                // 本期已缴税额
                Double dblBqybtse = Double.valueOf(bqybtse);

                // 本期应纳税额 = 计税金额*适用税率 + 核定依据*核定比例*适用税率
                Double dbl = dblPsdj * dblsysl + dblhdyj * dblhdbl * dblsysl;
                // 财产租赁合同不足1元的按1元计
                item.setBqynse(formatTaxAmount(tv_yspzmc.getText().toString(), dbl));
                tv_bqynse.setText(formatTaxAmount(tv_yspzmc.getText().toString(), dbl));

                if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110599") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129907")) {
                    item.setJme(WdsbUtils.toAmountString((Object) item.getBqynse()));
                    et_jme.setText(WdsbUtils.toAmountString((Object) item.getBqynse()));
                }
                if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110501") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129906")) {
                    String juan = StrBig("" + Double.valueOf(WdsbUtils.toAmountString((Object) item.getBqynse())) / 2);
                    item.setJme(juan);
                    et_jme.setText(juan);
                }

                // 本期应补（退）税额 = 本期应纳税额 - 本期已缴税额 - 减免额
                Double jme = Double.valueOf(item.getJme());
                Double bqybtseDouble = Double.valueOf(tv_bqynse.getText().toString()) - dblBqybtse - jme;
                item.setBqybtse(StrBig("" + bqybtseDouble));
                tv_bqybtse.setText(StrBig("" + bqybtseDouble));

                // 减征额 = (本期应纳税额 - 减免额) * 减征比例
                String jze = StrBig("" + NumberUtils.multiply2(NumberUtils.subtract2((Object) tv_bqynse.getText().toString(), (Object) et_jme.getText().toString()), rate));
                tv_zzsxgmnsrjze.setText(jze);
                item.setJze(jze);


                Double xsdjDouble = NumberUtils.subtract2((Object) item.getBqybtse(), (Object) jze);
                applyReliefRate(tv_bqybtse, item.getXh() - 1, xsdjDouble);

                // 完成后更新底部总计选项
                Double bqybtsehj = 0.0;
                String allbqybtsehj = "0.00";
                String bqybtsehj1 = "0";
                String allbqybtsehj1 = "0.00";
                Double bqynsehj = 0.0;
                for (int i = 0; i < jmmx.size(); i++) {

                    bqybtsehj1 = jmmx.get(i).getBqybtse().toString();
                    allbqybtsehj1 = jmmx.get(i).getBqynse().toString();
                    Double bqybtsehj2 = Double.valueOf(bqybtsehj1);
                    Double bqynsehj1 = Double.valueOf(allbqybtsehj1);
                    bqybtsehj = bqybtsehj + bqybtsehj2;
                    bqynsehj = bqynsehj + bqynsehj1;
                    allbqybtsehj = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getJze()), allbqybtsehj));
                }
                tv_bqybtsehj.setText(StrBig("" + bqybtsehj));
                tv_bqynsehj.setText(StrBig("" + bqynsehj));
                rowTotal = allbqybtsehj;

            }
        };
        et_jsjehjs.addTextChangedListener(amountListener);
        // 核定依据监听
        DoubleTextWatcher rateListener = new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String hdyjStr = ed_hdyj.getText().toString().trim();
                if (TextUtils.isEmpty(hdyjStr)) {
                    return;
                }
                if (Double.valueOf(hdyjStr) > 1 && hdyjStr.substring(0, 1).equals("0")) {
                    ed_hdyj.setText(hdyjStr.substring(1, hdyjStr.length()));
                    ed_hdyj.setSelection(ed_hdyj.getText().toString().length());
                    return;
                }
                // 适用费率为0时不能输入金额
                if (Double.valueOf(WdsbUtils.toAmountString((Object) tv_sysl.getText().toString())) <= 0) {
                    if (Double.valueOf(hdyjStr) > 0) {
                        ed_hdyj.setText("0");
                        item.setHdyj("0");
                        toast("当前应征凭证名称下适用费率为0.00");
                        return;
                    }
                }
                item.setHdyj(hdyjStr);
                String hdyj = WdsbUtils.toAmountString((Object) item.getHdyj());
                String hdbl = WdsbUtils.toAmountString((Object) item.getHdbl());
                String sysl = WdsbUtils.toAmountString((Object) item.getSysl());
                String bqybtse = WdsbUtils.toAmountString((Object) item.getBqyjse());
                // The amount comes from the model, not the hidden field. For a row that is not
                // editable, only hdyj is visible.
                Double dblPsdj = Double.valueOf(WdsbUtils.toAmountString((Object) item.getJsjehjs()));
                Double dblhdyj = Double.valueOf(hdyj);
                Double dblhdbl = Double.valueOf(hdbl);
                Double dblsysl = Double.valueOf(sysl);
                Double dblBqybtse = Double.valueOf(bqybtse);

                // 本期应纳税额 = 计税金额*适用税率 + 核定依据*核定比例*适用税率
                Double dbl = dblPsdj * dblsysl + dblhdyj * dblhdbl * dblsysl;


                // 财产租赁合同不足1元的按1元计
                item.setBqynse(formatTaxAmount(tv_yspzmc.getText().toString(), dbl));
                tv_bqynse.setText(formatTaxAmount(tv_yspzmc.getText().toString(), dbl));


                if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110599") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129907")) {
                    item.setJme(WdsbUtils.toAmountString((Object) item.getBqynse()));
                    et_jme.setText(WdsbUtils.toAmountString((Object) item.getBqynse()));
                }
                if (WdsbUtils.toNonNullString((Object) item.getZspmDm()).equals("101110501") && WdsbUtils.toNonNullString((Object) item.getJmxzDm()).equals("0009129906")) {
                    String juan = StrBig("" + Double.valueOf(WdsbUtils.toAmountString((Object) item.getBqynse())) / 2);
                    item.setJme(juan);
                    et_jme.setText(juan);
                }

                // 本期应补（退）税额 = 本期应纳税额 - 本期已缴税额 - 减免额
                Double jme = Double.valueOf(WdsbUtils.toAmountString((Object) item.getJme()));
                Double bqybtseDouble = Double.valueOf(tv_bqynse.getText().toString()) - dblBqybtse - jme;
                item.setBqybtse(StrBig("" + bqybtseDouble));
                tv_bqybtse.setText(StrBig("" + bqybtseDouble));

                // 减征额 = (本期应纳税额 - 减免额) * 减征比例
                String jze = StrBig("" + NumberUtils.multiply2(NumberUtils.subtract2((Object) tv_bqynse.getText().toString(), (Object) et_jme.getText().toString()), rate));
                tv_zzsxgmnsrjze.setText(jze);
                item.setJze(jze);


                Double xsdjDouble = NumberUtils.subtract2((Object) item.getBqybtse(), (Object) jze);
                applyReliefRate(tv_bqybtse, item.getXh() - 1, xsdjDouble);
                // 完成后更新底部总计选项
                Double bqybtsehj = 0.0;
                String allbqybtsehj = "0.00";
                String bqybtsehj1 = "0";
                String allbqybtsehj1 = "0.00";
                Double bqynsehj = 0.0;
                for (int i = 0; i < jmmx.size(); i++) {

                    bqybtsehj1 = jmmx.get(i).getBqybtse().toString();
                    allbqybtsehj1 = jmmx.get(i).getBqynse().toString();
                    Double bqybtsehj2 = Double.valueOf(bqybtsehj1);
                    Double bqynsehj1 = Double.valueOf(allbqybtsehj1);
                    bqybtsehj = bqybtsehj + bqybtsehj2;

                    bqynsehj = bqynsehj + bqynsehj1;
                    allbqybtsehj = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getJze()), allbqybtsehj));
                }
                tv_bqybtsehj.setText(StrBig("" + bqybtsehj));
                tv_bqynsehj.setText(StrBig("" + bqynsehj));
                rowTotal = allbqybtsehj;
            }
        };
        ed_hdyj.addTextChangedListener(rateListener);

        // 减免额
        et_jme.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String jme = et_jme.getText().toString();
                if (TextUtils.isEmpty(jme)) {
                    return;
                }
                if (WdsbUtils.toNonNullString((Object) tv_jmxz.getText().toString()).isEmpty() && Double.valueOf(WdsbUtils.toAmountString((Object) jme)) > 0) {
                    et_jme.setText("0.00");
                    item.setJme("0.00");
                    toast("请先选择减免性质");
                    return;
                }
                if (Double.valueOf(WdsbUtils.toAmountString((Object) tv_bqynse.getText().toString())) <= 0) {
                    if (Double.valueOf(WdsbUtils.toAmountString((Object) jme)) > 0) {
                        et_jme.setText("0.00");
                        item.setJme("0.00");
                        tv_jmxz.setText("");
                        item.setJmxzDm("");
                        toast("应纳税额是0.00元，无法输入减免信息");
                        return;
                    }
                }
                Double bqynseDouble = Double.valueOf(WdsbUtils.toAmountString((Object) tv_bqynse.getText().toString()));
                Double jmeDouble = Double.valueOf(s.toString().trim());
                if (jmeDouble > bqynseDouble) {
                    // When relief exceeds payable, only the field is reset; the stored jme keeps
                    // its earlier value. The setText runs this watcher again with "0.00".
                    et_jme.setText("0.00");
                    toast("减免税额不能大于应纳税额");
                    return;
                }
                item.setJme(WdsbUtils.toAmountString((Object) jme));
                // 本期应补（退）税额 = 本期应纳税额 - 减免额 - 本期已缴税额
                String beQueryString = WdsbUtils.toAmountString((Object) item.getBqynse());
                String bqygsdwse = WdsbUtils.toAmountString((Object) item.getBqyjse());
                Double aDouble = Double.valueOf(jme);
                Double beQueryDouble = Double.valueOf(beQueryString);
                Double bqygsdwseDouble = Double.valueOf(bqygsdwse);
                // Balance = payable − relief − paid. For example 5.00 − 1.00 − 0.50 = 3.50, before
                // reduction and the applyReliefRate rounding.
                Double bqybtseDouble = beQueryDouble - aDouble - bqygsdwseDouble;
                item.setBqybtse(StrBig("" + bqybtseDouble));
                tv_bqybtse.setText(StrBig("" + bqybtseDouble));
                String jze = StrBig("" + NumberUtils.multiply2(NumberUtils.subtract2((Object) tv_bqynse.getText().toString(), (Object) et_jme.getText().toString()), rate));
                tv_zzsxgmnsrjze.setText(jze);
                item.setJze(jze);


                Double xsdjDouble = NumberUtils.subtract2((Object) item.getBqybtse(), (Object) jze);
                applyReliefRate(tv_bqybtse, item.getXh() - 1, xsdjDouble);


                // 完成后更新底部总计选项
                Double bqybtsehj = 0.0;
                String allbqybtsehj = "0.00";
                String bqybtsehj1 = "0";
                String allbqybtsehj1 = "0.00";
                Double bqynsehj = 0.0;
                // This pass sums bqybtse and jme over all rows, writes the relief sum to tv_jmehj,
                // and rebuilds rowTotal.
                for (int i = 0; i < jmmx.size(); i++) {
                    bqybtsehj1 = jmmx.get(i).getBqybtse().toString();
                    allbqybtsehj1 = jmmx.get(i).getJme().toString();
                    Double bqybtsehj2 = Double.valueOf(bqybtsehj1);
                    Double bqynsehj1 = Double.valueOf(allbqybtsehj1);
                    bqybtsehj = bqybtsehj + bqybtsehj2;
                    bqynsehj = bqynsehj + bqynsehj1;
                    allbqybtsehj = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getJze()), allbqybtsehj));
                }
                tv_bqybtsehj.setText(StrBig("" + bqybtsehj));
                tv_jmehj.setText(StrBig("" + bqynsehj));
                rowTotal = allbqybtsehj;

            }
        });

        final yhssb_jmmxsj itemTypeHolderAlias = item;
        final LinearLayout finalLlXs = ll_xs;
        final ImageView finalIvYc = iv_yc;
        // 根据展开状态初始化其内容
        if (itemTypeHolderAlias.getExpandState().equals("1")) {// 1-为展开的状态

            finalLlXs.setVisibility(View.VISIBLE);
            finalIvYc.setImageResource(R.drawable.xiang_shang_shou_qi);

        } else {// 0-为折叠的状态

            finalLlXs.setVisibility(View.GONE);
            finalIvYc.setImageResource(R.drawable.xiang_xia_zhan_kai);
        }
        // Toggles between "1" and "0", stores the state in the model, and updates visibility and
        // icon together.
        ll_yc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemTypeHolderAlias.getExpandState().equals("1")) {// 1-为展开的状态

                    finalLlXs.setVisibility(View.GONE);
                    itemTypeHolderAlias.setExpandState("0");
                    finalIvYc.setImageResource(R.drawable.xiang_xia_zhan_kai);

                } else {// 0-为折叠的状态

                    finalLlXs.setVisibility(View.VISIBLE);
                    itemTypeHolderAlias.setExpandState("1");
                    finalIvYc.setImageResource(R.drawable.xiang_shang_shou_qi);

                }
            }
        });
        // 可编辑时显示计税金额，否则显示核定依据
        if (itemTypeHolderAlias.isEditable()) {
            ll_yhssbmc_jsjehjs.setVisibility(View.VISIBLE);
            view_yhssbmc_jsjehjs.setVisibility(View.VISIBLE);
            ll_yhssbmc_hdyj.setVisibility(View.GONE);
            view_yhssbmc_hdyj.setVisibility(View.GONE);
        } else {
            ll_yhssbmc_jsjehjs.setVisibility(View.GONE);
            view_yhssbmc_jsjehjs.setVisibility(View.GONE);
            ll_yhssbmc_hdyj.setVisibility(View.VISIBLE);
            view_yhssbmc_hdyj.setVisibility(View.VISIBLE);
        }
        ll_yhssbmc_hdbl.setVisibility(View.GONE);
        view_yhssbmc_hdbl.setVisibility(View.GONE);
        ll_yhssbmc_sysl.setVisibility(View.GONE);
        view_yhssbmc_sysl.setVisibility(View.GONE);

        // 增值税小规模纳税人减征额
        if (AppSettings.getTargetCode().startsWith("10007")) {
            ll_yhssbmc_jze.setVisibility(View.VISIBLE);
            view_yhssbmc_jze.setVisibility(View.VISIBLE);
        } else {
            ll_yhssbmc_jze.setVisibility(View.GONE);
            view_yhssbmc_jze.setVisibility(View.GONE);
        }
    }

    // 翻译行业、登记注册类型名称
    @SuppressWarnings("unchecked")
    private void loadDictionaries() {
        // Asks for the industry and registration type dictionaries, filtered by the taxpayer's own
        // codes. The callback copies the first matching name of each into formandtotal.
        DMUtils.queryDictsWithParams(mActivity, new String[] { "DM_GY_HY", "DM_DJ_DJZCLX" }, new String[] { "HY_DM", "DJZCLX_DM" },
                new List[] { Arrays.asList(new String[] { "" + nsrdjxx.getHyDm() }), Arrays.asList(new String[] { "" + nsrdjxx.getDjzclxDm() }) },
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object object) {
                        Map<String, Object> dicts = (Map<String, Object>) object;
                        List<Map<String, Object>> hyList = (List<Map<String, Object>>) dicts.get("DM_GY_HY");
                        List<Map<String, Object>> djzclxList = (List<Map<String, Object>>) dicts.get("DM_DJ_DJZCLX");
                        for (Map<String, Object> map : hyList) {
                            if (map.get("code").equals("" + nsrdjxx.getHyDm())) {
                                formandtotal.setHyMc("" + map.get("text"));
                                break;
                            }
                        }
                        for (Map<String, Object> map : djzclxList) {
                            if (map.get("code").equals("" + nsrdjxx.getDjzclxDm())) {
                                formandtotal.setDjzclxMc("" + map.get("text"));
                                break;
                            }
                        }
                    }
                });
    }

    private void loadReliefDicts() {
        // A chain of dependent loads: two dictionaries, then a filtered table keyed by the
        // collected relief codes, then translation of names into phjmpzbList. queryNsrStatus runs
        // at the end on both success and failure, so the status query is never held back by a
        // failed translation.
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
        String[] dictNames = { "CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb" };
        DMUtils.queryDictsByNames(mActivity, dictNames, new CallbackWithObjectHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onCallback(Object object) {
                Map<String, Object> dicts = (Map<String, Object>) object;
                JmxzBlGyUtils.getInstance().setJmfdList((List<Map<String, Object>>) (dicts.get("CS_GY_SSJMXZJMFDEDSLGX")));
                JmxzBlGyUtils.getInstance().setSwjgList((List<Map<String, Object>>) (dicts.get("cs_sb_phjmpzb")));
                // 减免凭证表、减免性质列表
                phjmpzbList = (List<Map<String, Object>>) dicts.get("cs_sb_phjmpzb");
                ssjmxzList = (List<Map<String, Object>>) dicts.get("CS_GY_SSJMXZJMFDEDSLGX");

                List<String> ssjmxzinDiffList = new ArrayList<String>();
                for (Map<String, Object> map : phjmpzbList) {
                    // Collects SSJMXZ_DM from each relief voucher row as a string; a missing value
                    // is added as "null".
                    ssjmxzinDiffList.add(map.get("SSJMXZ_DM") + "");
                }
                DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", ssjmxzinDiffList,
                        new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object object) {
                                List<Map<String, Object>> list = (List<Map<String, Object>>) object;
                                JmxzBlGyUtils.getInstance().setSsjmxzList(list);

                                String[] codeNames = { "DM_GY_SSJMXZ" };
                                String[] codeFields = { "SSJMXZ_DM" };
                                String[] compareFields = { "SSJMXZ_DM" };
                                String[] nameFields = { "SSJMXZ_MC" };
                                DMUtils.translateDictFields(mActivity, codeNames, codeFields, compareFields, nameFields,
                                        phjmpzbList, new DMUtils.OnDmFinishListener() {
                                            @Override
                                            public void onFinish(Map<String, Object> dmData) {
                                                queryNsrStatus();
                                            }

                                            @Override
                                            public void onFail(RemoteServiceInvokeError errno, String error) {
                                                queryNsrStatus();
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Rounds half up to the given number of places and formats the result. Any exception,
     * including a non-numeric value, returns an empty string.
     */
    public String halfUp(int precision, String value) {
        String result = "";
        try {
            BigDecimal b = new BigDecimal(value);
            result = b.setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
            result = NumberUtils.formatTwoDecimals(result);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * 保留两位小数，四舍五入
     */
    public String StrBig(String value) {
        // Empty or null input gives "0.00". Otherwise it rounds half up to two places, so "12.345"
        // becomes "12.35". A non-numeric string throws from BigDecimal.
        if (WdsbUtils.toNonNullString((Object) value).isEmpty()) {
            value = "0.00";
            return value;
        }
        BigDecimal b = new BigDecimal(value);
        value = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        value = NumberUtils.formatTwoDecimals(value);
        return value;
    }

    /**
     * 保留一位小数，四舍五入
     *
     * @param value
     * @return
     */
    public String StrBig2(String value) {
        // One-decimal version: "1.25" becomes "1.3" and "2.349" becomes "2.3", and empty input
        // gives "0.00". applyReliefRate uses it for the final balance.
        if (WdsbUtils.toNonNullString((Object) value).isEmpty()) {
            value = "0.00";
            return value;
        }
        BigDecimal b = new BigDecimal(value);
        value = b.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        value = NumberUtils.formatTwoDecimals(value);
        return value;
    }

    // 财产租赁合同不足0.1元的为0，不足1元的按1元计
    private String formatTaxAmount(String yspzmc, Double dbl) {
        // Only for the voucher name 财产租赁合同: below 0.1 gives "0.00", 0.1 to 1.00 inclusive gives
        // "1.00", and higher values are rounded to two places. For example 0.05 gives "0.00", 0.5
        // gives "1.00" and 2.345 gives "2.35".
        if (yspzmc.equals("财产租赁合同")) {
            if (dbl < 0.1) {
                return "0.00";
            } else if (0.1 <= dbl && dbl <= 1.00) {
                return "1.00";
            } else {
                return StrBig("" + dbl);
            }
        } else {
            return StrBig("" + dbl);
        }
    }

    /**
     * Returns the code of the first entry whose name equals the given text exactly, or "" if none
     * matches. applySbData uses it to map names back to codes.
     */
    private String findCxDm(String nr) {
        for (CxdmBean cxdmBean : cxdmBeans) {
            if (cxdmBean.getCxNr().equals(nr)) {
                return cxdmBean.getCxDm();
            }
        }
        return "";
    }

    /**
     * 添加印花税的item的点击事件
     */
    private void bindAddItemButton() {
        ll_zjsbmx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a row unless szshdList is null, then refreshes all four footer totals.
                if (szshdList == null) {
                    return;
                }
                addyhssbmc();
                refreshTotals();
            }
        });
    }

    @SuppressWarnings("static-access")
    private void initUserAndTime() {
        // Individuals use the current user; enterprises use nsrdjxx and record its djxh. Only the
        // individual branch sets user, which fillFormTotal later reads for individuals.
        if (GlobalVar.getInstance().isZrr()) {// 个人
            user = GlobalVar.getInstance().getCurrentUser();
            formandtotal.setLxdh(user.getLxdh());
            formandtotal.setZjhm(user.getZjhm());
        } else {// 企业
            formandtotal.setLxdh(WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbryddh()));
            taxpayerDjxh = nsrdjxx.getDjxh();
            formandtotal.setZjhm(nsrdjxx.getFddbrsfzjhm());
        }

        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String servertime) {
                serverTime = servertime;
                // nian is the first four characters of the server date, later compared with picked
                // years in pickPeriod.
                nian = servertime.substring(0, 4);
                tv_sfsb_sbrq.setText(serverTime);
                nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
                // The relogin dialog finishes the activity when clicked, but the rest of this
                // callback still runs meanwhile.
                if (!GlobalVar.getInstance().isLogin()) {
                    AnimDialogHelper.alertMessage(mActivity, "请重新登录", new AnimAlertDialog.OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            mActivity.finish();
                        }
                    });
                }
                // The period must be shown before loadReliefDicts and loadJmxzList, since both
                // read the period fields.
                showPeriod(serverTime);// 设置所属期
                formandtotal.setSbrq(serverTime);
                loadReliefDicts();
                loadJmxzList();


            }
        });

        // Reuses the hosting activity's help icon and points it at YwsmFragment, passing the
        // intent's "id" as GNID.
        ib_warn = mActivity.getmMy();
        ib_warn.setVisibility(View.VISIBLE);
        ib_warn.setImageResource(R.drawable.wen_hao);
        ib_warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                YwsmFragment ywsmFragment = new YwsmFragment();
                nextFragment(ywsmFragment, bundle);
            }
        });
    }

    private void showPeriod(String sfsjq) {
        // Derives the period start and end from the given date with sbNature and writes them into
        // the two period fields.
        String[] skssq = DateUtils.getPeriodRange(sfsjq, sbNature);
        tv_sfsb_skqq.setText(skssq[0]);
        tv_sfsb_skqz.setText(skssq[1]);
    }

    private void pickPeriod() {
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String strTime) {
                Boolean valid = true;
                // When XNDSB is N, a year later than nian is refused. For example, with nian "2" +
                // "0" years compared numerically, any picked year above nian is rejected.
                if (WdsbUtils.toNonNullString((Object) GlobalVar.getInstance().getXtcs().getXNDSB()).equalsIgnoreCase("N")
                        && Double.valueOf(nian) < Double.valueOf(strTime.substring(0, 4))) {
                    AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "不允许选择下年度申报属期");
                    valid = false;
                }
                if (!valid) {
                    return;
                }
                // After a valid pick the period is reset, the create button is disabled, and
                // status is queried again. Rows already present stay in place.
                String[] skssq = DateUtils.getPeriodRange(strTime, sbNature);
                tv_sfsb_skqq.setText(skssq[0]);
                tv_sfsb_skqz.setText(skssq[1]);

                AnimDialogHelper.alertProgressMessage(mActivity);
                createButton.setEnabled(false);
                queryNsrStatus();
            }
        });
    }

    /**
     * 功能：查询纳税人是否小规模纳税人
     */
    private void queryNsrStatus() {
        Map<String, Object> param = new HashMap<String, Object>();
        String nsrsbh = nsrdjxx.getNsrsbh();
        String ssdabh = nsrdjxx.getSsdabh();
        String nsrmc = nsrdjxx.getNsrmc();
        String skssqq = tv_sfsb_skqq.getText().toString();
        String skssqz = tv_sfsb_skqz.getText().toString();

        // Builds the status query from the taxpayer's identifiers and the period currently shown.
        String xml = "<shxyDm>" + nsrsbh + "</shxyDm><ssdabh>" + ssdabh + "</ssdabh><nsrmc>" + nsrmc + "</nsrmc>" + "<ssqq>" + skssqq + "</ssqq><ssqz>" + skssqz + "</ssqz>";
        param.put("s", xml);
        param.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object resultObj) {
                applyNsrStatus(resultObj);
            }

            @Override
            public void handleError(RemoteServiceInvokeError errno, String error) {
                super.handleError(errno, error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void applyNsrStatus(Object resultObj) {
        // Rate and percent start from zero on each call, so a period without reduction does not
        // keep an earlier rate.
        rate = "0";
        ratePercent = "0";

        Map<String, Object> data = (Map<String, Object>) resultObj;
        String ybnsrrdsj = (String) data.get("ybnsrrdsj");
        // Parses ybnsrrdsj as an int, so the response must hold a numeric string. 1 sets the flag
        // to N; 0 and any other value set it to Y.
        int ybnsrrdsjInt = Integer.valueOf(ybnsrrdsj);
        if (ybnsrrdsjInt == 1) {// 1：一般纳税人
            bqsfsyzzsxgmnsrjzzc = "N";
        } else if (ybnsrrdsjInt == 0) {
            bqsfsyzzsxgmnsrjzzc = "Y";
        } else {
            bqsfsyzzsxgmnsrjzzc = "Y";
        }

        String jkxx = "";
        // 仅对2019年1月1日以后申报的属期适用
        // 判断是否享受普惠减免政策
        if (bqsfsyzzsxgmnsrjzzc.equalsIgnoreCase("Y")) {
            Date zzShouyongData = DateUtils.parseDate("2019-01-01");
            Date sbData = DateUtils.parseDate(tv_sfsb_skqz.getText().toString());// 申报属期止
            // A period end before the cutoff parsed above turns the flag to N and the label to 否
            // (tag X).
            if (sbData.getTime() < zzShouyongData.getTime()) {
                toast("您申报的属期小于2019年1月1日，您不享受普惠减免。");
                tv_sfsyzzsxgmnsrjzzc.setText("否");
                tv_sfsyzzsxgmnsrjzzc.setTag("X");
                bqsfsyzzsxgmnsrjzzc = "N";
                rate = "0";
                ratePercent = "0";
            } else if (!jkxx.isEmpty()) {
                toast(jkxx);
            }
        }
        if (bqsfsyzzsxgmnsrjzzc.equalsIgnoreCase("Y")) {
            tv_sfsyzzsxgmnsrjzzc.setText("是");
            tv_sfsyzzsxgmnsrjzzc.setTag("Y");
            // For a Y flag, fetches the reduction data for item group 10111 and this period. A
            // positive phjzbl becomes the rate; for example 0.5 gives rate "0.5" and ratePercent
            // "50.00".
            Map<String, Object> zspmMap = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity, "10111", tv_sfsb_skqq.getText().toString(), tv_sfsb_skqz.getText().toString(), nsrdjxx.getZgswjDm());
            // 取普惠减征比例
            if (Double.valueOf(rate) <= 0 && zspmMap.get("phjzbl") != null
                    && Double.valueOf(WdsbUtils.toAmountString(zspmMap.get("phjzbl"))) > 0) {
                String jzbl = WdsbUtils.toAmountString(zspmMap.get("phjzbl"));
                String jzblBig = StrBig("" + Double.valueOf(jzbl) * 100);
                rate = jzbl;
                ratePercent = jzblBig;
            }

            // With a positive rate, the relief code, caption and swsxDm are copied when present.
            // Under 10007 they are also shown in the relief panel. With no rate found, the flag
            // falls back to N and 否.
            if (Double.valueOf(rate) > 0) {

                if (!WdsbUtils.toNonNullString(zspmMap.get("ssjmxzDm")).isEmpty()) {
                    ssjmxzDm = WdsbUtils.toNonNullString(zspmMap.get("ssjmxzDm"));
                    ssjmxzName = WdsbUtils.toNonNullString(zspmMap.get("caption"));
                }
                if (!WdsbUtils.toNonNullString(zspmMap.get("swsxDm")).isEmpty()) {
                    swsxDm = zspmMap.get("swsxDm") + "";
                }
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    et_jmsdm.setText(ssjmxzName);
                    tv_jzbl.setText(ratePercent);
                }
            } else {
                tv_sfsyzzsxgmnsrjzzc.setText("否");
                tv_sfsyzzsxgmnsrjzzc.setTag("X");
                bqsfsyzzsxgmnsrjzzc = "N";
            }
        } else {
            tv_sfsyzzsxgmnsrjzzc.setText("否");
            tv_sfsyzzsxgmnsrjzzc.setTag("X");
        }
        // 在请求申报数据前先请求一次后台是否可初始化申报数据
        if (GlobalVar.getInstance().getXtcs().getCXSSXBZ() != null && GlobalVar.getInstance().getXtcs().getCXSSXBZ().equals("Y")) {
            queryInitSbData();
        } else {
            AnimDialogHelper.dismiss();
            addyhssbmc();
            refreshTotals();
        }
    }

    private void queryInitSbData() {
        Map<String, Object> param = new HashMap<String, Object>();
        // Sends the taxpayer, the period, today as sbrq1, the flag, and an empty grid for item
        // group 10111.
        param.put("s", "<cxstysbnsrxx>" + "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>" + "\n<nsrmc>" + GlobalVar.getInstance().getNsrdjxx().getNsrmc() + "</nsrmc>" + "\n<nsrsbh>" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "</nsrsbh>" + "\n<skssqq>" + tv_sfsb_skqq.getText().toString() + "</skssqq>" + "\n<skssqz>" + tv_sfsb_skqz.getText().toString() + "</skssqz>" + "\n<sbrq1>"
                + DateUtils.getToday() + "</sbrq1>" + "\n<sbsxDm1>11</sbsxDm1>" + "\n<bqsfsyzzsxgmnsrjzzc>" + bqsfsyzzsxgmnsrjzzc + "</bqsfsyzzsxgmnsrjzzc>" + "\n<xgmjzzcqssj>" + tv_sfsb_skqq.getText().toString() + "</xgmjzzcqssj>" + "\n<xgmjzzczzsj>" + tv_sfsb_skqz.getText().toString() + "</xgmjzzczzsj>" + "\n<zgswskfjDm/>" + "\n<hyDm/>" + "\n<xzqhszDm/>" + "\n<jdxzDm/>" + "\n</cxstysbnsrxx>\n"
                + "<sbxxGrid>\n<sbxxGridlb>\n<zsxmDm>10111</zsxmDm>\n<symxGrid>\n</symxGrid>\n</sbxxGridlb>\n</sbxxGrid>");
        param.put("tranId", "SWZJ.HXZG.SB.INITCXSTYSB");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object resultObj) {
                AnimDialogHelper.dismiss();
                createButton.setEnabled(true);
                Map<String, Object> data = (Map<String, Object>) resultObj;
                Map<String, Object> sbxxGrid = (Map<String, Object>) data.get("sbxxGrid");
                // A missing sbxxGrid shows a confirm dialog; clicking it disables the create
                // button. When the grid is present, the dialog closes and one blank row is
                // appended.
                if (sbxxGrid == null) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "对不起，未获取到您的税源信息，请先去电子税务局网页端进行税源采集操作。", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            createButton.setEnabled(false);
                            AnimDialogHelper.dismiss();
                        }
                    });
                } else {
                    AnimDialogHelper.dismiss();
                    addyhssbmc();
                    refreshTotals();
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String error2) {
                // A failed call disables the create button before the base handler runs.
                createButton.setEnabled(false);
                super.handleError(error, error2);
            }

        });
    }

    // 处理申报数据
    @SuppressWarnings("unchecked")
    protected void applySbData(Map<String, Object> data) {

        // 每次进来都要清空
        hasAcItem = false;
        clearView();
        yjxxList = null;
        /**
         * 清空之前保存的数据
         */
        szshdList.clear();
        if (data.containsKey("error")) {
            toast((String) data.get("error"));
            return;
        }
        // A JSON round trip turns the data into a fresh map before its keys are read.
        String mm = JSONUtils.toJson(data);
        Map<String, Object> map = JSONUtils.parseMap(mm);
        Object obj2 = map.get("sbxxGrid");
        if (obj2 == null) {// 判断返回的申报数据是否为空
            refreshTotals();
            resetTotals();
            loaded = true;
            // The toast is skipped for target codes starting with 10000, 10004 or 10006.
            if (AppSettings.getTargetCode().startsWith("10000") || AppSettings.getTargetCode().startsWith("10004") || AppSettings.getTargetCode().startsWith("10006")) {

            } else {
                toast("当前属期没有核定的印花税申报品目");
            }

        } else {
            loaded = true;
            // 获取申报的信息
            List<Map<String, Object>> sbxxGridMapList = JSONUtils.getListValue((Map<String, Object>) obj2, "sbxxGridlb");

            // 获取已缴纳初始化信息
            if (map.get("yjxxGridlb") != null) {
                yjxxList = JSONUtils.getListValue((Map<String, Object>) map.get("yjxxGrid"), "yjxxGridlb");
            }

            // 循环处理申报数据
            int size = sbxxGridMapList.size();
            for (int i = 0; i < size; i++) {
                String sfysb = (String) sbxxGridMapList.get(i).get("sfysb");
                sfysb = nullToEmpty(sfysb);

                String nsqx = (String) sbxxGridMapList.get(i).get("nsqxDm");
                // 11-按次
                if ("11".equals(nsqx)) {
                    hasAcItem = true;
                    addZspmBeanFrom(sbxxGridMapList, i);


                }

            }
            // 循环获取已缴纳的金额
            if (yjxxList != null) {
                // Sums yjye1 over every paid entry with the same item code. For example 1.5 and
                // 2.25 give "3.75". Items with no entry get "0.00".
                for (YhszshdBean yhszshdBean : szshdList) {
                    String ye = "0.0";
                    for (Map<String, Object> yjxxMap : yjxxList) {
                        if (yhszshdBean.getZspm().equals(yjxxMap.get("zspmDm"))) {
                            ye = NumberUtils.sum(new Object[] { ye, WdsbUtils.toAmountString(yjxxMap.get("yjye1")) });
                        }
                    }
                    yhszshdBean.setYjye(StrBig(ye));
                }
            }
            if (szshdList.size() == 0) {
                // With no items, the toast is skipped for 10000 and 10004 target codes, and views
                // and totals are reset.
                if (AppSettings.getTargetCode().startsWith("10000") || AppSettings.getTargetCode().startsWith("10004")) {


                } else {
                    toast("当前属期没有核定的印花税申报品目");

                }

                clearView();
                resetTotals();// 统计合计数据
                // 重新计算各种合计
                refreshTotals();
            } else {
                for (int k = 0; k < szshdList.size(); k++) {
                    // Relief presets compare item codes, so they must run before applyZspmNames
                    // replaces those codes with names.
                    zspmdm.add(szshdList.get(k).getZspm());
                    if (szshdList.get(k).getZspm().equals("101110599")) {
                        szshdList.get(k).setJmxzDm("0009129907");
                        szshdList.get(k).setJmxzMc(switchdm("0009129907", jmxzBeans));
                    }
                    if (szshdList.get(k).getZspm().equals("101110501")) {
                        szshdList.get(k).setJmxzDm("0009129906");
                        szshdList.get(k).setJmxzMc(switchdm("0009129906", jmxzBeans));
                    }
                }
                //找出品目名称
                applyZspmNames();
                // 遍历应该申报的税种税目
                if (szshdList.size() > 0) {
                    for (YhszshdBean yhszshdBean : szshdList) {
                        // findCxDm maps the name back to its code, because getZspm() now holds the
                        // name. The amount fields come from the assessed bean.
                        yhssb_jmmxsj sbmc = new yhssb_jmmxsj(yhszshdBean.getZspm(), "0", yhszshdBean.getHdse(), yhszshdBean.getHdbl(), yhszshdBean.getSl(), "0.00", WdsbUtils.toAmountString((Object) yhszshdBean.getYjye()), yhszshdBean.getJmxzDm(), "0.00", "0.00", "1", yhszshdBean.getEditable(), yhszshdBean.getJmxzMc());
                        sbmc.setZspmDm(findCxDm(yhszshdBean.getZspm()));
                        jmmx.add(sbmc);



                    }

                    // Numbers each row from 1, expands it, inflates and binds its view, so jmmx,
                    // itemViews and the layout stay parallel.
                    for (int j = 0; j < jmmx.size(); j++) {
                        // 初始化序号
                        jmmx.get(j).setXh(j + 1);

                        //初始化表单状态
                        jmmx.get(j).setExpandState("1");
                        // 加载一条业务申报明细输入项
                        View rowView = LayoutInflater.from(mActivity).inflate(R.layout.item_yhssbln_mx, null);
                        rowView.setTag(jmmx.get(j));
                        ll_yhsfsb_views.addView(rowView);
                        itemViews.add(rowView);

                        // 添加控件事件
                        bindDetailItem(rowView);

                    }
                    // 重新计算各种合计
                    refreshTotals();
                }

            }

        }

        // 如果没有申报数据，先初始化一条申报明细
        if (szshdList.size() == 0) {
            addyhssbmc();

            // 重新计算各种合计
            refreshTotals();
        }

        // 后台返回提示标志为Y且存在按次申报品目时进行提示
        if (WdsbUtils.toNonNullString(map.get("sqwsbBz")).equalsIgnoreCase("Y") && !WdsbUtils.toNonNullString(map.get("sqwsbMes")).isEmpty() && hasAcItem) {
            AnimDialogHelper.alertMessage(mActivity, map.get("sqwsbMes") + "");
        }

    }

    // 将税种税目代码替换为品目名称
    private void applyZspmNames() {
        // Replaces each item code in szshdList with the name from ZspmDmList, after removing
        // spaces from the dictionary code. A code without a match is kept. It does nothing while
        // either list is empty.
        if (ZspmDmList.size() == 0) {
            return;
        }
        if (this.szshdList.size() == 0) {
            return;
        }
        for (int i = 0; i < szshdList.size(); i++) {
            String dm = szshdList.get(i).getZspm();
            for (int j = 0; j < ZspmDmList.size(); j++) {
                if (ZspmDmList.get(j).getZspmDm().replace(" ", "").equals(dm)) {
                    String name = ZspmDmList.get(j).getZspmNr();
                    szshdList.get(i).setZspm(name);
                }
            }
        }

    }

    private void loadZspmList(String zsxmDm) {
        // ZspmDmList is replaced, but cxdmBeans and cxNames are appended to, so each call adds to
        // the picker lists.
        ZspmDmList = new ArrayList<zspmBean>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dname", "dm_gy_zspm");
        Map<String, Object> whereMap = new HashMap<String, Object>();
        whereMap.put("zsxm_dm", "10111");
        params.put("where", whereMap);
        RemoteServiceInvoker.invokeService("D1005", params, new ServiceResponseHandler(mActivity) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object object) {
                Map<String, Object> resultMap = (Map<String, Object>) object;
                List<DictTable> dictList = JSONUtils.parseList(JSONUtils.toJson(resultMap.get("data")), DictTable.class);
                for (DictTable dict : dictList) {
                    // The target code decides which codes are skipped: the first branch skips
                    // 101110000, and the other branch skips 101119901, 101119902 and 101119903.
                    // Both branches fill four lists in the same order.
                    if (!AppSettings.getTargetCode().startsWith("10004") && !AppSettings.getTargetCode().startsWith("100000")) {
                        if (!dict.getCode().equals("101110000")) {
                            spinner_zspm.add(dict.getText());
                            zspmBean zspmBean = new zspmBean();
                            zspmBean.setZspmDm(dict.getCode());
                            zspmBean.setZspmNr(dict.getText());
                            ZspmDmList.add(zspmBean);


                            CxdmBean cx = new CxdmBean();
                            cx.setCxNr(dict.getText());
                            cx.setCxDm(dict.getCode());
                            cxdmBeans.add(cx);
                            cxNames.add(dict.getText());
                        }
                    } else {
                        if (!dict.getCode().equals("101119901") && !dict.getCode().equals("101119902") && !dict.getCode().equals("101119903")) {
                            spinner_zspm.add(dict.getText());
                            zspmBean zspmBean = new zspmBean();
                            zspmBean.setZspmDm(dict.getCode());
                            zspmBean.setZspmNr(dict.getText());
                            ZspmDmList.add(zspmBean);



                            CxdmBean cx = new CxdmBean();
                            cx.setCxNr(dict.getText());
                            cx.setCxDm(dict.getCode());
                            cxdmBeans.add(cx);
                            cxNames.add(dict.getText());
                        }
                    }
                }
            }
        });
    }

    // 查询印花税减免性质列表
    private void loadJmxzList() {
        Map<String, Object> param = new HashMap<String, Object>();
        String nsrsbh = nsrdjxx.getDjxh();// 登记序号
        String skssqq = tv_sfsb_skqq.getText().toString();
        String skssqz = tv_sfsb_skqz.getText().toString();
        // Reads the current period fields, so it must run after showPeriod. Entries with code
        // 0009049901 are skipped, and the rest are appended to the two parallel relief lists.
        String xml = " <djxh>" + nsrsbh + "</djxh><zsxmDm>10111</zsxmDm><zspmDm/><zszmDm/>";
        xml += "<skssqq>" + skssqq + "</skssqq><skssqz>" + skssqz + "</skssqz><jmzlxDm/>";
        xml += "<ssjmxzDmRes/><swjgDm>" + nsrdjxx.getZgswjDm() + "</swjgDm>";
        param.put("s", xml);
        param.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object obj) {
                Map<String, Object> resultMap = (Map<String, Object>) obj;
                if (resultMap.get("ssjmxzxxVO1List") != null) {
                    List<Map<String, Object>> ssjmxzList = JSONUtils.getListValue((Map<String, Object>) resultMap.get("ssjmxzxxVO1List"), "ssjmxzxxVO1lb");
                    for (Map<String, Object> map : ssjmxzList) {
                        String ssjmxzDm = (String) map.get("ssjmxzDm");
                        if (!ssjmxzDm.equals("0009049901")) {
                            CxdmBean bean = new CxdmBean();
                            bean.setCxDm((String) map.get("ssjmxzDm"));
                            bean.setCxNr((String) map.get("ssjmxzmc"));
                            jmxzNames.add((String) map.get("ssjmxzmc"));
                            jmxzBeans.add(bean);
                        }
                    }
                }
            }
        });
    }


    /**
     * Returns the code for a name. The loop does not stop early, so with duplicates the last match
     * wins. A null list gives "".
     */
    public String switchnr(String nr, List<CxdmBean> cxdmBeans) {
        String dm = "";
        if (cxdmBeans == null) {
            return "";
        }
        for (int i = 0; i < cxdmBeans.size(); i++) {
            if (cxdmBeans.get(i).getCxNr().equals(nr)) {
                dm = cxdmBeans.get(i).getCxDm();
            }
        }
        return dm;
    }

    /**
     * Returns the name for a code, with the last match winning. A null list or null code gives "".
     */
    public String switchdm(String dm, List<CxdmBean> cxdmBeans) {
        String nr = "";
        if (cxdmBeans == null) {
            return "";
        }
        if (dm == null) {
            return "";
        }
        for (int i = 0; i < cxdmBeans.size(); i++) {
            if (cxdmBeans.get(i).getCxDm().equals(dm)) {
                nr = cxdmBeans.get(i).getCxNr();
            }
        }
        return nr;
    }

    private void addZspmBeanFrom(List<Map<String, Object>> sbxxGridMapList, int i) {

        YhszshdBean szshdbean = new YhszshdBean();

        // 取出sl1
        String sl1 = (String) sbxxGridMapList.get(i).get("sl1");
        // Rewrites a rate given in E notation using its first digit and the exponent digit at
        // index 5. For example "5.0E-4" gives "0.0005", "1.0E-3" gives "0.001", and any other
        // exponent gives "0.1". sl1 must not be null.
        if (sl1.contains("E") || sl1.contains("e")) {// 科学计数法显示的税率
            String sl = sl1.substring(0, 1);
            String sl4 = sl1.substring(5, 6);
            if (sl4.equals("4")) {
                sl1 = "0.000" + sl;
            } else if (sl4.equals("5")) {
                sl1 = "0.0000" + sl;
            } else if (sl4.equals("3")) {
                sl1 = "0.00" + sl;
            } else {
                sl1 = "0.1";
            }

        }
        // 税率
        szshdbean.setSl(sl1);
        // 税种税目代码
        szshdbean.setZspm((String) sbxxGridMapList.get(i).get("zspmDm"));
        // 核定比例
        szshdbean.setHdbl((String) sbxxGridMapList.get(i).get("hdbl"));
        szshdbean.setHdse((String) sbxxGridMapList.get(i).get("hdse"));
        // Each item built from server data is marked editable.
        szshdbean.setEditable(Boolean.valueOf(true));
        szshdList.add(szshdbean);

    }

    private String nullToEmpty(String obj) {
        // Treats null, the text "null" and the text "true" as empty.
        if (obj == null || obj.equals("null") || obj.equals("true")) {
            return "";
        } else {
            return obj;
        }
    }

    /**
     * Reads one rate field from a table, scoped to the taxpayer's tax authority code. The value
     * goes through toPlainString2. Missing data, the text "null" or a call error give "0.00", and
     * on error the listener runs after the base handler.
     */
    private void queryZspmRate(String zspm_dm, String tableName, final String fields, String param, final MenuOneSfsb_YhssbFragment.OnListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", tableName);
        map.put("fields", fields);
        map.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        map.put("treeName", "swjg_dm");
        map.put("name", param);
        map.put("value", zspm_dm);
        RemoteServiceInvoker.invokeService("D1063", map, new ServiceResponseHandler(mActivity) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object object) {
                Map<String, Object> result = (Map<String, Object>) object;
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                if (data != null) {
                    if (!data.get(fields).equals("null") && data.get(fields) != null) {

                        String no = NumberUtils.toPlainString2(data.get(fields) + "");
                        listener.onResult(no);
                    } else {
                        listener.onResult("0.00");
                    }
                } else {
                    listener.onResult("0.00");
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError errno, String error) {
                super.handleError(errno, error);
                listener.onResult("0.00");
            }
        });
    }

    // 完成申报数据计算后，刷新表格的合计行
    private void refreshTotals() {
        Double bqybtsehj = 0.0;
        Double bqynsehj = 0.0;
        Double bqyjsehj = 0.0;
        Double jmehj = 0.0;
        String allbqybtsehj = "0.00";
        for (int i = 0; i < jmmx.size(); i++) {
            String bqybtsehj1 = jmmx.get(i).getBqybtse().toString();
            String bqyjsehj1 = jmmx.get(i).getBqyjse().toString();
            String bqynsehj1 = jmmx.get(i).getBqynse().toString();
            String jmehj1 = jmmx.get(i).getJme().toString();

            Double bqybtsehj2 = Double.valueOf(bqybtsehj1);
            Double aDouble = Double.valueOf(bqyjsehj1);
            Double jmdjshengyu = Double.valueOf(bqynsehj1);
            Double jmeDouble = Double.valueOf(jmehj1);
            bqybtsehj = bqybtsehj + bqybtsehj2;
            bqyjsehj = bqyjsehj + aDouble;
            bqynsehj = bqynsehj + jmdjshengyu;
            jmehj = jmehj + jmeDouble;

            allbqybtsehj = StrBig("" + NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(i).getJze()), allbqybtsehj));
        }

        tv_bqybtsehj.setText(StrBig("" + bqybtsehj));
        tv_bqyjsehj.setText(StrBig("" + bqyjsehj));
        tv_bqynsehj.setText(StrBig("" + bqynsehj));
        tv_jmehj.setText(StrBig("" + jmehj));

        rowTotal = allbqybtsehj;

    }

    /**
     * Sets all four footer totals to "0.00" without touching rowTotal or the rows.
     */
    private void resetTotals() {
        tv_bqybtsehj.setText("0.00");
        tv_bqyjsehj.setText("0.00");
        tv_bqynsehj.setText("0.00");
        tv_jmehj.setText("0.00");
    }

    /**
     * Sets the row's final balance from the balance after reduction. For item code 101110105:
     * below 0.1 gives 0.00, 0.1 up to but not including 1 gives 1.00, and higher values are
     * rounded to one decimal. Other items give 0.00 below 0.1, negatives included, and otherwise
     * one decimal, so 12.34 becomes 12.3.
     */
    private void applyReliefRate(TextView textView, int position, Double xsdjDouble) {
        String bqybtseStr = "0.00";
        if ("101110105".equals(jmmx.get(position).getZspmDm())) {
            // 不足0.1元的为0，不足1元的按1元计
            if (xsdjDouble >= 0.1 && xsdjDouble < 1.00) {
                bqybtseStr = "1.00";
            } else if (xsdjDouble < 0.1) {
                bqybtseStr = "0.00";
            } else {
                bqybtseStr = StrBig2("" + xsdjDouble);
            }
        } else {
            if (xsdjDouble >= 0.1) {
                bqybtseStr = StrBig2("" + xsdjDouble);
            }
        }
        jmmx.get(position).setBqybtse(bqybtseStr);
        textView.setText(bqybtseStr);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Shows the help icon again whenever this fragment becomes visible.
            ib_warn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared relief helper and clears the static row and code lists, so a later
        // instance does not start with stale rows.
        JmxzBlGyUtils.getInstance().releaseInstance();
        jmmx.clear();
        zspmdm.clear();
    }

}
