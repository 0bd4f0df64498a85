/*
 * Shows a one-section secondary menu from a hard-coded JSON string for target codes starting with
 * 10007. It also clears shared login values held in Constants. The host's back button clears
 * Constants.password and finishes the activity, and onDestroy clears password, deviceId and
 * taxCode.
 */
package com.zaldavan.gxydbs.module.root.secondary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSecondaryAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuIndexLhjysbListFragment extends BaseFragment {

    @ViewInject(R.id.rv_menu)
    private RecyclerView menuRecyclerView;

    /**
     * One header key mapped to semicolon-separated item ids, parsed only for 10007 target codes.
     */
    String menuJson = "{\"灵活就业人员社会保险查询缴纳\":\"3079;3080;3085\"}";
    private Map<String, Object> menuMap;
    private List<Object> menuItems = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainmenu_one, null, false);
        ViewUtils.inject(this, view);
        setTitle(getArguments().getString("title"));
        initRecyclerView();
        // Replaces the click listener on the host activity's back layout, so going back through it
        // clears the stored password before the activity finishes.
        mActivity.getmBackLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(Constants.password)){
                    Constants.password = null;
                }
                mActivity.finish();
            }
        });
        return view;
    }
    @Override
    public void onDestroy() {

        super.onDestroy();

        // These static values are shared app-wide, so clearing them when the fragment is destroyed
        // drops the password, device id and tax code for every later screen too.
        if(!TextUtils.isEmpty(Constants.password)){
            Constants.password = null;
        }
        if(!TextUtils.isEmpty(Constants.deviceId)){
            Constants.deviceId = null;
        }
        if(!TextUtils.isEmpty(Constants.taxCode)){
            Constants.taxCode = null;
        }
    }

    public void initRecyclerView() {

        // menuMap is assigned only when the target code starts with 10007.
        if(AppSettings.getTargetCode().startsWith("10007")) {
            menuMap = JSONUtils.parseMap(menuJson);
        }

        // Each key becomes a header row followed by the children that collectMenuItems appends for
        // its id string.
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
