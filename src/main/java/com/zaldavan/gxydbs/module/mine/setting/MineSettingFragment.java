/*
 * Shows one check box bound to the reminder preference. Each toggle saves the choice, then either
 * stops the service or, when a user is logged in, starts it.
 */
package com.zaldavan.gxydbs.module.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置: the new-message reminder. The choice is kept for the next login (LoginHelper starts
 * MenuSettingService when it is on) and starts or stops the service at once while logged in.
 */
public class MineSettingFragment extends BaseFragment {

    @ViewInject(R.id.cb_remind)
    private CheckBox remindBox;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_setting, null);
        ViewUtils.inject(this, view);
        setTitle("设置");
        // The saved state is applied before the listener is attached, so setting it triggers
        // neither a save nor a service call.
        remindBox.setChecked(PbUtils.isNeedRemindApp(mActivity));
        remindBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PbUtils.setNeedRemindApp(mActivity, isChecked);
                Intent service = new Intent(mActivity, MenuSettingService.class);
                if (!isChecked) {
                    // Stopping happens whether or not anyone is logged in; stopping a service that
                    // is not running does nothing.
                    mActivity.stopService(service);
                } else if (PbUtils.isLoggedInWithUser()) {
                    // The service is given the application context, not the activity, before it is
                    // started.
                    MenuSettingService.setAppContext(mActivity.getApplicationContext());
                    mActivity.startService(service);
                }
            }
        });
        return view;
    }
}
