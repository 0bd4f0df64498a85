/*
 * Handles the services, real-estate and intangible-assets part of a small-scale VAT return.
 * onCreate reads a page index and two serialized objects from the launching Intent, prefills three
 * amount fields from invoice totals and earlier saved values, and then wires the click and text
 * listeners. Every edit recomputes cumulative totals into static fields of XgmnssbbActivity,
 * adding each field to the matching prior value from fwGrid, or to "0.00" when fwGrid is null.
 * Confirm checks the amounts, copies current and cumulative values into
 * XgmnssbbActivity.globalXgmns and returns the sales figure under "p5wkc". The attachment button
 * opens XgmnssbbP5FlzlFrgment, whose result replaces the first field.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.ZzsxgmnsrqcsxxGridlb;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 增值税小规模纳税人申报：服务、不动产和无形资产
 */
public class XgmnssbbP5Frgment extends BaseActivity implements android.view.View.OnClickListener{



    /**
     * Request code for the attachment screen; onActivityResult acts only on results that carry
     * this code together with RESULT_OK.
     */
    public static final int REQ_CODE = 3000;

    /*税务机关代开的增值税专用发票不含税销售额*/
    private double swjgdkdzzszyfpbhsxseAmount = 0;
    /*税控器具开具的普通发票不含税销售额*/
    private double skqjkjdptfpbhsxseAmount = 0;
    /*服务、不动产和无形资产 应征增值税不含税销售额*/
    @ViewInject(R.id.tv_fwbdcwxzc_p5_ykc_yzzzsbhsxse)
    private TextView ykcYzzzsbhsxseView;
    /*附列资料返回的销售额*/
    private double p5WkcValue = 0;
    /**
     * Holds the taxable sales amount; it is filled from globalXgmns on entry, typed by the user,
     * or replaced by the amount the attachment screen returns.
     */
    @ViewInject(R.id.et_fwbdcwxzc_p5_wkc_yzzzsbhsxse)
    private EditText wkcYzzzsbhsxseInput;
    @ViewInject(R.id.iv_flzl_btn)
    private ImageView flzlImage;
    /*税务机关代开的增值税专用发票不含税销售额*/
    @ViewInject(R.id.et_fwbdcwxzc_p5_swjgdkdzzszyfpbhsxse)
    private EditText swjgdkdzzszyfpbhsxseInput;
    /*税控器具开具的普通发票不含税销售额*/
    @ViewInject(R.id.et_fwbdcwxzc_p5_skqjkjdptfpbhsxse)
    private EditText skqjkjdptfpbhsxseInput;

    //确定
    @ViewInject(R.id.btn_comfirm)
    private Button btn_comfirm;

    /**
     * Passed on unchanged to the attachment screen; a null value here skips all prefilling in
     * forceLogout.
     */
    private SbZzsxgmnsrqtxxVO reportVo;
    /**
     * Prior cumulative amounts; when null, every cumulative total is computed against "0.00"
     * instead.
     */
    private ZzsxgmnsrqcsxxGridlb fwGrid;

    /*获取页码*/
    private int age;

    /*发票数据中的金额*/
    private double swjgdkdExtraAmount = 0 ;

    /**
     * Invoice amounts read from XgmnssbbActivity.fpFwMapP3 in forceLogout; backFillsf adds them to
     * the saved current values.
     */
    private double skqjkjdExtraAmount = 0 ;



    /**
     * Order matters: the layout is inflated before injection, and forceLogout fills the inputs
     * before startTimer attaches the watchers, so prefilling does not fire them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.inflateContentView(R.layout.fragment_menuone_sfsb_xgmnssbb_p5);
        //容器注入对象
        ViewUtils.inject(this);
        //标题
        super.setTitle("服务、不动产和无形资产");
        //初始化数据
        forceLogout();
        //逻辑控制
        startTimer();






    }
    /**
     * Makes this activity the click handler and attaches the same amount watcher to each of the
     * three inputs.
     */
    private void startTimer() {
        btn_comfirm.setOnClickListener(this);
        ykcYzzzsbhsxseView.setOnClickListener(this);
        // 附列资料按钮
        flzlImage.setOnClickListener(this);

        //输入监听
        addAmountWatcher(wkcYzzzsbhsxseInput);
        addAmountWatcher(swjgdkdzzszyfpbhsxseInput);
        addAmountWatcher(skqjkjdptfpbhsxseInput);

    }

    /**
     * On every change, onTextChanged re-parses all three fields into the double fields, and
     * afterTextChanged runs DoubleTextWatcher's own handling first and then recomputes the
     * cumulative statics; a null input gets no watcher.
     */
    private void addAmountWatcher(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    initStatusBarPadding();
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    saveLjAmounts();
                }
            });
        }
    }

    /**
     * Uses parseDoubleSafe rather than Double.parseDouble, so a partly typed or empty field does
     * not throw while the user is editing.
     */
    private void initStatusBarPadding(){
        wkcAmount = SBUtils.getInstance().parseDoubleSafe(wkcYzzzsbhsxseInput.getText().toString());
        swjgdkdzzszyfpbhsxseAmount = SBUtils.getInstance().parseDoubleSafe(swjgdkdzzszyfpbhsxseInput.getText().toString());
        skqjkjdptfpbhsxseAmount = SBUtils.getInstance().parseDoubleSafe(skqjkjdptfpbhsxseInput.getText().toString());
    }


    //加载数据
    private void forceLogout(){
        // 获取临时存储的数据
        this.age = getIntent().getIntExtra("type_p5_index",-1);
        // Both extras may be absent and come back null; the page index defaults to -1 when its
        // extra is missing.
        this.fwGrid= (ZzsxgmnsrqcsxxGridlb) getIntent().getSerializableExtra("fwLj");
        this.reportVo = (SbZzsxgmnsrqtxxVO) getIntent().getSerializableExtra("sbZzsxgmnsrqtxxVO");

        // 征收率为0.03的征收品目代码前6位
        List<String> list = new ArrayList<>();
        List<Map> list7 = new ArrayList<>();
        List<String> list8 = new ArrayList<>();
        for(int i=0;i<XgmnssbbActivity.sfzrdxxLb.size();i++){
            Map map = XgmnssbbActivity.sfzrdxxLb.get(i);
            if(map.get("zsl").equals("0.03")){
                list7.add(map);
            }
        }
        Iterator it = list7.iterator();
        while (it.hasNext()){
            Map map8 = (Map) it.next();
            list8.add(map8.get("zspmDm")+"");
        }

        for(String str:list8){
            list.add(str.substring(0,6));
        }
        // Prefilling runs only for a positive page index with a report object; otherwise the
        // inputs keep their layout text and no cumulative totals are computed until the user edits
        // a field.
        if(age>0 && reportVo !=null){

                /* 税务机关代开的增值税专用发票不含税销售额*/
                this.swjgdkdExtraAmount = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpFwMapP3.get("swjgdkdzzszyfpbhsxse1")+"");

                // A negative invoice amount is shown as "0.00"; otherwise the amount is formatted
                // with NumberUtils.toPlainString2.
                if(swjgdkdExtraAmount<0){
                    swjgdkdzzszyfpbhsxseInput.setText("0.00");
                }else{
                    swjgdkdzzszyfpbhsxseInput.setText(NumberUtils.toPlainString2(swjgdkdExtraAmount+""));
                }
                /* 税控器具开具的普通发票不含税销售额*/
                this.skqjkjdExtraAmount = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpFwMapP3.get("skqjkjdptfpbhsxse2")+"");
                if(skqjkjdExtraAmount <0){
                    skqjkjdptfpbhsxseInput.setText("0.00");
                }else{
                    skqjkjdptfpbhsxseInput.setText(NumberUtils.toPlainString2(skqjkjdExtraAmount +""));
                }

            //填入之前做的
            backFillsf();
            // The watchers are not attached yet at this point, so the cumulative totals are
            // computed here explicitly after the fields are set.
            saveLjAmounts();

        }

    }

    /**
     * Written by initStatusBarPadding on each keystroke from the first input.
     */
    private double wkcAmount = 0;

    // 内容填充逻辑
    private void backFillsf(){
            //服务、不动产和无形资产
            wkcYzzzsbhsxseInput.setText(XgmnssbbActivity.globalXgmns.getP5FwYzzzsbhsxseBq() != null
                            ? XgmnssbbActivity.globalXgmns.getP5FwYzzzsbhsxseBq()
                            : wkcYzzzsbhsxseInput.getText().toString());
            // Saved current value plus invoice amount, e.g. saved "100" plus 50.0 gives 150.0,
            // written through string concatenation as "150.0"; it overwrites the text forceLogout
            // just set from the invoice amount alone.
            double swjgdkdTotal = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getP5FwSwjgdkdzzszyfpbhsxseBq())+ swjgdkdExtraAmount;
            if(swjgdkdTotal>0){
                swjgdkdzzszyfpbhsxseInput.setText(""+swjgdkdTotal);
            }else{
                skqjkjdptfpbhsxseInput.setText("0.00");
            }
            //本期值加发票数据中的金额
            double skqjkjdTotal = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getP5FwSkqjkjdptfpbhsxseBq())+ skqjkjdExtraAmount;
            // Same sum for the other invoice field; a total of zero or below shows "0.00".
            if(skqjkjdTotal>0){

                skqjkjdptfpbhsxseInput.setText(""+skqjkjdTotal);

            }else{
                skqjkjdptfpbhsxseInput.setText("0.00");
            }
    }

    //存入内存，
    private void saveLjAmounts(){
        // Each cumulative total is the field text added by SBUtils.addAmount to the prior value
        // from fwGrid, or to "0.00" without a grid; the sales total is updated only when age is 20
        // or 21, so for other pages that static keeps whatever value it held before.
        if(fwGrid != null){
            if (age == 20) {
                XgmnssbbActivity.p5_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(wkcYzzzsbhsxseInput.getText().toString(), fwGrid.getXsczbdcbhsxse());

            } else if (age == 21) {
                XgmnssbbActivity.p5_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(wkcYzzzsbhsxseInput.getText().toString(), fwGrid.getXsczbdcbhsxse());
            }
            XgmnssbbActivity.p5_fw_swjgdkzzszyfpbhsxssLj = SBUtils.getInstance().addAmount(swjgdkdzzszyfpbhsxseInput.getText().toString(), fwGrid.getSwjgdkdzzszyfpbhsxse1());
            XgmnssbbActivity.p5_fw_skqjkjptfpbhsxssLj = SBUtils.getInstance().addAmount(skqjkjdptfpbhsxseInput.getText().toString(), fwGrid.getSkqjkjdptfpbhsxse2());

        }else{
            if(age ==20){
                XgmnssbbActivity.p5_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(wkcYzzzsbhsxseInput.getText().toString(), "0.00");
            }else if(age ==21){
                XgmnssbbActivity.p5_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(wkcYzzzsbhsxseInput.getText().toString(), "0.00");
            }
            XgmnssbbActivity.p5_fw_swjgdkzzszyfpbhsxssLj =SBUtils.getInstance().addAmount(swjgdkdzzszyfpbhsxseInput.getText().toString(),"0.00");
            XgmnssbbActivity.p5_fw_skqjkjptfpbhsxssLj =SBUtils.getInstance().addAmount(skqjkjdptfpbhsxseInput.getText().toString(),"0.00");
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = null;
        switch (view.getId()){
            case R.id.btn_comfirm:
                forceOnline();
                break;
            case R.id.iv_flzl_btn:
                // 附列资料
                bundle = new Bundle();
                // The attachment screen receives the same report object under the same key this
                // screen was started with.
                bundle.putSerializable("sbZzsxgmnsrqtxxVO", reportVo);

                Intent ixgmslj3 = new Intent(XgmnssbbP5Frgment.this,
                        XgmnssbbP5FlzlFrgment.class);
                ixgmslj3.putExtras(bundle);
                // The reply arrives in onActivityResult, tagged with REQ_CODE.
                startActivityForResult(ixgmslj3,REQ_CODE);
                break;
        }
    }
    // 保存数据
    private void forceOnline() {
        // Double.parseDouble throws NumberFormatException when the label text is not a number,
        // unlike the parseDoubleSafe calls used elsewhere.
        double ykcYzzzsbhsxseAmount = Double.parseDouble(ykcYzzzsbhsxseView.getText().toString());
        // A negative amount shows a dialog and leaves the activity open with nothing saved;
        // confirming the dialog resets the label to "0.00".
        if (ykcYzzzsbhsxseAmount < 0 ) {
            AnimDialogHelper.alertConfirmMessage(XgmnssbbP5Frgment.this, "您本属期增值税销售额小于0，请通过大厅进行办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animAlertDialog) {
                    AnimDialogHelper.dismiss();
                    ykcYzzzsbhsxseView.setText("0.00");
                }
            });
        } else {
            // The typed sales amount gets the same negative check and the same dialog before
            // anything is stored.
            double wkc = Double.parseDouble(wkcYzzzsbhsxseInput.getText().toString());
            if (wkc < 0) {
                AnimDialogHelper.alertConfirmMessage(XgmnssbbP5Frgment.this, "您本属期增值税销售额小于0，请通过大厅进行办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        AnimDialogHelper.dismiss();
                        ykcYzzzsbhsxseView.setText("0.00");
                    }
                });
            } else {
                // Current values go into globalXgmns so that backFillsf can restore them the next
                // time this screen opens.
                if (age == 20) {
                    XgmnssbbActivity.globalXgmns.setP5FwYzzzsbhsxseBq(wkcYzzzsbhsxseInput.getText().toString());
                } else if (age == 21) {
                    XgmnssbbActivity.globalXgmns.setP5FwYzzzsbhsxseBq(wkcYzzzsbhsxseInput.getText().toString());
                }

                XgmnssbbActivity.globalXgmns.setP5FwSwjgdkdzzszyfpbhsxseBq(swjgdkdzzszyfpbhsxseInput.getText().toString());
                XgmnssbbActivity.globalXgmns.setP5FwSkqjkjdptfpbhsxseBq(skqjkjdptfpbhsxseInput.getText().toString());
                // The cumulative statics, kept up to date by the watchers, are copied into the
                // shared report object.
                XgmnssbbActivity.globalXgmns.setP5FwYzzzsbhsxseLj(XgmnssbbActivity.p5_fw_yzzzsbhsxssLj);
                XgmnssbbActivity.globalXgmns.setP5FwSwjgdkdzzszyfpbhsxseLj(XgmnssbbActivity.p5_fw_swjgdkzzszyfpbhsxssLj);
                XgmnssbbActivity.globalXgmns.setP5FwSkqjkjdptfpbhsxseLj(XgmnssbbActivity.p5_fw_skqjkjptfpbhsxssLj);


                Intent intent = new Intent();
                // For age 20 a positive attachment result takes precedence over the field: if the
                // attachment returned "1200" and the field was later edited to 1000, "1200.0" is
                // returned. For age 21 the field is always used, and for any other age the intent
                // carries no "p5wkc".
                if (age == 20) {
                    if (p5WkcValue > 0) {
                        intent.putExtra("p5wkc", p5WkcValue+ "");
                    } else {
                        intent.putExtra("p5wkc", SBUtils.getInstance().parseDoubleSafe(wkcYzzzsbhsxseInput.getText().toString()) + "");
                    }

                } else if (age == 21) {
                    intent.putExtra("p5wkc", SBUtils.getInstance().parseDoubleSafe(wkcYzzzsbhsxseInput.getText().toString()) + "");
                }
                // RESULT_OK with the intent hands the amount back to the caller before the screen
                // closes.
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        }
    }

    /*增加附列资料的回调*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // The attachment screen may finish without a result intent, for example on back
        // navigation; that case is ignored.
        if(data ==null){

            return;
        }
        if(resultCode == Activity.RESULT_OK && requestCode == REQ_CODE){

            String resultValue = data.getStringExtra("p5yzzzsbhsxse");

            if(resultValue !=null){

                // Because the watchers are attached by now, setting the text also re-parses the
                // fields and recomputes all three cumulative totals.
                wkcYzzzsbhsxseInput.setText(resultValue);
                wkcYzzzsbhsxseInput.setTextColor(getResources().getColor(R.color.T1));

                /*累计值=本期值+已有累计值*/
                XgmnssbbActivity.p5_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(wkcYzzzsbhsxseInput.getText().toString(),
                        fwGrid != null ? fwGrid.getXsczbdcbhsxse() : "0.00");

                /*返回值*/
                p5WkcValue = SBUtils.getInstance().parseDoubleSafe(resultValue);

            }


        }
    }

}
