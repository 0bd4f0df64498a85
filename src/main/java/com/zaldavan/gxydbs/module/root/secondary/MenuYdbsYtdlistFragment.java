/*
 * Shows the prefilled-form functions as one titled group read from a fixed JSON table.
 * createViewImpl injects the view, sets the title from the arguments and then calls
 * initRecyclerView. That method parses menuJson, appends the group title and its collected entries
 * to menuGroups, and binds them through AutoSecondaryAdapter.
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

public class MenuYdbsYtdlistFragment extends BaseFragment {
    @ViewInject(R.id.rv_menu)
    private RecyclerView recyclerView;

    /**
     * There is a single group, 预填单, with nine codes, so the adapter receives one title followed by
     * whatever FunctionManager collects for those codes.
     */
    String menuJson = "{\"预填单\":\"2009;2109;2110;2111;2125;2010;2011;2012;2144\"" +
            "}";
    private List<Object> menuGroups = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_mainmenu_one, null, false);
        ViewUtils.inject(this, layoutView);
        // Fails if the fragment was created without arguments, since getArguments() would return
        // null.
        setTitle(getArguments().getString("title"));
        initRecyclerView();
        return layoutView;
    }

    private void initRecyclerView() {

        Map<?, ?> menuGroupsMap = JSONUtils.parseMap(menuJson);
        Iterator<? extends Map.Entry<?, ?>> it = menuGroupsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<?, ?> entry = it.next();
            // Each title goes in before its entries, so the group header comes first in the list.
            menuGroups.add(entry.getKey());
            FunctionManager.collectMenuItems(menuGroups, entry.getValue().toString(), 1);
        }
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        AutoSecondaryAdapter adapter = new AutoSecondaryAdapter(mActivity, menuGroups);
        // The adapter is given the same list object that was just filled, so no copy is made here.
        recyclerView.setAdapter(adapter);
    }
}
