/*
 * Shows the permission management menu and opens screens from it. createViewImpl inflates and
 * injects the layout, then bindListeners makes this fragment the click listener of all seven
 * injected rows. onClick switches on the clicked view's id. For ll_fwxyqd_layout and
 * ll_fwjggl_layout it starts the matching activity through openActivity, and any other id matches
 * no case.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgbdglActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwxyqrActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 权限管理菜单Fragment
 */
public class TyqxQxglMenuFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_zrrgl_layout)
    private LinearLayout naturalPersonLayout;
    @ViewInject(R.id.ll_qygl_layout)
    private LinearLayout enterpriseLayout;
    @ViewInject(R.id.ll_fwxyqd_layout)
    private LinearLayout serviceAgreementLayout;
    @ViewInject(R.id.ll_fwjggl_layout)
    private LinearLayout serviceAgencyLayout;
    @ViewInject(R.id.ll_fwxyts_layout)
    private LinearLayout serviceAgreementTipsLayout;
    @ViewInject(R.id.ll_fwxycx_layout)
    private LinearLayout serviceAgreementQueryLayout;
    @ViewInject(R.id.ll_jgfwrycx_layout)
    private LinearLayout agencyStaffQueryLayout;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_menumine_new_tax_qxgl, null, true);
        // bindListeners must follow injection, because the seven row fields are null until
        // ViewUtils.inject fills them from this layout.
        ViewUtils.inject(this, localView);
        setTitle("权限管理");
        initMenu();
        bindListeners();
        return localView;
    }


    /**
     * 初始化菜单
     */
    private void initMenu() {
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        naturalPersonLayout.setOnClickListener(this);
        enterpriseLayout.setOnClickListener(this);
        serviceAgreementLayout.setOnClickListener(this);
        serviceAgencyLayout.setOnClickListener(this);
        serviceAgreementTipsLayout.setOnClickListener(this);
        serviceAgreementQueryLayout.setOnClickListener(this);
        agencyStaffQueryLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A row opens a screen only if its id has a case here: FwxyqrActivity and FwjgbdglActivity
        // are the two targets, and the other five rows produce no action.
        switch (view.getId()) {
            case R.id.ll_fwxyqd_layout:
                openActivity(FwxyqrActivity.class);
                break;
            case R.id.ll_fwjggl_layout:
                openActivity(FwjgbdglActivity.class);
                break;
        }
    }

    private void openActivity(Class<?> c) {
        // The intent uses the host activity as its context, carries no extras, and is started
        // through the fragment's own startActivity.
        startActivity(new Intent(mActivity, c));
    }
}
