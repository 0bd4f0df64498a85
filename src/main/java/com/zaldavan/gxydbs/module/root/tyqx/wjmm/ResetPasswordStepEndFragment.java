/*
 * Shows the last screen of the password-reset flow. Every step in the progress bar gets the same
 * state value, and one button leads to login. createViewImpl inflates the layout, injects the
 * annotated button, sets the title, builds the step bar and then wires the click listener. Tapping
 * the button opens YhqxLoginActivity and closes the hosting activity.
 */
package com.zaldavan.gxydbs.module.root.tyqx.wjmm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.widget.custom.stepview.HorizontalStepView;
import com.zaldavan.gxydbs.widget.custom.stepview.bean.StepBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码重置成功界面
 */
public class ResetPasswordStepEndFragment extends BaseFragment implements View.OnClickListener {


    private HorizontalStepView stepView;

    @ViewInject(R.id.btn_login)
    private Button btnLogin;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tyqx_wjmm_czcg, container, false);
        // Injection fills btnLogin from the inflated view, so it must run before the listener is
        // attached below; otherwise btnLogin would still be null there.
        ViewUtils.inject(this,view);
        setTitle("密码重置");
        initStepView(view);

        btnLogin.setOnClickListener(this);

        return view;
    }

    private void initStepView(View view) {
        // 进度条
        stepView = (HorizontalStepView) view.findViewById(R.id.hs_mmcz_sjyz);
        // All three steps get state 1 here. The earlier screens pass 0 and -1 for the same three
        // labels.
        List<StepBean> stepsBeanList = new ArrayList<>();
        StepBean stepBean0 = new StepBean("手机验证", 1);
        StepBean stepBean1 = new StepBean("密码重置", 1);
        StepBean stepBean2 = new StepBean("重置成功", 1);

        stepsBeanList.add(stepBean0);
        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);

        // Completed and uncompleted text both use T7, so every label looks the same on this
        // screen.
        stepView
                .setSteps(stepsBeanList)
                .setTextSize(15)
                .setCompletedTextColor(ContextCompat.getColor(getActivity(), R.color.T7))
                .setUncompletedTextColor(ContextCompat.getColor(getActivity(), R.color.T7))
                .setCompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yi_wan_cheng_zhuang_tai)) // StepsViewIndicatorCompletedDrawable
                .setUncompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.wei_jin_xing_zhuang_tai)) // StepsViewIndicatorUnCompletedDrawable
                .setOngoingIcon(ContextCompat.getDrawable(getActivity(), R.drawable.zheng_zai_jin_xing_zhuang_tai)); // StepsViewIndicatorAttentionDrawable
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: // 登录按钮点击跳转到登录界面
                goToLogin();
                break;
        }
    }

    /**
     * 跳转到登录界面
     */
    private void goToLogin() {
        startActivity(new Intent(mActivity, YhqxLoginActivity.class));
        // Finishing the host activity removes the reset screens, so pressing Back on the login
        // screen does not return here.
        mActivity.finish();
    }

}
