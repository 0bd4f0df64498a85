/*
 * Lists invoice-issuing requests page by page for the djxh in the global registration record, and
 * lets the user issue or view each invoice. createViewImpl sets the title, wires pull-to-refresh
 * and load-more, shows a progress dialog and requests the first page. loadInvoiceList filters the
 * returned rows by status into the shared items list, which MyAdapter draws. Row buttons open a
 * detail screen, call openInvoice, which on success marks the row issued and offers to view it, or
 * call viewInvoice, which fetches the file and opens ZjfpdkfpkjPDFFragment. The refresh listener
 * sets pageNum and isLoadMore before each request, and the response handler reads them.
 */
package com.zaldavan.gxydbs.module.bsfw.zjfpdkfpkj;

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
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.dkfpjsxxqr.DkfpjsxxDetailFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZjfpdkfpkjFragment extends BaseFragment {

    @ViewInject(R.id.mrl_refresh)
    private MaterialRefreshLayout refreshLayout;

    @ViewInject(R.id.lv_tzgg)
    private ListView listView;

    /**
     * Fixed item code sent as lcswsxDm in every list request; nothing here changes it.
     */
    private String lcswsxDm = "LCSXA021011016";

    /**
     * One-based page index, reset to 1 on pull-to-refresh and incremented before each load-more,
     * so the first load-more asks for page 2.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the server; the status filter runs after paging, so a page of 20 rows can
     * show fewer.
     */
    private int pageSize = 20;
    /**
     * Tells the response handler whether to append to items or replace it; the refresh listener
     * sets it just before each request.
     */
    private boolean isLoadMore = false;
    /**
     * Created on the first non-empty result by updateAdapter.
     */
    private MyAdapter adapter;

    /**
     * Backing list for MyAdapter: replaced on refresh, appended to on load-more, and its rows are
     * edited in place after issuing.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_listview, null);
        ViewUtils.inject(this, view);
        Bundle arguments = getArguments();
        // Requires a "title" argument; a missing key throws here because toString is called on the
        // result.
        String title = arguments.get("title").toString();
        setTitle(title);
        initRefresh();
        // Shown only for the first load; the handler in loadInvoiceList dismisses it when the
        // response arrives.
        AnimDialogHelper.alertProgressMessage(mActivity);
        loadInvoiceList();
        return view;
    }

    private void initRefresh() {
        // Allows pulling up for the next page as well as pulling down to refresh.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-down restarts from page 1, and the result will replace items.
                isLoadMore = false;
                pageNum = 1;
                loadInvoiceList();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page advances first, so the request below already asks for the next page.
                isLoadMore = true;
                pageNum = pageNum + 1;
                loadInvoiceList();
            }
        });
    }

    private void loadInvoiceList() {
        // The body is an XML fragment with no root element, carrying djxh, an empty sxid, the item
        // code and the paging values; for example the second load-more sends
        // <pageSize>20</pageSize><pageNum>3</pageNum>.
        String xml = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>"
                + "<sxid></sxid>" + "<lcswsxDm>" + lcswsxDm + "</lcswsxDm>"
                + "<pageSize>" + pageSize + "</pageSize><pageNum>" + pageNum + "</pageNum>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", xml);
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKLIST");

        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        // Dismissed before any branch, so the dialog closes on empty and non-empty
                        // results alike.
                        AnimDialogHelper.dismiss();
                        if (result != null) {
                            Map<String, Object> item = (Map<String, Object>)result;
                            // Rows sit under ZXBS00277Grid and then ZXBS00277LB;
                            // JSONUtils.getListValue pulls the list out of that map.
                            Map<String, Object> listData = (Map<String, Object>) item.get("ZXBS00277Grid");
                            List list = JSONUtils.getListValue(listData, "ZXBS00277LB");
                            // Kept rows are collected separately, so a page that is empty after
                            // filtering can be told apart.
                            List items0 = new ArrayList<>();
                            // Only items in status 19, 24 or 26 are shown
                            for (int i = 0; i < list.size(); i++) {
                                // Reuses the item variable for each row, since the response map is
                                // no longer needed.
                                item = (Map<String, Object>) list.get(i);
                                String sxblztDm = StringUtils.asString(item.get("sxblztDm"));
                                if(sxblztDm.equals("19")||sxblztDm.equals("24")||sxblztDm.equals("26")){
                                    items0.add(list.get(i));
                                }
                            }

                            if(items0.size()>0){
                                loadDataSuccess();
                                // Load-more appends so earlier pages stay above. A refresh swaps
                                // in the new list, which the adapter picks up because it reads the
                                // items field on every call.
                                if(isLoadMore) {
                                    items.addAll(items0);
                                    refreshLayout.finishRefreshLoadMore();
                                }else{
                                    items = items0;
                                    refreshLayout.finishRefresh();
                                }
                                updateAdapter();
                            }else{
                                // An empty filtered page on load-more only shows a toast and keeps
                                // the rows already shown; on refresh the empty view is shown
                                // instead.
                                if(isLoadMore) {
                                    toast("暂无更多数据");
                                    refreshLayout.finishRefreshLoadMore();
                                }else{
                                    loadDataNull();
                                    refreshLayout.finishRefresh();
                                }
                            }
                        }else{
                            // A null result is handled like an empty page, and on refresh the list
                            // view is also hidden.
                            if(isLoadMore) {
                                toast("暂无更多数据");
                                refreshLayout.finishRefreshLoadMore();
                            }else{
                                loadDataNull();
                                listView.setVisibility(View.GONE);
                                refreshLayout.finishRefresh();
                            }
                        }
                    }
                });
    }

    /**
     * Attaching the adapter triggers the first draw, so notifyDataSetChanged is needed only once
     * an adapter exists.
     */
    private void updateAdapter() {
        if(adapter==null) {
            adapter = new ZjfpdkfpkjFragment.MyAdapter();
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Issues the invoice for one row. position indexes items and item is that row's map, both
     * captured when the row was drawn. A row without sxid is rejected before any request is sent.
     */
    private void openInvoice(final int position, final Map<String, Object> item) {
        if(StringUtils.isEmpty(item.get("sxid"))){
            toast("事项ID为空，不能开票");
            return;
        }

        AnimDialogHelper.alertProgressMessage(mActivity, "发票开具中");
        // The issue request carries only the row's sxid.
        String xml = "<sxid>" + item.get("sxid") + "</sxid>";
        final Map<String, Object> params = new HashMap<>();
        params.put("tranId", "DZSWJ_JD_DZFPKJ_D001");
        params.put("s", xml);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) data;
                // A returnCode of "0" means success: the row is set locally to status 26 with the
                // issued label, so it switches to the view button without reloading the list.
                if ("0".equals(map.get("returnCode"))) {
                    items.get(position).put("sxblztDm", "26");
                    items.get(position).put("sxblztmc", "已开具");
                    updateAdapter();
                    // Confirm views the invoice just issued, using the sxid and djxh stored on the
                    // row rather than the global registration record.
                    AnimAlertDialog.OnAnimDialogClickListener right =
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    viewInvoice(StringUtils.asString(item.get("sxid")),StringUtils.asString(item.get("djxh")));
                                }
                            };
                    AnimAlertDialog.OnAnimDialogClickListener left =
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            };
                    // Confirm is labelled yes and cancel no; cancel only closes the dialog.
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                            "发票开具成功是否查看并发送发票",right,left).setConfirmText("是").setCancelText("否");
                } else if("2".equals(map.get("returnCode"))||"4".equals(map.get("returnCode"))){
                    // The invoice was already issued; mark the item as issued
                    items.get(position).put("sxblztDm", "26");
                    items.get(position).put("sxblztmc", "已开具");
                    updateAdapter();
                    // The server's message is shown as is, both here and in the failure branch.
                    toast(StringUtils.asString(map.get("returnMessage")));
                }else{
                    // Any other code leaves the row unchanged.
                    toast(StringUtils.asString(map.get("returnMessage")));
                }
            }
        });
    }

    /**
     * Fetches the issued invoice file for sxid and djxh and opens it in ZjfpdkfpkjPDFFragment;
     * both values must be non-empty before any request is sent.
     */
    private void viewInvoice(final String sxid, final String djxh) {
        if(StringUtils.isEmpty(sxid)||StringUtils.isEmpty(djxh)){
            toast("事项ID或登记序号为空，不能查看发票");
            return;
        }

        AnimDialogHelper.alertProgressMessage(mActivity, "发票查看中");
        String xml = "<sxid>" + sxid + "</sxid><djxh>" + djxh + "</djxh>";
        final Map<String, Object> params = new HashMap<>();
        params.put("s", xml);
        params.put("tranId", "DZSWJ_JD_DZFPXZ_D005");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) data;
                // Here an empty returnCode means success, unlike openInvoice, where success is
                // "0".
                if (StringUtils.isEmpty(map.get("returnCode"))) {
                    // These bundle keys are the ones ZjfpdkfpkjPDFFragment reads in its
                    // createViewImpl.
                    Bundle parms = new Bundle();
                    String fileName = StringUtils.asString(map.get("fileName"));
                    String fileContent = StringUtils.asString(map.get("fileContent"));
                    String fileUrl = StringUtils.asString(map.get("fileUrl"));

                    parms.putString("sxid", sxid);
                    parms.putString("djxh", djxh);
                    parms.putString("fileName", fileName);
                    parms.putString("fileContent", fileContent);
                    parms.putString("fileUrl", fileUrl);

                    // Checks run in the order name, URL, content, and only the first missing one
                    // is reported; the viewer opens only when all three are present.
                    if(StringUtils.isEmpty(fileName)){
                        toast("发票文件名为空");
                    }else if(StringUtils.isEmpty(fileUrl)){
                        toast("发票下载地址为空");
                    }else if(StringUtils.isEmpty(fileContent)){
                        toast("发票内容为空");
                    }else{
                        nextFragment(new ZjfpdkfpkjPDFFragment(), parms);
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity,
                            StringUtils.asString(map.get("returnMessage")));
                }
            }
        });
    }


    /**
     * Draws rows straight from the outer items field, so it keeps no copy and sees any
     * reassignment of items.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a row and looks up its views only when no view is recycled; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from((getContext()))
                        .inflate(R.layout.list_item_zjfpdkfpkj, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_sxbt);
                holder.address = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_fwzldz);
                holder.goodsName = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_hwlwmc);
                holder.amount = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_kpje);
                holder.tax = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_yjse);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_sxblzt);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_sqrq);
                holder.detailButton = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_xq);
                holder.openButton = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_kjfp);
                holder.viewButton = (TextView) convertView.findViewById(R.id.tv_zjfpdkfpkj_fpck);
                // Scales a freshly inflated row once; recycled rows were already scaled.
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each field is read with toString, so every key used below must be present and
            // non-null. lrrq must have at least 10 characters, and only its first 10 are shown.
            final Map<String, Object> item = items.get(position);
            holder.title.setText(item.get("sxbt").toString());
            holder.address.setText(item.get("fwzldz").toString());
            holder.goodsName.setText(item.get("lcswsxmc").toString());
            // Amount and tax are passed to NumberUtils.formatTwoDecimals as strings.
            holder.amount.setText(NumberUtils.formatTwoDecimals((Object) item.get("kpje").toString()));
            holder.tax.setText(NumberUtils.formatTwoDecimals((Object) item.get("ybsfe").toString()));
            holder.statusText.setText(item.get("sxblztmc").toString());
            holder.dateText.setText(item.get("lrrq").toString().substring(0, 10));
            // Listeners are set on every call because a recycled view still holds the listener of
            // the row it last showed.
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle parms = new Bundle();
                    // The detail screen gets the row's sxid, and its lrrq under the key sqrq.
                    parms.putString("sxid", item.get("sxid").toString());
                    parms.putString("sqrq", item.get("lrrq").toString());
                    nextFragment(new DkfpjsxxDetailFragment(), parms);
                }
            });
            // Status 26 means the invoice is issued: show "view" instead of "issue"
            if("26".equals(item.get("sxblztDm"))){
                // Both buttons' visibility is set in each branch, so a recycled row never keeps
                // the other state.
                holder.openButton.setVisibility(View.GONE);
                holder.viewButton.setVisibility(View.VISIBLE);
                holder.viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewInvoice(StringUtils.asString(item.get("sxid")),StringUtils.asString(item.get("djxh")));
                    }
                });
            }else{
                holder.openButton.setVisibility(View.VISIBLE);
                holder.viewButton.setVisibility(View.GONE);
                holder.openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this row's position so openInvoice can update the same entry in
                        // items.
                        openInvoice(position, item);
                    }
                });
            }

            return convertView;
        }

        /**
         * Holds the ten looked-up views of one row, so findViewById runs once per inflated row.
         */
        class ViewHolder {
            TextView title;
            TextView address;
            TextView goodsName;
            TextView amount;
            TextView tax;
            TextView statusText;
            TextView dateText;
            TextView detailButton;
            TextView openButton;
            TextView viewButton;
        }
    }
}
