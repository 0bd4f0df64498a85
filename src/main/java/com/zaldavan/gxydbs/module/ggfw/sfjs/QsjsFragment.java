/*
 * Sends a transaction or assessed price and a percentage rate to service "D1019" as TaxCalcType
 * "calcQiShui", then shows the returned payable amount. onClick checks both inputs, converts the
 * rate to a fraction, calls calculate and only then hides the keyboard. The title bar reset
 * empties the price, puts the rate back to 3 and clears the result.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class QsjsFragment extends BaseFragment {

    @ViewInject(R.id.et_qs_zzsynse)
    private EditText vatPaidInput;
    /**
     * Holds a percentage from 0 to 100, not a tax amount.
     */
    @ViewInject(R.id.et_qs_xfsyjnse)
    private EditText rateInput;
    @ViewInject(R.id.tv_qs_yjnse)
    private TextView payableTaxView;

    private TextView rightButtonView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.activity_ggfw_qs, null, false);
        ViewUtils.inject(this, contenView);
        // getArguments is used without a null check, so this fragment must be created with an
        // arguments bundle.
        setTitle(getArguments().getString("title"));
        setupRightButton();
        return contenView;
    }

    private void setupRightButton() {
        rightButtonView = (TextView) getActivity().findViewById(R.id.tv_right_txt);
        rightButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setText("重置");
        rightButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QsjsFragment.this.vatPaidInput.setFocusable(true);
                QsjsFragment.this.vatPaidInput.setText("");
                // Restores the default rate of 3 percent.
                QsjsFragment.this.rateInput.setText("3");
                QsjsFragment.this.payableTaxView.setText("");
            }
        });
    }

    @OnClick({R.id.btn_count})
    public void onClick(View view) {
        Map<String, Object> params = new HashMap<String, Object>();

        // replace removes spaces anywhere in the text, not just at the ends, so "1 000" becomes
        // "1000".
        String vatPaid = this.vatPaidInput.getText().toString().replace(" ", "");

        if (TextUtils.isEmpty(vatPaid)) {
            this.toast("请输入成交价或核定价！");
            return;
        }

        // The price goes into the map before the rate is checked; if the rate check fails, the map
        // is dropped with this call.
        params.put("cjjhhdj", vatPaid);

        String rate = this.rateInput.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(rate)) {
            this.toast("请输入税率！");
            return;
        }
        double temp = Double.valueOf(rate);

        // The range is inclusive: 0 and 100 are accepted, and -1 or 100.5 are rejected.
        if (temp < 0 || temp > 100) {
            this.toast("税率需为0-100的数字");
            return;
        }

        // Sent as a fraction, so an input of 3 goes out as the Double 0.03.
        params.put("sl", Double.valueOf(temp) / 100);
        params.put("TaxCalcType", "calcQiShui");

        // The request is made before the keyboard is hidden below.
        this.calculate(params);

        //收起软键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);

    }


    private void calculate(Map<String, Object> params) {

        RemoteServiceInvoker.invokeService("D1019",params, new ServiceResponseHandler(
                mActivity) {

            @Override
            public void handleResult(Object result) {
                Map<String, Object> responseObject = (Map<String, Object>) result;
                // A null response returns early and keeps the earlier result.
                if (responseObject == null) {
                    return;
                }
                Map<String, Object> data = (Map<String, Object>) responseObject
                        .get("info");
                // Shows "ynse" as text only when present; otherwise the view is left unchanged.
                if (data.get("ynse") != null) {
                    QsjsFragment.this.payableTaxView
                            .setText(data
                                    .get("ynse") + "");
                    ;
                }
            }
        });
    }

}
