/*
 * Shows a notice screen with a "read" checkbox and a next button. The button is visible only while
 * the box is checked, and tapping it moves on to ZzsdkptfpsqbFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DkxzFragment extends BaseFragment {
    @ViewInject(R.id.cb_read)
    private CheckBox cbRead;
    @ViewInject(R.id.btn_next)
    private Button btnNext;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_dkxz,container,false);
        // Injection must run before bindListeners, because cbRead and btnNext stay null until
        // ViewUtils fills them from rootView.
        ViewUtils.inject(this,rootView);
        setTitle("增值税代开普通发票申请表");

        bindListeners();
        return rootView;

    }

    private void bindListeners() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment(new ZzsdkptfpsqbFragment(),null,false,false);
            }
        });
        // 勾选已阅读后才显示下一步按钮
        cbRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // INVISIBLE rather than GONE keeps the button's layout space, so the screen does
                // not shift when the box is toggled.
                if(isChecked){
                    btnNext.setVisibility(View.VISIBLE);
                }else{
                    btnNext.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

}
