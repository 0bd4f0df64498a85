/*
 * Shows a user-notice screen with confirm and cancel buttons. Either button moves on to the main
 * filing fragment through the base class's nextFragment, passing a bundle whose "sfxs" entry
 * records the choice. Buttons are wired in initViews before the title is set and the root view
 * returned.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdezxsbnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

/**
 *-- 用户协议确认--定期定额征收申报
 */
public class DqdezxsbNewYhxzFragment extends BaseFragment {
    private Button confirmButton;
    private Button cancelButton;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's XML layout parameters are not
        // applied at this point.
        View rootView = inflater.inflate(R.layout.fragment_dqde_yhxx, null);
        this.initViews(rootView);
        this.setTitle("用户告知");
        return rootView;
    }

    private void initViews(View rootView) {
        this.confirmButton = (Button) rootView.findViewById(R.id.btn_qd);
        this.cancelButton = (Button) rootView.findViewById(R.id.btn_qx);
        // Confirm sends "Y" and cancel sends "N". Both open a fresh instance of the same fragment,
        // so the next screen can tell the two paths apart only by that flag.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                Bundle bundle = new Bundle();
                bundle.putString("sfxs", "Y");
                nextFragment(new DqdezxsbNewFragment(), bundle);
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                Bundle bundle = new Bundle();
                bundle.putString("sfxs", "N");
                nextFragment(new DqdezxsbNewFragment(), bundle);
            }
        });
    }
}
