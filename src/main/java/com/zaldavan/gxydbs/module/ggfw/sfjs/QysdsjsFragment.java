/*
 * Calculates a payable amount from total income, an allowed deduction and a percentage rate, and
 * shows the "ynse" value returned by service "D1019" for TaxCalcType "calcQiYeSuoDeShui". The
 * calculate button's listener is set in code by setupCalcButton, which checks the inputs in order
 * and then calls calculate. The title bar reset empties income, deduction and result, and puts the
 * rate back to 25.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class QysdsjsFragment extends BaseFragment{

    @ViewInject(R.id.et_qysdsjs_srze)
    private EditText totalIncomeInput;
    @ViewInject(R.id.et_qysdsjs_zykcxmje)
    private EditText deductionInput;
    @ViewInject(R.id.et_qysdsjs)
    private EditText taxRateInput;
    @ViewInject(R.id.tv_qysdsjs_yjnse)
    private TextView payableTaxView;
    @ViewInject(R.id.bt_qysds_js)
    private Button calcButton;

    /**
     * Replaced with a new map on every click, so entries from an earlier or half-checked click are
     * not carried over.
     */
    private Map<String, Object> params;
    private TextView rightButtonView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.activity_ggfw_qysdsjs, null, false);
        ViewUtils.inject(this, contenView);
        // getArguments is not null-checked, so the fragment must be given an arguments bundle.
        setTitle(getArguments().getString("title"));
        setupRightButton();
        // Must run after injection, since it sets a listener on the bound calcButton.
        setupCalcButton();
        return contenView;
    }


    private void setupCalcButton(){
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params = new HashMap<String, Object>();

                // Spaces are removed anywhere in the text before the empty and "." checks.
                String totalIncome = totalIncomeInput.getText().toString().replace(" ", "");

                if (TextUtils.isEmpty(totalIncome)) {
                    toast("请输入收入总额！");
                    return;
                }
                // A lone "." is rejected before Double.parseDouble below, which would throw on it.
                if(totalIncome.equals(".")){
                    toast("输入收入总额格式错误");
                    return;
                }

                String deduction = deductionInput.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(deduction)) {
                    toast("请输入准予扣除项目金额！");
                    return;
                }

                if(deduction.equals(".")){
                    toast("输入准予扣除项目金额格式错误");
                    return;
                }

                // Income may equal the deduction: 100 and 100 passes, while 99 against 100 is
                // rejected.
                if(Double.parseDouble(totalIncome)<Double.parseDouble(deduction)){
                    toast("收入总额不能小于准予扣除项目金额！");
                    return;
                }

                // Both amounts go in as strings before the rate is checked; a failed rate check
                // leaves them in a map that the next click replaces.
                params.put("srze", totalIncome);
                params.put("zykcxmje", deduction);

                // Only trimmed at the ends, unlike the two amounts, which have every space
                // removed.
                String taxRateString = taxRateInput.getText().toString().trim();
                if (TextUtils.isEmpty(taxRateString)) {
                    toast("请输入税率！");
                    return;
                }
                double taxRate = Double.valueOf(taxRateString);
                // Inclusive range: 0 and 100 pass.
                if(taxRate <0 || taxRate >100){
                    toast("税率需为0-100的数字");
                    return;
                }

                // Sent as a fraction, so 25 goes out as 0.25.
                params.put("sl", taxRate / 100);
                params.put("TaxCalcType", "calcQiYeSuoDeShui");
                // The request is made before the keyboard is hidden.
                QysdsjsFragment.this.calculate(params);

                //收起软键盘
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);

            }
        });

    }



    private void calculate(Map<String, Object> params) {

                RemoteServiceInvoker.invokeService("D1019",params, new ServiceResponseHandler(
                        mActivity) {

                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> responseObject = (Map<String, Object>) result;
                        // A null response leaves the previous result shown.
                        if (responseObject == null) {
                            return;
                        }
                        Map<String, Object> data = (Map<String, Object>) responseObject
                                .get("info");
                        // The view changes only when "ynse" is present.
                        if (data.get("ynse") != null) {
                            payableTaxView.setText(data
                                    .get("ynse") + "");
                        }
                    }
                });
            }

    private void setupRightButton() {
        rightButtonView = (TextView) getActivity().findViewById(R.id.tv_right_txt);
        rightButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setText("重置");
        rightButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalIncomeInput.setText("");
                taxRateInput.setFocusable(true);
                deductionInput.setText("");
                payableTaxView.setText("");
                // Restores the default rate of 25 percent, the same value the calculate button
                // turns into 0.25.
                taxRateInput.setText("25");
            }
        });
    }
}
