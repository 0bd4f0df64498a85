/*
 * Shows the full list of filing functions, grouped by tax type, from a fixed JSON table.
 * initRecyclerView parses menuJson into a map. For each group it appends the title to menuGroups,
 * followed by the entries FunctionManager.collectMenuItems adds for that group's codes. It then
 * gives the combined list to AutoSecondaryAdapter on a vertical RecyclerView. The view has to be
 * injected before initRecyclerView runs.
 */
package com.zaldavan.gxydbs.module.root.secondary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSecondaryAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenuYdbsQbsblistFragment extends BaseFragment {
    @ViewInject(R.id.rv_menu)
    private RecyclerView recyclerView;

    /**
     * Twelve groups map titles to semicolon-separated code strings. 预缴申报 holds a single code,
     * "2035", which is still passed as a one-item string.
     */
    String menuJson =
            "{\"快捷申报\":\"2004;2005;2029;2148\"," +
                    "\"其他申报\":\"2006;2032;2122\"," +
                    "\"附加税\":\"2024;2137\"," +
                    "\"企业所得税\":\"2021;2018;2150\"," +
                    "\"个人所得税\":\"2123;2101;2045;2046;2047;2133;2134;2124\"," +
                    "\"财产行为税\":\"2048;2019;2025;2136;2020;2033;2030;2031\"," +
                    "\"土地增值税\":\"2028;2034;2027;2049;2050;2051;2052\"," +
                    "\"社保费\":\"2039;2064\"," +
                    "\"预缴申报\":\"2035\"," +
                    "\"增值税\":\"2038;2053;2054;2055\"," +
                    "\"消费税\":\"2056;2057;2058;2059;2060;2061;2062;2063\"," +
                    "\"环保税\":\"2138;2139;2140\"" +
                    "}";
    /**
     * Holds group titles and their collected entries in display order.
     */
    private List<Object> menuGroups = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_mainmenu_one, null, false);
        ViewUtils.inject(this, layoutView);
        setTitle(getArguments().getString("title"));
        initRecyclerView();
        return layoutView;
    }

    /**
     * recyclerView is only filled in by ViewUtils.inject, so this must run after injection, as
     * createViewImpl does.
     */
    public void initRecyclerView() {
        Map<?, ?> menuGroupsMap = JSONUtils.parseMap(menuJson);
        Iterator<? extends Map.Entry<?, ?>> it = menuGroupsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<?, ?> entry = it.next();
            menuGroups.add(entry.getKey());
            // Passing the raw value keeps each group's items directly after its title. For
            // example, 附加税 appends its title, then whatever "2024;2137" yields.
            FunctionManager.collectMenuItems(menuGroups, entry.getValue().toString(), 1);
        }
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        AutoSecondaryAdapter adapter = new AutoSecondaryAdapter(mActivity, menuGroups);
        recyclerView.setAdapter(adapter);
    }


}
