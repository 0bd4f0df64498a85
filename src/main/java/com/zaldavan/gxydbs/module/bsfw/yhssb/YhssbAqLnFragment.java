/*
 * Loads and shows a read-only stamp tax (印花税) declaration for the current taxpayer, then prepares
 * the data that the create button hands to the next screen. The work is a chain of remote calls,
 * each started from the previous one's callback. First the tax-period lookup fixes the period and
 * its type. Then dictionary tables are loaded, and the taxpayer's status decides whether
 * small-scale relief applies. Last, the declaration-init call returns the detail rows. Each row
 * gets its own view and is added into four totals and into payload maps held in fields, so the
 * create button only has data once that chain has finished.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.content.Context;
import android.os.Bundle;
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
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CallBackAddress and CallBackError so that queryInitSbxx can pass this fragment to
 * InternewPostGet as the receiver of both the declaration-init result and its error.
 */
public class YhssbAqLnFragment extends BaseFragment implements CallBackAddress, CallBackError {

    public static ArrayList<yhssb_jmmxsj> jmmx = new ArrayList<yhssb_jmmxsj>(); //减免明细数据

    public static List<String> zspmdm = new ArrayList<String>();

    public static FormAndTotal formandtotal = new FormAndTotal();

    @ViewInject(R.id.ll_qx_lx)
    private AutoLinearLayout qxLayout;

    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tvTaxPeriodStart;
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tvTaxPeriodEnd;
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tvDeclareDate;
    @ViewInject(R.id.tv_jmsdm)
    private TextView tvReliefCode;
    @ViewInject(R.id.tv_jzbl)
    private TextView tvReliefRatio;
    @ViewInject(R.id.ll_yhsfsb_views)
    private AutoLinearLayout llItemsContainer;
    @ViewInject(R.id.tv_jmehj)
    private TextView tvTotalReliefAmount;
    @ViewInject(R.id.tv_bqybtsehj)
    private TextView tvTotalPaidTax;
    @ViewInject(R.id.tv_bqynsehj)
    private TextView tvTotalTaxDue;
    @ViewInject(R.id.tv_bqyjsehj)
    private TextView tvTotalPayable;
    @ViewInject(R.id.btn_create)
    private ColorButton btnCreate;
    @ViewInject(R.id.tv_sfsyzzsxgmnsrjzzc)
    private TextView tvIsSmallScaleTaxpayer; //是否适用增值税小规模纳税人减征政策

    private ImageView helpIcon;

    private List<View> itemViews = new ArrayList<>();
    private Context context;

    /**
     * Period kind passed to DateUtils.getPeriodRange: 0 for nsqxDm 06, 1 for 08, 2 for 10, and 3
     * for any other code. Code 3 closes the screen before the range is used.
     */
    private int periodType = 0;

    private Boolean isProcessing = false;

    private Boolean isFirstLoad = true;
    /**
     * Read from GlobalVar once, when the fragment is constructed. queryInitSbxx and
     * fillSummaryGrid read GlobalVar again instead of using this field.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

    String themeColor;

    private List<String> selectedCodes =  new ArrayList<>();
    private List<Map<String, Object>> itemMaps = new ArrayList<>();

    private ArrayList<CheckText> checkTexts = new ArrayList<>();

    private List<YhszshdBean> zshdBeans = new ArrayList<>();

    int itemCount = 0;

    Boolean isLatestPeriod = false;

    /**
     * Today's date, taken at construction and used only as the base for the first period lookup in
     * initView.
     */
    private String currentDate = DateUtils.getToday();



    private String jmRate = "0";
    /**
     * "Y" while small-scale relief may apply. onStatusLoaded sets it to "N" for status code 1, for
     * a period ending before 2019-01-01, or when no positive relief ratio is found.
     */
    private String reliefFlag = "Y";

    private String swsxCode = "";
    private String reliefTypeCode = "";
    private String reliefTypeName = "";
    /**
     * Relief ratio kept as a fraction string, with its percentage form on the next line; both are
     * reset to "0" each time onStatusLoaded runs.
     */
    private String reliefRateValue = "0";
    private String reliefRatePercent = "0";
    private List<Map<String, Object>> cachedJmxz = new ArrayList<>();

    private List<Map<String, Object>> phjmpzbList = new ArrayList<>();
    private List<Map<String, Object>> jmxzDmList = new ArrayList<>();

    private String totalTaxAmount = "0.00";
    /**
     * Running totals kept as strings and added to with NumberUtils.add2 while rows are rendered.
     * They start at "0.00" and are read by fillSummaryGrid, so they must be complete before it
     * runs.
     */
    private String sumTaxDue = "0.00";
    private String sumPayableTax = "0.00";
    private String sumReliefAmount = "0.00";
    private String sumPaidTax = "0.00";

    @Override
    public View createViewImpl(LayoutInflater flater, ViewGroup container, Bundle savedInstanceState) {
        View view = flater.inflate(R.layout.fragment_yhs_ac_ccs, container, false);
        // The injected views must exist before initView, because initView writes to several of
        // them straight away.
        ViewUtils.inject(this, view);
        this.initView();
        return view;
    }

    private void initView() {
        qxLayout.setVisibility(View.GONE);
        // Theme colour comes from the "status" shared preferences under key "A8", and falls back
        // to "#0070ea" when the key is absent.
        themeColor = this.mActivity.getSharedPreferences("status",mActivity.MODE_PRIVATE).getString("A8", "#0070ea");
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        btnCreate.setEnabled(true);
        // This progress dialog stays up through the whole call chain. It is dismissed in callBack,
        // in callBackError, or when an error dialog from the period lookup is clicked.
        AnimDialogHelper.alertProgressMessage(mActivity);

        tvDeclareDate.setText(DateUtils.getToday());
        // Starts the chain. The date argument is today shifted by DateUtils.addDate(…, 2, -1). The
        // false flag is passed through to onPeriodPolicyLoaded.
        queryPeriodPolicy(false,DateUtils.addDate(currentDate,2,-1));

        this.initPageData();

    }

    private void initPageData() {
        this.initHelpButton();
        context = getActivity();
    }

    /**
     * Fills one inflated detail row from a declaration item. Values are turned into text with +"",
     * so a missing key shows as the text "null". The local variable names do not match the view
     * ids they hold, so follow the ids when changing a field.
     */
    private void fillItemView(View view, Map<String, Object> item, int index) {
        TextView se = (TextView) view.findViewById(R.id.tv_sbmx);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_sbmxdelete);
        EditText jsjehjs = (EditText) view.findViewById(R.id.et_jsjehjs);
        EditText jdzsdj = (EditText) view.findViewById(R.id.ed_hdyj);
        TextView gxlx = (TextView) view.findViewById(R.id.tv_hdbl);
        TextView cjmdf = (TextView) view.findViewById(R.id.tv_sysl);
        TextView cjmdez = (TextView) view.findViewById(R.id.tv_bqynse);
        EditText hdbl = (EditText) view.findViewById(R.id.et_bqyjse);
        TextView sysl = (TextView) view.findViewById(R.id.tv_jmxz);
        EditText jmde = (EditText) view.findViewById(R.id.et_jme);
        TextView jmxzCb = (TextView) view.findViewById(R.id.tv_zzsxgmnsrjze);
        TextView jsyj = (TextView) view.findViewById(R.id.tv_bqybtse);
        TextView sl = (TextView) view.findViewById(R.id.tv_yspzmc);
        TextView jssr = (TextView) view.findViewById(R.id.tv_jsyj);
        TextView jsde = (TextView) view.findViewById(R.id.tv_sl);
        LinearLayout llYc = (LinearLayout) view.findViewById(R.id.ll_yc);
        LinearLayout llXs = (LinearLayout) view.findViewById(R.id.ll_xs);
        ImageView ivYc = (ImageView) view.findViewById(R.id.iv_yc);

        AutoLinearLayout llYhssbmcJsjehjs = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_jsjehjs);
        View viewYhssbmcJsjehjs = (View) view.findViewById(R.id.view_yhssbmc_jsjehjs);
        AutoLinearLayout llYhssbmcHdyj = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_hdyj);
        View viewYhssbmcHdyj = (View) view.findViewById(R.id.view_yhssbmc_hdyj);
        AutoLinearLayout llYhssbmcHdbl = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_hdbl);
        View viewYhssbmcHdbl = (View) view.findViewById(R.id.view_yhssbmc_hdbl);
        AutoLinearLayout llYhssbmcSysl = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_sysl);
        View viewYhssbmcSysl = (View) view.findViewById(R.id.view_yhssbmc_sysl);
        AutoLinearLayout llYhssbmcJze = (AutoLinearLayout) view.findViewById(R.id.ll_yhssbmc_jze);
        View viewYhssbmcJze = (View) view.findViewById(R.id.view_yhssbmc_jze);

        // The delete icon and the ll_yc section are hidden because rows here are display-only.
        imageView.setVisibility(View.GONE);
        // Row titles are 1-based, so the item at index 0 is shown as "申报明细(1)".
        se.setText("申报明细(" + (index + 1) + ")");
        llYc.setVisibility(View.GONE);

        //计税依据
        jsjehjs.setText(item.get("jsyj")+"");
        jssr.setText("计税依据");
        // Making the field unfocusable turns the EditText into a read-only display; the same is
        // done for the other editable fields below.
        jsjehjs.setFocusable(false);

        //税率
        jsde.setText("税率");
        jdzsdj.setText(item.get("sl1")+"");
        jdzsdj.setFocusable(false);
        //本期应纳税额
        cjmdez.setText(item.get("ynse")+"");
        //本期应缴税额
        hdbl.setText(item.get("yjse")+"");
        hdbl.setFocusable(false);
        //减免额
        jmde.setText(item.get("jmse")+"");
        jmde.setFocusable(false);
        jsyj.setText(item.get("ybtse")+"");
        //应税凭证名称
        sl.setText(item.get("yzpzzlmc")+"");
        //核定比例
        llYhssbmcHdbl.setVisibility(View.GONE);
        viewYhssbmcHdbl.setVisibility(View.GONE);
        //适用税率
        llYhssbmcSysl.setVisibility(View.GONE);
        viewYhssbmcSysl.setVisibility(View.GONE);
        //减免性质
        if ((item.get("ssjmxzDm")+"").equals("")) {
            sysl.setText("暂无减免");
        } else {
            sysl.setText(item.get("ssjmxzmc")+"");
        }

        // The relief-amount row is shown only when the app's target code starts with "10007";
        // onStatusLoaded uses the same check for the relief name and ratio.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            llYhssbmcJze.setVisibility(View.VISIBLE);
            viewYhssbmcJze.setVisibility(View.VISIBLE);
        } else {
            llYhssbmcJze.setVisibility(View.GONE);
            viewYhssbmcJze.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the status service about the taxpayer for the current period. The period is read from
     * the TextViews, so applyPeriodPolicy must already have set them.
     */
    private void queryNsrStatus() {

        Map<String, Object> params = new HashMap<>();
        // The request body is a raw XML fragment built by string concatenation: tax id as shxyDm,
        // plus file number, name and the period bounds.
        String s = "<shxyDm>" + taxpayerInfo.getNsrsbh() + "</shxyDm><ssdabh>" + taxpayerInfo.getSsdabh() + "</ssdabh><nsrmc>" + taxpayerInfo.getNsrmc()
                + "</nsrmc><ssqq>" + tvTaxPeriodStart.getText().toString() + "</ssqq><ssqz>" + tvTaxPeriodEnd.getText().toString() + "</ssqz>";
        params.put("s", s);

        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                onStatusLoaded(response);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });

    }

    /**
     * Decides whether small-scale relief applies and with what ratio, updates the "是/否" label and
     * its tag, then always moves on to queryInitSbxx.
     */
    private void onStatusLoaded(Object response){
        reliefRateValue = "0";
        reliefRatePercent = "0";
        Map<String,String> irst = (Map<String, String>) response;
        // ybnsrrdsj must parse as an integer. Code 1 turns relief off; 0 or any other value keeps
        // it on for the checks below.
        Integer code = Integer.valueOf(irst.get("ybnsrrdsj"));
        if (code == 1){
            reliefFlag = "N";
        }else if(code == 0){
            reliefFlag = "Y";
        }else{
            reliefFlag = "Y";
        }

        if(reliefFlag.equalsIgnoreCase("Y")){
            String temp = "";
            Date startDate = DateUtils.parseDate("2019-01-01");
            Date taxPeriodEnd = DateUtils.parseDate( tvTaxPeriodEnd.getText().toString());

            // Example: a period ending 2018-12-31 is earlier than 2019-01-01, so a toast is shown
            // and relief is turned off.
            if(taxPeriodEnd.getTime() < startDate.getTime()){
                temp = "您申报的属期小于2019年1月1日，您不享受普惠减免。";
                toast(temp);
                tvIsSmallScaleTaxpayer.setText("否");
                tvIsSmallScaleTaxpayer.setTag("X");
                reliefFlag = "N";
                reliefRateValue = "0";
                reliefRatePercent = "0";
            }else{
                // temp is still empty on this branch, so no toast appears when the period is late
                // enough.
                if(!temp.isEmpty()){
                    toast(temp);
                }
            }
        }

        if(reliefFlag.equalsIgnoreCase("Y")){
            tvIsSmallScaleTaxpayer.setText("是");
            tvIsSmallScaleTaxpayer.setTag("Y");
            // Fetches the relief settings for tax item 10111 and the current period from the
            // JmxzBlGyUtils singleton. loadDmData filled that singleton earlier in the chain.
            Map<String,Object> jmxz = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity,"10111",tvTaxPeriodStart.getText().toString(),tvTaxPeriodEnd.getText().toString(),taxpayerInfo.getZgswjDm());

            // reliefRateValue was reset to "0" on entry, so the ratio here comes only from phjzbl,
            // and only when phjzbl is present and greater than zero.
            if(Double.valueOf(reliefRateValue) <= 0 && jmxz.get("phjzbl") != null && Double.valueOf(WdsbUtils.toAmountString(jmxz.get("phjzbl"))) > 0){
                String phjzbl = WdsbUtils.toAmountString(jmxz.get("phjzbl"));
                reliefRateValue = phjzbl;
                // Example: a phjzbl of 0.5 gives 50.0, which StrBig rounds to two decimal places.
                reliefRatePercent = StrBig("" + (Double.valueOf(phjzbl) * 100));
            }

            // With a positive ratio, the relief code, name and matter code are copied only when
            // their values are non-empty, so earlier values are kept otherwise. With no positive
            // ratio, relief is turned off.
            if(Double.valueOf(reliefRateValue) > 0){
                if(!(WdsbUtils.toNonNullString(jmxz.get("ssjmxzDm")).isEmpty())){
                    reliefTypeCode = WdsbUtils.toNonNullString(jmxz.get("ssjmxzDm"));
                    reliefTypeName = WdsbUtils.toNonNullString(jmxz.get("caption"));
                }

                if(!(WdsbUtils.toNonNullString(jmxz.get("swsxDm")).isEmpty())){
                    swsxCode = jmxz.get("swsxDm") + "";
                }

                if (AppSettings.getTargetCode().startsWith("10007")) {
                    tvReliefCode.setText(reliefTypeName);
                    tvReliefRatio.setText(reliefRatePercent);
                }
            }else{
                tvIsSmallScaleTaxpayer.setText("否");
                tvIsSmallScaleTaxpayer.setTag("X");
                reliefFlag = "N";
            }

        }else{
            tvIsSmallScaleTaxpayer.setText("否");
            tvIsSmallScaleTaxpayer.setTag("X");
        }

        // Runs on every path. queryInitSbxx reads the "是/否" label, so the label must be set before
        // this call.
        queryInitSbxx();

    }

    /**
     * Loads the lookup tables that the relief calculation needs into the JmxzBlGyUtils singleton
     * and local fields. It then calls queryNsrStatus, whether or not the final name translation
     * succeeds.
     */
    private void loadDmData(){
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);

        DMUtils.queryDictsByNames(mActivity, new String[]{"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object response) {
                Map<String, Object> respData = (Map<String, Object>) response;
                JmxzBlGyUtils.getInstance().setJmfdList((List<Map<String, Object>>)respData.get("CS_GY_SSJMXZJMFDEDSLGX"));
                JmxzBlGyUtils.getInstance().setSwjgList((List<Map<String, Object>>)respData.get("cs_sb_phjmpzb"));

                phjmpzbList = (List<Map<String, Object>>) respData.get("cs_sb_phjmpzb");
                jmxzDmList = (List<Map<String, Object>>) respData.get("CS_GY_SSJMXZJMFDEDSLGX");

                List<String> paramList = new ArrayList<>();
                // Collects the SSJMXZ_DM code of each 普惠 config row; a null code becomes the text
                // "null". The list filters the matter-to-relief mapping query below.
                for(Map<String,Object> item : phjmpzbList){
                    paramList.add(item.get("SSJMXZ_DM")+"");
                }

                DMUtils.queryDictListWithParams(mActivity,"CS_YH_SWSXJMXZDZB","ssjmxz_dm",paramList,new CallbackWithObjectHandler(){
                    @Override
                    public void onCallback(Object response) {
                        List<Map<String,Object>> respData = (List<Map<String,Object>>) response;
                        JmxzBlGyUtils.getInstance().setSsjmxzList(respData);

                        // Adds an SSJMXZ_MC name next to each SSJMXZ_DM code in phjmpzbList,
                        // changing those maps in place.
                        DMUtils.translateDictFields(mActivity, new String[]{"DM_GY_SSJMXZ"}, new String[]{"SSJMXZ_DM"}, new String[]{"SSJMXZ_DM"},
                                new String[]{"SSJMXZ_MC"}, phjmpzbList, new DMUtils.OnDmFinishListener() {
                                    @Override
                                    public void onFinish(Map<String, Object> data) {
                                        queryNsrStatus();
                                    }

                                    @Override
                                    public void onFail(RemoteServiceInvokeError error, String message) {
                                        // A failed translation still goes on to the status query,
                                        // so the chain does not stop at this step.
                                        queryNsrStatus();
                                    }
                                });
                    }
                });

            }
        });

    }


    /**
     * Shows the activity's shared help icon and opens the help screen. The help screen gets the
     * "id" extra from the launching intent as GNID.
     */
    private void initHelpButton(){

        helpIcon = mActivity.getmMy();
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
     * Four view ids are bound here, but only btn_create is handled. It forwards the four payloads
     * built by fillSummaryGrid and fillSymxGrid, so it needs callBack to have finished with at
     * least one row.
     */
    @OnClick({R.id.rl_tianjia, R.id.iv_ec, R.id.btn_create, R.id.rl_sfsb_qx})
    public void setClick(View view) {

        if (view.getId() == R.id.btn_create) {
            //信息生成
            if (this.sbxxList.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("from", (Serializable) this.formHeaderMap);
                bundle.putSerializable("gridlb", (Serializable) this.gridlbList);
                bundle.putSerializable("symxGridlbBc",(Serializable) this.symxGridList);
                bundle.putSerializable("mBcjbxxx", (Serializable) this.baseInfoMap);
                this.nextFragment(new YhsAcNewPDFFragment(), bundle);
            } else {
                toast("暂无申报信息");
            }
        }
    }

    /**
     * Rounds a numeric string to two decimals with HALF_UP, so "12.345" becomes 12.35 before
     * NumberUtils.toPlainString2 formats it. Returns "0.00" when WdsbUtils.toNonNullString gives
     * an empty string. Non-numeric text makes the BigDecimal constructor throw.
     */
    public String StrBig(String str) {
        if(WdsbUtils.toNonNullString(str).isEmpty()){
            return "0.00";
        }else{
            BigDecimal bd = new BigDecimal(str);
            BigDecimal bbb = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
            return NumberUtils.toPlainString2(bbb.toString());
        }
    }

    /**
     * Same as StrBig but keeps one decimal, so "2.25" becomes 2.3 with HALF_UP.
     */
    public String StrBig2(String str) {
        if(WdsbUtils.toNonNullString(str).isEmpty()){
            return "0.00";
        }else{
            BigDecimal bd = new BigDecimal(str);
            BigDecimal bbb = bd.setScale(1,BigDecimal.ROUND_HALF_UP);
            return NumberUtils.toPlainString2(bbb.toString());
        }
    }

    /**
     * Asks for the declaration's initial data for tax item 10111 over the current period. The
     * result arrives in callBack, or in callBackError on failure.
     */
    private void queryInitSbxx(){
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // A LinkedHashMap keeps insertion order, so the XML elements come out in the order they
        // are put here.
        Map<String,Object> qo = new LinkedHashMap<>();
        qo.put("djxh",nsrdjxx.getDjxh()+"");
        qo.put("nsrsbh",nsrdjxx.getNsrsbh() + "");
        qo.put("hyDm",nsrdjxx.getHyDm() + "");
        qo.put("zgswskfjDm",nsrdjxx.getZgswskfjDm() + "");
        qo.put("sbsxDm1", "11");
        qo.put("skssqq",tvTaxPeriodStart.getText() + "");
        qo.put("skssqz",tvTaxPeriodEnd.getText() + "");
        // The small-scale relief dates and the "Y" flag are sent only when onStatusLoaded left the
        // label at "是".
        if((tvIsSmallScaleTaxpayer.getText()+"").equals("是")){
            qo.put("xgmjzzcqssj",tvTaxPeriodStart.getText() + "");
            qo.put("xgmjzzczzsj",tvTaxPeriodEnd.getText() + "");
            qo.put("bqsfsyzzsxgmnsrjzzc","Y");
        }

        Map<String,Object> symxlist = new LinkedHashMap<>();
        symxlist.put("zsxmDm","10111");
        symxlist.put("symxGrid","");

        Map<String,Object> symxGrid = new LinkedHashMap<>();
        // Any literal "null" text is stripped from the serialized XML. Values that became "null"
        // through +"" are therefore sent empty, as is any other text containing that word.
        symxGrid.put("sbxxGridlb",XmlUtils.toXml(symxlist).replaceAll("null",""));
        List<String> name = new ArrayList<>();
        name.add("cxstysbnsrxx");
        name.add("sbxxGrid");
        List<String> value = new ArrayList<>();
        value.add(XmlUtils.toXml(qo).replaceAll("null",""));
        value.add(XmlUtils.toXml(symxGrid).replaceAll("null",""));
        // The name and value lists are paired by index: cxstysbnsrxx goes with the query XML, and
        // sbxxGrid with the grid XML.
        InternewPostGet.postXmlData (getActivity(),
                name, value,
                "D6666",
                "SWZJ.HXZG.SB.INITCXSTYSB",
                "sxidxx",
                this,this);

    }


    private List<Map<String,Object>> sbxxList = new ArrayList<>();

    /**
     * Receives the declaration-init result. It attaches relief codes to the detail rows,
     * translates the codes to names, then renders rows, totals and payloads. The progress dialog
     * is dismissed on every path.
     */
    @Override
    public void callBack(Map<String, Object> irst, String aactionid){

        sbxxList = JSONUtils.getListValue(((Map<String,Object>)irst.get("sbxxGrid")),"sbxxGridlb");
        List<Map<String,Object>> jmxxList = JSONUtils.getListValue(((Map<String,Object>)irst.get("jmxxGrid")),"jmxxGridlb");

        // size() >= 0 is true for any list, so only a null list reaches the no-data branch.
        if(sbxxList !=null && sbxxList.size() >= 0){
            // 按 uuid 将减免性质代码匹配到对应的申报明细
            for(int i=0;i<sbxxList.size();i++){
                // Clears each row's relief code first, so a row with no matching relief entry ends
                // with an empty code.
                sbxxList.get(i).put("ssjmxzDm","");
                for(int j=0;j<jmxxList.size();j++){
                    Map<String,Object> jmxxItemList = jmxxList.get(j);
                    List<Map<String,Object>> bqjmse = JSONUtils.getListValue((Map<String, Object>) jmxxItemList.get("bqjmsemxb"),"bqjmsemxbGridlb");
                    for(int k=0;k<bqjmse.size();k++){
                        Map<String,Object> jmseItem = bqjmse.get(k);
                        // Rows are matched to relief entries by uuid across every relief group. If
                        // several entries match, the last one wins.
                        if ((sbxxList.get(i).get("uuid")+"" ).equals(jmseItem.get("uuid")+"")){
                            sbxxList.get(i).put("ssjmxzDm",jmseItem.get("ssjmxzDm")+"");
                        }
                    }
                }
            }


            // Translates the voucher-type, relief and tax-item codes on each row into the
            // yzpzzlmc, ssjmxzmc and zspmmc name fields. fillItemView and fillSummaryGrid read
            // those names.
            WdsbUtils.translateDmFields(mActivity, new String[]{"DM_GY_DZBZDSZL", "DM_GY_SSJMXZ", "DM_GY_ZSPM"},
                    new String[]{"yzpzzlDm","ssjmxzDm","zspmDm"}, new String[]{"DZBZDSZL_DM", "SSJMXZ_DM", "ZSPM_DM"}, new String[]{"yzpzzlmc", "ssjmxzmc","zspmmc"},
                    sbxxList, new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> data) {
                            AnimDialogHelper.dismiss();
                            for(int i=0;i<sbxxList.size();i++){
                                // Each row view is inflated without a parent and then added to the
                                // container. Rows are appended, so a second run would add more
                                // rows after the first set.
                                View view = LayoutInflater.from(YhssbAqLnFragment.this.mActivity).inflate(R.layout.item_yhssb_mx_new, null);
                                llItemsContainer.addView(view);
                                itemViews.add(view);
                                fillItemView(view,sbxxList.get(i),i);
                                // The totals add onto the current field values, which start at
                                // "0.00".
                                sumTaxDue = "" + NumberUtils.add2(sumTaxDue,sbxxList.get(i).get("ynse"));
                                sumPayableTax = "" + NumberUtils.add2(sumPayableTax,sbxxList.get(i).get("yjse"));
                                sumReliefAmount = "" + NumberUtils.add2(sumReliefAmount,sbxxList.get(i).get("jmse"));
                                sumPaidTax = "" + NumberUtils.add2(sumPaidTax,sbxxList.get(i).get("ybtse"));

                            }

                            // Must run after the loop, because fillSummaryGrid copies the finished
                            // totals into the header map.
                            fillSummaryGrid(sbxxList);
                            fillSymxGrid(sbxxList);

                            tvTotalTaxDue.setText(sumTaxDue);
                            tvTotalPayable.setText(sumPayableTax);
                            tvTotalReliefAmount.setText(sumReliefAmount);
                            tvTotalPaidTax.setText(sumPaidTax);

                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error, String message) {
                            AnimDialogHelper.dismiss();
                        }
                    });

        }else{
            AnimDialogHelper.dismiss();
            toast("暂无申报信息");
        }

    }


    @Override
    public void callBackError(String message, String aactionid) {
        AnimDialogHelper.dismiss();
    }

    /**
     * Declaration header and per-row grid entries. The create button forwards them as "from" and
     * "gridlb".
     */
    private Map<String,Object> formHeaderMap = new HashMap<>();
    private List<Map<String,Object>> gridlbList = new ArrayList<>();


    /**
     * Fills the header map with taxpayer identity, today's date and the four totals. For each row,
     * it adds a map holding one entry under the key "grid".
     */
    private void fillSummaryGrid(List<Map<String,Object>>  sbxxList) {

        //生成申报信息List
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

        formHeaderMap.put("nsrsbh",nsrdjxx.getNsrsbh());
        formHeaderMap.put("nsrmc",nsrdjxx.getNsrmc());
        formHeaderMap.put("slrq", DateUtils.getToday());
        formHeaderMap.put("ynsdehj",this.sumTaxDue);
        formHeaderMap.put("jmsehj",this.sumReliefAmount);
        formHeaderMap.put("yjsehj",sumPayableTax);
        formHeaderMap.put("ybtsehj",sumPaidTax);

        for(int i=0;i<sbxxList.size();i++){
            Map<String,Object> item = new HashMap<>();
            // Keys carry the 1-based row number, so the second row's fields are "sz2", "sm2",
            // "skssqq2" and so on. The tax type is always "印花税".
            item.put("sz" + (i+1),"印花税");
            item.put("sm" + (i+1),sbxxList.get(i).get("zspmmc")+"");
            item.put("skssqq" + (i+1),tvTaxPeriodStart.getText()+"");
            item.put("skssqz" + (i+1),tvTaxPeriodEnd.getText()+"");
            item.put("jsyj" + (i+1),sbxxList.get(i).get("jsyj")+"");
            item.put("sl" + (i+1),sbxxList.get(i).get("sl1")+"");
            item.put("ynsde" + (i+1),sbxxList.get(i).get("ynse")+"");
            item.put("jmse" + (i+1),sbxxList.get(i).get("jmse")+"");
            item.put("yjse" + (i+1),sbxxList.get(i).get("yjse")+"");
            item.put("ybtse" + (i+1),sbxxList.get(i).get("ybtse")+"");

            Map<String,Object> sbList = new HashMap<>();
            sbList.put("grid",item);
            this.gridlbList.add(sbList);
        }

    }

    /**
     * Source-detail entries and base info, forwarded by the create button as "symxGridlbBc" and
     * "mBcjbxxx".
     */
    private List<Map<String,Object>> symxGridList = new ArrayList<>();

    private Map<String,Object> baseInfoMap = new LinkedHashMap<>();
    private List<Map<String,Object>> periodPolicyList = new ArrayList<>();
    /**
     * Filing-period code; it stays at "06" until onPeriodPolicyLoaded replaces it with the code of
     * the first policy entry.
     */
    private String nsqxCode = "06"; //纳税期限

    /**
     * Records the small-scale label text, filing-period code and period bounds. For each row, it
     * adds its syuuid with sybzDm1 set to "4", wrapped under the key "symxGridlb".
     */
    private void fillSymxGrid(List<Map<String,Object>>  sbxxList){

        //生成税源明细数据
        this.baseInfoMap.put("sfxgm",this.tvIsSmallScaleTaxpayer.getText()+"");
        this.baseInfoMap.put("nsqx",this.nsqxCode);
        this.baseInfoMap.put("skssqq",this.tvTaxPeriodStart.getText());
        this.baseInfoMap.put("skssqz", this.tvTaxPeriodEnd.getText());

        for(int i=0;i<sbxxList.size();i++){
            Map<String,Object> symxItem = new HashMap<>();
            symxItem.put("syuuid",sbxxList.get(i).get("syuuid"));
            symxItem.put("sybzDm1","4");

            Map<String,Object> symx = new HashMap<>();
            symx.put("symxGridlb",symxItem);
            symxGridList.add(symx);
        }

    }

    /**
     * Sets a provisional period and asks the policy service for the taxpayer's stamp tax
     * filing-period settings; the response goes to onPeriodPolicyLoaded.
     */
    private void queryPeriodPolicy(Boolean isCalculateTax,String skssqq){
        // Type 0 is used here because the real period type is not known until the policy response
        // arrives.
        String[] skssq = DateUtils.getPeriodRange(skssqq,0);
        tvTaxPeriodStart.setText(skssq[0]);
        tvTaxPeriodEnd.setText(skssq[1]);
        Map<String,Object> params = new HashMap<>();
        String s = "<djxh>" + taxpayerInfo.getDjxh() + "</djxh><skssqq>" + skssq[0] + "</skssqq><skssqz>" + skssq[1]
                + "</skssqz><zsxmDm>10111</zsxmDm><zspmDm></zspmDm><zgswskfjDm/>";
        params.put("s",s);
        params.put("tranId","SWZJ.HXZG.RD.CXSFZRDXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                onPeriodPolicyLoaded(isCalculateTax,skssqq,response);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }


    /**
     * Works out the filing-period type from the policy entries. It closes the screen when the type
     * is missing, ambiguous or unsupported; otherwise it continues to applyPeriodPolicy.
     */
    private void onPeriodPolicyLoaded(Boolean isCalculateTax,String skssqq,Object response) {

        Map<String, Object> irst = (Map<String, Object>)response;
        Boolean isMonth = false;
        Boolean isQuarter = false;
        Boolean isYear = false;

        if(irst.get("sfzrdxxGrid") != null){
            periodPolicyList = JSONUtils.getListValue((Map<String,Object>) irst.get("sfzrdxxGrid"),"sfzrdxxGridlb");
            for(Map<String,Object> item : periodPolicyList){
                if(item.get("nsqxDm").equals("06")){
                    isMonth = true;
                }

                if(item.get("nsqxDm").equals("08")){
                    isQuarter = true;
                }

                if(item.get("nsqxDm").equals("10")){
                    isYear = true;
                }
            }

            // If two or more of codes 06, 08 and 10 appear, the periods conflict. The user is told
            // to file elsewhere, and clicking the dialog finishes the activity.
            if ((isMonth && isQuarter) || (isMonth && isYear) || (isQuarter && isYear)) {
                AnimDialogHelper.alertErrorMessage(mActivity, "当前申报属期内，您的税费种认定同时存在按月和按季申报，请到网报或者大厅申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animDialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });
                return;
            }else{
                // With no conflict, only the first entry's code decides the period type.
                nsqxCode = WdsbUtils.toNonNullString(periodPolicyList.get(0).get("nsqxDm"));
                if("06".equals(nsqxCode)){
                    periodType = 0;
                }else if("08".equals(nsqxCode)){
                    periodType = 1;
                }else if("10".equals(nsqxCode)){
                    periodType = 2;
                }else{
                    periodType = 3;
                    AnimDialogHelper.alertErrorMessage(mActivity, "当前申报属期内，您的税费种认定不存在按月或按季或按年申报，请先做税费种认定，然后再申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            AnimDialogHelper.dismiss();
                            mActivity.finish();
                        }
                    });
                    return;
                }

                applyPeriodPolicy(skssqq);
            }
        }else{
            AnimDialogHelper.alertErrorMessage(mActivity, "当前属期未获取到税费种认定信息，请先做税费种认定，然后再申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animDialog) {
                    AnimDialogHelper.dismiss();
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * Recomputes the period with the real type, writes it to the TextViews that later requests
     * read, and moves on to loading the lookup tables.
     */
    private void applyPeriodPolicy(String skssqq) {
        String[] skssq = DateUtils.getPeriodRange(skssqq,periodType);
        tvTaxPeriodStart.setText(skssq[0]);
        tvTaxPeriodEnd.setText(skssq[1]);

        loadDmData();
    }


}
