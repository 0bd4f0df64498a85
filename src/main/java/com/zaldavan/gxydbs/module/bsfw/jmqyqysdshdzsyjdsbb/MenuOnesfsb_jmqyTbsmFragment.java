/*
 * Shows the form-filling instructions passed in by the caller. The view is inflated and injected,
 * the title is set, the host activity's R.id.my image is hidden, and the text under the "jmqytmsm"
 * argument goes into the description view; with no arguments the text is left unset.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MenuOnesfsb_jmqyTbsmFragment extends BaseFragment {

    @ViewInject(R.id.tv_jmqy_tbsm)
    private TextView tvDescription;

    private ImageView myImageView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tbsm, null);
        ViewUtils.inject(this, view);
        setTitle("填表说明");
        showDescription();
        return view;
    }

    private void showDescription() {
        // The image view belongs to the host activity, which must contain R.id.my, or
        // setVisibility throws a NullPointerException.
        myImageView=(ImageView) mActivity.findViewById(R.id.my);
        myImageView.setVisibility(View.GONE);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // getString returns null for a missing key, which leaves the view empty.
            tvDescription.setText(arguments.getString("jmqytmsm"));
        }
    }
}
