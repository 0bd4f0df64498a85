/*
 * Tax calculator screen that takes an occupied farmland area and a per-square-metre price, as its
 * prompts name them. The calculate button checks both inputs, hides the keyboard and posts them to
 * remote service "D1019" with TaxCalcType calcGengDiZhanYongShui. The response handler shows the
 * info map's ynse value in the result view. A reset action in the activity's shared title bar
 * clears the inputs and the result.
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

public class GdzysjsFragment extends BaseFragment {
    /**
     * The first field is sent as zdmj and the second as pfmdj; yjnse displays the returned amount.
     */
    @ViewInject(R.id.et_gdzys_zzsynse) private EditText zzsynse;
    @ViewInject(R.id.et_gdzys_xfsyjnse) private EditText xfsyjnse;
    @ViewInject(R.id.tv_gdzys_yjnse) private TextView yjnse;
    private TextView rightActionText;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gdzys_js, null, false);
        ViewUtils.inject(this, v);
        try {
            if (getArguments() != null) {
                setTitle(getArguments().getString("title"));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        initResetButton();
        return v;
    }

    @OnClick({R.id.bt_gdzys_js})
    public void OnBtnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_gdzys_js:
                // Values are trimmed and only checked for emptiness, in order, so a missing area
                // is reported before a missing price. Non-numeric text is sent unchanged.
                String zzsynse_s = zzsynse.getText().toString().trim();
                String xfsyjnse_s = xfsyjnse.getText().toString().trim();
                if (zzsynse_s.isEmpty()) {
                    toast("请输入占用耕地面积！");
                    return;
                } else if (xfsyjnse_s.isEmpty()) {
                    toast("请输入每平方米单价！");
                    return;
                }
                ClooseKeyboard.hideKeyboard(getActivity());
                Map<String, Object> infoMap = new HashMap<String, Object>();
                infoMap.put("zdmj", zzsynse_s);
                infoMap.put("pfmdj", xfsyjnse_s);
                infoMap.put("TaxCalcType", "calcGengDiZhanYongShui");
                requestCalc(infoMap);
                break;
        }
    }

    /**
     * 计算
     */
    private void requestCalc(Map<String, Object> infoMap) {
        // A null result is ignored. Otherwise the response must be a map whose "info" value is a
        // map, and the label changes only when ynse is present, so an earlier result stays on
        // screen if it is absent.
        RemoteServiceInvoker.invokeService("D1019", infoMap, new ServiceResponseHandler(mActivity) {
            @SuppressWarnings({"unchecked"})
            @Override
            public void handleResult(Object result) {
                if (result != null) {
                    Map<String, Object> info = (Map<String, Object>) (((Map<String, Object>) result).get("info"));
                    if (info.get("ynse") != null) {
                        yjnse.setText((info.get("ynse") + ""));
                    }
                }

            }
        });
    }

    /**
     * 重置按钮
     */
    private void initResetButton() {
        // The view is kept in a field; setting its listener here replaces whatever click action
        // another fragment gave the shared button.
        rightActionText = (TextView) getActivity().findViewById(R.id.tv_right_txt);
        rightActionText.setVisibility(View.VISIBLE);
        rightActionText.setText("重置");
        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only empties the inputs and the result. A request already sent can still
                // fill yjnse when its response arrives.
                zzsynse.setFocusable(true);
                zzsynse.setText("");
                xfsyjnse.setText("");
                yjnse.setText("");
            }
        });
    }
}
