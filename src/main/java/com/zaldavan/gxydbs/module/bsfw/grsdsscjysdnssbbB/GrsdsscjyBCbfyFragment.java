/*
 * Edits seven cost amounts for the B form. The fields are prefilled from the declaration map's
 * earlier cbfymap. Confirm writes a new map of two-decimal values and their sum back, then returns
 * to the previous page.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 成本费用: the cost, expense and loss amounts are kept in "cbfymap" and their total in "cbfy"
 * of the declaration map, which the declaration page and the PDF read.
 */
public class GrsdsscjyBCbfyFragment extends BaseFragment {
    /** 营业成本, 营业费用, 管理费用, 财务费用, 税金, 损失, 其他支出 */
    private static final String[] KEYS = {"yycb", "yyfy", "glfy", "cwfy", "sj", "ss", "qtzc"};
    private static final int[] IDS = {R.id.et_yycb, R.id.et_yyfy, R.id.et_glfy, R.id.et_cwfy, R.id.et_sj, R.id.et_ss, R.id.et_qtzc};

    private GrsdsscjyBActivity parentActivity;
    private Map<String, Object> sbxxMap;
    private EditText[] edits = new EditText[IDS.length];

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsdsscjy_b_cbfy, null);
        ViewUtils.inject(this, view);
        setTitle("成本费用");
        parentActivity = (GrsdsscjyBActivity) mActivity;
        sbxxMap = parentActivity.getSbxxMap();
        Map<String, Object> cbfyMap = (Map<String, Object>) sbxxMap.get("cbfymap");
        for (int i = 0; i < IDS.length; i++) {
            edits[i] = (EditText) view.findViewById(IDS[i]);
            // Each field gets its own watcher, added before the prefill so that loaded text passes
            // the same decimal limits as typed text.
            edits[i].addTextChangedListener(new DoubleTextWatcher());
            if (cbfyMap != null) {
                edits[i].setText(NumberUtils.formatMoneyOrBlank(cbfyMap.get(KEYS[i])));
            }
        }
        return view;
    }

    @OnClick(value = {R.id.btn_confirm})
    public void onClick(View view) {
        // A fresh map replaces the old one on every confirm, so a cleared field does not keep its
        // earlier value.
        Map<String, Object> cbfyMap = new HashMap<String, Object>();
        for (int i = 0; i < IDS.length; i++) {
            cbfyMap.put(KEYS[i], NumberUtils.formatTwoDecimals(edits[i].getText()));
        }
        sbxxMap.put("cbfymap", cbfyMap);
        // The total is the sum of all seven formatted values, taken in one call.
        sbxxMap.put("cbfy", NumberUtils.sum(cbfyMap.values().toArray()));
        parentActivity.onBackPressed();
    }
}
