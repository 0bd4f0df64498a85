/*
 * Shows a business-description text supplied by whoever creates the fragment. After the layout is
 * inflated and views are injected, the "content" string from the arguments is set on the text
 * view; without arguments the text view keeps its layout default.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 组织变更登记
 * 业务说明内容
 */
public class ZzbgdjYwsmContentFragment extends BaseFragment{

    @ViewInject(R.id.tv_ywsm)
    private TextView ywsmText;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zzbgdj_ywsm_content, null);
        ViewUtils.inject(this, view);
        showContent();
        return view;
    }

    private void showContent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String content = bundle.getString("content");
            ywsmText.setText(content);
        }
    }
}
