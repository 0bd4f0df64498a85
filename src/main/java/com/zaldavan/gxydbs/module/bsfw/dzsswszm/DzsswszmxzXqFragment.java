/*
 * Shows every field of one certificate taken from the "itemMap" argument. The electronic number
 * row is hidden when the pzkjzlCode argument equals Z99001002.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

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

/**
 * 功能：电子完税证明详细
 */
public class DzsswszmxzXqFragment extends BaseFragment {

    @ViewInject(R.id.tv_pzzlmc)
    private TextView pzzlMcView;
    @ViewInject(R.id.tv_pzzgmc)
    private TextView pzzgMcView;
    @ViewInject(R.id.tv_pzpczg)
    private TextView pzpczgView;
    @ViewInject(R.id.tv_pzhm)
    private TextView pzhmView;
    @ViewInject(R.id.tv_tfrq)
    private TextView tfrqView;
    @ViewInject(R.id.tv_hjje)
    private TextView hjjeView;
    @ViewInject(R.id.tv_dzsphm)
    private TextView dzsphmView;
    @ViewInject(R.id.ll_dzsphm)
    private View dzsphmLayout;
    @ViewInject(R.id.tv_bz)
    private TextView bzView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dzsswszmxz_xq,null);
        // Injection must come before fillDetails, which writes to the injected views.
        ViewUtils.inject(this,view);
        @SuppressWarnings("unchecked")
        Map<String, Object> itemMap = (Map<String, Object>)getArguments().getSerializable("itemMap");
        // This value must be non-null, because fillDetails calls equals on it.
        String pzkjzlCode = getArguments().getString("pzkjzlCode");
        fillDetails(itemMap, pzkjzlCode);
        this.setTitle("详情");
        return view;
    }

    private void fillDetails(Map<String, Object> itemMap, String pzkjzlCode) {
        // The whole ll_dzsphm row is hidden, not just its text. dzsphmView is still filled below.
        if(pzkjzlCode.equals("Z99001002"))
            dzsphmLayout.setVisibility(View.GONE);

        pzzlMcView.setText(PbUtils.getStringFromMap(itemMap, "pzzlMc"));
        pzzgMcView.setText(PbUtils.getStringFromMap(itemMap, "pzzgMc"));
        pzpczgView.setText(PbUtils.getStringFromMap(itemMap, "pzPcZg"));
        pzhmView.setText(PbUtils.getStringFromMap(itemMap, "pzhm"));
        // Only the first ten characters of tfrq are shown. A value shorter than that makes
        // substring throw.
        tfrqView.setText(PbUtils.getStringFromMap(itemMap, "tfrq").substring(0,10));
        hjjeView.setText(PbUtils.getStringFromMap(itemMap, "hjje"));
        dzsphmView.setText(PbUtils.getStringFromMap(itemMap, "dzsphm"));
        bzView.setText(PbUtils.getStringFromMap(itemMap, "bz"));
    }
}
