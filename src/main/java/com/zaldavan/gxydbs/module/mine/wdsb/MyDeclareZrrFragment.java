/*
 * Lists a user's declaration records, fetched in date windows that step backwards, and marks each
 * record with a payment state. loadData asks for the server time and builds a window of
 * monthOffset months that ends there, or at the previous window's start on later pages, then calls
 * the remote query. The returned page is sorted newest first and has a code field translated
 * through WdsbUtils.translateDmFields. It is then matched by yzpzxh against paidList, which
 * queryPaidRecords fetches only while paidList is empty. markPaidAndShow appends the marked page
 * to resultList, which backs MyAdapter. pageIndex, loadMoreFlag and showDialogFlag are shared by
 * the refresh and retry listeners, onHiddenChanged and the response callbacks.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuSbzfZRRFragment;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自然人申报信息查询
 */
public class MyDeclareZrrFragment extends BaseFragment {
    @ViewInject(R.id.wd_wdsb)
    private ListView listView;

    @ViewInject(R.id.refreshlayout_wdsb)
    private MaterialRefreshLayout refreshLayout;

    /**
     * Read once when the fragment is created; user.getDjxh() goes into every request.
     */
    private User user = GlobalVar.getInstance().getCurrentUser();
    private MyAdapter adapter;

    /**
     * Accumulates every page shown by MyAdapter; it is cleared only when a page-1 result arrives.
     */
    private List<Map<String, Object>> resultList = new ArrayList<>();
    /**
     * Holds only the most recent page; it is replaced on each result before being merged into
     * resultList.
     */
    private List<Map<String, Object>> declaredList = new ArrayList<>();
    /**
     * Records from queryPaidRecords; an entry of declaredList whose yzpzxh appears here is marked
     * "N". Once non-empty, it is reused by later pages without a new query.
     */
    private List<Map<String, Object>> paidList = new ArrayList<>();
    /**
     * 1 means a fresh load: it shows the progress dialog, ends the window at server time and
     * clears resultList. handleResult increments it after each result.
     */
    private int pageIndex = 1;
    /**
     * Width of each query window in months; the default 3 is replaced in createViewImpl.
     */
    private int monthOffset = 3;
    /**
     * Guards against overlapping load-more requests: onRefreshLoadMore starts a load only while
     * this is false and then sets it true, and each result or error sets it back to false.
     */
    private Boolean loadMoreFlag = true;
    /**
     * Decides whether a page-1 load shows the progress dialog; it is cleared after the first
     * result and set again by retry and by the fragment becoming visible.
     */
    private Boolean showDialogFlag = true;
    /**
     * Start date of the last window received, used as the end of the next window.
     */
    private String lastQueryDate = "";
    private String queryStartDate;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sscx_wdsb, container, false);
        ViewUtils.inject(this, view);
        //每次请求N个月内的申报信息
        monthOffset = Integer.parseInt(GlobalVar.getInstance().getXtcs().getCXSJFW());
        loadTitle();
        initRefresh();
        loadData();
        return view;
    }

    private void loadTitle(){
        // The title extra is optional; any exception while reading it is printed and ignored.
        try{
            if(mActivity.getIntent().getExtras() != null) {
                setTitle(mActivity.getIntent().getExtras().getString("title"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadData() {
        if (pageIndex == 1 && showDialogFlag) {
            AnimDialogHelper.alertProgressMessage(mActivity);
        }

        // The window end comes from the server clock rather than the device clock, and the request
        // is built only inside this callback.
        DateUtils.getServerDate(mActivity, new  ServerTimeListener() {
            @Override
            public void onServerTime(String dateTime) {
                Map<String, Object> map = new HashMap<>();
                // Later pages take the window just before the last one: it ends at lastQueryDate
                // and starts monthOffset months earlier, so the windows step back without gaps.
                if (pageIndex != 1) {
                    queryStartDate = shiftMonths(lastQueryDate);
                    map.put("s", "<djxh>" + user.getDjxh() + "</djxh>" + "<sbrqq>" + queryStartDate + "</sbrqq>"
                            + "<sbrqz>" + lastQueryDate + "</sbrqz>");
                } else {
                    queryStartDate = shiftMonths(dateTime);
                    map.put("s", "<djxh>" + user.getDjxh() + "</djxh>" + "<sbrqq>" + queryStartDate + "</sbrqq>"
                            + "<sbrqz>" + dateTime + "</sbrqz>");
                }

                map.put("tranId", "SWZJ.GSGL.SB.CXSBQK");
                RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> retMap = (Map<String, Object>) result;
                        // Clearing here rather than in onRefresh keeps the old rows on screen
                        // until the new first page arrives.
                        if (pageIndex == 1) {
                            resultList.clear();
                        }
                        showDialogFlag = false;
                        declaredList.clear();
                        loadMoreFlag = false;
                        // Set even when no records come back, so the next load-more searches the
                        // window before this empty one.
                        lastQueryDate = queryStartDate;
                        if (retMap != null && retMap.get("sbqkxx") != null) {
                            loadDataSuccess();
                            Map<String, Object> sbqkxx = (Map<String, Object>) retMap.get("sbqkxx");
                            declaredList = JSONUtils.getListValue(sbqkxx, "sbqkxxmx");
                            // Sorting puts later sbrq1 dates first within this page only; pages
                            // are not re-sorted after merging, so the order across resultList
                            // comes from the windows stepping back.
                            Collections.sort(declaredList, new MyDeclareZrrComparator());

                            //调用外部类统一转换字典表
                            WdsbUtils.translateDmFields(mActivity, new String[]{"dm_gy_dzbzdszl"},
                                    new String[]{"yzpzzlDm"}, new String[]{"DZBZDSZL_DM"}, new String[]{"yzpzzlMc"},
                                    declaredList, new DMUtils.OnDmFinishListener() {
                                        @Override
                                        public void onFinish(Map<String, Object> result) {
                                            // A non-empty paidList from an earlier page is reused
                                            // here; otherwise queryPaidRecords fetches it and does
                                            // the marking itself.
                                            if(paidList.size()>0){
                                                refreshLayout.finishRefresh();
                                                refreshLayout.finishRefreshLoadMore();
                                                markPaidAndShow();
                                            }else{
                                                queryPaidRecords();
                                            }
                                        }

                                        @Override
                                        public void onFail(RemoteServiceInvokeError error, String transId) {
                                        }
                                    });

                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishRefreshLoadMore();

                            // An empty first page shows the empty state, while an empty later page
                            // only reports that there is no more data.
                            if (pageIndex == 1) {
                                AnimDialogHelper.dismiss();
                                loadDataNull();
                            } else {
                                AnimDialogHelper.dismiss();
                                toast("没有更多数据了");
                            }

                        }
                        // Runs as soon as the response is handled, before the translation callback
                        // finishes, so pageIndex already points to the next page while
                        // markPaidAndShow runs.
                        pageIndex++;
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                        super.handleError(error, msg);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishRefreshLoadMore();
                        // Clearing the flag lets the next pull-up try the load again.
                        loadMoreFlag = false;
                    }
                });
            }
        });

    }

    //标记是否已缴款并显示
    private void markPaidAndShow(){
        // Compares yzpzxh as text returned by WdsbUtils.toNonNullString. The first match sets "N"
        // and ends the inner scan, and an entry with no match gets "Y". For example, a paidList
        // holding yzpzxh "A" marks a declared "A" as "N" and a declared "B" as "Y".
        for (Map<String, Object> o1 : declaredList) {
            Boolean isPaid = true;
            for (Map<String, Object> o2 : paidList) {
                if (WdsbUtils.toNonNullString(o1.get("yzpzxh")).equals(WdsbUtils.toNonNullString(o2.get("yzpzxh")))) {
                    o1.put("sfyjk", "N");
                    isPaid = false;
                    break;
                }
            }
            if (isPaid) {
                o1.put("sfyjk", "Y");
            }
        }
        // Only the current page is appended; earlier pages stay in resultList.
        resultList.addAll(declaredList);
        refreshList();
    }

    /**
     * 查询未缴款信息
     */
    private void queryPaidRecords(){
        Map<String, Object> requestData = new HashMap<>();
        // The query is keyed by djxh alone, not by the date window, so one result serves every
        // page.
        requestData.put("s", "<djxh>" + user.getDjxh() + "</djxh>");
        requestData.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYZRRQSXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", requestData, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object responseData) {
                // On this path the progress dialog is dismissed and both refresh animations are
                // stopped before marking.
                AnimDialogHelper.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
                // Cleared before parsing, so a missing grid leaves paidList empty and the next
                // page queries again.
                paidList.clear();
                Map<String, Object> retMap = (Map<String, Object>) responseData;
                //查询未缴款信息成功
                if (retMap != null && retMap.get("ZrrWqjQsxxGrid") != null) {
                    Map<String, Object> wqjQsxxGrid = (Map<String, Object>) retMap.get("ZrrWqjQsxxGrid");
                    paidList = JSONUtils.getListValue(wqjQsxxGrid, "ZrrWqjQsxxGridlb");
                    markPaidAndShow();
                }else{
                    // Without a grid, every record of the page is marked "Y".
                    for (Map<String, Object> o1 : declaredList) {
                        o1.put("sfyjk", "Y");
                    }
                    resultList.addAll(declaredList);
                }
                refreshList();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);

                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }
        });
    }


    private void initRefresh() {
        // Enables pull-up loading so that onRefreshLoadMore fires.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-down restarts from page 1; by then showDialogFlag is normally false after
                // the first result, so no dialog appears.
                loadMoreFlag = false;
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (!loadMoreFlag) {
                    loadData();
                }
                loadMoreFlag = true;
            }
        });

        // Retry turns the dialog back on but keeps pageIndex, so it repeats the page that was
        // being loaded.
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {

                showDialogFlag = true;
                loadData();
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Becoming visible again reloads from the first page and shows the dialog.
        if (!hidden) {
            pageIndex = 1;
            showDialogFlag = true;
            loadData();
        }

    }

    private void refreshList() {

        // The adapter is created on the first result and reads resultList directly, so later calls
        // only need to notify it.
        if (adapter == null) {
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holders;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_wdsbxx, null);
                holders = new ViewHolders(convertView);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }

            // item is final so the click listeners below capture this row's map; the listeners are
            // set anew on each bind, replacing those left on a recycled view.
            final Map<String, Object> item = (Map<String, Object>) resultList.get(position);

            holders.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // The whole row map goes to MenuSbzfZRRFragment under "sbzfmap"; the cast
                    // throws ClassCastException if the map type is not Serializable.
                    bundle.putSerializable("sbzfmap",(Serializable)item);
                    nextFragment(new MenuSbzfZRRFragment(), bundle);
                }
            });

            holders.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, SkjnJsfNewActivity.class);
                    Bundle bundle = new Bundle();
                    // Only yzpzxh is passed to SkjnJsfNewActivity, under "yzpzxh_param".
                    bundle.putString("yzpzxh_param", WdsbUtils.toNonNullString(item.get("yzpzxh")));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            //未缴款
            if (WdsbUtils.toNonNullString(item.get("sfyjk")).equals("N")){
                holders.reportButton.setVisibility(View.VISIBLE);
                holders.payButton.setVisibility(View.VISIBLE);
                holders.statusView.setText("申报未缴款");
            }
            //已缴款
            else {
                // Reached for "Y" and also for a missing or any other sfyjk value, hiding both
                // buttons.
                holders.reportButton.setVisibility(View.GONE);
                holders.payButton.setVisibility(View.GONE);
                holders.statusView.setText("申报已缴款");
            }

            //栏目展示
            holders.taxNoLayout.setVisibility(View.VISIBLE);
            holders.taxAmountLayout.setVisibility(View.VISIBLE);
            holders.detailLayout.setVisibility(View.GONE);
            holders.payInfoButton.setVisibility(View.GONE);

            //数据绑定
            holders.taxTypeView.setText(WdsbUtils.toNonNullString(item.get("yzpzzlMc")));
            holders.taxItemNoView.setText(WdsbUtils.toNonNullString(item.get("yzpzxh")));
            holders.dateView.setText(WdsbUtils.toNonNullString(item.get("sbrq1")));
            // ybtsehj goes through WdsbUtils.toNonNullString before NumberUtils.toPlainString2
            // formats it.
            holders.taxAmountView.setText(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(item.get("ybtsehj"))));

            return convertView;
        }

        /**
         * Holds each row's views, found once when the row is inflated.
         */
        class ViewHolders {
            View itemView;
            TextView taxTypeView;
            TextView taxItemNoView;
            TextView dateView;
            TextView taxAmountView;
            TextView statusView;

            AutoLinearLayout statusLayout;
            AutoLinearLayout taxAmountLayout;
            AutoLinearLayout taxNoLayout;
            AutoLinearLayout detailLayout;
            AutoLinearLayout reportButton;
            AutoLinearLayout payButton;
            AutoLinearLayout payInfoButton;

            public ViewHolders(View view) {
                itemView = view;
                taxTypeView = (TextView) itemView.findViewById(R.id.tv_wd_item_yzpzzl);
                taxItemNoView = (TextView) itemView.findViewById(R.id.tv_wd_item_yzpzxh);
                dateView = (TextView) itemView.findViewById(R.id.tv_wd_item_sbrq);
                taxAmountView = (TextView) itemView.findViewById(R.id.tv_wd_item_ybtses);
                statusView = (TextView) itemView.findViewById(R.id.tv_wd_item_zt);
                statusLayout = (AutoLinearLayout) itemView.findViewById(R.id.ll_wdsb_zt);
                taxAmountLayout = (AutoLinearLayout) itemView.findViewById(R.id.ll_wdsb_ybtse);
                taxNoLayout = (AutoLinearLayout) itemView.findViewById(R.id.ll_wdsb_yzpzxh);
                detailLayout = (AutoLinearLayout) itemView.findViewById(R.id.tv_wd_item_xiangqing);
                reportButton = (AutoLinearLayout) itemView.findViewById(R.id.btn_wd_zfsbb);
                payButton = (AutoLinearLayout) itemView.findViewById(R.id.btn_wd_jk);
                payInfoButton = (AutoLinearLayout) itemView.findViewById(R.id.btn_wd_jkxx);

            }
        }
    }

    /**
     * Returns dateString moved back monthOffset calendar months, parsed and formatted with
     * DateUtils.dateFormat so input and output share one pattern. Calendar.add clamps the day, so
     * a 31st moved into a 30-day month becomes the 30th. A string that fails to parse yields an
     * empty string, which then becomes the window start in the request.
     */
    private String shiftMonths(String dateString) {
        try {
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtils.dateFormat.parse(dateString));
            cal.add(Calendar.MONTH, -monthOffset);
            date = cal.getTime();
            return DateUtils.dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
