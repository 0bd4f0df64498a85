/*
 * Lists the user's messages by merging two remote lists. One is an "initial" list fetched in a
 * single page. The other is a "history" list fetched 20 rows at a time within a date window
 * anchored at the server time. setup registers a local receiver and fetches the server time. It
 * then chains requestInitialNews, requestHistoryNews and mergeAndShow. Pull-to-refresh resets the
 * page and window and runs the same chain. Load-more fetches only the next history page, and when
 * a page comes back empty the window moves one month further back. The adapter holds the same
 * newsList object, so every change to that list appears after notifyDataSetChanged.
 */
package com.zaldavan.gxydbs.module.mine.wdxx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNewsFragment extends BaseFragment {

    @ViewInject(R.id.rv_news)
    private RecyclerView recyclerView;

    @ViewInject(R.id.mrl_refresh)
    private MaterialRefreshLayout refreshLayout;

    /**
     * Created lazily by refreshAdapter and bound to newsList by reference, so newsList is changed
     * in place and never reassigned.
     */
    private newsAdapter adapter;
    private MyNewsBroadcastReceiver receiver;

    /**
     * Set by the refresh listener; mergeAndShow clears newsList once when this is true. Both flags
     * are false on the first load, so that load simply appends to the empty list.
     */
    private Boolean isRefreshing = false;
    private Boolean isLoadingMore = false;
    /**
     * History page number, advanced after every history response and reset to 1 on refresh or when
     * the window moves back a month.
     */
    private int pageNum = 1;
    /**
     * How many months before serverTime the current window starts.
     */
    private int monthRange = 1;

    /**
     * Fetched once in setup and reused as the anchor for every later window, including on refresh.
     */
    private String serverTime = "";
    private String startTime = "";
    private String endTime = "";

    private List<Map<String, Object>> newsList = new ArrayList<>();

    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Replaced by each initial-list response and cleared on load-more, so it is non-empty only
     * after an initial or refresh load.
     */
    private List<Map<String, Object>> initialNewsList = new ArrayList<>();
    private List<Map<String, Object>> historyNewsList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mynews, container, false);

        ViewUtils.inject(this, view);

        setTitle("我的信息");


        setup();

        return view;
    }

    /**
     * 服务器请求方法等
     */
    private void setup() {

        setupRefresh();
        setupLayoutManager();

        /*
         * 设置广播监听，用于标记已读
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaldavan.gxydbs.module.mine.wdxx.MyNewsFragment");
        receiver = new MyNewsBroadcastReceiver();
        // Registered here and unregistered in onDestroyView; the pairing keeps the receiver from
        // outliving the view.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, intentFilter);

        /*
         * 首次进行请求前，先获取服务器系统时间
         */
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Every request waits for the server time. The progress dialog opened above is dismissed
        // only in the history response handler.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {

                serverTime = time;
                endTime = serverTime;
                // With monthRange 1 the first window runs from one month before the server time up
                // to the server time.
                startTime = DateUtils.addDate(endTime, Calendar.MONTH, -monthRange);

                requestInitialNews();
            }
        });
    }

    /**
     * 设置刷新效果
     */
    private void setupRefresh() {

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                isRefreshing = true;
                isLoadingMore = false;

                /*
                 * 初始化全部参数 执行请求新闻
                 */
                pageNum = 1;
                // Restores the first-load state so refresh shows the newest month again from page
                // 1.
                monthRange = 1;
                endTime = serverTime;
                startTime = DateUtils.addDate(endTime, Calendar.MONTH, -monthRange);
                requestInitialNews();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                isLoadingMore = true;
                isRefreshing = false;
                // Clearing the initial list makes mergeAndShow append only the new history page
                // and skip sorting; otherwise the initial rows would be added again.
                initialNewsList.clear();
                /*
                 * 获取请求新闻
                 */
                requestHistoryNews();
            }
        });
    }

    /**
     * 标记已读消息
     *
     * @param intent Intent获取详情界面传出来的具体数据
     */
    private void markAsRead(Intent intent) {

        String uuid = intent.getExtras().getString("xxuuid");
        for (int i = 0; i < newsList.size(); i++) {
            // Only the first row with this id is marked. updateState runs even when no row
            // matched.
            if (newsList.get(i).get("xxuuid").equals(uuid)) {
                newsList.get(i).put("ydbz", "Y");
                break;
            }
        }
        updateState();
    }

    /**
     * 首次加载时，获取待办事宜信息
     */
    private void requestInitialNews() {
        Map<String, Object> params = new HashMap<>();

        params.put("tranId", "DZSWJ.XXZX.NSRDWDXX.INITXXLIST");
        // pageSize is Integer.MAX_VALUE, so the whole initial list arrives in one response and
        // pageNum is fixed at 1.
        String s = "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>\n" +
                "<pageSize>2147483647</pageSize>\n" +
                "<pageNum>1</pageNum>\n" +
                "<qdDm>01</qdDm>";

        params.put("s", s);

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // If the response has no grid, the list stays empty after this clear.
                initialNewsList.clear();

                Map<String, Object> resultsMap = (Map<String, Object>) result;
                if (resultsMap.get("DZSWJXXZX00001Grid") != null) {
                    initialNewsList = JSONUtils.getListValue((Map<String, Object>) resultsMap.get("DZSWJXXZX00001Grid"), "DZSWJXXZX00001Bean");
                }

                // The history request starts only after the initial list arrives, so mergeAndShow
                // always sees both results of one load.
                requestHistoryNews();

            }

        });
    }

    /**
     * 请求后台历史新闻信息
     */
    private void requestHistoryNews() {

        Map<String, Object> params = new HashMap<>();

        params.put("tranId", "DZSWJ.XXZX.NSRDWDXX.HISTORYLIST");

        // Requests 20 rows of page pageNum whose send time lies between startTime (fssjq) and
        // endTime (fssjz).
        String s = "   <djxh>" + taxpayerInfo.getDjxh() + "</djxh>\n" +
                "            <pageSize>" + 20 + "</pageSize>\n" +
                "            <pageNum>" + pageNum + "</pageNum>\n" +
                "            <qdDm>03</qdDm>\n" +
                "            <xxdlDm>\n" +
                "            </xxdlDm>\n" +
                "            <xxxlDm>\n" +
                "            </xxxlDm>\n" +
                "            <xxbt>\n" +
                "            </xxbt>\n" +
                "            <fssjq>" + startTime + "</fssjq>\n" +
                "            <fssjz>" + endTime + "</fssjz>\n" +
                "            <qzbz>\n" +
                "            </qzbz>\n" +
                "            <ydbz>\n" +
                "            </ydbz>";

        params.put("s", s);

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {

                AnimDialogHelper.dismiss();
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();

                historyNewsList.clear();

                Map<String, Object> resultsMap = (Map<String, Object>) result;
                if (resultsMap.get("DZSWJXXZX00004Grid") != null) {
                    historyNewsList = JSONUtils.getListValue((Map<String, Object>) resultsMap.get("DZSWJXXZX00004Grid"), "DZSWJXXZX00004Bean");
                }

                // Advanced even when the page is empty; mergeAndShow resets it to 1 when a
                // load-more finds nothing.
                ++pageNum;
                mergeAndShow();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * @Description 合并两个列表
     */
    private void mergeAndShow() {

        Boolean hasHistory = false;

        if (isRefreshing) {
            newsList.clear();
            isRefreshing = false;
        }

        if (initialNewsList.size() > 0) {
            newsList.addAll(initialNewsList);
        }

        if (historyNewsList.size() > 0) {
            hasHistory = true;
            newsList.addAll(historyNewsList);
        }

        // With nothing to show, a confirm dialog closes the host activity. The return skips
        // updateState, so no adapter is set.
        if (newsList.size() == 0) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "对不起，您还未接收到任何提醒信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                    mActivity.finish();
                }
            });

            return;
        }

        // Sorting runs only when the initial list is non-empty, i.e. on first load or refresh.
        // Load-more pages are appended after the existing rows without resorting.
        if (initialNewsList.size() > 0) {

            Collections.sort(newsList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByDate((Map<String, Object>) lhs, (Map<String, Object>) rhs);
                }

                /**
                 * 根据时间降序排列
                 */
                public int compareByDate(Map<String, Object> mLhs, Map<String, Object> mRhs) {

                    try {
                        Date resDate = DateUtils.dateTimeFormat.parse(mLhs.get("fssj").toString());
                        Date desDate = DateUtils.dateTimeFormat.parse(mRhs.get("fssj").toString());
                        // A later right-hand date returns 1, which moves it first, giving
                        // newest-first order. A date that cannot be parsed yields 0.
                        if (desDate.after(resDate)) {
                            return 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                    return -1;
                }
            });
        }

        // The adapter is refreshed only when this round added rows.
        if (initialNewsList.size() > 0 || historyNewsList.size() > 0) {
            updateState();
        }

        if (isLoadingMore) {

            if (hasHistory) {
                toast("已加载");
            } else {
                // Example: at monthRange 1 an empty load-more shows "近1个月…" and sets pageNum to 1
                // and monthRange to 2. endTime becomes the old startTime (one month back) and
                // startTime two months back, so the next load-more queries the month before.
                toast("近" + monthRange + "个月内没有更多消息了～");
                pageNum = 1;
                ++monthRange;

                endTime = startTime;
                startTime = DateUtils.addDate(serverTime, Calendar.MONTH, -monthRange);
            }
        }
    }

    private void updateState() {

        if (newsList.size() > 0) {
            // Tells the host activity whether to show its content or its empty state.
            mActivity.loadDataSuccess();
        } else {
            mActivity.loadDataNull();
        }

        refreshAdapter();
    }


    /**
     * 设置列表布局管理器
     */
    private void setupLayoutManager() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * 刷新或请求数据之后，刷新Content显示内容
     */
    private void refreshAdapter() {

        if (adapter == null) {
            adapter = new newsAdapter(mActivity, newsList);
            recyclerView.setAdapter(adapter);
        } else {
            // Works because the adapter's items field is the same newsList object modified above.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private class newsAdapter extends RecyclerView.Adapter<newsAdapter.ViewHolder> {

        private List<Map<String, Object>> items;
        private Context context;

        public newsAdapter(Context context, List<Map<String, Object>> items) {

            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public newsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mynews, parent, false));
        }

        @Override
        public void onBindViewHolder(newsAdapter.ViewHolder holder, int position) {

            final Map<String, Object> item = items.get(position);

            /**
             * 标题显示为 主题内容 + 序号
             */
            holder.titleView.setText("主题内容" + (position + 1));
            holder.contentView.setText(WdsbUtils.toNonNullString(item.get("xxbt")));
            holder.typeView.setText(WdsbUtils.toNonNullString(item.get("xxdlmc")));
            holder.timeView.setText(WdsbUtils.toNonNullString(item.get("fssj")));

            /**
             * 判断已读消息
             */
            if (item.get("ydbz").toString().equalsIgnoreCase("Y")) {
                holder.unreadView.setVisibility(View.GONE);
            } else {
                holder.unreadView.setVisibility(View.VISIBLE);
            }

            holder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle newsbundle = new Bundle();
                    // The title is read from the host activity's own extras. dataState is true for
                    // read rows, so the details screen broadcasts mark-as-read only for unread
                    // ones.
                    newsbundle.putString("title", mActivity.getIntent().getExtras().getString("title"));
                    newsbundle.putString("bt", WdsbUtils.toNonNullString(item.get("xxbt")));
                    // Concatenating with "" turns a missing id into the text "null" instead of
                    // null.
                    newsbundle.putString("uuid", item.get("xxuuid") + "");
                    newsbundle.putString("jsruuid", item.get("jsruuid") + "");
                    newsbundle.putBoolean("dataState", item.get("ydbz").toString().equalsIgnoreCase("Y"));
                    mActivity.nextActivity(MyNewsDetailsActivity.class, false, newsbundle);

                }
            });

        }

        /**
         * Caches the views of one item_mynews row so binding does not repeat the lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * 四项消息主题内容
             */
            private TextView titleView;

            /**
             * 四项消息主题的具体内容
             */
            private TextView contentView;

            /**
             * 消息类型
             */
            private TextView typeView;

            /**
             * 发送时间
             */
            private TextView timeView;

            /**
             * 消息详情，跳转详情Activity
             */
            private TextView detailView;

            /**
             * 未读标记
             */
            private TextView unreadView;

            private View rootView;

            public ViewHolder(View view) {
                super(view);

                rootView = view;

                titleView = (TextView) view.findViewById(R.id.tv_zt);
                contentView = (TextView) view.findViewById(R.id.tv_zt_content);
                typeView = (TextView) view.findViewById(R.id.tv_xxlx);
                timeView = (TextView) view.findViewById(R.id.tv_fssj);
                detailView = (TextView) view.findViewById(R.id.tv_news_xq);
                unreadView = (TextView) view.findViewById(R.id.tv_wdxx_ydbz);
            }
        }
    }

    class MyNewsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only intents carrying an xxuuid extra trigger marking; others are ignored.
            if (intent.getExtras().containsKey("xxuuid")) {
                markAsRead(intent);
            }
        }
    }
}
