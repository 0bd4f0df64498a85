/*
 * Builds a home menu screen whose entries are Object[] descriptors of a code, an icon, a title, a
 * subtitle, two ints, a target class and an empty string. createViewImpl injects the views, fills
 * three grids through their adapters, shows taxpayer details or a login button, and registers a
 * local receiver for "action.refresh.mine.info" that re-runs the taxpayer update. Click handlers
 * send users who are not logged in to LoginActivity. ResponseHandler fills the notice text and red
 * dot from a service result map.
 */
package com.zaldavan.gxydbs.module.root.newui;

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
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.MdlkjsbActivity;
import com.zaldavan.gxydbs.module.bsfw.zxyy.ZxyyActivity;
import com.zaldavan.gxydbs.module.ggfw.smdl.SmDlActivity;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggFragment;
import com.zaldavan.gxydbs.module.mine.wdxx.MyNewsActivity;
import com.zaldavan.gxydbs.module.mine.wdyy.MyYyActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 第一菜单首页面
 */
public class MenuOneFragment extends BaseFragment {
    //藏有哪些功能
    private List<Object> items = new ArrayList<Object>();
    /**
     * Filled by ViewUtils.inject in createViewImpl, so this and the other injected views are null
     * until that call.
     */
    @ViewInject(R.id.rv_menu)
    private RecyclerView menuRecycler;

    @ViewInject(R.id.rv_top_four_function)
    private RecyclerView topFourFunctionRecycler;

    @ViewInject(R.id.rv_kjbs)
    private RecyclerView kjbsRecycler;
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;
    @ViewInject(R.id.tv_jbr)
    private TextView jbrText;

    @ViewInject(R.id.tv_tzgg)
    TextView tzggText;
    @ViewInject(R.id.iv_red_point)
    View redPointView;
    @ViewInject(R.id.dologin)
    private TextView loginButton;

    /**
     * Scan, messages and "more notices" need a logged-in user and otherwise open LoginActivity;
     * search and the login button open their screens directly.
     */
    @OnClick({R.id.dologin, R.id.iv_scan, R.id.iv_message, R.id.tv_tzgg_more, R.id.tv_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dologin:
                mActivity.nextActivity(LoginActivity.class);
                break;
            case R.id.iv_scan:
                if(PbUtils.isLoggedInWithUser()){
                    mActivity.nextActivity(SmDlActivity.class);
                }else {
                    mActivity.nextActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_message:
                if(PbUtils.isLoggedInWithUser()){
                    mActivity.nextActivity(MyNewsActivity.class);
                }else {
                    mActivity.nextActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_search:
                startActivity(new Intent(mActivity, SecrchFunctionActivity.class));
                break;
            case R.id.tv_tzgg_more:
                if(PbUtils.isLoggedInWithUser()){
                    // The descriptor has the same eight-slot shape as the grid entries, so
                    // PageForwardHelper can open the notice list the same way a menu item would.
                    Object[] items={"2003", R.drawable.m2003, "通知公告", "", 1, 0, TzggFragment.class, "", };
                    PageForwardHelper.navigate(mActivity, items);
                }else {
                    mActivity.nextActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the attach flag has no effect and the inflated layout itself is
        // returned.
        View view = inflater.inflate(R.layout.fragment_mainmenu_first, null,
                true);
        // Injection must come before the init calls, because each of them uses the injected
        // RecyclerViews and TextViews.
        ViewUtils.inject(this, view);
        items.clear();
        initTopFourFunctions();
        initCygnGrid();
        initKjbsGrid();
        updateTaxpayerInfo();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.mine.info");
        // A new receiver is registered every time the view is created, and each one refreshes the
        // taxpayer details.
        UpdateInfoBroadcastReceiver receiver = new UpdateInfoBroadcastReceiver();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, intentFilter);
        return view;
    }

    /**
     * When the user is not logged in, only the login button is shown and the three texts keep
     * whatever they already held.
     */
    private void updateTaxpayerInfo() {
        if (PbUtils.isLoggedInWithUser()) {
            nsrmcText.setText(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
            nsrsbhText.setText(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            jbrText.setText(GlobalVar.getInstance().getNsrdjxx().getBsrxm());
            loginButton.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    private void initTopFourFunctions() {
        List<Object> list = new ArrayList<Object>();
        Object[] qh = {"2128", R.drawable.m2015_white, "预约排号", "", 1, 0, ZxyyActivity.class, ""};
        list.add(qh);
        Object[] yyjl = {"4007", R.drawable.m4006_white, "预约记录", "", 0, 0, MyYyActivity.class, ""};
        list.add(yyjl);
        // These two descriptors have no target class, so what a tap on them does is left to the
        // adapter.
        Object[] qh1 = {"5003", R.drawable.qu_hao, "取号", "", 0, 0, null, ""};
        list.add(qh1);
        Object[] qhjl = {"5005", R.drawable.qu_hao_ji_lu, "取号记录", "", 0, 0, null, ""};
        list.add(qhjl);
        // With four columns, the four descriptors fill exactly one row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        topFourFunctionRecycler.setLayoutManager(layoutManager);
        topFourFunctionRecycler.setAdapter(new XjHomePageTopFourFunctionAdapter(mActivity, list));
    }

    private void initKjbsGrid() {
        List<Object> list = new ArrayList<Object>();
        Object[] chehzhs = {"1001", R.drawable.che_gou_shui, "车购税申报", "车购税申报业务", 0, 0, MdlkjsbActivity.class, ""};
        list.add(chehzhs);
        // Two columns, currently holding the single tax-filing descriptor.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        kjbsRecycler.setLayoutManager(layoutManager);
        kjbsRecycler.setAdapter(new XjHomePageKjbsAdapter(mActivity, list));
    }

    private void initCygnGrid() {
        items = new ArrayList<Object>();

        // 配置获取常用功能的默认权限
        List<Map<String, Object>> permissionFunctions = null;
        // The default function string comes from the permissions JSON, which must parse to at
        // least five maps because index 4 is read; a shorter list throws
        // IndexOutOfBoundsException.
        String shirnkKey = "";
        String menu_json = AppSettings.getPermissions();
        permissionFunctions = JSONUtils.parseListOfMaps(menu_json);
        Map<String, Object> listMap = permissionFunctions.get(4);
        // The loop keeps the last value it visits, so for a one-entry map the key is that entry's
        // value.
        for (Map.Entry<String, Object> entry : listMap.entrySet()) {
            shirnkKey = entry.getValue().toString();
        }

        // 获取他的权限
        if (GlobalVar.getInstance().isLogin()) {
            // The key is built per taxpayer, for example "123" gives "123_cygn". The first login
            // for an id stores the default string, and later logins read back the stored one, so
            // that user's saved setup wins over the default.
            String user = GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "_cygn";
            if (SPUtils.contains(mActivity, user))
                shirnkKey = SPUtils.get(mActivity, user, "").toString();
            else
                SPUtils.put(mActivity, user, shirnkKey);
        }

        // 截取权限串中的数字放在items中
        FunctionManager.collectMenuItems(items, shirnkKey, 4);
        // 生成菜单
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        menuRecycler.setLayoutManager(layoutManager);
        // The fragment is passed to the adapter along with the descriptors built from the function
        // string.
        menuRecycler.setAdapter(new XjHomePageCygnAdapter(mActivity, items, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry extras; if the isRefresh flag is absent it reads as false
            // and nothing is refreshed.
            Bundle extras = intent.getExtras();
            boolean isRefresh = extras.getBoolean("isRefresh");
            if (isRefresh) {
                updateTaxpayerInfo();
            }
        }
    }

    /**
     * Passes null to the base handler and works only on the result map it receives.
     */
    private class ResponseHandler extends ServiceResponseHandler {

        protected ResponseHandler() {
            super(null);
        }

        @Override
        public void handleResult(Object obj) {
            Map<String, Object> ret = (Map<String, Object>) obj;
            // "total" arrives as a string, so a non-numeric value makes Integer.valueOf throw
            // NumberFormatException; when it is "0" the notice views are left unchanged.
            String allCount = (String) ret.get("total");
            if (Integer.valueOf(allCount) > 0) {
                Map<String, Object> data = (Map<String, Object>) ret.get("TzggAllGrid");
                List<Map<String, Object>> tzggAllLb = JSONUtils.getListValue(data, "TzggAllLB");
                // Only the first notice in the list is shown.
                Map<String, Object> tzggInfo = tzggAllLb.get(0);
                String tzzy = (String) tzggInfo.get("tzzy");
                // Long summaries are cut to 18 characters, so a 25-character summary shows its
                // first 18 and a 10-character one shows whole.
                tzggText.setText(tzzy.length() > 18 ? tzzy.substring(0, 18) : tzzy);
                //判断红点
                if (tzggInfo.get("ydzt").equals("0")) {//1已读，0未读
                    redPointView.setVisibility(View.VISIBLE);
                } else {
                    // Any ydzt value other than "0" hides the dot.
                    redPointView.setVisibility(View.GONE);
                }
            }
        }
    }

}
