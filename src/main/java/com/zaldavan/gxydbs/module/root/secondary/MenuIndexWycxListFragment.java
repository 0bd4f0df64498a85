/*
 * Shows the query secondary menu, which has one or several titled sections chosen by target code
 * and user type. The chosen JSON is parsed into a map, and each key is appended as a header
 * followed by the items that collectMenuItems derives from its id string. The flat list is then
 * bound to an AutoSecondaryAdapter on a vertical RecyclerView.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuIndexWycxListFragment extends BaseFragment {


    // 1) 若租户代码满足条件：10006,10004,10008 增加基本情况信息类目
    //    >>基本信息,申报缴款信息,发票信息，其它信息。
    // 2) 若租户代码不满足条件：10006,10004,10008，且当前登录用户为自然人：
    //    >>增加 我要查询的类目。
    // 3) 若租户代码不满足条件：10006,10004,10008，且当前登录用户不是自然人：
    //    >>增加 我要查询的类目（完全不同）。

    @ViewInject(R.id.rv_menu)
    private RecyclerView menuRecyclerView;

    /**
     * Four header keys, each mapped to its own semicolon-separated id list. The headers appear in
     * the order the parsed map returns its entries.
     */
    String menuJsonOverview = "{\"基本信息\":\"3001;3002;3003;3004;3005;3022\",\"申报缴款信息\":\"3006;3007;3009;3035;3010\",\"发票信息\":\"3030;3029;3031\",\"其它信息\":\"3015;3016;3014;3019\"}";
    // 自然人
    String menuJsonZrr = "{\"我要查询\":\"3070\"}";
    /**
     * One header with sixteen ids, used for users outside the three listed prefixes when
     * GlobalVar.isZrr() is false.
     */
    String menuJsonDefault = "{\"我要查询\":\"3081;3067;3068;3069;3072;3070;3073;2147;3001;3077;3023;3074;3071;3061;3075;2189\"}";

    private List<Object> menuItems = new ArrayList<>();

    /**
     * Starts as an empty map, but initRecyclerView always replaces it with one of the parsed maps.
     */
    private Map<String, Object> menuMap = new HashMap<>();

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
        // The prefix test comes before the user-type test, so for a 10006, 10004 or 10008 code
        // GlobalVar.isZrr() is never consulted.
        if (AppSettings.getTargetCode().startsWith("10006") ||
                        AppSettings.getTargetCode().startsWith("10004") ||
                        AppSettings.getTargetCode().startsWith("10008")
                ) {
            menuMap = JSONUtils.parseMap(menuJsonOverview);
        } else {
            if(GlobalVar.isZrr()) {
                menuMap = JSONUtils.parseMap(menuJsonZrr);
            } else {
                menuMap = JSONUtils.parseMap(menuJsonDefault);
            }
        }

        for (Map.Entry<String, Object> entry : menuMap.entrySet()) {
            // 父类目
            menuItems.add(entry.getKey());
            // 子目录
            FunctionManager.collectMenuItems(menuItems, entry.getValue().toString(), 2);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        menuRecyclerView.setLayoutManager(layoutManager);
        // The adapter is given menuItems itself.
        AutoSecondaryAdapter adapter = new AutoSecondaryAdapter(mActivity, menuItems);
        menuRecyclerView.setAdapter(adapter);
    }
}
