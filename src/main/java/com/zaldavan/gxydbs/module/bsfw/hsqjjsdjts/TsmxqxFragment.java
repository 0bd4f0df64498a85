/*
 * Shows a read-only view of one refund row, passed as a map under the "xq" argument by the list
 * screen's detail link. createViewImpl injects the views, takes the map, and bindData copies its
 * fields into the text views, formatting only the dates.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class TsmxqxFragment extends BaseFragment {
    @ViewInject(R.id.tv_zsxm)
    private TextView zsxmText;

    @ViewInject(R.id.tv_zspm)
    private TextView zspmText;

    @ViewInject(R.id.tv_skssqq)
    private TextView skssqqText;

    @ViewInject(R.id.tv_skssqz)
    private TextView skssqzText;

    @ViewInject(R.id.tv_kjfsrq)
    private TextView kjfsrqText;

    @ViewInject(R.id.tv_rkfsrq)
    private TextView rkfsrqText;

    @ViewInject(R.id.tv_sfe)
    private TextView seText;

    @ViewInject(R.id.tv_ljytje)
    private TextView ljytjeText;

    @ViewInject(R.id.tv_bcsqtsfe)
    private TextView bcsqtsfeText;

    @ViewInject(R.id.tv_sfsyktje)
    private TextView sfsyktjeText;

    private Map<String, Object> detail;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tsfmxxq, container, false);
        setTitle("退税明细详情");
        ViewUtils.inject(this, rootView);
        // Requires an "xq" argument holding a Map<String, Object>; a missing or differently typed
        // argument fails here.
        detail = (Map<String, Object>) getArguments().get("xq");
        bindData();
        return rootView;
    }

    private void bindData() {
        zsxmText.setText((String) detail.get("zsxmMc"));
        zspmText.setText((String) detail.get("zspmMc"));
        // Dates go through DateUtils.toDateString, while the amounts below are shown as the stored
        // strings with no two-decimal formatting.
        skssqqText.setText(DateUtils.toDateString(detail.get("skssqq")));
        skssqzText.setText(DateUtils.toDateString(detail.get("skssqz")));
        kjfsrqText.setText(DateUtils.toDateString(detail.get("djfsrq")));
        rkfsrqText.setText(DateUtils.toDateString(detail.get("kjjzrq")));
        seText.setText((String) detail.get("se"));  //税费
        ljytjeText.setText((String) detail.get("ljytdje"));  //累计已退金额
        sfsyktjeText.setText((String) detail.get("syktdje"));  //剩余可退金额
        // Shows bctdse exactly as last typed on the list screen, or "0.00" if it was left
        // untouched.
        bcsqtsfeText.setText((String) detail.get("bctdse"));  //本次申请退税费额

    }
}
