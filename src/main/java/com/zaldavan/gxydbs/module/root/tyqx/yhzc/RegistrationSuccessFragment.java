/*
 * Final screen of the registration flow. It shows all three steps with status 1 and offers two
 * actions. One button finishes the hosting activity. The other opens ZcsyxyActivity with the yhid,
 * yhm and mm values that earlier steps stored on UserRegistrationActivity.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzc;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.root.smbs.ZcsyxyActivity;
import com.zaldavan.gxydbs.widget.custom.stepview.HorizontalStepView;
import com.zaldavan.gxydbs.widget.custom.stepview.bean.StepBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RegistrationSuccessFragment extends BaseFragment {

    private HorizontalStepView stepView;
    private UserRegistrationActivity registrationActivity;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_registrationsuccess, container, false);
        ViewUtils.inject(this, inflate);

        initStepView(inflate);
        // The click handler reads the stored values through this reference, so the host must be a
        // UserRegistrationActivity or the cast throws ClassCastException.
        registrationActivity=(UserRegistrationActivity)mActivity;

        return inflate;
    }
    /**
     * 初始化HorizontalStepView
     *
     * @param inflate 根布局
     */
    private void initStepView(View inflate) {
        stepView = (HorizontalStepView) inflate.findViewById(R.id.hs_yhzc_success);

        List<StepBean> stepsBeanList = new ArrayList<>();

        // Every step gets 1 here, whereas the verification screen used 0 for its current step and
        // -1 for the rest.
        StepBean stepBean0 = new StepBean("手机验证", 1);
        StepBean stepBean1 = new StepBean("账号信息填写", 1);
        StepBean stepBean2 = new StepBean("注册成功", 1);

        stepsBeanList.add(stepBean0);
        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);

        stepView.setSteps(stepsBeanList)
                .setTextSize(15)//字体大小
                .setCompletedTextColor(ContextCompat.getColor(getActivity(), R.color.L1))//完成状态的字体颜色
                .setOngoingTextColor(ContextCompat.getColor(getActivity(), R.color.L1))//进行状态的字体颜色
                .setUncompletedTextColor(ContextCompat.getColor(getActivity(), R.color.T7))//未进行状态字体颜色
                .setUncompletedLineColor(ContextCompat.getColor(getActivity(), R.color.T3))//底部线条未完成的颜色
                .setCompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yi_wan_cheng_zhuang_tai))//完成图标
                .setUncompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.wei_jin_xing_zhuang_tai))//未进行图标
                .setOngoingIcon(ContextCompat.getDrawable(getActivity(), R.drawable.zheng_zai_jin_xing_zhuang_tai));//进行中图标

    }

    @OnClick({R.id.btn_zbrz,R.id.btn_smrz})
    public void onBtnClicks(View v){
        switch (v.getId()){
            case R.id.btn_zbrz:
                // Finishing the activity ends the whole registration flow along with every
                // fragment it hosts.
                mActivity.finish();
                break;
            case R.id.btn_smrz:
                // The receiving activity gets the values under the keys yhid, yhm and mm. mm may
                // be null if setMm was never called.
                Bundle bundle=new Bundle();
                bundle.putString("yhid",registrationActivity.getYhid());
                bundle.putString("yhm",registrationActivity.getYhm());
                bundle.putString("mm",registrationActivity.getMm());
                mActivity.nextActivity(ZcsyxyActivity.class,false,bundle);
                break;
        }
    }


}
