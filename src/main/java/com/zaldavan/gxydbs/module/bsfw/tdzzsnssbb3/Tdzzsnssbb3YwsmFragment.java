/*
 * Displays a text passed in the fragment arguments under the key ywsm in a single TextView.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class Tdzzsnssbb3YwsmFragment extends BaseFragment {
    @ViewInject(R.id.tv_ywsm)
    private TextView ywsmView;
    /**
     * Empty default, shown when no arguments are supplied.
     */
    private String ywsm = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbhtsq_ywsm, null);
        ViewUtils.inject(this, view);
        loadYwsm();
        return view;
    }

    private void loadYwsm() {
        if (getArguments() != null) {
            ywsm = getArguments().getString("ywsm");
        }
        // Must run after ViewUtils.inject in createViewImpl, since ywsmView is bound there; a
        // bundle without the ywsm key yields null from getString.
        ywsmView.setText(ywsm);
    }
}
