/*
 * Shows a list of notices fetched from a remote service and opens a detail screen when one is
 * tapped. loadData picks one of three XML request bodies based on login state and the configured
 * notice category. postRequest wraps that body with its transaction id, and invokeService sends it
 * and checks the reply. parseResponse pulls the list from a grid whose key depends on the
 * transaction id. parseMessages appends the items to the shared messages list and sorts it newest
 * first, then showMessages rebuilds the adapter. Tapping an unread row also posts a read-state
 * update and, if it succeeds, clears that row's unread marker.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.tzgg.entities.TzggMessage;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TzggFragment extends BaseFragment {

    @ViewInject(R.id.lv_tzgg)
    private ListView listView;
    @ViewInject(R.id.sr)
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Holds every parsed notice across responses and is cleared only by the retry listener.
     * adapterData is built from this list in the same sorted order, so one list position indexes
     * both.
     */
    private List<TzggMessage> messages = new ArrayList<>();
    /**
     * Paging values sent with each request. Retry resets pageNum to 1 and raises pageSize from 20
     * to 50. total is overwritten from the total field of each reply.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private int total = 0;

    TzggAdapter adapter;
    List<Map<String, Object>> adapterData;

    /**
     * Refreshed by loadData from GlobalVar's current state on each call while the user is logged
     * in.
     */
    private Nsrdjxx taxpayerInfo;

    private String registrationId;// 登记序号
    private String taxOfficeCode;// 主管税务机关代码
    private String noticeTarget;// 通知对象


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_tzgg, null);
        // Views are injected before initView because initView configures swipeRefresh. The
        // fragment's arguments must exist and carry a title, since getArguments is dereferenced
        // without a check.
        ViewUtils.inject(this, contentView);
        Bundle arguments = getArguments();
        String title = arguments.getString("title");
        setTitle(title);
        initView();
        loadData();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // Retry rebuilds from scratch. Paging returns to the first page, and the old messages are
        // dropped first, because otherwise parseMessages would append the new reply onto the
        // previous results.
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                pageNum = 1;
                pageSize = 50;
                total = 0;
                messages.clear();
                loadData();
            }
        });

        // Only the indicator colours are set here; the response handler in invokeService turns the
        // indicator off.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
    }

    private void loadData() {
        GlobalVar globalVar = GlobalVar.getInstance();
        taxpayerInfo = globalVar.getNsrdjxx();
        // When GlobalVar.isZrr() holds, the registration id comes from the current user and
        // taxOfficeCode from AppSettings. Otherwise both come from the stored taxpayer record, and
        // noticeTarget depends on isGtgsh.
        if (GlobalVar.getInstance().isLogin()) {
            if(GlobalVar.isZrr()){
                registrationId = globalVar.getCurrentUser().getDjxh();
                taxOfficeCode = AppSettings.getServiceUrl("dicttable");
                noticeTarget = "01";
            }else {
                registrationId = taxpayerInfo.getDjxh();
                taxOfficeCode = taxpayerInfo.getZgswjDm(); // 纳税人的主管税务机关代码

                if (globalVar.isGtgsh()) { //个体工商户
                    noticeTarget = "01,03";
                } else {
                    noticeTarget = "01,02";
                }
            }

        }

        String tzggfl = GlobalVar.getInstance().getXtcs().getTZGGFL();//判断通知公告分类是否为空，不为空则直接去查相应的分类下通知公共下的信息


        // There are three request shapes. Anonymous users get TZGGFORMHSY, carrying only paging
        // and tzdx. Logged-in users get QUERYALLTZGG, carrying the registration id, the office
        // code, tzzt fixed at 05, and either the configured tzggfl or, when it is empty, the fixed
        // list 02,08,09.
        if (!GlobalVar.getInstance().isLogin()) {
            String tranId = "DZSWJ.ZHGLXT.XXFW.SQHD.TZGGFORMHSY";
            String tranData = "<pageNum>" + pageNum + "</pageNum>" +
                    "<pageSize>" + pageSize + "</pageSize>" +
                    "<tzdx>" + noticeTarget + "</tzdx>";
            postRequest(tranData, tranId);

        } else if(!TextUtils.isEmpty(tzggfl) ) {

            String tranId = "DZSWJ.ZHGLXT.XXFW.TZGG.QUERYALLTZGG";

            String tranData = "<djxh>" + registrationId + "</djxh>" +
                    "<pageNum>" + pageNum + "</pageNum>" +
                    "<tzflDm>"  + tzggfl + "</tzflDm>" +
                    "<swjgDm>" + taxOfficeCode + "</swjgDm>" +
                    "<pageSize>" + pageSize + "</pageSize>" +
                    "<tzzt>05</tzzt>" +
                    "<tzdx>" + noticeTarget + "</tzdx>";

            postRequest(tranData, tranId);
        }else {
            String tranId = "DZSWJ.ZHGLXT.XXFW.TZGG.QUERYALLTZGG";

            String tranData = "<djxh>" + registrationId + "</djxh>" +
                    "<pageNum>" + pageNum + "</pageNum>" +
                    "<tzflDm>"  + "02,08,09" + "</tzflDm>" +
                    "<swjgDm>" + taxOfficeCode + "</swjgDm>" +
                    "<pageSize>" + pageSize + "</pageSize>" +
                    "<tzzt>05</tzzt>" +
                    "<tzdx>" + noticeTarget + "</tzdx>";

            postRequest(tranData, tranId);
        }

    }

    /**
     * Puts the XML body under key s and the transaction id under tranId; onItemClick builds the
     * same map shape by hand.
     */
    private void postRequest(String tranData, String tranId) {
        Map<String, Object> map = new HashMap<>();
        map.put("tranId", tranId);
        map.put("s", tranData);

        invokeService(map, tranId);
    }

    private void invokeService(Map<String, Object> map, final String tranId) {

        // The blocking progress dialog is shown only for the first page. The response handler
        // dismisses it and stops the swipe indicator on every successful reply.
        if (pageNum == 1) {
            AnimDialogHelper.alertProgressMessage(mActivity);
        }

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {

                swipeRefresh.setRefreshing(false);
                AnimDialogHelper.dismiss();

                Map<String, Object> data = (Map<String, Object>) result;
                // Every reply must carry total. A null value throws at equals, and any value other
                // than the error text must be a decimal integer or Integer.valueOf throws
                // NumberFormatException.
                String total_str = (String) data.get("total");

                // This exact text in total signals an office-code failure. Confirming the dialog
                // finishes the whole host activity, not just this fragment.
                if (total_str.equals("税务机关代码异常")) {

                    AnimDialogHelper.alertConfirmMessage(mActivity, "税务机关代码获取错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            mActivity.finish();
                        }
                    });

                } else {
                    total = Integer.valueOf(total_str);
                    boolean isHaveData = true;

                    // Each transaction returns its list under a different grid key, and a missing
                    // grid shows the empty state and skips parsing. An unrecognised tranId leaves
                    // isHaveData true, and parseResponse then matches neither branch and does
                    // nothing.
                    if (tranId.equals("DZSWJ.ZHGLXT.XXFW.TZGG.QUERYALLTZGG")) { // 已登录的请求

                        if (data.get("TzggAllGrid") == null) {
                            loadDataNull();
                            isHaveData = false;
                        }

                    } else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.SQHD.TZGGFORMHSY")) { // 未登录的请求

                        if (data.get("TzggMhsyGrid") == null) {
                            loadDataNull();
                            isHaveData = false;
                        }
                    }

                    if (isHaveData)
                        parseResponse(data, tranId);
                }
            }

        });
    }


    private void parseResponse(Map<String, Object> data, String tranId) {

        if (tranId.equals("DZSWJ.ZHGLXT.XXFW.TZGG.QUERYALLTZGG")) {

            Map<String, Object> tzggAllGrid = (Map<String, Object>) data.get("TzggAllGrid");
            if (tzggAllGrid != null) {
                JSONUtils.toJson(tzggAllGrid.get("TzggAllLB"));
                // The list under TzggAllLB is serialised back to JSON so that JSONUtils.parseList
                // can map it onto TzggMessage objects.
                String jsonString = JSONUtils.toJson(JSONUtils.getListValue(tzggAllGrid, "TzggAllLB"));

                parseMessages(jsonString);

            }
        } else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.SQHD.TZGGFORMHSY")) {
            Map<String, Object> tzggAllGrid = (Map<String, Object>) data.get("TzggMhsyGrid");
            if (tzggAllGrid != null) {
                JSONUtils.toJson(tzggAllGrid.get("TzggMhsyLb"));
                // The anonymous grid's list key is TzggMhsyLb, with a lowercase b, unlike
                // TzggAllLB in the branch above.
                String jsonString = JSONUtils.toJson(JSONUtils.getListValue(tzggAllGrid, "TzggMhsyLb"));

                parseMessages(jsonString);

            }
        }
    }

    private void parseMessages(String jsonString) {

        // A null or empty JSON string returns silently and does not show the empty state.
        if (jsonString == null || TextUtils.isEmpty(jsonString)) return;

        List<TzggMessage> moreMessages = JSONUtils.parseList(jsonString, TzggMessage.class);

        // New items are appended rather than replacing the list, so loads without a retry in
        // between make the list grow.
        messages.addAll(moreMessages);

        // The check runs after appending, so the empty state appears only when nothing has been
        // loaded at all. An empty later page still re-sorts and shows the earlier items.
        if(messages.size() == 0)
        {
            loadDataNull();
            return;
        }

        //排序
        Collections.sort(messages, new MyComparator());
        // Sorting happens before display so that the adapter rows follow the same order
        // onItemClick relies on when it indexes messages.
        showMessages(messages);

    }


    private void showMessages(List<TzggMessage> messages) {
        if (messages != null) {
            // A new data list and a new adapter are built on every call and replace the ListView's
            // current adapter.
            adapterData = new ArrayList<>();
            for (TzggMessage message : messages) {
                Map<String, Object> item = new HashMap<>();
                item.put("tzzy", message.getTzzy());
                item.put("cjsj", message.getCjsj());
                // Falls back to the raw tzfl code when the reply has no category name.
                item.put("tzfl",
                        message.getTzflMc() == null ? message.getTzfl() : message.getTzflMc());
                // ydzt is left out of the from/to mapping. TzggAdapter.getView reads it to toggle
                // the unread marker, and onItemClick updates it.
                item.put("ydzt", message.getYdzt());

                adapterData.add(item);
            }

            adapter = new TzggAdapter(
                    mActivity,
                    adapterData,
                    R.layout.list_item_tzgg,
                    new String[]{"tzzy", "cjsj", "tzfl"},
                    new int[]{R.id.tv_tzgg_title, R.id.tv_time, R.id.tv_lx});

            listView.setAdapter(adapter);
        }
    }


    @OnItemClick(R.id.lv_tzgg)
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        Bundle bundle = new Bundle();
        // position indexes messages directly, which holds because adapterData was built from
        // messages in the same order.
        final TzggMessage ggMessage = messages.get(position);
        bundle.putSerializable("gg_detail",ggMessage);

        /**
         * 设置阅读状态
         */
        if ("0".equals(ggMessage.getYdzt())) {
            // Only unread items, where ydzt is 0, post the read-state save. nextFragment below
            // runs right away without waiting for the reply. The callback later marks adapterData
            // row position as read if flag is 00, then refreshes the list.
            Map<String, Object> req = new HashMap<>();
            req.put("tranId", "DZSWJ.ZHGLXT.XXFW.TZGG.TZGGSAVEYDZT");
            String itemStr = "<XXFW00213ReqGrid><XXFW00213ReqLB><tzid>" + ggMessage.getTzid() + "</tzid><djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><zt>1</zt><lrsj>" + DateUtils.getToday() + "</lrsj><qddm>APP</qddm></XXFW00213ReqLB></XXFW00213ReqGrid>";

            req.put("s", itemStr);
            RemoteServiceInvoker.invokeService("D6666", req, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    Map<String, String> map = (Map<String, String>) result;
                    if ("00".equals(map.get("flag"))) {
                        adapterData.get(position).put("ydzt", "1");
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }
        nextFragment(new TzggDetailFragment(), bundle);

    }

    /**
     * SimpleAdapter binds the three mapped text fields; getView then sets them again and toggles
     * the unread marker from ydzt.
     */
    class TzggAdapter extends SimpleAdapter {

        private List<Map<String, Object>> data;

        public TzggAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // Keeps a typed reference to the same list so getView can read ydzt, which
            // SimpleAdapter does not bind.
            this.data = (List<Map<String, Object>>) data;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);
            TextView ydbzView = (TextView) view.findViewById(R.id.tv_ydbz);
            TextView titleView = (TextView) view.findViewById(R.id.tv_tzgg_title);
            TextView timeView = (TextView) view.findViewById(R.id.tv_time);
            TextView lxView = (TextView) view.findViewById(R.id.tv_lx);


            Map<String, Object> item = data.get(position);

            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift when a notice becomes read.
            if ("0".equals(item.get("ydzt"))) {
                ydbzView.setVisibility(View.VISIBLE);
            } else {
                ydbzView.setVisibility(View.INVISIBLE);
            }

            // tzzy, cjsj and tzfl must all be non-null, because toString is called on each of
            // them.
            titleView.setText(item.get("tzzy").toString());
            timeView.setText(item.get("cjsj").toString());
            lxView.setText(item.get("tzfl").toString());

            // Scales the row on each bind, including recycled views.
            AutoUtils.autoSize(view);
            return view;
        }
    }

}
