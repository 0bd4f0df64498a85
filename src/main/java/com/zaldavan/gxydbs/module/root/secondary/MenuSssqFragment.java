/*
 * Builds a grouped menu of tax-matter functions from a fixed JSON object. Its keys are group
 * titles and its values are semicolon-separated function codes. initRecyclerView parses menuJson
 * and appends each group title to menuGroups. After each title come whatever entries
 * FunctionManager.collectMenuItems adds for that group's codes. The resulting flat list goes to
 * AutoSecondaryAdapter in a vertical LinearLayoutManager. The lifecycle hooks also reset two
 * shared option configurations each time the screen resumes or pauses.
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
import com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs.Ssyhzgqx_ccsConfig;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSecondaryAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenuSssqFragment extends BaseFragment {

    @ViewInject(R.id.rv_menu)
    private RecyclerView recyclerView;

    /**
     * Each value string is passed whole to FunctionManager.collectMenuItems and is never split in
     * this class; for example, 资格认定 hands over "2071;2072;2105;2145". To add a function, append
     * its code to the right group's list.
     */
    String menuJson =
            "{\"涉税登记\":\"2017;2065;2066;2067;2068;2016;2069;2070;2023;2022;2113\"," +
                    "\"资格认定\":\"2071;2072;2105;2145\"," +
                    "\"税收核定\":\"2073;2074;2075;2076;2102\"," +
                    "\"涉税证明\":\"2077;2078;2079;2080;2081;2082;2083;2084;2085;2116;2117\"," +
                    "\"报税业务\":\"2086;2087;2088;2089;2090;2091;2092;2026\"," +
                    "\"税收优惠\":\"2093;2094;2108;2107;2114;2115\"," +
                    "\"备案类\":\"2095;2096;2097;2098;2099;2112\"," +
                    "\"其他\":\"2104;2106;2103;2118;2120;2121;2141;2142;2151;2153;2154;2161;2162\"" +
                    "}";

    /**
     * A flat list mixing group titles with the entries collectMenuItems appends, read by
     * AutoSecondaryAdapter in that order.
     */
    private List<Object> menuGroups = new ArrayList<>();


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_mainmenu_one, null);
        ViewUtils.inject(this, layoutView);
        setTitle(getArguments().getString("title"));
        initRecyclerView();
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the reset also runs in onPause, the two configurations are reset whenever this
        // menu comes back into view and again whenever it leaves.
        refreshConfigs();
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshConfigs();
    }

    /**
     * 重置
     */
    private void refreshConfigs() {
        CkzhzhConfig.reset();
        /*重置车船税选项配置*/
        Ssyhzgqx_ccsConfig.clearInstance();
    }

    private void initRecyclerView() {
        // The order of groups on screen follows the iteration order of the map JSONUtils.parseMap
        // returns.
        Map<?, ?> menuGroupsMap = JSONUtils.parseMap(menuJson);
        Iterator<? extends Map.Entry<?, ?>> it = menuGroupsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<?, ?> entry = it.next();
            menuGroups.add(entry.getKey());
            // The key is added first so that the group's entries follow their title. For example,
            // 资格认定 goes in, then whatever is appended for its four codes, with depth argument 1.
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
