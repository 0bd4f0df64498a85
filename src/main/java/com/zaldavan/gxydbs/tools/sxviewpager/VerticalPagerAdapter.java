/*
 * Adapter for a ViewPager where each page is an inflated viewpager_item. Its text view shows the
 * map value stored under the page position written as a decimal string. Tapping the text opens
 * WddbActivity with a "title" extra. The page View itself is the key object, so isViewFromObject
 * compares identity and destroyItem removes that same View.
 */
package com.zaldavan.gxydbs.tools.sxviewpager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.mine.wddb.WddbActivity;

import java.util.List;
import java.util.Map;

/**
 * 创建ViewPager适配器
 */
public class VerticalPagerAdapter extends PagerAdapter {
    private List<Map<String, Object>> items;
    private Activity activity;

    @Override
    public int getCount() {
        // The page count is the list size, so one map per page.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    // 对超出范围的资源进行销毁
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 根据指定位置，获取相应的列表项作为需要显示的布局对象
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(activity, R.layout.viewpager_item, null);
        TextView tvXx = (TextView) view.findViewById(R.id.tv_xx);
        // Position 2 reads items.get(2).get("2"); a missing key shows the text "null" because of
        // the string concatenation.
        tvXx.setText("" + items.get(position).get("" + position));
        tvXx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, WddbActivity.class);
                intent.putExtra("title", "我的待办");
                activity.startActivity(intent);
            }
        });
        // The page must be added to the container here, because destroyItem later removes this
        // same View.
        container.addView(view); // 必须实现
        return view;
    }
}
