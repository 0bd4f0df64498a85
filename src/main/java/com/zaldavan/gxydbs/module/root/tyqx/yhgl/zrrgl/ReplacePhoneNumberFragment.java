/*
 * Shows the phone number bound to the current user and, when the change button is tapped, pushes
 * VerificationPhoneNumberFragment to start replacing it.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 自然人管理->更换手机号码
 */

public class ReplacePhoneNumberFragment extends BaseFragment {

    @ViewInject(R.id.tv_ghsjh)
    private TextView phoneText;
    /**
     * Read once when the fragment is constructed, so setupViews shows the user GlobalVar held at
     * that moment rather than when the view is created.
     */
    private User currentUser = GlobalVar.getInstance().getCurrentUser();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_replacephonenumber, container, false);
        ViewUtils.inject(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        setTitle("更换手机号码");
        phoneText.setText("绑定的手机号："+currentUser.getBdsjh());
    }

    @OnClick({R.id.btn_ghsjh})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ghsjh:
                // A fresh verification fragment is pushed on each tap with no arguments; that
                // fragment reads the current user from GlobalVar itself.
                nextFragment(new VerificationPhoneNumberFragment());
                break;
        }
    }
}
