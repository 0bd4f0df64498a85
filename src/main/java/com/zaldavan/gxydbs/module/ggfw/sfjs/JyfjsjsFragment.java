/*
 * Takes the VAT and consumption tax already paid, checks that neither is empty, hides the keyboard
 * and sends both to service "D1019" with TaxCalcType "calcJiaoYuFuJiaShui". calculate's handler
 * writes the returned "ynse" into the payable view. The title bar reset puts "0" into both inputs
 * instead of emptying them, so a calculation can run straight after a reset.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.tools.ClooseKeyboard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class JyfjsjsFragment extends BaseFragment {

    @ViewInject(R.id.et_jyfjs_zzsynse)
    private EditText vatPaidInput;
    @ViewInject(R.id.et_jyfjs_xfsyjnse)
    private EditText consumptionPaidInput;
    @ViewInject(R.id.tv_jyfjs_yjnse)
    private TextView payableTaxView;

    private TextView rightButtonView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.fragment_jyfjs_js, null, false);
        ViewUtils.inject(this, contenView);
        try {
            if(getArguments()!=null)
                setTitle(getArguments().getString("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupRightButton();
        return contenView;
    }


    /**
     * Only bt_jyfjs_js is wired, so the switch has a single case. Another button would need its id
     * added to both the annotation and the switch.
     */
    @OnClick(R.id.bt_jyfjs_js)
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_jyfjs_js:
                String vatPaid = this.vatPaidInput.getText().toString().trim();
                String consumptionPaid = this.consumptionPaidInput.getText().toString().trim();

                // Only emptiness is checked; any other content is sent as entered.
                if (vatPaid.isEmpty()) {
                    this.toast("请输入增值税已纳税额！");
                    return;
                }

                if (consumptionPaid.isEmpty()) {
                    this.toast("请输入消费税已纳税额！");
                    return;
                }

                // The keyboard is hidden only after both checks pass, so a rejected entry leaves
                // it open.
                ClooseKeyboard.hideKeyboard(getActivity());

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("zzsynse", vatPaid);
                params.put("xfsynse", consumptionPaid);
                params.put("TaxCalcType", "calcJiaoYuFuJiaShui");

                this.calculate(params);
        }
    }

    /**
     * No handleError override here, so failures get the base handler's default behaviour.
     */
    private void calculate(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1019",params, new ServiceResponseHandler(
                mActivity) {

            @Override
            public void handleResult(Object result) {
                Map<String, Object> responseObject = (Map<String, Object>) result;
                // A null response returns early and leaves the previous result on screen.
                if (responseObject == null) {
                    return;
                }
                Map<String, Object> data = (Map<String, Object>) responseObject
                        .get("info");
                // If "ynse" is missing the old value stays. Concatenating with "" turns a number
                // or a string into text.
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
                JyfjsjsFragment.this.vatPaidInput.setFocusable(true);
                // Both amounts reset to "0" rather than blank, which passes the emptiness checks.
                JyfjsjsFragment.this.vatPaidInput.setText("0");
                JyfjsjsFragment.this.consumptionPaidInput.setText("0");
                JyfjsjsFragment.this.payableTaxView.setText("");
            }
        });
    }


}
