/*
 * Shows a screen titled 复业登记 whose explanation text view is injected and then set to an empty
 * string; it holds no other state or behaviour.
 */
package com.zaldavan.gxydbs.module.bsfw.fydj;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 复业登记业务说明
 */
public class MenuOneSfsb_FydjYwsmFragment extends BaseFragment {
    /**
     * Bound by ViewUtils.inject in createViewImpl, so it is null before that call.
     */
    @ViewInject(R.id.tv_ywsmContent)
    private TextView contentView;

    private Context context;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_menuone_sfsb_tyssbb_ywsm, null);
        context = getActivity();

        ViewUtils.inject(this, view);
        setTitle("复业登记");

        // Set to an empty string, so the explanation area shows nothing.
        contentView.setText("");
        return view;
    }

}
