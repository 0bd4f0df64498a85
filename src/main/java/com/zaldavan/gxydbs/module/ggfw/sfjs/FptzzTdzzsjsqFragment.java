/*
 * Calculator screen for a land appreciation tax. The user picks a proof type (purchase invoice,
 * appraisal report or none) and a property area, fills up to three amount fields, then taps
 * calculate. refreshFields relabels and shows or hides the input rows according to the current
 * ktgcl code. Each calculation method reads the fields, posts them to remote service "D1019" with
 * TaxCalcType calcFptzztdzzs, and writes the returned tdzzse into the result view. The response's
 * info map is kept in resultMap, has local figures added to it, and is handed to
 * FptzzTdzzsjsqJsgzFragment when the rules link is tapped.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 土地增值税
 */
public class FptzzTdzzsjsqFragment extends BaseFragment {

    @ViewInject(R.id.tv_ktgcl) private TextView tv_ktgcl;
    @ViewInject(R.id.tv_fcszqy) private TextView tv_fcszqy;
    @ViewInject(R.id.ll_fcszqy) private View ll_fcszqy;

    @ViewInject(R.id.tv_title1) private TextView tv_title1;
    @ViewInject(R.id.tv_title2) private TextView tv_title2;
    @ViewInject(R.id.tv_title3) private TextView tv_title3;

    @ViewInject(R.id.et_content1) private EditText et_content1;
    @ViewInject(R.id.et_content2) private EditText et_content2;
    @ViewInject(R.id.et_content3) private EditText et_content3;

    @ViewInject(R.id.ll_1) private View ll_1;
    @ViewInject(R.id.ll_2) private View ll_2;
    @ViewInject(R.id.ll_3) private View ll_3;

    @ViewInject(R.id.tv_tdzzs_result) private TextView tv_tdzzs_result;
    @ViewInject(R.id.tv_jsgz) private TextView tv_jsgz;
    @ViewInject(R.id.ll_wcl_jsgz) private View ll_wcl_jsgz;


    /**
     * Choice lists for the two pickers. Each entry is a map with a "code" string and a "text"
     * label: userQx holds the proof types and userQx1 holds the property areas.
     */
    List<Map<String, Object>> userQx = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> userQx1 = new ArrayList<Map<String, Object>>();

    /**
     * Holds the last response's info map plus any keys added here. It starts empty, so opening the
     * rules page before any calculation passes an empty map.
     */
    private Map<String, Object> resultMap = new HashMap<String, Object>();

    /**
     * Current selection codes, matching the "code" values in the lists. "1" for both matches the
     * labels set in createViewImpl and by the reset action.
     */
    private String ktgcl = "1";
    private String fcszqy = "1";
    /**
     * Rate applied to the 5% figure for the city maintenance tax, set by the area choice: code 1
     * gives 0.07, code 2 gives 0.05, and anything else gives 0.01.
     */
    private double zzssl = 0.07;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ggfw_fptzz_zzsjsq, null, false);
        ViewUtils.inject(this, v);
        // The title is optional; any failure while reading the arguments is only logged, so the
        // view still builds.
        try {
            if (getArguments() != null) {
                setTitle(getArguments().getString("title"));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        tv_ktgcl.setText("购房发票");
        tv_fcszqy.setText("市区");

        // Order matters: refreshFields uses the injected views, and for the default code "1" it
        // puts today's date into et_content1 and turns that field into a click-only date field.
        initResetButton();
        initLists();
        refreshFields();
        return v;
    }

    /**
     * Appends to the lists rather than replacing them, so it must run only once per fragment
     * instance or the pickers show duplicate entries.
     */
    private void initLists() {
        // 凭证类型
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("code", "1");
        param.put("text", "购房发票");
        userQx.add(param);
        param = new HashMap<String, Object>();
        param.put("code", "2");
        param.put("text", "房产评估报告");
        userQx.add(param);
        param = new HashMap<String, Object>();
        param.put("code", "3");
        param.put("text", "无");
        userQx.add(param);

        // 房产所在区域
        param = new HashMap<String, Object>();
        param.put("code", "1");
        param.put("text", "市区");
        userQx1.add(param);
        param = new HashMap<String, Object>();
        param.put("code", "2");
        param.put("text", "县城和镇");
        userQx1.add(param);
        param = new HashMap<String, Object>();
        param.put("code", "3");
        param.put("text", "其他地区");
        userQx1.add(param);
    }

    /**
     * Reconfigures the input rows for ktgcl. Code 3 shows the no-proof rule panel in place of the
     * rules link, and each case resets the labels and clears the amounts it uses.
     */
    private void refreshFields() {
        if (ktgcl.equals("3")) {
            ll_wcl_jsgz.setVisibility(View.VISIBLE);
            tv_jsgz.setVisibility(View.GONE);
        } else {
            ll_wcl_jsgz.setVisibility(View.GONE);
            tv_jsgz.setVisibility(View.VISIBLE);
        }
        switch (ktgcl) {
            case "1": // 购房发票
                et_content1.setText(DateUtils.getToday());
                tv_title1.setText("购房时间:");
                // In invoice mode the first field takes no typed input; the click handler opens a
                // date picker into it instead. Its right-hand drawable needs explicit bounds
                // because setCompoundDrawables uses the bounds already set on the drawable.
                et_content1.setFocusable(false);
                Drawable drawable = getResources().getDrawable(R.drawable.m1001);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                et_content1.setCompoundDrawables(null, null, drawable, null);
                et_content1.setClickable(true);
                et_content1.setFocusableInTouchMode(false);

                et_content2.setText("");
                et_content3.setText("");
                tv_title2.setText("购房发票金额:");
                tv_title3.setText("房产出售金额:");

                ll_fcszqy.setVisibility(View.VISIBLE);
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.VISIBLE);
                break;

            case "2": // 房产评估报告
                tv_title1.setText("房产评估价值:");

                // Undoes the date-picker setup so the first field accepts a typed appraisal value.
                et_content1.setFocusable(true);
                et_content1.setClickable(false);
                et_content1.setFocusableInTouchMode(true);
                et_content1.setCompoundDrawables(null, null, null, null);
                et_content1.setText("");

                et_content2.setText("");

                et_content3.setText("");
                tv_title2.setText("放产评估费用:");
                tv_title3.setText("房产出售金额:");

                ll_fcszqy.setVisibility(View.VISIBLE);
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.VISIBLE);
                break;

            case "3": // 无
                // Only the sale amount row stays. ll_3 is not touched here, so it keeps the
                // visible state that both other cases give it.
                ll_fcszqy.setVisibility(View.GONE);
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);

                et_content3.setText("");
                tv_title3.setText("房产出售金额:");
                break;
        }

    }

    @OnClick(
            {R.id.tv_ktgcl, R.id.tv_fcszqy,
                    R.id.et_content1, R.id.tv_js, R.id.tv_jsgz})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ktgcl: // 凭证类型
                // The dialog returns the chosen map. Storing its code and rerunning refreshFields
                // also clears the amount fields, since every case resets them.
                new ReturnMapChooseDialog(mActivity, "请选择", userQx, "text", new ReturnMapChooseDialog.onChooseListener() {
                    @Override
                    public void onChoose(Map<String, Object> map) {
                        tv_ktgcl.setText((String) map.get("text"));
                        ktgcl = (String) (map.get("code"));
                        refreshFields();
                    }
                }).show();
                break;

            case R.id.tv_fcszqy: // 房产所在区域
                new ReturnMapChooseDialog(mActivity, "请选择", userQx1, "text", new ReturnMapChooseDialog.onChooseListener() {
                    @Override
                    public void onChoose(Map<String, Object> map) {
                        tv_fcszqy.setText((String) map.get("text"));
                        fcszqy = (String) (map.get("code"));

                        // Only the rate changes here; the input rows do not depend on the area.
                        if (map.get("code").equals("1")) {
                            zzssl = 0.07;
                        } else if (map.get("code").equals("2")) {
                            zzssl = 0.05;
                        } else {
                            zzssl = 0.01;
                        }
                    }
                }).show();
                break;

            case R.id.et_content1: // 选择日期
                // The date picker opens only in invoice mode; in appraisal mode the same field
                // holds a typed value.
                if (ktgcl.equals("1")) {
                    DateUtils.showDatePicker(mActivity, null, et_content1);
                }
                break;

            case R.id.tv_js: // 计算
                // An unrecognised code does nothing; ktgcl is only ever set from the userQx codes
                // or by the reset action.
                switch (ktgcl) {
                    case "1": // 购房发票计算
                        calcInvoiceTax();
                        break;

                    case "2": // 房产评估报告计算
                        calcAppraisalTax();
                        break;

                    case "3": // 计算
                        calcNoInvoiceTax();
                        break;
                }
                break;

            case R.id.tv_jsgz: // 计算规则
                // The rules page covers only invoice and appraisal results. For code 3,
                // refreshFields hides the link and a tap on it is ignored.
                if (ktgcl.equals("1") || ktgcl.equals("2")) {
                    Bundle bundle = new Bundle();
                    // resultMap itself goes into the bundle, so the rules page shows whatever the
                    // last completed calculation stored.
                    bundle.putSerializable("jsgzMap", (Serializable) resultMap);
                    nextFragment(new FptzzTdzzsjsqJsgzFragment(), bundle);
                }
                break;
        }
    }

    /**
     * Invoice mode: computes the deduction total locally, sends only the raw inputs to the
     * service, then merges the local total and the holding-year addition into the returned map.
     * Example with invoice 100000, sale 150000, city rate and two full years held: gain 50000, 5%
     * of it 2500, city tax 175, surcharges 75 and 50, 0.5% of sale 750, 3% of gain 1500, holding
     * addition 10000, total 115050.
     */
    private void calcInvoiceTax() {
        try {
            // 购房发票金额
            double je1 = NumberUtils.toDouble((Object) et_content2.getText().toString());
            // 房产出售金额
            double je2 = NumberUtils.toDouble((Object) et_content3.getText().toString());
            // 增值额
            double je3 = je2 - je1;
            // 增值额的5%
            double je4 = je3 * 0.05;
            // 城市维护建设税（按地区）
            double je5 = je4 * zzssl;
            // 教育费附加（3%）
            double je6 = je4 * 0.03;
            // 地方教育附加（2%）
            double je7 = je4 * 0.02;
            // 房产出售金额的0.5%
            double je8 = je2 * 0.005;
            // 增值额的3%
            double je9 = je3 * 0.03;

            // 获取购房时间
            String gfsj = et_content1.getText().toString();
            // The year arithmetic expects both strings to hold the year at positions 0-3, the
            // month at 5-6 and the day at 8-9. A shorter or non-numeric purchase date throws into
            // the outer catch, and then no request is sent.
            String nowDate = DateUtils.getToday();
            // 持有年数
            int year = Integer.parseInt(nowDate.substring(0, 4)) - Integer.parseInt(gfsj.substring(0, 4));
            // 当年未到购房月日时少算一年
            int quyearNow = Integer.parseInt(gfsj.substring(5, 7) + gfsj.substring(8, 10));
            // quyearNow is built from the purchase date and quyearOld from today, each as month
            // and day digits joined into one number. For example, purchase month 09 day 01 gives
            // 901 and today month 03 day 15 gives 315; since 315 < 901, one year is taken off.
            int quyearOld = Integer.parseInt(nowDate.substring(5, 7) + nowDate.substring(8, 10));
            if (quyearOld < quyearNow) {
                year--;
            }
            // A purchase date in the future would make the count negative, so it is floored at
            // zero.
            if (year < 0) year = 0;
            // Years held times the invoice amount; 5% of this becomes the holding-year addition
            // je10.
            double cyyj = year * je1;
            // 按持有年数每年加计购房发票金额的5%
            double je10 = cyyj * 0.05;
            // 总金额
            double total = je1 + je4 + je9 + je5 + je6 + je7 + je8 + je10;


            //数据封装
            Map<String, Object> infoMap = new HashMap<String, Object>();
            infoMap.put("ktgcl", "1");                           // 凭证类型
            infoMap.put("fcszqy", fcszqy);                       // 房产所在区域
            infoMap.put("gfsj", et_content1.getText().toString()); // 购房时间
            infoMap.put("fccsje", et_content3.getText().toString());   // 房产出售金额
            infoMap.put("gffpje", et_content2.getText().toString());   // 购房发票金额
            infoMap.put("TaxCalcType", "calcFptzztdzzs");         // 固定参数
            // The progress dialog appears only after the local parsing has succeeded. The handler
            // dismisses it on success and shows an error alert if the response cannot be read.
            AnimDialogHelper.alertProgressMessage(mActivity);
            RemoteServiceInvoker.invokeService("D1019", infoMap, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    try {
                        // The response must be a map whose "info" value is a map; otherwise the
                        // cast fails and the error alert is shown. That map becomes resultMap and
                        // is written into directly.
                        resultMap = (Map<String, Object>) (((Map<String, Object>) result).get("info"));
                        resultMap.put("ktgcl", "1");
                        // total and je10 come from the local calculation above, not from the
                        // service, and are formatted to two decimals for the rules page.
                        resultMap.put("kcxmje", NumberUtils.formatTwoDecimals(total)); // 扣除项目金额(总金额)
                        resultMap.put("fpjjkcje", NumberUtils.formatTwoDecimals(je10));    // 加计扣除金额
                        tv_tdzzs_result.setText((String) resultMap.get("tdzzse"));
                        AnimDialogHelper.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AnimDialogHelper.alertConfirmMessage(FptzzTdzzsjsqFragment.this.mActivity, "计算出现错误，请检查并重试！");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appraisal mode: builds a deduction sum from the three inputs, the rate and fixed
     * percentages, and checks the value-added ratio before calling the service. With value 100000,
     * fee 1000, sale 150000 and the city rate, the sum comes to 206050, so zze is -56050 and the
     * ratio falls in the first band.
     */
    private void calcAppraisalTax() {
        try {
            // 房产评估价值
            double je1 = NumberUtils.toDouble((Object) et_content1.getText().toString());
            // 放产评估费用
            double je2 = NumberUtils.toDouble((Object) et_content2.getText().toString());
            // 房产出售金额
            double je3 = NumberUtils.toDouble((Object) et_content3.getText().toString());
            // 增值额
            double je4 = je3 - je1;
            // 增值额的5%
            double je5 = 0.05 * je4;
            // 扣除项目金额
            double kcxmje = je5 + je1 + je4 * 0.03 + zzssl * je5 + je5 * 0.03 + 0.02 * je5 + 0.005 * je3
                    + je1 + je2;
            // The ratio check throws only when zze / kcxmje matches no band, for example 0/0 when
            // all three inputs are zero. The throw skips the request entirely.
            double zze = je3 - kcxmje;
            // 增值率超出范围时抛出异常，终止计算
            calcTaxByRatio(zze, zze / kcxmje, kcxmje);

            int compareResult = je3 < je2 ? -1 : je3 == je2 ? 0 : 1;

            //数据封装
            Map<String, Object> infoMap = new HashMap<String, Object>();
            infoMap.put("ktgcl", "2");                            // 凭证类型
            infoMap.put("fcszqy", fcszqy);                       // 房产所在区域
            infoMap.put("fcpgjz", et_content1.getText().toString());   // 房产评估价值
            infoMap.put("pgfy", et_content2.getText().toString());     // 评估费用
            infoMap.put("fccsje", et_content3.getText().toString());   // 房产出售金额
            infoMap.put("TaxCalcType", "calcFptzztdzzs");         // 固定参数
            AnimDialogHelper.alertProgressMessage(mActivity);
            RemoteServiceInvoker.invokeService("D1019", infoMap, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    try {
                        // Appraisal results keep the entered value and fee so the rules page can
                        // show them; invoice results lack these keys, and the rules page hides
                        // those rows instead.
                        resultMap = (Map<String, Object>) (((Map<String, Object>) result).get("info"));
                        resultMap.put("ktgcl", "2");
                        resultMap.put("pgjz", et_content1.getText().toString()); // 评估价值
                        resultMap.put("pgfy", et_content2.getText().toString()); // 放产评估费用
                        tv_tdzzs_result.setText((String) resultMap.get("tdzzse"));
                        AnimDialogHelper.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AnimDialogHelper.alertConfirmMessage(FptzzTdzzsjsqFragment.this.mActivity, "计算出现错误，请检查并重试！");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No-proof mode does no local arithmetic and sends only the sale amount. The stored resultMap
     * gets no ktgcl key, and the rules link is hidden in this mode.
     */
    private void calcNoInvoiceTax() {
        //数据封装
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("ktgcl", "3");                       // 凭证类型
        infoMap.put("fccsje", et_content3.getText().toString()); // 房产出售金额
        infoMap.put("TaxCalcType", "calcFptzztdzzs");    // 固定参数
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1019", infoMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                try {
                    resultMap = (Map<String, Object>) (((Map<String, Object>) result).get("info"));
                    tv_tdzzs_result.setText((String) resultMap.get("tdzzse"));
                    AnimDialogHelper.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    AnimDialogHelper.alertConfirmMessage(FptzzTdzzsjsqFragment.this.mActivity, "计算出现错误，请检查并重试！");
                }
            }
        });
    }

    // 根据增值率计算税额
    private double calcTaxByRatio(double srze, double zzl, double kcxmje) throws Exception {
        if (zzl <= 0.5) {
            return srze * 0.3;
        } else if (zzl > 0.5 && zzl <= 1.0) {
            return srze * 0.4 - kcxmje * 0.05;
        } else if (zzl > 1 && zzl <= 2) {
            return srze * 0.5 - kcxmje * 0.15;
        } else if (zzl > 2) {
            return srze * 0.6 - kcxmje * 0.35;
        } else {
            throw new Exception("您的输入有误");
        }
    }

    // 重置
    private void initResetButton() {
        // tv_right_txt belongs to the host activity and is shared with other fragments, so its
        // text and listener are set again here each time.
        TextView rightActionText = (TextView) getActivity().findViewById(R.id.tv_right_txt);
        rightActionText.setVisibility(View.VISIBLE);
        rightActionText.setText("重置");
        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores both codes and labels; refreshFields then clears the amounts and
                // puts today's date back into the first field.
                ktgcl = "1";
                tv_ktgcl.setText("购房发票");
                fcszqy = "1";
                tv_fcszqy.setText("市区");
                refreshFields();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment is shown again, for example after returning from the rules page
        // (which hides the shared button), the reset action is reinstalled.
        if (!hidden) {
            initResetButton();
        }
    }

}
