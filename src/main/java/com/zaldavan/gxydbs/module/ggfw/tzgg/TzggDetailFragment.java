/*
 * Shows one notice, passed in as a serialized TzggMessage, by filling three injected text views
 * from getTzzy, getCjsj and the category getters.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.ggfw.tzgg.entities.TzggMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * One notice of the list: its text, time and category, from the "gg_detail" argument.
 */
public class TzggDetailFragment extends BaseFragment {

    @ViewInject(R.id.tv_tzgg_title)
    private TextView titleText;
    @ViewInject(R.id.tv_time)
    private TextView timeText;
    @ViewInject(R.id.tv_lx)
    private TextView categoryText;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tzgg_detail, null);
        ViewUtils.inject(this, view);
        setTitle("通知公告");
        // The argument must hold a TzggMessage; if it is missing, the getters below throw.
        TzggMessage message = (TzggMessage) getArguments().getSerializable("gg_detail");
        titleText.setText(message.getTzzy());
        timeText.setText(message.getCjsj());
        // The category name is preferred. The raw tzfl value shows only when that name is null, so
        // an empty name stays empty.
        categoryText.setText(message.getTzflMc() == null ? message.getTzfl() : message.getTzflMc());
        return view;
    }
}
