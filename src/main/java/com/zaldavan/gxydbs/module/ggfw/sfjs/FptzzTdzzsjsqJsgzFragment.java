/*
 * Read-only breakdown of the last land appreciation tax calculation. It takes the map the
 * calculator passes under "jsgzMap", fills each label from one key of that map, and hides the
 * shared title-bar button that the calculator uses for reset. The three band captions are fixed
 * text; every figure comes from the map.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class FptzzTdzzsjsqJsgzFragment extends BaseFragment {

    @ViewInject(R.id.tv_kcxmje) private TextView tv_kcxmje;
    @ViewInject(R.id.tv_zzs) private TextView tv_zzs;
    @ViewInject(R.id.tv_qs) private TextView tv_qs;
    @ViewInject(R.id.tv_cswhjss) private TextView tv_cswhjss;
    @ViewInject(R.id.tv_jyfjf) private TextView tv_jyfjf;
    @ViewInject(R.id.tv_dfjyfjf) private TextView tv_dfjyfjf;
    @ViewInject(R.id.tv_yhs) private TextView tv_yhs;
    @ViewInject(R.id.tv_fpjjkcje) private TextView tv_fpjjkcje;

    @ViewInject(R.id.tv_pgjz) private TextView tv_pgjz;
    @ViewInject(R.id.ll_pgjz) private View ll_pgjz;
    @ViewInject(R.id.tv_pgfy) private TextView tv_pgfy;
    @ViewInject(R.id.ll_pgfy) private View ll_pgfy;

    @ViewInject(R.id.tv_jsgz_content1) private TextView tv_jsgz_content1;
    @ViewInject(R.id.tv_jsgz_content2) private TextView tv_jsgz_content2;
    @ViewInject(R.id.tv_jsgz_content3) private TextView tv_jsgz_content3;

    @ViewInject(R.id.tv_zzl) private TextView tv_zzl;
    @ViewInject(R.id.tv_zze) private TextView tv_zze;

    private Map<String, Object> resultMap;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ggfw_fptzz_zzsjsq_jsgz, null, false);
        ViewUtils.inject(this, v);
        setTitle("计算规则");
        // The arguments must be present and hold the map; the calculator supplies it through the
        // bundle given to nextFragment.
        resultMap = (Map<String, Object>) getArguments().getSerializable("jsgzMap");

        tv_jsgz_content1.setText("50%<增值率≤100%时:");
        tv_jsgz_content2.setText("100%<增值率≤200%时:");
        tv_jsgz_content3.setText("200%>增值率时:");

        fillValues();
        hideRightButton();
        return v;
    }

    private void fillValues() {
        // 购房发票方式不显示评估价值和评估费用
        if (resultMap.containsKey("ktgcl") && resultMap.get("ktgcl").equals("1")) {
            ll_pgjz.setVisibility(View.GONE);
            ll_pgfy.setVisibility(View.GONE);
        } else {
            tv_pgjz.setText(PbUtils.getStringFromMap(resultMap, "pgjz"));
            tv_pgfy.setText(PbUtils.getStringFromMap(resultMap, "pgfy"));
        }
        // Each figure is read through PbUtils.getStringFromMap. Keys added only in invoice mode,
        // such as kcxmje and fpjjkcje, are absent from appraisal results.
        tv_kcxmje.setText(PbUtils.getStringFromMap(resultMap, "kcxmje"));
        tv_zzs.setText(PbUtils.getStringFromMap(resultMap, "zzs"));
        tv_qs.setText(PbUtils.getStringFromMap(resultMap, "qs"));
        tv_cswhjss.setText(PbUtils.getStringFromMap(resultMap, "cswhjss"));
        tv_jyfjf.setText(PbUtils.getStringFromMap(resultMap, "jyfjs"));
        tv_dfjyfjf.setText(PbUtils.getStringFromMap(resultMap, "dfjyfjs"));
        tv_yhs.setText(PbUtils.getStringFromMap(resultMap, "yhs"));
        tv_fpjjkcje.setText(PbUtils.getStringFromMap(resultMap, "fpjjkcje"));
        // A percent sign is appended to the ratio value exactly as received, with no scaling here.
        tv_zzl.setText(PbUtils.getStringFromMap(resultMap, "zzeykcxmjeb") + "%");
        tv_zze.setText(PbUtils.getStringFromMap(resultMap, "zze"));
    }

    /**
     * The calculator shows this button again from its onHiddenChanged when it becomes visible.
     */
    private void hideRightButton() {
        TextView rightActionText = (TextView) getActivity().findViewById(R.id.tv_right_txt);
        rightActionText.setVisibility(View.GONE);
    }

}
