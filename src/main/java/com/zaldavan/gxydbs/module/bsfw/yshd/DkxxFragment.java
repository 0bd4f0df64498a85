/*
 * Shows a screen with the current user's name and ID number, plus a code button and a submit
 * button that both report to onClick. The user is read once from GlobalVar when the fragment is
 * constructed. Submitting pushes DkxxSuccessFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.yshd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 贷款信息
 */

public class DkxxFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.btn_yzm)
    private Button btn_yzm;
    @ViewInject(R.id.btn_dkxx_tj)
    private Button btn_tj;
    @ViewInject(R.id.tv_dkxx_dkr)
    private TextView tv_name;
    @ViewInject(R.id.tv_dkxx_sfzjhm)
    private TextView tv_sfzjhm;
    /**
     * May be null, in which case refreshView skips filling both text fields.
     */
    private User user = GlobalVar.getInstance().getCurrentUser();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_dkxx,container,false);
        ViewUtils.inject(this,root);
        refreshView();
        return root;
    }

    private void refreshView(){
        // Binding first keeps both buttons wired even when no user is set.
        bindListeners();

        if(user == null){
            return;
        }

        tv_name.setText(WdsbUtils.toNonNullString((Object) user.getYhxm()));
        tv_sfzjhm.setText(WdsbUtils.toNonNullString((Object) user.getZjhm()));
    }

    private void bindListeners(){
        btn_yzm.setOnClickListener(this);
        btn_tj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id because this one listener serves both buttons.
        switch (v.getId()){
            case R.id.btn_dkxx_tj:
                nextFragment(new DkxxSuccessFragment());
                break;
        }
    }
}
