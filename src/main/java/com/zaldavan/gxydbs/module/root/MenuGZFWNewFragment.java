/*
 * Shows a header with the logged-in user's taxpayer details and a four-column grid of menu entries
 * for one permission group. createViewImpl reads the group index, fills the header through
 * refreshTaxpayerInfo and builds the grid in setupMenuGrid. It also registers a local receiver for
 * "action.refresh.mine.info", which runs refreshTaxpayerInfo again when the broadcast asks for it.
 * onClick sends the search, scan, message and login controls to their activities; scan and
 * messages require a login first.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.ggfw.smdl.SmDlActivity;
import com.zaldavan.gxydbs.module.mine.wdxx.MyNewsActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.newui.SecrchFunctionActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuNewAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuGZFWNewFragment extends BaseFragment {

    @ViewInject(R.id.rv_menu)
    private RecyclerView recyclerView;

    @ViewInject(R.id.dologin)
    private TextView tv_dologin;
    @ViewInject(R.id.tv_nsrmc)
    private TextView tv_nsrmc;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tv_nsrsbh;
    @ViewInject(R.id.tv_jbr)
    private TextView tv_jbr;

    /**
     * Section header keys as String, followed by the menu entries built for each; each non-String
     * element fills one grid cell.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int index;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainmenu_new_one, null,
                true);
        ViewUtils.inject(this, view);
        try {
            if (getArguments() != null) {
                index = getArguments().getInt("index");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        items.clear();
        refreshTaxpayerInfo();
        setupMenuGrid();
        // Registered through LocalBroadcastManager, so only broadcasts sent through the same
        // manager within this app reach it.
        BroadcastReceiver receiver = new UpdateInfoBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.mine.info");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
        return view;

    }

    private void setupMenuGrid() {
        // Each key of the chosen group becomes a section header, followed by the entries built
        // from that key's value string.
        Map<String, Object> map = JSONUtils.parseListOfMaps(AppSettings.getPermissions()).get(index);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            items.add(entry.getKey());
            FunctionManager.collectMenuItems(items, entry.getValue().toString(),
                    index);
        }
        // Four cells per row: headers span all four and every other element takes one, so entries
        // sit four to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof String ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new AutoRVMenuNewAdapter(mActivity, items));
    }

    /**
     * When a user is logged in, copies three fields of GlobalVar's registration data into the
     * header and hides the login prompt. Otherwise it shows the prompt and leaves the text fields
     * as they were.
     */
    private void refreshTaxpayerInfo() {
        if (PbUtils.isLoggedInWithUser()) {// 判断用户是否登录
            tv_nsrmc.setText(GlobalVar.getInstance().getNsrdjxx()
                    .getNsrmc());
            tv_nsrsbh.setText(GlobalVar.getInstance().getNsrdjxx()
                    .getNsrsbh());
            tv_jbr.setText(GlobalVar.getInstance().getNsrdjxx().getBsrxm());
            tv_dologin.setVisibility(View.GONE);
        } else {
            tv_dologin.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.tv_search, R.id.dologin, R.id.iv_saoyisao,R.id.iv_message})
    public void onClick(View v) {
        // Messages and scanning open LoginActivity instead when no user is logged in; the login
        // prompt always opens it.
        switch (v.getId()) {
            case R.id.iv_message:
                if (PbUtils.isLoggedInWithUser()) {
                    mActivity.nextActivity(MyNewsActivity.class);
                } else {
                    mActivity.nextActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_search:
                Intent intent = new Intent(mActivity, SecrchFunctionActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_saoyisao:
                if (PbUtils.isLoggedInWithUser()) {
                    mActivity.nextActivity(SmDlActivity.class);
                } else {
                    mActivity.nextActivity(LoginActivity.class);
                }
                break;
            case R.id.dologin:
                mActivity.nextActivity(LoginActivity.class);
                break;
        }
    }

    /**
     * Updates only the header text; the menu grid is not rebuilt.
     */
    private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the boolean extra "isRefresh" is true; the action is not checked,
            // because the filter admits only one.
            boolean isRefresh = intent.getExtras().getBoolean("isRefresh");
            if (isRefresh) {
                refreshTaxpayerInfo();
            }
        }
    }

}
