/*
 * Shows a confirmation screen whose single injected button moves on to the progress-query screen,
 * DksqJdCxFragment.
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
 * 贷款信息申请已提交界面
 */

public class DkxxSuccessFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.btn_success)
    private Button btn_success;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dkxxsuccess,container,false);
        ViewUtils.inject(this,root);
        bindListeners();
        return root;
    }

    private void bindListeners(){
        btn_success.setOnClickListener(this);
    }

    /**
     * Navigates without checking the id, since btn_success is the only view given this listener.
     */
    @Override
    public void onClick(View v) {
        nextFragment(new DksqJdCxFragment());
    }
}
