/*
 * Help page that inflates its layout, binds its text view through xUtils and fills it with a fixed
 * description string.
 */
package com.zaldavan.gxydbs.module.bsfw.bbhtsq;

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
 * @Description: 查询回退申请业务说明
 *
 */
public class BbhtsqYwsmFragment extends BaseFragment {
    @ViewInject(R.id.tv_ywsm)
    private TextView tvDescription;

    /**
     * 初始化Fragmrnt
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //布局
        View view = inflater.inflate(R.layout.fragment_bbhtsq_ywsm, null);
        //绑定
        ViewUtils.inject(this, view);

        //显示业务说明
        showDescription();

        return view;
    }

    private void showDescription() {

        // This works only after ViewUtils.inject has run in createViewImpl, which assigns
        // tvDescription.
        tvDescription.setText("报表回退申请说明.");
    }
}
