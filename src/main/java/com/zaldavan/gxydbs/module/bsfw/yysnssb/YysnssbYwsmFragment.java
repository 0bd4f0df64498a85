/*
 * Shows a fixed block of explanatory text under the title "业务说明". It also hides the host
 * activity's view R.id.my while this fragment is shown.
 */
package com.zaldavan.gxydbs.module.bsfw.yysnssb;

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

public class YysnssbYwsmFragment extends BaseFragment {
    @ViewInject(R.id.tv_ywsm)
    private TextView descriptionView;
    private ImageView headerImage;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yysnssb_ywsm, null);
        ViewUtils.inject(this, view);
        initView();
        setTitle("业务说明");
        return view;
    }

    private void initView() {
        // Looked up through the activity rather than the inflated view, so that activity's layout
        // must contain R.id.my when the fragment view is created, or setVisibility fails on null.
        headerImage = (ImageView) getActivity().findViewById(R.id.my);
        headerImage.setVisibility(View.GONE);
        // Numbered Chinese paragraphs separated by \n, each starting with full-width spaces as
        // indentation; the text is fixed and not loaded from resources.
        descriptionView.setText(
                "　　一、本表根据《中华人民共和国烟叶税暂行条例》制定。\n" +
                        "　　二、本表由在中华人民共和国境内收购烟叶的单位在办理烟叶税纳税申报时报送。\n" +
                        "　　三、纳税人应当自纳税义务发生之间起30日内申报纳税。具体纳税期限由主管税务机关核定。\n" +
                        "　　四、年报只显示选择年份，月、季度、半年只能选择月份（显示的月份为当前月份的上月）；选择后，判断选择的月份是否与纳税期限类型匹配（季度：只能选1/4/7/10月份;半年：只能选1/7月）。\n" +
                        "　　五、收购价款=单价*收购数量。\n" +
                        "　　六、烟叶收购金额=收购价款*1.1。\n" +
                        "　　七、应纳税额=计税烟叶收购金额*税率。\n" +
                        "　　八、应入库税额=应纳税额-已纳税额。\n");
    }
}
