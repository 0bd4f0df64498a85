/*
 * Shows the list stored under "ysq" in an authorization map, one row per user with masked ID and
 * phone numbers, and lets the current user revoke or change that user's permissions. The map
 * arrives through the "sqxx" argument on first view creation or later through updateArguments, and
 * both paths feed the list object that the adapter holds. Revoking sends one request with optype
 * 2, while changing runs loadUserInfo, loadIdentityTypes, a multi-choice dialog and then
 * bindPermission with optype 1. Every request reads taxpayer fields from the host SqglActivity,
 * and after a successful revoke or bind the fragment calls initSxSqxx on it.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.ChooseMoreDiolog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewHolder;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.PersonalInformationFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqglYsqyhFragment extends BaseFragment {

    @ViewInject(R.id.auto_gygtgshgl_search)
    private AutoLinearLayout rlSearch;
    @ViewInject(R.id.autoll_no_data)
    private AutoLinearLayout autoNoData;
    @ViewInject(R.id.fr_qygl_rv)
    private RecyclerView rv;
    /**
     * Created once by refreshAdapter around ysqyxList, so once it exists that list must be
     * refilled in place rather than replaced.
     */
    private SqglYsqyhAdpater adapter;
    private SqglActivity activity;
    private View view;
    private List<Map<String, Object>> ysqyxList = new ArrayList<>();
    /**
     * Lists keyed by section name; only the "ysq" entry is read here.
     */
    private Map<String, List<Map<String, Object>>> sqxxMap;
    /**
     * Read once when the fragment object is constructed; its yhid goes into both permission
     * requests as sxsqyhid.
     */
    private User user = GlobalVar.getInstance().getCurrentUser();
    /**
     * Filled by loadUserInfo and handed to the choice dialog together with yhsflxList from
     * loadIdentityTypes.
     */
    private List<Map<String, Object>> yhsfList = new ArrayList<>();
    private List<Map<String, Object>> yhsflxList = new ArrayList<>();
    private ChooseMoreDiolog chooseMoreDiolog;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused, so injection and initData run only on the first
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_gygtgshgl_increase, container, false);
            ViewUtils.inject(this, view);
            initData();
        }
        // A cached view can still be attached to the container of an earlier creation, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        // The cast fails if the host is not a SqglActivity.
        activity = (SqglActivity) getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        // The search bar in the shared layout is not used on this page.
        rlSearch.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            MySerializableMap myMap = (MySerializableMap) bundle.getSerializable("sqxx");
            sqxxMap = myMap.getMap();
            // The field is replaced by the map's own list, which becomes the adapter's data;
            // without a "ysq" entry it stays empty and the empty layout is shown.
            if (sqxxMap.containsKey("ysq")) {
                ysqyxList = sqxxMap.get("ysq");
            }
            refreshAdapter();
        }
    }

    /**
     * A map without a "ysq" entry leaves the current rows untouched.
     */
    public void updateArguments(Map<String, List<Map<String, Object>>> sqxxMap) {
        this.sqxxMap = sqxxMap;
        if (this.sqxxMap.containsKey("ysq")) {
            // Clearing and refilling keeps the same list instance the adapter was built with, so
            // notifyDataSetChanged sees the new rows. While no view exists yet, only the list
            // changes and nothing is redrawn.
            ysqyxList.clear();
            ysqyxList.addAll(this.sqxxMap.get("ysq"));
            if (view != null) {
                refreshAdapter();
            }
        }
    }

    /**
     * 适配器赋值或刷新
     */
    private void refreshAdapter() {
        updateEmptyView();
        // The first refresh creates and attaches the adapter; later ones only notify it, since it
        // already shares ysqyxList.
        if (adapter == null) {
            adapter = new SqglYsqyhAdpater(R.layout.item_sxgl, ysqyxList);
            rv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 注销用户权限
     */
    private void revokePermission(Map<String, Object> item) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        //授权类型
        String yhsflxs = buildTypeXml(item.get("yhsflxbm") + "", item.get("YHSFLXMC") + "");
        //参数设置
        Map<String, Object> params = new HashMap<>();
        // Fields are concatenated into an XML fragment with no escaping, and any value missing
        // from the item map turns into the text "null".
        String s = "<optype>" + 2 + "</optype>" +
                "<yhid>" + item.get("yhid") + "</yhid>" +
                "<nsrsbh>" + activity.getNsrsbh() + "</nsrsbh>" +
                "<nsrdjxh>" + activity.getDjxh() + "</nsrdjxh>" +
                "<nsrlxDm>" + activity.getNsrlx() + "</nsrlxDm>" +
                "<sxsqyhid>" + user.getYhid() + "</sxsqyhid>" +
                "<yhsflxs>" + yhsflxs + "</yhsflxs>";
        params.put("s", s);//请求参数字符串

        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXMERGESXSQ");
        // Revoking uses the same transaction as binding; only optype (2 here, 1 in bindPermission)
        // tells them apart.
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object retValueJson) {
                //业务参数
                Map<String, Object> result = (Map<String, Object>) retValueJson;
                // Appending "" turns a missing code into "null", so a reply without a code falls
                // into the error branch.
                if ("1".equals(result.get("code") + "")) {
                    toast("权限已收回");
                    activity.initSxSqxx();
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, result.get("message") + "");
                }
            }
        });
    }

    /**
     * 构建授权类型xml
     *
     * @param yhsflxbm
     * @param yhsflxmc
     * @return
     */
    private String buildTypeXml(String yhsflxbm, String yhsflxmc) {
        StringBuffer sb = new StringBuffer();
        // Codes are split on an ASCII comma and names on a full-width comma, then paired by index:
        // codes "10,20" with names "A，B" give two yhsflx elements, 10/A and 20/B. A code string
        // without an ASCII comma gives a single element. The validity and sfzdysf elements are
        // left empty in both branches.
        if (yhsflxbm.contains(",")) {
            String[] strings = yhsflxbm.split(",");
            String[] strings1 = yhsflxmc.split("，");
            for (int i = 0; i < strings.length; i++) {
                sb.append("<yhsflx>");
                sb.append("<yhsflxbm>" + strings[i] + "</yhsflxbm>" +
                        "<yhsflxMc>" + strings1[i] + "</yhsflxMc>" +
                        "<yxqq></yxqq>" +
                        "<yxqz></yxqz>" +
                        "<sfzdysf></sfzdysf>");
                sb.append("</yhsflx>");
            }
        } else {
            sb.append("<yhsflx>");
            sb.append("<yhsflxbm>" + yhsflxbm + "</yhsflxbm>" +
                    "<yhsflxMc>" + yhsflxmc + "</yhsflxMc>" +
                    "<yxqq></yxqq>" +
                    "<yxqz></yxqz>" +
                    "<sfzdysf></sfzdysf>");
            sb.append("</yhsflx>");
        }

        return sb.toString();
    }

    /**
     * 获取用户详细信息及已授权身份类型
     *
     * @param item
     */
    private void loadUserInfo(Map<String, Object> item) {
        // The progress dialog opened here stays up through the follow-up request and is closed
        // only in the response handler of loadIdentityTypes.
        AnimDialogHelper.alertProgressMessage(mActivity);
        //参数设置
        Map<String, Object> params = new HashMap<>();
        String s = "<yhid>" + item.get("yhid") + "</yhid>" +
                "<nsrsbh>" + activity.getNsrsbh() + "</nsrsbh>" +
                "<djxh>" + activity.getDjxh() + "</djxh>";
        params.put("s", s);//请求参数字符串

        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXGETQYSXSQBYYHXX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object retValueJson) {
                //业务参数
                Map<String, Object> result = (Map<String, Object>) retValueJson;
                if ("1".equals(result.get("code") + "") && result.get("yhxxs") != null) {
                    // Only the first yhxx entry of the reply is used.
                    Map<String, Object> map1 = JSONUtils.getListValue((Map<String, Object>) result.get("yhxxs"), "yhxx").get(0);
                    // When the reply has no yhsfs, yhsfList keeps whatever it held before this
                    // call.
                    if (map1.get("yhsfs") != null) {
                        yhsfList = JSONUtils.getListValue((Map<String, Object>) map1.get("yhsfs"), "yhsf");
                    }
                    // The second request starts only after this one succeeds, so yhsfList is set
                    // before the dialog is built.
                    loadIdentityTypes(item);
                } else {
                    AnimDialogHelper.alertMessage(mActivity, result.get("message") + "");
                }
            }
        });
    }

    /**
     * 获取身份类型
     *
     * @param item
     */
    private void loadIdentityTypes(Map<String, Object> item) {
        //参数设置
        Map<String, Object> params = new HashMap<>();
        String s = "<yhid>" + item.get("yhid") + "</yhid>" +
                "<nsrsbh>" + activity.getNsrsbh() + "</nsrsbh>" +
                "<djxh>" + activity.getDjxh() + "</djxh>";
        params.put("s", s);//请求参数字符串
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXGETYHSFLX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object retValueJson) {
                // Dismissed before the code is checked, so the progress dialog closes on success
                // and failure alike.
                AnimDialogHelper.dismiss();
                //业务参数
                Map<String, Object> result = (Map<String, Object>) retValueJson;
                if ("1".equals(result.get("code") + "") && result.get("yhsflxs") != null) {
                    yhsflxList = JSONUtils.getListValue((Map<String, Object>) result.get("yhsflxs"), "yhsflx");
                    // Confirming passes the selected entries, along with the row this chain
                    // started from, to bindPermission.
                    chooseMoreDiolog = new ChooseMoreDiolog(mActivity, true, "身份类型", yhsflxList, yhsfList, new ChooseMoreDiolog.OnListener() {
                        @Override
                        public void onConfirm(List<Map<String, Object>> ssflList) {
                            bindPermission(item, ssflList);
                        }
                    });
                    chooseMoreDiolog.show();
                } else {
                    AnimDialogHelper.alertMessage(mActivity, result.get("message") + "");
                }
            }
        });
    }

    /**
     * 绑定权限
     *
     * @param item
     */
    private void bindPermission(Map<String, Object> item, List<Map<String, Object>> ssflList) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        //授权类型
        String yhsflxs = buildTypeListXml(ssflList);
        //参数设置
        Map<String, Object> params = new HashMap<>();
        // Same request layout as revokePermission, but with optype 1 and with types taken from the
        // dialog selection, which carries validity dates and sfzdysf.
        String s = "<optype>" + 1 + "</optype>" +
                "<yhid>" + item.get("yhid") + "</yhid>" +
                "<nsrsbh>" + activity.getNsrsbh() + "</nsrsbh>" +
                "<nsrdjxh>" + activity.getDjxh() + "</nsrdjxh>" +
                "<nsrlxDm>" + activity.getNsrlx() + "</nsrlxDm>" +
                "<sxsqyhid>" + user.getYhid() + "</sxsqyhid>" +
                "<yhsflxs>" + yhsflxs + "</yhsflxs>";
        params.put("s", s);//请求参数字符串

        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXMERGESXSQ");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object retValueJson) {
                //业务参数
                Map<String, Object> result = (Map<String, Object>) retValueJson;
                if ("1".equals(result.get("code") + "")) {
                    toast("权限已绑定");
                    activity.initSxSqxx();
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, result.get("message") + "");
                }
            }
        });
    }

    /**
     * 构建授权类型xml列表
     *
     * @param list
     * @return
     */
    private String buildTypeListXml(List<Map<String, Object>> list) {
        StringBuffer sb = new StringBuffer();
        // Each selected map becomes one yhsflx element; a missing key is written as the text
        // "null", and an empty selection gives an empty string.
        for (Map<String, Object> item : list) {
            sb.append("<yhsflx>");
            sb.append("<yhsflxbm>" + item.get("yhsflxbm") + "</yhsflxbm>" +
                    "<yhsflxMc>" + item.get("yhsflxmc") + "</yhsflxMc>" +
                    "<yxqq>" + item.get("yxqq") + "</yxqq>" +
                    "<yxqz>" + item.get("yxqz") + "</yxqz>" +
                    "<sfzdysf>" + item.get("sfzdysf") + "</sfzdysf>");
            sb.append("</yhsflx>");
        }
        return sb.toString();
    }

    class SqglYsqyhAdpater extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public SqglYsqyhAdpater(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
        }

        /**
         * Holders are recycled, so every text, visibility and listener below is set again on each
         * bind.
         */
        @Override
        protected void onItemBound(BaseRecyclerViewHolder holder, List<Map<String, Object>> data, int position) {
            //获取当前选项数据
            Map<String, Object> item = data.get(position);
            holder.setText(R.id.tv_name, WdsbUtils.toNonNullString(item.get("zsfzzjxm") + ""));
            holder.setText(R.id.tv_sfzjhm, WdsbUtils.maskIdCard(item.get("zsfzjhm") + ""));
            holder.setText(R.id.tv_sjhm, WdsbUtils.maskPhoneNumber(item.get("bdsjh") + ""));
            holder.setText(R.id.tv_sflx, WdsbUtils.toNonNullString(item.get("zsfzzjzlMc") + ""));
            View view_sx = holder.findView(R.id.view_sx);
            View view_vertical = holder.findView(R.id.view_vertical);
            final TextView tv_sxgl = holder.findView(R.id.tv_sxgl_2);
            // The view with id tv_sxgl acts as the revoke button and tv_sxgl_2 as the change
            // button.
            final TextView tv_empower = holder.findView(R.id.tv_sxgl);
            tv_empower.setText("权限收回");
            tv_sxgl.setText("授权变更");
            final TextView tvLx = holder.findView(R.id.tv_lx);
            tvLx.setText(WdsbUtils.toNonNullString(item.get("YHSFLXMC")));
            // Posted so it runs after the text has been laid out; before that getLayout can return
            // null, and the catch absorbs that case.
            tvLx.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Layout layout = tvLx.getLayout();
                        int totallines = tvLx.getLineCount();
                        // A positive count on the last line means the type names did not fit in
                        // the label.
                        int ellipsisCount = layout.getEllipsisCount(totallines - 1);//最后一行的省略了几个字符
                        if (ellipsisCount > 0) {
                            // The flag is written into the row's own data map and is not removed
                            // here, so the row stays expandable on later binds.
                            item.put("singleLine", ellipsisCount);//记录省略的字符数
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Rows whose code is "300" or "301" get no action buttons or dividers; every other row
            // shows both buttons.
            switch (item.get("yhsflxbm") + "") {
                case "300":
                    view_sx.setVisibility(View.GONE);
                    tv_empower.setVisibility(View.GONE);
                    view_vertical.setVisibility(View.GONE);
                    tv_sxgl.setVisibility(View.GONE);
                    break;
                case "301":
                    view_sx.setVisibility(View.GONE);
                    tv_empower.setVisibility(View.GONE);
                    view_vertical.setVisibility(View.GONE);
                    tv_sxgl.setVisibility(View.GONE);
                    break;
                // Resetting to VISIBLE matters because a recycled holder may come from a row that
                // hid them.
                default:
                    view_sx.setVisibility(View.VISIBLE);
                    tv_empower.setVisibility(View.VISIBLE);
                    view_vertical.setVisibility(View.VISIBLE);
                    tv_sxgl.setVisibility(View.VISIBLE);
                    break;
            }
            tvLx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the type label opens the detail page only when the names were cut
                    // off; the page gets the whole row map with the type names copied under
                    // "yhsflx".
                    if (item.containsKey("singleLine")) {
                        Bundle bundle = new Bundle();
                        SerializableMap myMap = new SerializableMap();
                        //身份类型名称
                        item.put("yhsflx", "" + item.get("YHSFLXMC"));
                        myMap.setMap(item);
                        bundle.putSerializable("yhxx", myMap);
                        startPage(PersonalInformationFragment.class, bundle);
                    }
                }
            });
            //权限收回
            tv_empower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Revoking runs only after the user confirms, and cancelling just closes the
                    // dialog.
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "将收回用户所有权限?", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog alertDialog) {
                            alertDialog.dismiss();
                            revokePermission(item);
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
            //授权变更
            tv_sxgl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the change chain; the choice dialog appears only after both lookups
                    // succeed.
                    loadUserInfo(item);
                }
            });
        }
    }

    /**
     * 判断是否显示空提示布局
     */
    private void updateEmptyView() {
        // Exactly one of the list and the empty layout is visible, chosen by whether ysqyxList has
        // any rows.
        if (ysqyxList.size() > 0) {
            autoNoData.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        } else {
            autoNoData.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转页面
     *
     * @param c
     * @param bundle
     */
    private void startPage(Object c, Bundle bundle) {
        // Activity classes are opened directly; anything else is taken as a fragment class whose
        // name goes under "url" to the FragmentByActivity host. The argument must be a Class,
        // since it is cast without a check.
        if (Activity.class.isAssignableFrom((Class) c)) {
            mActivity.nextActivity((Class) c, false, bundle);
        } else {
            bundle.putString("url", ((Class) c).getName());
            mActivity.nextActivity(FragmentByActivity.class, false, bundle);
        }
    }
}
