/*
 * Rollback application screen that shows the taxpayer's name and ID once the server date has been
 * fetched, while hiding the applicant and date rows. It also drives the activity's help icon.
 * createViewImpl assigns the icon before the lifecycle callbacks use it: onResume shows it and
 * onPause hides it. Tapping the icon opens BbhtsqYwsmFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.bbhtsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 报表回退申请Fragment
 */
public class BbhtsqFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrmc)
    private TextView tvTaxpayerName;

    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvTaxpayerId;

    @ViewInject(R.id.ll_bsrxm)
    private AutoLinearLayout layoutTaxpayer;

    @ViewInject(R.id.ll_sqrq)
    private AutoLinearLayout layoutApplyDate;


    private String serverTime;
    private Nsrdjxx nsrdjxx;
    private User user;

    private ImageView helpButton;


    /**
     * 显示帮助按钮
     */
    @Override
    public void onResume() {
        // helpButton is assigned in createViewImpl, which runs before this callback; the icon is
        // made visible each time the screen resumes.
        helpButton.setVisibility(View.VISIBLE);
        super.onResume();
    }


    /**
     * 隐藏帮助按钮
     */
    @Override
    public void onPause() {
        // Hides the shared activity icon so it does not stay on screen for other fragments.
        helpButton.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //布局
        View view = inflater.inflate(R.layout.fragment_bbhtsq, null);
        //绑定
        ViewUtils.inject(this, view);

        // Must run before onResume, which dereferences helpButton.
        initHelpButton();
        //加载服务器时间
        loadServerTime();
        return view;
    }

    /**
     * 初始化顶部帮助按钮
     */
    private void initHelpButton() {
        // Looks up the button in the activity layout; this needs the activity view to contain
        // R.id.my.
        helpButton = (ImageView) getActivity().findViewById(R.id.my);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setImageResource(R.drawable.wen_hao);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment(new BbhtsqYwsmFragment());

            }
        });
    }

    /**
     * 查询服务器时间：提交申请时间
     */
    private void loadServerTime() {

        // Both rows are hidden before the asynchronous date request and are not shown again in
        // this code.
        layoutTaxpayer.setVisibility(View.GONE);
        layoutApplyDate.setVisibility(View.GONE);

        DateUtils.getServerDate(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String result) {
                // The server time, taxpayer info and current user are read only when the callback
                // fires, so they reflect GlobalVar at that moment.
                serverTime = result;
                nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
                user = GlobalVar.getInstance().getCurrentUser();
                showTaxpayerInfo();
            }
        });
    }

    /**
     * 显示纳税人登记信息
     */
    private void showTaxpayerInfo() {

        /**
         * 显示登录信息
         */
        tvTaxpayerName.setText(nsrdjxx.getNsrmc());
        tvTaxpayerId.setText(nsrdjxx.getNsrsbh());
        // Called after the name and ID are displayed; it currently does nothing.
        reserved();
    }

    /**
     * 预留方法：未完
     */
    private void reserved() {

    }
}
