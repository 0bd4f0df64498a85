/*
 * Shows a single-section secondary menu whose item list comes from one of three hard-coded JSON
 * strings. The string is chosen by target-code prefix, then by GlobalVar.isZrr(), and the chosen
 * map is flattened into header and item rows for an AutoSecondaryAdapter.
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
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSecondaryAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuIndexKjsbListFragment extends BaseFragment {
    /**
     * Injected in createViewImpl before initRecyclerView runs.
     */
    @ViewInject(R.id.rv_menu)
    private RecyclerView menuRecyclerView;

    /**
     * One header key mapped to semicolon-separated item ids. menuJsonDefault has an empty id
     * string, so whatever collectMenuItems adds for it is the only content under the header.
     */
    String menuJsonSpecial = "{\"快捷申报\":\"2152;2156;2157;2158;2004;2055;2008;2159\"}";
    String menuJsonZrr = "{\"快捷申报\":\"2004;2038;2158;2055;2156;2157;2180;2165\"}";
    String menuJsonDefault = "{\"快捷申报\":\"\"}";
    private Map<String, Object> menuMap;

    private List<Object> menuItems = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainmenu_one, null, false);
        ViewUtils.inject(this, view);
        // Needs arguments that carry a "title" entry.
        setTitle(getArguments().getString("title"));
        initRecyclerView();
        return view;
    }

    public void initRecyclerView() {
        // A 10006 or 10004 prefix always wins. Only for other codes does the isZrr() check pick
        // between the remaining two strings.
        if(AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
            menuMap = JSONUtils.parseMap(menuJsonSpecial);
        } else {
            if(GlobalVar.isZrr()) {
                menuMap = JSONUtils.parseMap(menuJsonDefault);
            } else {
                menuMap = JSONUtils.parseMap(menuJsonZrr);
            }
        }
        // Appends the header row and then its children, adding to menuItems without clearing it
        // first.
        for (Map.Entry<String, Object> entry : menuMap.entrySet()) {
            // 父类目
            menuItems.add(entry.getKey());
            // 子目录
            FunctionManager.collectMenuItems(menuItems, entry.getValue().toString(), 1);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        menuRecyclerView.setLayoutManager(layoutManager);
        AutoSecondaryAdapter adapter = new AutoSecondaryAdapter(mActivity, menuItems);
        menuRecyclerView.setAdapter(adapter);
    }
}
