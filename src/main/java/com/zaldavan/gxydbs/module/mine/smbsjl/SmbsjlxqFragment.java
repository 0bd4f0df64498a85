/*
 * Shows one real-name tax handling record on a titled screen. It reads the seven string arguments
 * that SmbsjlFragment's detail button puts in the Bundle into the TextViews bound by xUtils.
 */
package com.zaldavan.gxydbs.module.mine.smbsjl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SmbsjlxqFragment extends BaseFragment {
    /**
     * Each field stays null until ViewUtils.inject matches the annotation's view id in the
     * inflated layout.
     */
    @ViewInject(R.id.tv_smbsjlxq_bsrxm)
    private TextView nameText;
    @ViewInject(R.id.tv_smbsjlxq_bsrzjlx)
    private TextView idTypeText;
    @ViewInject(R.id.tv_smbsjlxq_bsrzjhm)
    private TextView idNumberText;
    @ViewInject(R.id.tv_smbsjlxq_smblsj)
    private TextView declareTimeText;
    @ViewInject(R.id.tv_smbsjlxq_smblqd)
    private TextView taxText;
    @ViewInject(R.id.tv_smbsjlxq_smyzsj)
    private TextView verifyTimeText;
    @ViewInject(R.id.tv_smbsjlxq_smblsx)
    private TextView itemNameText;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_smbsjlxq, container, false);
        // Must run before any setText below, or the fields are still null.
        ViewUtils.inject(this, view);

        setTitle("实名办税记录详情");

        // With no arguments the views keep whatever text the layout gives them. A key missing from
        // the Bundle makes getString return null.
        if (getArguments() != null) {
            Bundle b = getArguments();
            itemNameText.setText(b.getString("smbsSxmc"));
            nameText.setText(b.getString("bsrxm"));
            idTypeText.setText(b.getString("sfzjlxMC"));
            idNumberText.setText(b.getString("sfzjhm"));
            declareTimeText.setText(b.getString("smbssj"));
            taxText.setText(b.getString("yztj"));
            verifyTimeText.setText(b.getString("smyzsj"));
        }


        return view;
    }


}
