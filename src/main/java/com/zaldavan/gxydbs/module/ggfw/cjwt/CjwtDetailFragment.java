/*
 * Shows one common question's title, update time and answer, read from the cjwt argument as a
 * SerializableMap, and puts the host action bar into a plain titled state.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class CjwtDetailFragment extends BaseFragment {


    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_time)
    private TextView timeView;

    @ViewInject(R.id.tv_content)
    private TextView contentView;

    Map<String, Object> cjwtData;



    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cjwt_detail, null);
        ViewUtils.inject(this, view);
        // Hides the list screen's search widgets in the shared action bar so only the title shows.
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
        mActivity.getmTvSearch().setVisibility(View.GONE);
        mActivity.getmActionBarTitle().setVisibility(View.VISIBLE);
        mActivity.getmSearchll().setVisibility(View.GONE);
        this.setTitle("常见问题详情");

        try {
            // Without arguments the views stay empty; the list fragment and the search activity
            // both write the cjwt key read here.
            if(getArguments() != null) {
                SerializableMap bundle = (SerializableMap)getArguments().getSerializable("cjwt");
                cjwtData = bundle.getMap();

                // Lets the answer text scroll inside its own view.
                contentView.setMovementMethod(ScrollingMovementMethod.getInstance());


                bindViews();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return view;
    }

    private void bindViews() {
        // Each field must be present: a missing askDesc, updateDate or answerDesc makes toString
        // throw, the catch in createViewImpl logs it, and the views after it stay unset.
        titleView.setText(cjwtData.get("askDesc").toString());
        timeView.setText(cjwtData.get("updateDate").toString());
        contentView.setText(cjwtData.get("answerDesc").toString());
    }
}
