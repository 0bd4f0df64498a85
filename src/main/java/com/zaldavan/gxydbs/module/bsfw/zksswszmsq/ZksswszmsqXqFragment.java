/*
 * Shows one query result record read-only. Once xUtils has injected the eight TextView fields,
 * fillViews reads a serializable map and a title from the fragment arguments. It writes each value
 * into its view, sending period and entry dates through DateUtils.toDateString and the two amounts
 * through NumberUtils before display. The host activity's getmMy view is hidden each time the view
 * is built.
 */
package com.zaldavan.gxydbs.module.bsfw.zksswszmsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 查询结果
 */

public class ZksswszmsqXqFragment extends BaseFragment {

    @ViewInject(R.id.tv_cxjg_ypzh)
    TextView ypzh;


    @ViewInject(R.id.tv_cxjg_zsxm)
    TextView zsxm;


    @ViewInject(R.id.tv_cxjg_zspm)
    TextView zspm;

    @ViewInject(R.id.tv_cxjg_skssqq)
    TextView skssqq;


    @ViewInject(R.id.tv_cxjg_skssqz)
    TextView skssqz;

    @ViewInject(R.id.tv_cxjg_rkrq)
    TextView rkrq;

    @ViewInject(R.id.tv_cxjg_sjtje)
    TextView sjtje;


    @ViewInject(R.id.tv_cxjg_kjje)
    TextView kjje;


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_zksswszmsq_cxjg, null);
        // Injection must run before fillViews, or the TextView fields are still null and the first
        // setText throws.
        ViewUtils.inject(this, view);
        fillViews();
        return view;
    }

    @SuppressWarnings("unchecked")
    private void fillViews() {
        mActivity.getmMy().setVisibility(View.GONE);
        // Without arguments nothing is filled and the title is not set, so the layout's default
        // text stays.
        if (getArguments() != null) {
            setTitle(this.getArguments().getString("title"));
            // Values read with a String cast must really be Strings, or a ClassCastException is
            // thrown.
            Map<String, Object> rows = (Map<String, Object>) this.getArguments().getSerializable("map");
            //原票证号
            ypzh.setText((String) rows.get("dzsphm"));

            //征收项目
            if (rows.containsKey("zsxmMc")) {
                // Only the two name fields are guarded by containsKey; the other keys are read
                // directly, and a missing one yields null.
                zsxm.setText((String) rows.get("zsxmMc"));
            }


            if (rows.containsKey("zspmMc")) {
                zspm.setText((String) rows.get("zspmMc"));
            }

            //所属日期起
            skssqq.setText(DateUtils.toDateString((Object) (String) rows.get("skssqq")));

            //所属日期止
            skssqz.setText(DateUtils.toDateString((Object) (String) rows.get("skssqz")));

            //入（开）库日期
            rkrq.setText(DateUtils.toDateString(rows.get("kjrq")));

            //原实缴金额
            sjtje.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2((String) rows.get("sjje"))));

            //原开具金额
            kjje.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2((String) rows.get("kjje"))));
        }
    }
}
