/*
 * Shows a screen with one button injected from the layout by xUtils, and registers this fragment
 * as that button's click listener.
 */
package com.zaldavan.gxydbs.module.bsfw.yshd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 贷款申请认证信息
 */

public class DksqRzxxFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.btn_dksq_rz)
    private Button btn_rz;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dksqrzxx,container,false);
        // Injection must come before bindListeners, since btn_rz stays null until inject assigns
        // it.
        ViewUtils.inject(this,root);
        bindListeners();
        return root;
    }

    private void bindListeners(){
        btn_rz.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
