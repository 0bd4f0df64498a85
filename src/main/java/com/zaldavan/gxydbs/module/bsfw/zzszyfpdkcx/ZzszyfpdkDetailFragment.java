/*
 * Shows the detail page of one application, looked up by the sxid passed in the fragment
 * arguments. createViewImpl inflates and injects the views, raises a progress dialog and calls
 * initData, which reads the arguments and starts loadDetail. loadDetail sends one remote request,
 * and its handler digs the nested result maps out of the response and fills the seller and buyer
 * fields directly. It also starts dictionary queries that turn codes into display names before the
 * goods and vehicle lists get their adapters. The response maps and lists kept in fields are
 * written inside those callbacks and read later by fillCargoInfo and the two inner adapters, so
 * they must be set before those run.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 增值税专用发票代开查询-详情 Fragment
 */
public class ZzszyfpdkDetailFragment extends BaseFragment {

    @ViewInject(R.id.tv_dkfpjsxxqrf_khyh)
    private TextView buyerBankText;

    @ViewInject(R.id.tv_dkfpjsxxqrf_zh)
    private TextView buyerAccountText;

    @ViewInject(R.id.sl_listview)
    private ScrollListView goodsListView;                              //货物/劳务信息

    @ViewInject(R.id.ll_yhysxx)
    private AutoLinearLayout preferentialLayout;                       //运输信息 布局

    @ViewInject(R.id.tv_hwysxx_qyd)
    private TextView originText;                              //起运地

    @ViewInject(R.id.tv_hwysxx_jyd)
    private TextView receiveText;                              //交运地

    @ViewInject(R.id.tv_hwysxx_ddd)
    private TextView arrivalText;                           //到达地

    @ViewInject(R.id.cl_listview)
    private ScrollListView vehicleListView;                            //车辆信息

    /**
     * Transport details, assigned only when the response carries fpdkHwyszzsfpysxxVO;
     * fillCargoInfo reads its qyd, jyd and ddd keys.
     */
    private Map<String,Object> hwysxxInfo;                            //货物运输信息
    private View rootView = null;
    private String title = "";                                         // Fragment标题
    private String sxid = "";                                          // 事项ID
    @ViewInject(R.id.sc_scrollview)
    private ScrollView scrollView;
    private String sqrq = "";                                          //申请日期
    private String zgswskfjName = "";
    /**
     * Starts as an empty map rather than null, so the sflrhyxx check in the response handler can
     * still call get on it when the response has no fpdkZzsfpVO.
     */
    private Map zzsfpInfo = new HashMap();
    private Map zzsfpBuyerInfo = new HashMap();
    private Map fpdkSqInfo = new HashMap();
    /**
     * Captured once, when the fragment is constructed, from the global holder; fillSellerInfo
     * takes the seller tax ID from it.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Goods rows from the response; the dictionary callback adds dwslMc and hwlw_mc to each map,
     * and lwhwAdapter reads those keys.
     */
    private List<Map<String,Object>> hlmxList = new ArrayList<>();     //货物劳务明细
    /**
     * Filled in step with hlmxList, one entry per row, and passed with hwlwDmList as the code
     * lists for the dictionary query.
     */
    private List<String> dwslDmList = new ArrayList<>();
    private List<Map<String,Object>> jldwList = new ArrayList<>();     //计量单位
    private List<Map<String,Object>> hwlwList = new ArrayList<>();     //劳务服务类别
    private List<String> hwlwDmList = new ArrayList<>();
    private List<Map<String,Object>> clmxList = new ArrayList<>();     //车辆信息
    /**
     * Vehicle type dictionary entries with code and text keys, set by the query in fillCargoInfo
     * and read by hwysxxAdapter through setDictText.
     */
    private List<Map<String,Object>> cllxList = new ArrayList<>();     //车辆类型

    @ViewInject(R.id.tv_dkfpjsxxqrd_nsrsbh)
    private TextView sellerTaxIdText;                               // 纳税人识别号

    @ViewInject(R.id.tv_dkfpjsxxqrd_nsrmc)
    private TextView sellerNameText;                                // 纳税人名称

    @ViewInject(R.id.tv_dkfpjsxxqrd_dz)
    private TextView sellerAddressText;                             // 地址

    @ViewInject(R.id.tv_dkfpjsxxqrd_lxdh)
    private TextView sellerPhoneText;

    @ViewInject(R.id.tv_dkfpjsxxqrd_jbr)
    private TextView handlerText;                                   // 经办人

    @ViewInject(R.id.tv_dkfpjsxxqrd_sqrq)
    private TextView applyDateText;                                 // 申请日期

    @ViewInject(R.id.tv_dkfpjsxxqrd_xzqh)
    private TextView regionText;                                    // 行政区划

    @ViewInject(R.id.tv_dkfpjsxxqrd_jdxz)
    private TextView streetText;                                    // 街道乡镇

    @ViewInject(R.id.tv_dkfpjsxxqrd_zgswskfj)
    private TextView taxOfficeText;                                 // 主管税务所

    @ViewInject(R.id.tv_dkfpjsxxqrd_fwzldz)
    private TextView propertyAddressText;                           // 房屋坐落地址

    @ViewInject(R.id.tv_dkfpjsxxqrd_kpfs)
    private TextView invoiceTypeText;                               // 开票方式

    @ViewInject(R.id.tv_dkfpjsxxqrd_sfczzf)
    private TextView reverseChargeText;

    //购买方信息
    @ViewInject(R.id.tv_dkfpjsxxqrf_nsrsbh)
    private TextView buyerTaxIdText;                                // 纳税人识别号

    @ViewInject(R.id.tv_dkfpjsxxqrf_nsrmc)
    private TextView buyerNameText;                                 // 纳税人名称

    @ViewInject(R.id.tv_dkfpjsxxqrf_dz)
    private TextView buyerAddressText;                              // 地址

    @ViewInject(R.id.tv_dkfpjsxxqrf_lxdh)
    private TextView buyerPhoneText;

    @ViewInject(R.id.tv_dkfpjsxxqrf_khyhhb)
    private TextView buyerBankTypeText;                             // 开户银行行别

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the returned view is not attached here.
        rootView = inflater.inflate(R.layout.fragment_zzszyfpdkdetail, null);
        // Binds every @ViewInject field to its view in rootView; any use of those fields before
        // this line would find them null.
        ViewUtils.inject(this, rootView);

        // The progress dialog stays up until the remote response handler or the dictionary
        // callback dismisses it.
        AnimDialogHelper.alertProgressMessage(getContext());

        initData();

        return rootView;
    }

    private void initData() {
        Bundle arguments = getArguments();
        // All four argument values are read as Strings; a key missing from the arguments leaves
        // that field null.
        title = (String) arguments.get("title");
        sxid = (String) arguments.get("sxid");
        sqrq = (String) arguments.get("sqrq");
        zgswskfjName = (String) arguments.get("zgswskfjmc");

        setTitle(title + "详情");
        // Scrolls back to the top so the page opens at the seller section.
        scrollView.smoothScrollTo(0, 0);
        loadDetail(sxid);
    }

    /**
     * 获取yspzxml数据
     *
     */
    private void loadDetail(String sxid) {
        // The request payload is an XML fragment built by concatenation, e.g. sxid "123" gives
        // "<sxid>123</sxid>".
        String s = "<sxid>" + sxid + "</sxid>";
        Map<String, Object> params = new HashMap<>();
        params.put("s", s);
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        // The response arrives in handleResult; the parsing below assumes the data sits under
        // DzswjYspXmlsjbVO, then yspzXmlsj, then fpzzszyfpdksbdVO.
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();

                // Serialises the response map to JSON and parses it back, and the nested values
                // are then cast to Map while the handler walks down the tree.
                Map result = JSONUtils.parseMap(JSONUtils.toJson((Map) o));
                Map dzswj= (Map) result.get("DzswjYspXmlsjbVO");
                if (dzswj.get("yspzXmlsj") != null){
                    Map yspzXmlsj = (Map) dzswj.get("yspzXmlsj");
                    if (yspzXmlsj.containsKey("fpzzszyfpdksbdVO")
                            && yspzXmlsj.get("fpzzszyfpdksbdVO") != null) {
                        Map fpzzszyfpdksbdVO = (Map) yspzXmlsj.get("fpzzszyfpdksbdVO");
                        if (fpzzszyfpdksbdVO.containsKey("fpdkSqVO")
                                && fpzzszyfpdksbdVO.get("fpdkSqVO") != null) {
                            // Must be assigned before fillSellerInfo runs, because that method
                            // reads sqrxm, xzqhszDm, jdxzDm and fplxDm from fpdkSqInfo.
                            fpdkSqInfo = (Map) fpzzszyfpdksbdVO.get("fpdkSqVO");
                        }

                        //如果fpdkZzsfpVO不为空
                        if (fpzzszyfpdksbdVO.containsKey("fpdkZzsfpVO")
                        && fpzzszyfpdksbdVO.get("fpdkZzsfpVO") != null) {
                            zzsfpInfo = (Map) fpzzszyfpdksbdVO.get("fpdkZzsfpVO");
                            fillSellerInfo(zzsfpInfo);
                        }

                        if (fpzzszyfpdksbdVO.containsKey("fpdkZzsfpVO")
                        && fpzzszyfpdksbdVO.get("fpdkZzsfpVO") != null) {
                            // The buyer fields come from the same fpdkZzsfpVO map that the seller
                            // block used, read under ghf-prefixed keys.
                            zzsfpBuyerInfo = (Map) fpzzszyfpdksbdVO.get("fpdkZzsfpVO");
                            fillBuyerInfo(zzsfpBuyerInfo);
                        }

                        //获取货物劳务数据
                        if (fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid") != null) {
                            // Takes the list stored under fpdkZzsfpHlmxGridlb inside the grid map,
                            // then collects each row's unit code and goods/service category code
                            // for one dictionary query.
                            hlmxList = JSONUtils.getListValue((Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid"), "fpdkZzsfpHlmxGridlb");
                            for (Map<String, Object> map : hlmxList) {
                                dwslDmList.add(WdsbUtils.toNonNullString(map.get("dwslDm")));
                                hwlwDmList.add(WdsbUtils.toNonNullString(map.get("hwlwDm")));
                            }

                            //查询计量单位及劳务货物类别的代码名称
                            DMUtils.queryDictsWithParams(mActivity,
                                    new String[]{"DM_GY_JLDW","dm_dzswj_hwlw"},
                                    new String[]{"JLDW_DM","HWLW_DM"},
                                    new List[]{dwslDmList,hwlwDmList},
                                    new CallbackWithObjectHandler() {
                                        @Override
                                        public void onCallback(Object o) {
                                            AnimDialogHelper.dismiss();
                                            Map<String,List<Map<String,Object>>> listData = (Map<String,List<Map<String,Object>>>) o;
                                            jldwList = listData.get("DM_GY_JLDW");
                                            hwlwList = listData.get("dm_dzswj_hwlw");

                                            // For each goods row, the first unit entry whose code
                                            // equals the row's dwslDm supplies the name stored as
                                            // dwslMc; a row with no match gets no dwslMc, and the
                                            // adapter then shows it blank.
                                            for (Map<String, Object> hlmx : hlmxList) {
                                                if (jldwList.size() > 0) {
                                                    for (Map<String, Object> jldw : jldwList) {
                                                        if (hlmx.get("dwslDm").equals(jldw.get("code"))) {
                                                            hlmx.put("dwslMc", jldw.get("text") + "");
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            // Same matching for the category: the first entry
                                            // whose code equals hwlwDm puts its text into hwlw_mc
                                            // for the adapter's category field.
                                            for (Map<String, Object> hlmx : hlmxList) {
                                                if (hwlwList.size() > 0) {
                                                    for (Map<String, Object> hwlw : hwlwList) {
                                                        if (hlmx.get("hwlwDm").equals(hwlw.get("code"))) {
                                                            hlmx.put("hwlw_mc", hwlw.get("text") + "");
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            // The adapter is attached only after both lookups have
                                            // written their names into hlmxList, so rows never
                                            // render before the names exist.
                                            goodsListView.setFocusable(false);
                                            goodsListView.setAdapter(new lwhwAdapter(mActivity, hlmxList, R.layout.item_zzszyfpdk_detail, new String[0], new int[0]));
                                        }
                                    });

                        }

                        // Compares the value's string form with empty before casting it to a map,
                        // so an absent key leaves hwysxxInfo unchanged.
                        if (!WdsbUtils.toNonNullString(fpzzszyfpdksbdVO.get("fpdkHwyszzsfpysxxVO")).isEmpty()) {
                            hwysxxInfo = (Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkHwyszzsfpysxxVO");
                        }

                        if (!WdsbUtils.toNonNullString(fpzzszyfpdksbdVO.get("fpdkHwyszzsfpclmxGrid")).isEmpty()) {
                            clmxList = JSONUtils.getListValue((Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkHwyszzsfpclmxGrid"), "fpdkHwyszzsfpclmxGridlb");
                        }

                        // zzsfpInfo only holds data here if fpdkZzsfpVO was present; a flag of "Y"
                        // in any case fills the transport section, and any other value hides that
                        // layout.
                        if (WdsbUtils.toNonNullString(zzsfpInfo.get("sflrhyxx")).equalsIgnoreCase("Y")) {
                            fillCargoInfo();
                        } else {
                            preferentialLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 填充货物运输信息 及车辆信息
     */
    private void fillCargoInfo() {
        // Expects hwysxxInfo to have been set by the response handler, which calls this method
        // after reading the transport data.
        originText.setText(WdsbUtils.toNonNullString(hwysxxInfo.get("qyd")));
        receiveText.setText(WdsbUtils.toNonNullString(hwysxxInfo.get("jyd")));
        arrivalText.setText(WdsbUtils.toNonNullString(hwysxxInfo.get("ddd")));
        // With no vehicle rows nothing is queried and the vehicle list gets no adapter.
        if (clmxList.size() > 0) {
            List list = new ArrayList();
            Iterator iterator = clmxList.iterator();
            while (iterator.hasNext()) {
                // Each vehicle type code is added in its string form; a missing cllxDm becomes
                // "null" through string concatenation.
                list.add(((Map) iterator.next()).get("cllxDm") + "");
            }
            DMUtils.queryDictListWithParams(mActivity, "DM_SB_CLLX", "CLLX_DM", list, new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object o) {
                    // cllxList must be filled before the adapter is created, because hwysxxAdapter
                    // turns each row's cllxDm into a name through it.
                    cllxList = (ArrayList) o;
                    vehicleListView.setFocusable(false);
                    vehicleListView.setAdapter(new hwysxxAdapter(mActivity, clmxList, R.layout
                            .item_zzszydk_hwysxx, new String[0], new int[0]));
                }
            });
        }
    }

    /**
     * 填充卖方信息
     */
    private void fillSellerInfo(Map info) {
        // The seller tax ID and name come from the logged-in taxpayer's global data rather than
        // from the response map.
        sellerTaxIdText.setText(nsrdjxx.getNsrsbh());
        // When GlobalVar.isZrr() is true the name comes from the current user; otherwise it comes
        // from the registration record.
        if (GlobalVar.isZrr()){
            sellerNameText.setText(GlobalVar.getInstance().getCurrentUser().getNsrmc());
        } else {
            sellerNameText.setText(nsrdjxx.getNsrmc());
        }

        sellerAddressText.setText(toStringOrEmpty(info.get("xhfdz")));

        sellerPhoneText.setText(toStringOrEmpty(info.get("xhflxdh")));

        // Reads from fpdkSqInfo, which the response handler assigns before calling this method.
        handlerText.setText(toStringOrEmpty(fpdkSqInfo.get("sqrxm")));

        applyDateText.setText(sqrq);

        taxOfficeText.setText(zgswskfjName);

        propertyAddressText.setText(toStringOrEmpty(info.get("fwzldz")));

        // Region and street are stored as codes, so DMUtils.setDictTextToView fetches the matching
        // name into the view; when a code is null the view keeps its layout text.
        if (fpdkSqInfo.get("xzqhszDm") != null) {
            DMUtils.setDictTextToView(toStringOrEmpty(fpdkSqInfo.get("xzqhszDm")),
                    "dm_gy_xzqh", "XZQHSZ_DM", getActivity(), regionText);
        }

        if (fpdkSqInfo.get("jdxzDm") != null) {
            DMUtils.setDictTextToView(toStringOrEmpty(fpdkSqInfo.get("jdxzDm")),
                    "dm_gy_jdxz ", "JDXZ_DM", getActivity(), streetText);
        }

        // Only fplxDm "01" shows 正常代开; every other value, including a missing one (which becomes
        // ""), shows 差额征税代开.
        invoiceTypeText.setText(toStringOrEmpty(fpdkSqInfo.get("fplxDm"))
                .equals("01")?"正常代开":"差额征税代开");

        // "Y" shows 是 and any other non-null value shows 否; when sfzczf is null the view keeps its
        // layout text.
        if (info.get("sfzczf") != null) {
            reverseChargeText.setText(toStringOrEmpty(info.get("sfzczf"))
                    .equals("Y") ? "是" : "否");
        }
    }

    /**
     * 填充买方信息
     */
    private void fillBuyerInfo(Map info) {
        buyerTaxIdText.setText(toStringOrEmpty(info.get("ghfnsrsbh")));

        buyerNameText.setText(toStringOrEmpty((info.get("ghfnsrmc"))));

        buyerAddressText.setText(toStringOrEmpty(info.get("ghfdz")));

        buyerPhoneText.setText(toStringOrEmpty(info.get("ghflxdh")));

        buyerBankText.setText(toStringOrEmpty(info.get("ghfyhyywdmc")));

        // The bank type is held as a code and shown by its name through DMUtils.setDictTextToView,
        // and only when the code is present.
        if (info.get("ghfkhyhDm") != null) {
            DMUtils.setDictTextToView(toStringOrEmpty(info.get("ghfkhyhDm")),
                    "dm_gy_yhhb", "YHHB_DM", getActivity(), buyerBankTypeText);
        }

        buyerAccountText.setText(toStringOrEmpty(info.get("ghfyhzh")));
    }

    /**
     * Returns "" for null and the value's toString otherwise, so a number such as 12 becomes "12".
     */
    private String toStringOrEmpty(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    /**
     * Compares string forms of the code and each entry's code, and shows the text of the first
     * match. With a null or empty list, or no match, the view is left unchanged.
     */
    private void setDictText(TextView textV, Object Dm, List<Map<String,Object>> list) {
        if (list != null && list.size() > 0) {
            for (Map<String,Object> map : list) {
                if (WdsbUtils.toNonNullString(Dm).equals(map.get("code") + "")) {
                    textV.setText(WdsbUtils.toNonNullString(map.get("text")));
                    return;
                }
            }
        }
    }

    /**
     * 格式化小数：
     * 转为不带指数的字符串
     *
     * @param value 字符串
     * @return String
     */
    private String formatDecimal(String value) {
        // Empty input gives "" so blank amounts stay blank.
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            // BigDecimal removes exponent notation without changing scale, e.g. "1E+3" becomes
            // "1000" and "0.50" stays "0.50"; a non-numeric string makes the BigDecimal
            // constructor throw NumberFormatException.
            return new BigDecimal(value).toPlainString();
        }
    }

    //货物/劳务信息
    class lwhwAdapter extends SimpleAdapter {
        private List<Map<String,Object>> items;
        public lwhwAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // Keeps the same list passed to the superclass, cast through a raw List, so
            // items.get(position) is the row SimpleAdapter counts at that position.
            this.items = (List<Map<String,Object>>) (List) data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            Map<String,Object> resultTmp = items.get(position);
            TextView title = (TextView) v.findViewById(R.id.listview_title);
            TextView hwhyslwfwlb = (TextView) v.findViewById(R.id.tv_dkfpjsxxq_hwhyslwfwlb);
            TextView lwhwmc = (TextView) v.findViewById(R.id.tv_dkfpjsxxq_lwhwmc);
            TextView gg = (TextView) v.findViewById(R.id.tv_dkfpjsxxq_gg);
            TextView jldw = (TextView) v.findViewById(R.id.tv_dkfpjsxxq_jldw);
            TextView sl = (TextView) v.findViewById(R.id.tv_dkfpjsxxq_sl);
            TextView dj = (TextView) v.findViewById(R.id.tv_dkfpjsxxq_dj);
            TextView hsxse = (TextView) v.findViewById(R.id.tv_dkfpjsxxq_hsxse);
            TextView kce = (TextView) v.findViewById(R.id.tv_dkfpjsxx_kce);
            TextView je = (TextView) v.findViewById(R.id.tv_dkfpjsxxq_jebhs);
            TextView jsxj = (TextView) v.findViewById(R.id.tv_dkfpjsxxq_jsxj);

            // Rows are numbered from 1 in the heading, e.g. position 0 gives 劳务货物信息(1).
            int key = position + 1;
            title.setText("劳务货物信息(" + key + ")");
            // hwlw_mc and dwslMc are the names written by the dictionary callback, not fields of
            // the raw response.
            hwhyslwfwlb.setText(WdsbUtils.toNonNullString(resultTmp.get("hwlw_mc")));
            lwhwmc.setText(WdsbUtils.toNonNullString(resultTmp.get("hwlwmc")));
            gg.setText(WdsbUtils.toNonNullString(resultTmp.get("ggxh")));
            jldw.setText(WdsbUtils.toNonNullString(resultTmp.get("dwslMc")));
            // Quantity, price and amount values pass through formatDecimal so they never show in
            // exponent form.
            sl.setText(formatDecimal(WdsbUtils.toNonNullString(resultTmp.get("hlsl"))));
            dj.setText(formatDecimal(WdsbUtils.toNonNullString(resultTmp.get("dj"))));
            hsxse.setText(formatDecimal(WdsbUtils.toNonNullString(resultTmp.get("xse"))));
            kce.setText(formatDecimal(WdsbUtils.toNonNullString(resultTmp.get("kce"))));
            je.setText(formatDecimal(WdsbUtils.toNonNullString(resultTmp.get("je"))));
            jsxj.setText(formatDecimal(WdsbUtils.toNonNullString(resultTmp.get("jsxj"))));


            // Applies AutoLayout's screen-based scaling to the row before it is returned.
            AutoUtils.autoSize(v);
            return v;
        }
    }

    /**
     * 车辆信息
     */
    class hwysxxAdapter extends SimpleAdapter {
        private List<Map<String,Object>> items;

        public hwysxxAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.items = (List<Map<String, Object>>) (List) data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            Map<String,Object> resultTmp = items.get(position);
            TextView title = (TextView) v.findViewById(R.id.listview_title);
            TextView clzl = (TextView) v.findViewById(R.id.tv_hwysxx_clzl);
            TextView clpzhm = (TextView) v.findViewById(R.id.tv_hwysxx_clpzhm);
            TextView cldw = (TextView) v.findViewById(R.id.tv_hwysxx_cldw);
            TextView cbzl = (TextView) v.findViewById(R.id.tv_hwysxx_cbzl);

            int key = position + 1;
            title.setText("车辆信息(" + key + ")");
            // The vehicle type is shown as its name looked up in cllxList; with no match the field
            // keeps whatever text the row view already has.
            setDictText(clzl, resultTmp.get("cllxDm"), cllxList);
            clpzhm.setText(WdsbUtils.toNonNullString(resultTmp.get("clpzhm")));
            cldw.setText(WdsbUtils.toNonNullString(resultTmp.get("cldw")));

            AutoUtils.autoSize(v);
            return v;
        }
    }
}
