/*
 * Shows the main figures of a business-income tax return, fills them from the host activity's
 * declaration map, and recalculates the dependent figures as the user edits. Text watchers form a
 * chain: income, gzlxsr and the cost total feed profit. Profit and the tax adjustments feed
 * adjusted income, which feeds taxable income. Taxable income picks a rate and quick deduction
 * from an asynchronously loaded table, and these feed tax payable, actual tax and the amount to
 * pay or refund. Subtotals are edited on child pages that store them in the same map. Submit
 * validates the figures, writes each one back to the map and opens the print preview.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GrsdsscjyBSbxxFragment extends BaseFragment {

    @ViewInject(R.id.et_srze)
    private  EditText et_srze = null;          // 收入总额
    /**
     * Used as the second operand of the profit subtraction, with the cost total; saved under
     * gzlxsr.
     */
    @ViewInject(R.id.et_gzlxsr)
    private  EditText et_gzlxsr = null;
    @ViewInject(R.id.tv_lrze)
    private  TextView tv_lrze = null;          // 利润总额
    @ViewInject(R.id.et_nstzjse)
    private  EditText et_nstzjse = null;	   // 纳税调减金额
    @ViewInject(R.id.tv_nstzhsd)
    private  TextView tv_nstzhsd = null;	   // 纳税调整后所得
    @ViewInject(R.id.et_mbyqndks)
    private  EditText et_mbyqndks =null;	   // 弥补以前年度亏损
    /**
     * Filled from sbcshtzfxx.fpbl. It takes part in the taxable-income formula only when the
     * invested unit is a partnership.
     */
    @ViewInject(R.id.tv_hhqyhhrfpbl)
    private  TextView tv_hhqyhhrfpbl =null;    // 合伙企业合伙人分配比例
    @ViewInject(R.id.et_tzzjcfy)
    private  EditText et_tzzjcfy =null;	       // 投资者减除费用
    @ViewInject(R.id.tv_ynssde)
    private  TextView tv_ynssde = null;        // 应纳税所得额
    @ViewInject(R.id.tv_sl)
    private  TextView tv_sl = null;            // 税率
    @ViewInject(R.id.tv_sskcs)
    private  TextView tv_sskcs = null;         // 速算扣除数
    @ViewInject(R.id.tv_ynse)
    private  TextView tv_ynse = null;          // 应纳税额
    @ViewInject(R.id.tv_jmse)
    private  TextView tv_jmse = null;          // 减免税额
    @ViewInject(R.id.tv_sjyjse)
    private  TextView tv_sjyjse = null;        // 实际应缴税额
    @ViewInject(R.id.et_yyjse)
    private  EditText et_yyjse = null;         // 已预缴税额
    @ViewInject(R.id.tv_ybtse)
    private  TextView tv_ybtse = null;         // 应补退税额

    /**
     * Not editable here. Set from sbxxMap "cbfy" at first fill and again in onHiddenChanged after
     * the cost page stores a new total.
     */
    @ViewInject(R.id.tv_sum_cbfy)
    private  TextView tv_sum_cbfy = null;                   //成本费用合计

    @ViewInject(R.id.tv_sum_nstzzje)
    private  TextView tv_sum_nstzzje = null;                    //纳税调增金额合计

    @ViewInject(R.id.tv_sum_yxkcdqtfy)
    private  TextView tv_sum_yxkcdqtfy = null;                 //允许扣除的其他费用合计

    /**
     * 宿主Activity
    */
    private GrsdsscjyBActivity parentActivity;

    /**
     *  申报信息
     */
    private Map<String,Object> sbxxMap;

    /**
     * 被投资单位信息
     */
    private Map<String,Object> jbxxMap;

    /**
     * GlobalVar
     */
    private User user;
    private Nsrdjxx nsrdjxx;

    /**
     * Rate bracket rows with keys ljbzq, ljbzz, sysl and sskcs. The list is empty until the
     * dictionary callback in loadData replaces it, so bracket matching does nothing before then.
     */
    List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();


    /**
     * 初始化表单
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsdsscjy_b_sbxx, null);
        ViewUtils.inject(this, view);
        // Assumes the host is GrsdsscjyBActivity; any other host throws ClassCastException here.
        parentActivity = (GrsdsscjyBActivity) mActivity;
        user = GlobalVar.getInstance().getCurrentUser();
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Child pages read the declaration map through the same getter. Totals they store under
        // cbfy, nstzzje, yxkcdqtfy and jmsehj are copied back in onHiddenChanged.
        sbxxMap = parentActivity.getSbxxMap();
        jbxxMap= parentActivity.getBtzdwMap();


        /**
         * 将请求数据填入表单
         */
        fillInTheForm();
        // Only starts the table query. Rates are applied in the callback, after the watchers below
        // exist.
        loadData();
        //设置利润总额计算监听器
        LrzeTextWatcher lrzeTextWatcher= new LrzeTextWatcher();
        et_srze.addTextChangedListener(lrzeTextWatcher);
        et_gzlxsr.addTextChangedListener(lrzeTextWatcher);
        tv_sum_cbfy.addTextChangedListener(lrzeTextWatcher);

        //设置纳税调整后所得计算监听器
        NstzhsdTextWatcher nstzhsdTextWatcher= new NstzhsdTextWatcher();
        tv_lrze.addTextChangedListener(nstzhsdTextWatcher);
        tv_sum_nstzzje.addTextChangedListener(nstzhsdTextWatcher);
        et_nstzjse.addTextChangedListener(nstzhsdTextWatcher);

        //合伙企业,应纳税所得额计算
        if("合伙企业".equals(DMUtils.getTaxpayerTypeName(jbxxMap.get("lx")))) {
            YnssdeHhqyTextWatcher ynssdeHhqyTextWatcher = new YnssdeHhqyTextWatcher();
            tv_nstzhsd.addTextChangedListener(ynssdeHhqyTextWatcher);
            et_mbyqndks.addTextChangedListener(ynssdeHhqyTextWatcher);
            tv_hhqyhhrfpbl.addTextChangedListener(ynssdeHhqyTextWatcher);
            tv_sum_yxkcdqtfy.addTextChangedListener(ynssdeHhqyTextWatcher);
            et_tzzjcfy.addTextChangedListener(ynssdeHhqyTextWatcher);
        }else{
            //非合伙企业,应纳税所得额计算
            YnssdeNotHhqyTextWatcher ynssdeNotHhqyTextWatcher=new YnssdeNotHhqyTextWatcher();
            tv_nstzhsd.addTextChangedListener( ynssdeNotHhqyTextWatcher);
            et_mbyqndks.addTextChangedListener(ynssdeNotHhqyTextWatcher);
            tv_sum_yxkcdqtfy.addTextChangedListener(ynssdeNotHhqyTextWatcher);
            et_tzzjcfy.addTextChangedListener(ynssdeNotHhqyTextWatcher);
        }
        //应纳税额监听器
        YnseTextWatcher ynseTextWatcher=new YnseTextWatcher();
        // Registered on tv_ynssde before slAndSskcsTextWatcher, so tax is first computed with the
        // old rate. It is recomputed when the bracket watcher sets tv_sl and tv_sskcs, since this
        // watcher also listens to those two views.
        tv_ynssde.addTextChangedListener(ynseTextWatcher);
        tv_sl.addTextChangedListener(ynseTextWatcher);
        tv_sskcs.addTextChangedListener(ynseTextWatcher);

        //应纳税额减去减免税额计算实际应缴税额
        SjyjseTextWatcher sjyjseTextWatcher=new SjyjseTextWatcher();
        tv_ynse.addTextChangedListener(sjyjseTextWatcher);
        tv_jmse.addTextChangedListener(sjyjseTextWatcher);

        //实际应缴税额减去已预缴税额计算应补退税额
        YbtseTextWatcher ybtseTextWatcher=new YbtseTextWatcher();
        tv_sjyjse.addTextChangedListener(ybtseTextWatcher);
        et_yyjse.addTextChangedListener(ybtseTextWatcher);

        //根据应纳税所得额 匹配税率和速算扣除数
        SlAndSskcsTextWatcher slAndSskcsTextWatcher=new SlAndSskcsTextWatcher();
        tv_ynssde.addTextChangedListener(slAndSskcsTextWatcher);
        return view;
    }

    /**
     * 应补(退)税额计算
     */
    class YbtseTextWatcher extends DoubleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Amount due or refund = actual tax minus prepaid tax. For example, 1000.00 − 300.00
            // gives 700.00, and a larger prepayment gives a negative value.
            tv_ybtse.setText(NumberUtils.subtractAll(new Object[]{NumberUtils.formatTwoDecimals(tv_sjyjse.getText()),
                    NumberUtils.formatTwoDecimals(et_yyjse.getText())}));
        }
    }

    class  SjyjseTextWatcher extends DoubleTextWatcher{
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Fires when tax payable or the relief total changes, and its output in turn drives
            // YbtseTextWatcher.
            tv_sjyjse.setText(NumberUtils.subtractAll(new Object[]{NumberUtils.formatTwoDecimals(tv_ynse.getText()),
                    NumberUtils.formatTwoDecimals(tv_jmse.getText())}));
        }
    }
    class YnseTextWatcher extends DoubleTextWatcher{
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // ynssde × sl, kept as a string for the subtraction of the quick deduction on the next
            // line.
            String temp = NumberUtils.multiply2(NumberUtils.formatTwoDecimals(tv_ynssde.getText()),
                    NumberUtils.formatTwoDecimals(tv_sl.getText())).toString();
            tv_ynse.setText(NumberUtils.subtractAll(new Object[]{temp,NumberUtils.formatTwoDecimals(tv_sskcs.getText())}));
        }
    }
    /**
     * 非合伙企业应纳税所得额计算
     */
    class YnssdeNotHhqyTextWatcher extends DoubleTextWatcher{
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Taxable income = adjusted income − past losses − other deductions − investor
            // deduction. For example, 100000 − 20000 − 1000 − 42000 = 37000.
            tv_ynssde.setText(NumberUtils.subtractAll(NumberUtils.formatTwoDecimals(tv_nstzhsd.getText()),
                    NumberUtils.formatTwoDecimals(et_mbyqndks.getText()),
                    NumberUtils.formatTwoDecimals(tv_sum_yxkcdqtfy.getText()),
                    NumberUtils.formatTwoDecimals(et_tzzjcfy.getText())));
        }
    }
    /**
     * 合伙企业应纳税所得额计算
     */
    class YnssdeHhqyTextWatcher extends  DoubleTextWatcher{
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // (adjusted income − past losses) × partner ratio. For example, (100000 − 20000) × 0.5
            // = 40000, and then 1000 and 42000 are taken off to give −3000.
            String temp= NumberUtils.multiply2(NumberUtils.subtractAll(new Object[]{NumberUtils.formatTwoDecimals(tv_nstzhsd.getText()),
                    NumberUtils.formatTwoDecimals(et_mbyqndks.getText())}), NumberUtils.formatTwoDecimals(tv_hhqyhhrfpbl.getText())).toString();
            tv_ynssde.setText(NumberUtils.subtractAll(temp,
                    NumberUtils.formatTwoDecimals(tv_sum_yxkcdqtfy.getText()),
                    NumberUtils.formatTwoDecimals(et_tzzjcfy.getText())));
        }
    }

    /**
     * 纳税调整后所得计算
     */
    class NstzhsdTextWatcher extends  DoubleTextWatcher{
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Profit plus the tax-increase total, before the tax-decrease amount is taken off. For
            // example, 50000 + 5000 − 2000 = 53000.
            String temp2=NumberUtils.sum(new Object[]{NumberUtils.formatTwoDecimals(tv_lrze.getText()),
                    NumberUtils.formatTwoDecimals(tv_sum_nstzzje.getText())});
            tv_nstzhsd.setText(NumberUtils.subtractAll(new Object[]{temp2,NumberUtils.formatTwoDecimals(et_nstzjse.getText())}));
        }
    }

    /**
     * 利润总额计算
     */
    class  LrzeTextWatcher extends DoubleTextWatcher{
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Income minus gzlxsr minus cost total. For example, 200000 − 0 − 150000 = 50000.
            // Setting tv_lrze drives the rest of the chain.
            tv_lrze.setText(NumberUtils.subtractAll(NumberUtils.formatTwoDecimals(et_srze.getText()),
                    NumberUtils.formatTwoDecimals(et_gzlxsr.getText()), NumberUtils.formatTwoDecimals(tv_sum_cbfy.getText())));
        }
    }

    /**
     * 根据应纳税所得额匹配税率、速算扣除数
     */
    class  SlAndSskcsTextWatcher extends DoubleTextWatcher{
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Unboxed in the comparisons below. The brackets are half-open, so a value equal to
            // ljbzz falls into the next row.
            Double ynssde=NumberUtils.toDouble(tv_ynssde.getText());
            // There is no break: if rows overlap, the last match wins. If none matches, tv_sl and
            // tv_sskcs keep their previous text.
            for (Map<String, Object> stringObjectMap : listData) {
                if (ynssde >= NumberUtils.toDouble(stringObjectMap.get("ljbzq"))
                        && ynssde < NumberUtils.toDouble(stringObjectMap.get("ljbzz"))) {
                    // Setting these views fires YnseTextWatcher, which recomputes tax with the new
                    // rate.
                    tv_sl.setText(NumberUtils.formatOptionalDecimals(stringObjectMap.get("sysl")));
                    tv_sskcs.setText(NumberUtils.formatTwoDecimals(stringObjectMap.get("sskcs")));
                }
            }
        }
    }



    /**
     * 初始化数据
     */
    private void loadData() {
        /**
         * 征收品目代码列表
         */
        List<String> sqlidList=new ArrayList<String>();
        // Picks the item code passed as the query parameter, from the invested unit's type. Any
        // type other than this one uses the second code.
        if("承包、承租经营者".equals(DMUtils.getTaxpayerTypeName(jbxxMap.get("lx"))))
            sqlidList.add("1010603");
        else
            sqlidList.add("1010602");

        // Asynchronous. The tax chain keeps working meanwhile, only without automatic rate
        // selection.
        DMUtils.queryDictWithParamListener(mActivity, "zspm_dm","cs_sb_sskcs",sqlidList, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> map) {
                //税率计算数据
                List  list=(List) map.get("value");
                // Expects a non-empty "value" list whose first element holds "data". Any other
                // shape throws inside the callback.
                listData =(List<Map<String, Object>>)((Map)list.get(0)).get("data");
                //匹配税率和速算扣除数
                Double ynssde=NumberUtils.toDouble(tv_ynssde.getText());
                for(Map<String,Object> slmap:listData) {
                    if (ynssde >= NumberUtils.toDouble(slmap.get("ljbzq"))
                            && ynssde < NumberUtils.toDouble(slmap.get("ljbzz"))) {
                        tv_sl.setText(NumberUtils.formatOptionalDecimals(slmap.get("sysl")));
                        tv_sskcs.setText(NumberUtils.formatTwoDecimals(slmap.get("sskcs")));
                    }
                }
            }
            // On failure listData stays empty, so the rate and deduction remain as filled from
            // sbxxMap.
            @Override
            public void onFail(RemoteServiceInvokeError error, String message) {
            }
        });
    }
    /**
     * 重新显示时刷新各项合计
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when returning from a child page. Each setText below fires the watcher chain, and
        // an empty stored total leaves its view unchanged.
        if (!hidden) {
            setTitle("申报信息明细");
            if(!StringUtils.isEmpty(sbxxMap.get("cbfy")))
                tv_sum_cbfy.setText(sbxxMap.get("cbfy").toString());
            if(!StringUtils.isEmpty(sbxxMap.get("nstzzje")))
                tv_sum_nstzzje.setText(sbxxMap.get("nstzzje").toString());
            if(!StringUtils.isEmpty(sbxxMap.get("yxkcdqtfy")))
                tv_sum_yxkcdqtfy.setText(sbxxMap.get("yxkcdqtfy").toString());
            if(!StringUtils.isEmpty(sbxxMap.get("jmsehj")))
                tv_jmse.setText(sbxxMap.get("jmsehj").toString());
        }
        super.onHiddenChanged(hidden);
    }
    /**
     * 将数据填入表单
     */
    private void fillInTheForm() {
        //合伙人分配比例
        Map sbcshtzfxxMap=(Map)sbxxMap.get("sbcshtzfxx");
        // Absent for some returns. The ratio view then keeps its layout text.
        if (sbcshtzfxxMap!=null){
            String fpbl=NumberUtils.formatTwoDecimals(sbcshtzfxxMap.get("fpbl"));
            tv_hhqyhhrfpbl.setText(fpbl);
        }
        //已预缴税额
        if(NumberUtils.toDouble(sbxxMap.get("yyjse"))>0) {
            et_yyjse.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("yyjse")));
        }else{
            Map sbcshyjseMap=(Map)sbxxMap.get("sbcshyjse");
            if(sbcshyjseMap!=null){
                String sqyjse=NumberUtils.formatTwoDecimals(sbcshyjseMap.get("sqyjse"));
                et_yyjse.setText(sqyjse);
            }
        }
        //投资者减除费用
        if ((NumberUtils.toDouble(sbxxMap.get("tzzjcfy")))>0.0) {
            et_tzzjcfy.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("tzzjcfy")));
        }else {
            // Reads two characters at index 5–6 of skssqq. For example, "04" gives 13 − 4 = 9 and
            // 9 × 3500 = 31500. A null, short or non-numeric skssqq throws.
            int sksqq = 13 - Integer.parseInt(sbxxMap.get("skssqq").toString().substring(5, 7));
            Double tzzjcfy = NumberUtils.multiply2(sksqq, 3500);
            et_tzzjcfy.setText(NumberUtils.formatMoneyOrBlank(tzzjcfy));
        }
        //收入总额
        et_srze.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("srze")));  // 收入总额
        et_gzlxsr.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("gzlxsr")));
        //纳税调减金额
        et_nstzjse.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("nstzjse")));
        //弥补以前年度亏损
        et_mbyqndks.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("mbyqndks")));
        //利润总额
        tv_lrze.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("lrze")));// 利润总额
        //纳税调整后所得
        tv_nstzhsd.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("nstzhsd")));
        //应纳税所得额
        tv_ynssde.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("ynssde")));      // 应纳税所得额
        //税率
        tv_sl.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("sl")));
        //速算扣除数
        tv_sskcs.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("sskcs")));
        //应纳税额
        tv_ynse.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("ynse"))); //应纳税额
        //减免税额
        tv_jmse.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("jmse")));
        //实际应缴税额
        tv_sjyjse.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("sjyjse")));
        //应补退税额
        tv_ybtse.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("ybtse")));
        //成本费用合计
        tv_sum_cbfy.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("cbfy")));
        //纳税调增金额合计
        tv_sum_nstzzje.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("nstzzje")));
        //允许扣除的其他费用合计
        tv_sum_yxkcdqtfy.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("yxkcdqtfy")));
    }
    /**
     * 按钮监听器
     *
     * @param view
     */
    @OnClick(value = {R.id.all_cbfy, R.id.all_nstzzje, R.id.all_yxkcdqtfy, R.id.btn_submit, R.id.iv_jmxx})
    public void onClick(View view) {
        // The cbfy, nstzzje, yxkcdqtfy and jmxx targets open child editors that store their totals
        // in sbxxMap for onHiddenChanged to read back.
        switch (view.getId()) {
            case R.id.btn_submit:
                /**
                 * 跳转至打印预览
                 */
                if(StringUtils.isEmpty(et_srze.getText())){
                    toast("请输入收入总额");
                    return;
                }
                // Compared as doubles from the displayed text.
                if(NumberUtils.toDouble(tv_jmse.getText())>NumberUtils.toDouble(tv_ynse.getText())){
                    toast("减免税额不能大于应纳税额");
                    return;
                }
                /**
                 * 将收集到的数据存入申报信息Map
                 */
                sbxxMap.put("srze", NumberUtils.formatTwoDecimals(et_srze.getText()));     //收入总额
                sbxxMap.put("gzlxsr",NumberUtils.formatTwoDecimals(et_gzlxsr.getText()));
                sbxxMap.put("cbfy",NumberUtils.formatTwoDecimals(tv_sum_cbfy.getText()));     //成本费用
                sbxxMap.put("lrze",NumberUtils.formatTwoDecimals(tv_lrze.getText()));  // 利润总额
                sbxxMap.put("nstzzje",NumberUtils.formatTwoDecimals(tv_sum_nstzzje.getText()));  // 纳税调增金额
                sbxxMap.put("nstzjse",NumberUtils.formatTwoDecimals(et_nstzjse.getText()));      // 纳税调减金额
                sbxxMap.put("nstzhsd",NumberUtils.formatTwoDecimals(tv_nstzhsd.getText()));        //纳税调整后所得
                sbxxMap.put("mbyqndks",NumberUtils.formatTwoDecimals(et_mbyqndks.getText()));      //弥补以前年度亏损
                sbxxMap.put("hhqyhhrfpbl",NumberUtils.formatTwoDecimals(tv_hhqyhhrfpbl.getText()));   //合伙人分配比例
                sbxxMap.put("yxkcdqtfy",NumberUtils.formatTwoDecimals(tv_sum_yxkcdqtfy.getText()));   //允许扣除的其他费用

                sbxxMap.put("tzzjcfy",NumberUtils.formatTwoDecimals(et_tzzjcfy.getText()));      //投资者减除费用
                sbxxMap.put("ynssde",NumberUtils.formatTwoDecimals(tv_ynssde.getText()));      //应纳税所得额
                sbxxMap.put("sl",NumberUtils.formatTwoDecimals(tv_sl.getText()));               //税率
                sbxxMap.put("sskcs",NumberUtils.formatTwoDecimals(tv_sskcs.getText()));         //速算扣除数
                sbxxMap.put("ynse",NumberUtils.formatTwoDecimals(tv_ynse.getText()));           //应纳税额
                sbxxMap.put("jmse",NumberUtils.formatTwoDecimals(tv_jmse.getText()));    //减免税额
                sbxxMap.put("sjyjse",NumberUtils.formatTwoDecimals(tv_sjyjse.getText()));       //实际应缴税额
                sbxxMap.put("yyjse",NumberUtils.formatTwoDecimals(et_yyjse.getText()));     //已预缴税额
                sbxxMap.put("ybtse",NumberUtils.formatTwoDecimals(tv_ybtse.getText()));     //应补退税额
                // The preview is opened only after the map holds the final figures.
                nextFragment(new GrsdsscjyBPDFfragment());
                break;
            /**
             * 成本费用(列表形式)
             */
            case R.id.all_cbfy:
                /**
                 * 跳转至成本费用编辑列表
                 */
                nextFragment(new GrsdsscjyBCbfyFragment());
                break;
            /**
             * 纳税调增(列表形式)
             */
            case R.id.all_nstzzje:
                /**
                 * 跳转至纳税调增列表编辑页面
                 */
                nextFragment(new GrsdsscjyBNstzzjeFragment());
                break;
            /**
             * 允许扣除的其他费用
             */
            case R.id.all_yxkcdqtfy:
                /**
                 * 跳转至允许扣除的其他费用编辑页面
                 */
                nextFragment(new GrsdsscjyBYxkcdqtfyFragment());
                break;
            case R.id.iv_jmxx:
                nextFragment(new GrsdsscjyBJmsxFragment());
                break;
            default:
                break;
        }
    }
}
