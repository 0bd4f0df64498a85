/*
 * Builds a read-only stamp duty declaration screen. It fills the period with today's date, then
 * runs a chain of asynchronous steps, each started from the previous step's callback: dictionary
 * lookups, a taxpayer status query and a declaration initialization post. The status result sets
 * the relief flag label (是 or 否) and the relief rate, code and name. The initialization result
 * arrives in callBack, is merged with relief details, has its codes translated to names and is
 * shown as one item view per row with running totals. The same rows are reshaped into summaryMap,
 * gridRows, symxRows and headerMap, which the create button hands to the PDF fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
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

//印花税申报
public class YhssbSAcLnNewFragment extends BaseFragment implements CallBackAddress , CallBackError{
    /**控件start**/
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tv_sfsb_skqq;//税款所属期起
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tv_sfsb_skqz;//税款所属期止
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tv_sfsb_sbrq;//申报日期
    private String status0="0";

    @ViewInject(R.id.tv_jmsdm)
    private TextView tv_jmsdm;//减免事项代码
    @ViewInject(R.id.tv_jzbl)
    private TextView tv_jzbl;//减征比例
    /**
     * Taken from the relief lookup's swsxDm, and only when that value is non-empty.
     */
    private String swsxCode = "";
    @ViewInject(R.id.ll_yhsfsb_views)
    private AutoLinearLayout ll_yhsfsb_views;

    @ViewInject(R.id.tv_jmehj)
    private TextView tv_jmehj;//合计减免额
    @ViewInject(R.id.tv_bqybtsehj)
    private TextView tv_bqybtsehj;//本期应补退税额
    @ViewInject(R.id.tv_bqynsehj)
    private TextView tv_bqynsehj;//本期应纳税额合计
    @ViewInject(R.id.tv_bqyjsehj)
    private TextView tv_bqyjsehj;//本期已缴足税额合计
    @ViewInject(R.id.ll_qx_lx)
    private AutoLinearLayout ll_qx_lx;
    private int mode;

    @ViewInject(R.id.btn_create)
    private ColorButton btn_create;
    //业务说明入口
    private ImageView wenhao;

    private Context context;

    //主题颜色
    String themeColor;

    /**
     * Inflated row views, appended in the same order as declareItems.
     */
    private List<View> itemViews = new ArrayList<View>();
    private Boolean exemptFlag = false;
    private Boolean enabledFlag = true;
    // 纳税人信息
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    private List<String> codeList = new ArrayList<String>();
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private ArrayList<CheckText> checkTexts = new ArrayList<CheckText>();
    private List<YhszshdBean> zshdList = new ArrayList<YhszshdBean>();
    // 一般纳税人标志
    private String ybnsrFlag = "Y";
    // 减免事项代码
    private String exemptCode = "";
    // 减免事项名称
    private String exemptName = "";
    // 普惠减征比例
    private String reliefRate = "0";
    // 普惠减征比例（百分数）
    private String reliefPercent = "0";

    private List<Map<String, Object>> unusedList = new ArrayList<Map<String, Object>>();
    /**
     * Filled from the cs_sb_phjmpzb dictionary; its SSJMXZ_DM values select the rows of the second
     * dictionary query.
     */
    private List<Map<String, Object>> phjmpzbList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> jmxzLimitList = new ArrayList<Map<String, Object>>();
    /**
     * The totals below start at "0.00" and are added to once per row in callBack without being
     * reset, so each callBack run adds onto the previous sums.
     */
    private String totalL = "0.00";
    private String totalDueSum = "0.00";//应纳税额合计
    private String totalPaidSum = "0.00";//已缴税额合计
    private String totalExemptSum = "0.00";//减免税额合计
    private String totalBtseSum = "0.00";//本期应补退税额合计

    /**
     * These four containers are filled after callBack and are what the create button serializes;
     * until then they are empty.
     */
    private Map<String, Object> summaryMap = new HashMap<String, Object>();
    private List<Map<String, Object>> gridRows = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> declareItems = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> symxRows = new ArrayList<Map<String, Object>>();
    private Map<String, Object> headerMap = new LinkedHashMap<String, Object>();
    @ViewInject(R.id.tv_sfsyzzsxgmnsrjzzc)
    private TextView tv_sfsyzzsxgmnsrjzzc;
    int counter = 0;
    Boolean loaded = false;

    public static ArrayList<yhssb_jmmxsj> jmmx = new ArrayList<yhssb_jmmxsj>();
    public static List<String> zspmdm = new ArrayList<String>();
    public static FormAndTotal formandtotal = new FormAndTotal();
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yhs_ac_ccs, container, false);
        // Injection must happen before init, because init reads ll_qx_lx and btn_create, which are
        // still null until ViewUtils fills the @ViewInject fields.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    private void init(){
        ll_qx_lx.setVisibility(View.GONE);
        // Theme color comes from the "status" preferences under key A8, with #0070ea as the
        // default.
        SharedPreferences sp = mActivity.getSharedPreferences("status", Context.MODE_PRIVATE);
        themeColor = sp.getString("A8","#0070ea");
        // Assumes the hosting activity's intent carries extras; if it has none, getExtras returns
        // null and this line throws.
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        btn_create.setEnabled(true);
        mode = 4;
        //加载页面对话框
        AnimDialogHelper.alertProgressMessage(mActivity);
        init_hqjkzt();
    }

    private void init_hqjkzt() {
        // All three dates start as today; the two period values feed the status query, the
        // initialization payload and headerMap.
        tv_sfsb_skqq.setText(DateUtils.getToday());
        tv_sfsb_skqz.setText(DateUtils.getToday());
        tv_sfsb_sbrq.setText(DateUtils.getToday());
        init_wenh();
        context = getActivity();
    }
    //业务说明
    private void init_wenh() {
        // The activity supplies the header icon used as the help entry; it is made visible and
        // wired to open YwsmFragment.
        wenhao = mActivity.getmMy();
        wenhao.setVisibility(View.VISIBLE);//显示问号图标
        wenhao.setImageResource(R.drawable.wen_hao);
        wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到业务说明
                Bundle arg = new Bundle();
                // The activity's "id" extra is forwarded as GNID so the help page can pick its
                // content.
                arg.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), arg);
            }
        });

        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
        // Both dictionaries are fetched in one call; the result map is keyed by dictionary name.
        DMUtils.queryDictsByNames(mActivity, new String[]{"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object o) {
                Map<String, Object> zs = (Map<String, Object>)o;
                JmxzBlGyUtils.getInstance().setJmfdList((List<Map<String, Object>>)zs.get("CS_GY_SSJMXZJMFDEDSLGX"));
                JmxzBlGyUtils.getInstance().setSwjgList((List<Map<String, Object>>)zs.get("cs_sb_phjmpzb"));
                // Local references are kept besides the copies given to JmxzBlGyUtils; phjmpzbList
                // is translated in place further down.
                phjmpzbList = (List<Map<String, Object>>)zs.get("cs_sb_phjmpzb");
                jmxzLimitList = (List<Map<String, Object>>)zs.get("CS_GY_SSJMXZJMFDEDSLGX");
                List<String> mcList = new ArrayList<String>();
                // String concatenation turns a missing SSJMXZ_DM into the text "null" rather than
                // skipping the row.
                for (Map<String, Object> map : phjmpzbList) {
                    mcList.add("" + map.get("SSJMXZ_DM"));
                }
                // The second dictionary is filtered on ssjmxz_dm by the codes just collected, and
                // its result is stored in JmxzBlGyUtils.
                DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", mcList, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object o) {
                        JmxzBlGyUtils.getInstance().setSsjmxzList((List<Map<String, Object>>)o);
                        // Requests that each SSJMXZ_DM in phjmpzbList be translated to an
                        // SSJMXZ_MC name using the DM_GY_SSJMXZ dictionary.
                        DMUtils.translateDictFields(
                                mActivity,
                                new String[] {"DM_GY_SSJMXZ"},
                                new String[] {"SSJMXZ_DM"},
                                new String[] {"SSJMXZ_DM"},
                                new String[] {"SSJMXZ_MC"},
                                phjmpzbList,
                                new DMUtils.OnDmFinishListener() {
                                    @Override
                                    public void onFinish(Map<String, Object> result) {
                                        // Both finish and failure continue to the status query, so
                                        // a failed translation does not stop the screen from
                                        // loading.
                                        query_gzbsxx();
                                    }
                                    @Override
                                    public void onFail(RemoteServiceInvokeError err, String msg) {
                                       query_gzbsxx();
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Fills one inflated row from a declaration map and makes every editable field non-focusable,
     * so the row is display only.
     */
    private void bindItemView(View itemView, Map<String, Object> data, int index) {
        TextView sbmx = (TextView) itemView.findViewById(R.id.tv_sbmx);
        ImageView sbmxdel = (ImageView) itemView.findViewById(R.id.iv_sbmxdelete);
        EditText counts = (EditText) itemView.findViewById(R.id.et_jsjehjs);
        EditText hdyj = (EditText) itemView.findViewById(R.id.ed_hdyj);
        TextView hdbl = (TextView) itemView.findViewById(R.id.tv_hdbl);
        TextView sysl = (TextView) itemView.findViewById(R.id.tv_sysl);
        TextView tv_bqynse= (TextView)itemView.findViewById(R.id.tv_bqynse);
        EditText tv_bqyjse = (EditText)itemView.findViewById(R.id.et_bqyjse);
        TextView jmxz = (TextView)itemView.findViewById(R.id.tv_jmxz);
        EditText jme = (EditText) itemView.findViewById(R.id.et_jme);
        TextView jmze = (TextView) itemView.findViewById(R.id.tv_zzsxgmnsrjze);
        TextView tv_bqybtse = (TextView)itemView.findViewById(R.id.tv_bqybtse);
        TextView tv_yspzmc = (TextView)itemView.findViewById(R.id.tv_yspzmc);
        TextView jsyj_label = (TextView)itemView.findViewById(R.id.tv_jsyj);
        TextView sl_label = (TextView)itemView.findViewById(R.id.tv_sl);
        LinearLayout ll_yc = (LinearLayout)itemView.findViewById(R.id.ll_yc);
        LinearLayout ll_xs = (LinearLayout)itemView.findViewById(R.id.ll_xs);
        ImageView iv_yc = (ImageView)itemView.findViewById(R.id.iv_yc);

        AutoLinearLayout lineColor1 = (AutoLinearLayout)itemView.findViewById(R.id.ll_yhssbmc_jsjehjs);
        View view1 = itemView.findViewById(R.id.view_yhssbmc_jsjehjs);
        AutoLinearLayout lineColor2 = (AutoLinearLayout)itemView.findViewById(R.id.ll_yhssbmc_hdyj);
        View view2 = itemView.findViewById(R.id.view_yhssbmc_hdyj);
        AutoLinearLayout lineColor3 = (AutoLinearLayout)itemView.findViewById(R.id.ll_yhssbmc_hdbl);
        View view3 = itemView.findViewById(R.id.view_yhssbmc_hdbl);
        AutoLinearLayout lineColor4 = (AutoLinearLayout)itemView.findViewById(R.id.ll_yhssbmc_sysl);
        View view4 = itemView.findViewById(R.id.view_yhssbmc_sysl);
        AutoLinearLayout lineColor5 = (AutoLinearLayout)itemView.findViewById(R.id.ll_yhssbmc_jze);
        View view5 = itemView.findViewById(R.id.view_yhssbmc_jze);


        sbmxdel.setVisibility(View.GONE);//删除
        // The index is zero-based while the label is one-based: index 0 shows 申报明细(1).
        sbmx.setText("申报明细(" + (index + 1) + ")");
        ll_yc.setVisibility(View.GONE);

        // Values are concatenated with "", so a missing key is shown as the text "null" instead of
        // being left blank.
        counts.setText("" + data.get("jsyj"));
        jsyj_label.setText("计税依据");
        counts.setFocusable(false);
        sl_label.setText("税率");

        // The hdyj field holds the rate sl1, which matches the 税率 label set above rather than its
        // own name.
        hdyj.setText("" + data.get("sl1"));
        hdyj.setFocusable(false);

        tv_bqynse.setText("" + data.get("ynse"));

        tv_bqyjse.setText("" + data.get("yjse"));
        tv_bqyjse.setFocusable(false);

        jme.setText("" + data.get("jmse"));
        jme.setFocusable(false);

        tv_bqybtse.setText("" + data.get("ybtse"));
        tv_yspzmc.setText("" + data.get("yzpzzlmc"));

        // The third and fourth lines of the row are always hidden on this screen.
        lineColor3.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        lineColor4.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        // 减免性质
        if (("" + data.get("ssjmxzDm")).equals("")) {
            jmxz.setText("暂无减免");
        } else {
            jmxz.setText("" + data.get("ssjmxzmc"));
        }

        // 目标地区代码以10007开头时显示减征额
        if(AppSettings.getTargetCode().startsWith("10007")) {
            lineColor5.setVisibility(View.VISIBLE);
            view5.setVisibility(View.VISIBLE);
        } else {
            lineColor5.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
        }
    }
    /**
     * 查询普惠减免标记类型，设置显示
     * */
    private void query_gzbsxx(){
        // The request body is an XML fragment built by string concatenation from the taxpayer
        // record and the displayed period.
        Map<String, String> params = new HashMap<String, String>();
        // 纳税人信息
        String nsrxx = "<shxyDm>"+ nsrdjxx.getNsrsbh() +"</shxyDm><ssdabh>"+ nsrdjxx.getSsdabh() +"</ssdabh>"
                + "<nsrmc>"+ nsrdjxx.getNsrmc() +"</nsrmc><ssqq>"+ tv_sfsb_skqq.getText().toString()+"</ssqq>"
                + "<ssqz>"+ tv_sfsb_skqz.getText().toString()+"</ssqz>";
        params.put("s", nsrxx);
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                onGzbsxxSuccess(result);
            }

            @Override
            public void handleError(RemoteServiceInvokeError err, String msg) {
                // The error path only does the default handling; queryDeclareInfo is not reached,
                // so no rows are loaded.
                super.handleError(err, msg);
            }
        });
    }

    private void onGzbsxxSuccess(Object result) {
        // Reset on every result so a rate from an earlier call cannot carry over.
        reliefRate="0";
        reliefPercent="0";

        Map<String, Object> resultObj = (Map<String, Object>)result;
        // ybnsrrdsj equal to 1 gives "N", while 0 or any other integer gives "Y". A missing or
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        ybnsrFlag = Integer.valueOf((String)resultObj.get("ybnsrrdsj")) == 1 ? "N" : (Integer.valueOf((String)resultObj.get("ybnsrrdsj")) == 0 ? "Y" : "Y");

        if(ybnsrFlag.equalsIgnoreCase("Y")){
            // A period ending before 2019-01-01 turns relief off, for example an end date of
            // 2018-12-31. Since the end date is set to today in init_hqjkzt, this branch is
            // normally skipped.
            Date skqshDate = DateUtils.parseDate("2019-01-01");
            Date min1=DateUtils.parseDate(tv_sfsb_skqz.getText().toString());
            if(min1.getTime()<skqshDate.getTime()){
                toast("您申报的属期小于2019年1月1日，您不享受普惠减免。");
                tv_sfsyzzsxgmnsrjzzc.setText("否");
                tv_sfsyzzsxgmnsrjzzc.setTag("X");
                ybnsrFlag="N";
                reliefRate="0";
                reliefPercent="0";
            }
            else{
                String message="";

                if(!message.isEmpty()){
                    toast(message);
                }
            }
        }

        // Re-checked because the date rule above may have changed the flag to "N".
        if(ybnsrFlag.equalsIgnoreCase("Y")) {
            tv_sfsyzzsxgmnsrjzzc.setText("是");
            tv_sfsyzzsxgmnsrjzzc.setTag("Y");
            // Looks up the relief settings for item 10111 over the displayed period and the
            // taxpayer's tax authority code.
            Map<String, Object> jmxzItem = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity, "10111", tv_sfsb_skqq.getText().toString(), tv_sfsb_skqz.getText().toString(), nsrdjxx.getZgswjDm());
            // reliefRate was reset to "0" at the start, so the first test holds here, and the
            // lookup's phjzbl is adopted whenever it is positive. If toAmountString gives "0.5",
            // reliefPercent comes from StrBig("50.0"), which is "50.00".
            if(Double.valueOf(reliefRate)<=0 && jmxzItem.get("phjzbl")!= null  && Double.valueOf(WdsbUtils.toAmountString(jmxzItem.get("phjzbl"))) > 0) {
                String s = WdsbUtils.toAmountString(jmxzItem.get("phjzbl"));
                String s2=StrBig(""+Double.valueOf(s)*100);
                reliefRate= s;
                reliefPercent=s2;
            }
            // A positive rate keeps the "Y" flag and records the relief code, name and item code.
            // With no positive rate, the flag falls back to 否 with tag X.
            if(Double.valueOf(reliefRate) > 0) {
                if(!WdsbUtils.toNonNullString(jmxzItem.get("ssjmxzDm")).isEmpty()) {
                    exemptCode = WdsbUtils.toNonNullString(jmxzItem.get("ssjmxzDm"));
                    exemptName = WdsbUtils.toNonNullString(jmxzItem.get("caption"));
                }
                if(!WdsbUtils.toNonNullString(jmxzItem.get("swsxDm")).isEmpty()) {
                    swsxCode = jmxzItem.get("swsxDm")+"";
                }
                // The labels are filled only under the 10007 target-code prefix, matching the
                // reduction line shown in bindItemView.
                if(AppSettings.getTargetCode().startsWith("10007")) {
                    tv_jmsdm.setText(exemptName);
                    tv_jzbl.setText(reliefPercent);
                }

            } else {
                tv_sfsyzzsxgmnsrjzzc.setText("否");
                tv_sfsyzzsxgmnsrjzzc.setTag("X");
                ybnsrFlag="N";
            }
        } else {
            tv_sfsyzzsxgmnsrjzzc.setText("否");
            tv_sfsyzzsxgmnsrjzzc.setTag("X");
        }

		// Reached on every path, so the declaration load always runs after the relief flag label
		// is final; queryDeclareInfo reads that label.
		queryDeclareInfo();
    }
    /**
     * 点击事件，生成申报表
     * @param view
     */
    @OnClick({2131303408, 2131298836, 2131296509, 2131303421})
    public void setClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create:
                // The PDF page opens only when callBack loaded at least one declaration row. The
                // four containers are cast to Serializable, which the HashMap, ArrayList and
                // LinkedHashMap types satisfy.
                if(declareItems.size() > 0){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("from",(Serializable) summaryMap);
                    bundle.putSerializable("gridlb",(Serializable) gridRows);
                    bundle.putSerializable("symxGridlbBc",(Serializable) symxRows);
                    bundle.putSerializable("mBcjbxxx",(Serializable)headerMap);
                    YhssbSAcLnNewFragment.this.nextFragment(new YhsAcNewPDFFragment(),bundle);
                }else{
                    toast("暂无申报信息");
                }
        }
    }

    /**
     * Null or empty input gives "0.00". Other input is rounded half-up to two decimals, so
     * "12.345" becomes "12.35"; non-numeric text makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public String StrBig(String s){
        if(WdsbUtils.toNonNullString((Object) s).isEmpty())
        {
            return "0.00";
        }
        String s2 = NumberUtils.toPlainString2(new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        return s2;
    }
    /**
     * Same as StrBig but with one decimal place, so "12.35" becomes "12.4".
     */
    public String StrBig2(String s){
        if(WdsbUtils.toNonNullString((Object) s).isEmpty())
        {
            return "0.00";
        }
        String s2 = NumberUtils.toPlainString2(new BigDecimal(s).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
        return s2;
    }
	/**
	 * 初始化申报信息
	 */

	   private void queryDeclareInfo(){
		   
		   // 纳税人信息
		   Nsrdjxx nsrxx = GlobalVar.getInstance().getNsrdjxx();
		   // A LinkedHashMap keeps the insertion order, which fixes the order of the elements in
		   // the generated XML.
		   Map<String, Object> nsrxx1 = new LinkedHashMap<String, Object>();
					nsrxx1.put("djxh", "" + nsrxx.getDjxh());
					nsrxx1.put("nsrsbh", "" + nsrxx.getNsrsbh());
					nsrxx1.put("hyDm", "" + nsrxx.getHyDm());
					nsrxx1.put("zgswskfjDm", "" + nsrxx.getZgswskfjDm());
					nsrxx1.put("sbsxDm1", "11");
					nsrxx1.put("skssqq", "" + tv_sfsb_skqq.getText());
					nsrxx1.put("skssqz", "" + tv_sfsb_skqq.getText());
					// Depends on onGzbsxxSuccess having set the label; the three relief fields are
					// added only when it reads 是.
					if(("" + tv_sfsyzzsxgmnsrjzzc.getText()).equals("是")){
						nsrxx1.put("xgmjzzcqssj", "" + tv_sfsb_skqq.getText());
						nsrxx1.put("xgmjzzczzsj", "" + tv_sfsb_skqq.getText());
						nsrxx1.put("bqsfsyzzsxgmnsrjzzc", "Y");
					}
		   
		   // 参数
		   Map<String, Object> sbxxGridlb = new LinkedHashMap<String, Object>();
		   	sbxxGridlb.put("zsxmDm", "10111"); // 征收项目
		   	sbxxGridlb.put("symxGrid", "");
		   //参数 
		   Map<String, Object> sbxxGrid = new LinkedHashMap<String,Object>();
				   // sbxxGridlb is serialized first and embedded as a string inside sbxxGrid.
				   // replaceAll strips every literal "null" text, including any "null" inside a
				   // real value.
				   sbxxGrid.put("sbxxGridlb", XmlUtils.toXml(sbxxGridlb).replaceAll("null", ""));
		   
		   // The names and XML strings are paired by position: cxstysbnsrxx goes with the taxpayer
		   // XML and sbxxGrid with the grid XML, so both lists must be added to in the same order.
		   List<String> sbxxs=new ArrayList<String>();

		   sbxxs.add("cxstysbnsrxx");
		   sbxxs.add("sbxxGrid");
		   List<String> strXmls=new ArrayList<String>();

			strXmls.add(XmlUtils.toXml(nsrxx1).replaceAll("null", ""));
		   
		   strXmls.add(XmlUtils.toXml(sbxxGrid).replaceAll("null", ""));
							
		   // The fragment passes itself as both the result listener (callBack) and the error
		   // listener (callBackError).
		   InternewPostGet.postXmlData(getActivity(), sbxxs, strXmls, "D6666", "SWZJ.HXZG.SB.INITCXSTYSB", "sxidxx", YhssbSAcLnNewFragment.this, this);
	   
	   }
	   @Override
	   public void callBack(Map<String, Object> o, String actionTaskid) {

	       // The rows to declare come from sbxxGrid, and the relief details come from jmxxGrid.
	       declareItems = JSONUtils.getListValue( (Map<String, Object>) o.get("sbxxGrid"),"sbxxGridlb");
		   List<Map<String, Object>> jmxxlist= JSONUtils.getListValue((Map<String, Object>) o.get("jmxxGrid"),"jmxxGridlb");
		   // A null list dismisses the dialog, shows 暂无申报信息 and stops without building any view.
		   if(declareItems ==null || declareItems.size()<0){
			   AnimDialogHelper.dismiss();
			   toast("暂无申报信息");
			   return;
		   }
		   // 填充减免信息
		   for(int i = 0; i < declareItems.size();i++){
			   declareItems.get(i).put("ssjmxzDm", "");
			   for(int j = 0; j < jmxxlist.size(); j++){
				   List<Map<String, Object>> jmxxlists= JSONUtils.getListValue((Map<String, Object>) jmxxlist.get(j).get("bqjmsemxb"),"bqjmsemxbGridlb");
				   for(int z = 0; z < jmxxlists.size(); z++){
					   // Both uuids are compared as concatenated strings, so two entries that both
					   // lack a uuid compare equal as "null".
					   if((""+declareItems.get(i).get("uuid")).equals(""+jmxxlists.get(z).get("uuid"))){
						   declareItems.get(i).put("ssjmxzDm", ""+jmxxlists.get(z).get("ssjmxzDm"));
					   }
				   }
			   }
		   }
		   // Translates three code fields into the yzpzzlmc, ssjmxzmc and zspmmc names that
		   // bindItemView and buildGridRows read.
		   WdsbUtils.translateDmFields(mActivity, new String[]{"DM_GY_DZBZDSZL","DM_GY_SSJMXZ","DM_GY_ZSPM"},
				new String[]{"yzpzzlDm","ssjmxzDm","zspmDm"}, new String[]{"DZBZDSZL_DM","SSJMXZ_DM","ZSPM_DM"},
				new String[]{"yzpzzlmc","ssjmxzmc","zspmmc"},declareItems, new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> result) {
						AnimDialogHelper.dismiss();
						// 初始化申报信息
						for(int i = 0; i < declareItems.size();i++){
							// Inflated with no parent and then added, so each row gets the
							// container's default layout parameters.
							View itemView = LayoutInflater.from(mActivity).inflate(com.zaldavan.gxydbs.R.layout.item_yhssb_mx_new,null);
							ll_yhsfsb_views.addView(itemView);
							itemViews.add(itemView);
							bindItemView(itemView, declareItems.get(i) ,i);
							// The four totals are summed with NumberUtils.add2, one row at a time,
							// starting from the field values.
							totalDueSum = "" + NumberUtils.add2(totalDueSum, declareItems.get(i).get("ynse"));
							totalPaidSum = "" + NumberUtils.add2(totalPaidSum, declareItems.get(i).get("yjse"));
							totalExemptSum = "" + NumberUtils.add2(totalExemptSum, declareItems.get(i).get("jmse"));
							totalBtseSum = "" + NumberUtils.add2(totalBtseSum, declareItems.get(i).get("ybtse"));
						}
						// Must run after the loop, because buildGridRows copies the finished
						// totals into summaryMap.
						buildGridRows(declareItems);//构建主表信息
						buildSymxRows(declareItems);//构建税源明细信息

						tv_bqynsehj.setText(totalDueSum);//本期应缴纳税额合计
						tv_bqyjsehj.setText(totalPaidSum);//本期已缴纳税额合计
						tv_jmehj.setText(totalExemptSum);//合计减免额
						tv_bqybtsehj.setText(totalBtseSum);//本期应补退税额合计

					}
					@Override
					public void onFail(RemoteServiceInvokeError err, String msg) {
						// On failure, the dialog closes but no rows, totals or output maps are
						// built, so the create button reports 暂无申报信息.
						AnimDialogHelper.dismiss();
					}
				});
	   }

	   @Override
	   public void callBackError(String code, String errorMsg) {

		   // Only closes the dialog; the code and message are not shown to the user.
		   AnimDialogHelper.dismiss();
	   }
	   /**
	    * Fills summaryMap with taxpayer identity and totals, then adds one entry to gridRows per
	    * row, each wrapping its fields under the key grid.
	    */
	   private void buildGridRows(List<Map<String, Object>> declareItems){
			Nsrdjxx nsrxx = GlobalVar.getInstance().getNsrdjxx();

		   summaryMap.put("nsrsbh",nsrxx.getNsrsbh());//纳税人识别号
		   summaryMap.put("nsrmc",nsrxx.getNsrmc());//纳税人名称
		   summaryMap.put("slrq",DateUtils.getToday());//受理日期
		   summaryMap.put("ynsdehj",totalDueSum);//合计应纳税额合计
		   summaryMap.put("jmsehj",totalExemptSum);//减免税额合计
		   summaryMap.put("yjsehj",totalPaidSum);//合计已缴纳税额合计
		   summaryMap.put("ybtsehj",totalBtseSum);//合计应补退税额合计

		   for (int i=0;i<declareItems.size();i++){
			   // Keys carry the one-based row number, so the second row uses sz2, sm2, jsyj2 and
			   // so on.
			   Map<String, Object> map = new HashMap<>();
			   map.put("sz"+(i+1),"印花税");//税种
			   map.put("sm"+(i+1),""+declareItems.get(i).get("zspmmc"));//税目
			   // The period written here is today's date, not the text of the period views.
			   map.put("skssqq"+(i+1),DateUtils.getToday());//所属期起
			   map.put("skssqz"+(i+1),DateUtils.getToday());//所属期止
			   map.put("jsyj"+(i+1),""+declareItems.get(i).get("jsyj"));//计税依据
			   map.put("sl"+(i+1),""+declareItems.get(i).get("sl1"));//税率
			   map.put("ynsde"+(i+1),""+declareItems.get(i).get("ynse"));//应纳税额
			   map.put("jmse"+(i+1),""+declareItems.get(i).get("jmse"));//减免税额
			   map.put("yjse"+(i+1),""+declareItems.get(i).get("yjse"));//已缴税额
			   map.put("ybtse"+(i+1),""+declareItems.get(i).get("ybtse"));//应补退税额
			   Map<String, Object> brushErrands = new HashMap<>();
			   brushErrands.put("grid",map);
			   gridRows.add(brushErrands);
		   }
	   }
		/**
		 * 税源明细
		 * @param declareItems
		 */
	   private void buildSymxRows(List<Map<String, Object>> declareItems){

		   // headerMap stores the period view texts as returned by getText, plus the 是 or 否 relief
		   // label text.
		   headerMap.put("nsqx","11");
		   headerMap.put("skssqq", tv_sfsb_skqq.getText());
		   headerMap.put("skssqz", tv_sfsb_skqz.getText());
		   headerMap.put("sfxgm",tv_sfsyzzsxgmnsrjzzc.getText()+"");

		   // Each row keeps only its syuuid and a fixed sybzDm1 of 4, wrapped under symxGridlb and
		   // appended to symxRows without clearing it first.
		   for (int i=0;i<declareItems.size();i++){
			   Map<String, Object> map = new HashMap<>();
			   map.put("syuuid", declareItems.get(i).get("syuuid"));
			   map.put("sybzDm1", "4");
			   Map<String, Object> brushErrands = new HashMap<>();
			   brushErrands.put("symxGridlb",map);
			   symxRows.add(brushErrands);
		   }
	   }
}
