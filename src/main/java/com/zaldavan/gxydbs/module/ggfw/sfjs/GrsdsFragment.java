/*
 * Personal income tax calculator. Pre-tax monthly income, social insurance or housing fund, and a
 * threshold prefilled from global settings are checked, then sent to service "D1019" as
 * TaxCalcType "calcGeShui". The handler shows the returned taxable income and tax due in two
 * views. The layout's clear button and the activity's right-hand title button both reset income,
 * insurance and the two results, but leave the threshold untouched.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.tools.ClooseKeyboard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class GrsdsFragment extends BaseFragment {
    // 需要注入 税前月收入
    @ViewInject(R.id.et_sqysr)
    EditText preTaxIncomeInput;
    @ViewInject(R.id.et_sbgjj)
    EditText socialInsuranceInput;
    /**
     * Despite the tv_ id it is bound as an EditText, so the threshold can be edited and is read
     * again on every calculation.
     */
    @ViewInject(R.id.tv_grqzd)
    EditText taxThresholdInput;
    @ViewInject(R.id.tv_ysr)
    TextView taxableIncomeView;
    @ViewInject(R.id.tv_jngs)
    TextView taxPayableView;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_ggfw_grsds, null, false);
        ViewUtils.inject(this, contentView);
        try{
            if (getArguments()!=null)
                setTitle(getArguments().getString("title"));
        }catch (Exception e){
            e.printStackTrace();
        }
        setupRightButton();
        // Prefilled once when the view is created. The resets don't restore it, so a user's edit
        // stays until the view is rebuilt.
        taxThresholdInput.setText(GlobalVar.getInstance().getXtcs().getGRSDSKCE());
        // mBtnReset is declared at the bottom of the class but is already bound by the inject call
        // above; field position doesn't affect injection.
        mBtnReset.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                preTaxIncomeInput.setText("");
                socialInsuranceInput.setText("");
                taxableIncomeView.setText("");
                taxPayableView.setText("");
            }
        });
        return contentView;
    }
    @OnClick({R.id.btn_count})
    public void onClick(View v){
        String preTaxIncome = preTaxIncomeInput.getText().toString().trim();
        String socialInsurance = socialInsuranceInput.getText().toString().trim();
        String taxThreshold = taxThresholdInput.getText().toString().trim();
        // Checks run in this order: income empty, income ".", threshold ".", threshold empty,
        // insurance empty, insurance ".". The first failure shows a toast and stops. A lone "." is
        // screened out because Double.parseDouble throws on it.
        if (preTaxIncome.isEmpty()){
            toast("税前月收入不能为空");
            return;
        }
        if (preTaxIncome.equals(".")) {
            toast("输入税前收入格式错误");
            return;
        }
        if (taxThreshold.equals(".")){
            toast("输入起征点错误");
            return;
        }
        if (taxThreshold.equals("")) {
            toast("起征点不能为空");
            return;
        }
        if (socialInsurance.isEmpty()){
            toast("社保公积金不能为空");
            return;
        }
        if (socialInsurance.equals(".")) {
            toast("输入社保/公积金格式错误");
            return;
        }
        // Insurance must be strictly below income. With income 5000, an insurance value of 5000 is
        // rejected and 4999.5 passes. The threshold is not compared with either.
        if (Double.parseDouble(socialInsurance) >= Double.parseDouble(preTaxIncome)){
            toast("社保公积金需小于税前月收入");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // 隐藏键盘
        ClooseKeyboard.hideKeyboard(getActivity());

        params.put("sqysr", preTaxIncome);
        params.put("sbgjj", socialInsurance);
        params.put("qzd", taxThreshold);
        // zspm is a fixed value sent with every request, alongside the three user inputs as
        // strings.
        params.put("zspm", "1010601");
        params.put("TaxCalcType", "calcGeShui");

        RemoteServiceInvoker.invokeService("D1019",params, new ServiceResponseHandler(
                mActivity) {

            @Override
            public void handleResult(Object result) {
                Map<String, Object> map1 = (Map<String, Object>) result;
                Map<String, Object> map = (Map<String, Object>) map1.get("info");

                // Expects the "info" map to hold both "shysr" and "ynse".
                taxableIncomeView.setText(map.get("shysr").toString());
                taxPayableView.setText(map.get("ynse").toString());
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
            }
        });
    }

    /**
     * Installs the same four-field reset as mBtnReset on the activity's shared title bar view,
     * replacing whatever listener it had.
     */
    private void setupRightButton() {
        rightButtonView = (TextView) getActivity().findViewById(R.id.tv_right_txt);
        rightButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setText("重置");
        rightButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                preTaxIncomeInput.setText("");
                socialInsuranceInput.setText("");
                taxableIncomeView.setText("");
                taxPayableView.setText("");
            }
        });
    }

    @ViewInject(R.id.ssda_gsjs_btn_qk)
    private Button mBtnReset;
    private TextView rightButtonView;
    private boolean flag = false;
}
