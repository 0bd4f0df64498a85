/*
 * Computes home-purchase fees remotely. The calculate button checks floor area and unit price,
 * hides the soft keyboard, and sends both values to service "D1019" with TaxCalcType
 * "calcGouFangShui". The response handler then writes six returned amounts into the result views.
 * Two reset paths, the layout's clear button and the activity title bar's right-hand button, each
 * empty both inputs and all six results. Every handler works on views that are bound in
 * createViewImpl, so it must have run first.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class GfsfjsFragment extends BaseFragment {
    /**
     * The eight annotated fields are bound by ViewUtils.inject in createViewImpl and stay null
     * until that call.
     */
    @ViewInject(R.id.et_dj)
    EditText unitPriceInput;
    @ViewInject(R.id.et_fwmj)
    EditText floorAreaInput;
    @ViewInject(R.id.tv_fkzj)
    TextView totalPriceView;
    @ViewInject(R.id.tv_yhs)
    TextView discountView;
    @ViewInject(R.id.tv_gzf)
    TextView notaryFeeView;
    @ViewInject(R.id.tv_qs)
    TextView deedTaxView;
    @ViewInject(R.id.tv_wtblcqsxf)
    TextView agencyFeeView;
    @ViewInject(R.id.tv_mmsxf)
    TextView transferFeeView;

    /**
     * Lives in the host activity's layout, not in this fragment's view, and is relabelled as a
     * reset button by setupRightButton.
     */
    private TextView rightButtonView;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.activity_ggfw_gfsfjs, null, false);
        ViewUtils.inject(this, contenView);
        // The title argument is optional: with no arguments setTitle is skipped, and any exception
        // from reading or setting it is printed rather than thrown.
        try {
            if(getArguments()!=null)
                setTitle(getArguments().getString("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after injection because the reset listener clears the injected fields.
        setupRightButton();
        return contenView;
    }

    /**
     * One handler serves both the calculate and the clear button, and the view id picks the
     * branch.
     */
    @OnClick({R.id.btn_count, R.id.ssda_gfsjs_btn_qk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_count:
                // Both inputs are trimmed, so an entry of only spaces counts as empty. Area is
                // checked first, so when both are empty only the area message is shown.
                String floorArea = floorAreaInput.getText().toString().trim();
                String unitPrice = unitPriceInput.getText().toString().trim();
                if (floorArea.isEmpty()) {
                    toast("您的房屋面积不能为空");
                    return;
                }
                if (unitPrice.isEmpty()) {
                    toast("每平方米单价不能为空");
                    return;
                }
                //收起软键盘
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                // Both values are sent as the raw trimmed strings; nothing is parsed here, so
                // number format is left to the service.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("TaxCalcType", "calcGouFangShui");
                params.put("mj", floorArea);  //面积
                params.put("dj", unitPrice);  //单价

                // The same service id serves every calculator in this package; only TaxCalcType
                // and the parameter keys differ.
                RemoteServiceInvoker.invokeService("D1019", params, new ServiceResponseHandler(
                        mActivity) {

                    @Override
                    public void handleResult(Object result) {
                        // Expects the result to be a map whose "info" entry is itself a map
                        // holding all six keys read below; each value is shown through toString.
                        Map<String, Object> map1 = (Map<String, Object>) result;
                        Map<String, Object> map = (Map<String, Object>) map1.get("info");
                        totalPriceView.setText(map.get("totalPrice").toString());
                        discountView.setText(map.get("yhsje").toString());
                        notaryFeeView.setText(map.get("gzf").toString());
                        deedTaxView.setText(map.get("qsje").toString());
                        agencyFeeView.setText(map.get("wtblcqsxf").toString());
                        transferFeeView.setText(map.get("jysxfje").toString());
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                        // Only delegates, so errors are shown however the base
                        // ServiceResponseHandler shows them, and the result views keep their old
                        // text.
                        super.handleError(error, errorMsg);
                    }
                });

                break;
            // Clears the same eight views as the title bar reset in setupRightButton.
            case R.id.ssda_gfsjs_btn_qk:
                unitPriceInput.setText("");
                floorAreaInput.setText("");
                totalPriceView.setText("");
                discountView.setText("");
                notaryFeeView.setText("");
                deedTaxView.setText("");
                agencyFeeView.setText("");
                transferFeeView.setText("");
                break;
        }
    }

    private void setupRightButton() {
        // The title bar view is shared by the activity, and setOnClickListener replaces any
        // earlier listener. Whichever fragment calls this last owns the reset action.
        rightButtonView = (TextView) getActivity().findViewById(R.id.tv_right_txt);
        rightButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setText("重置");
        rightButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unitPriceInput.setText("");
                floorAreaInput.setText("");
                totalPriceView.setText("");
                discountView.setText("");
                notaryFeeView.setText("");
                deedTaxView.setText("");
                agencyFeeView.setText("");
                transferFeeView.setText("");
            }
        });
    }
}
