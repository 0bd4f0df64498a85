package com.zaldavan.gxydbs.module.ggfw.knowledgebase;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a pull-to-refresh list of knowledge-base entries from remote service D6666, with keyword
 * search and load-more. createViewImpl injects the views, wires the listeners and starts the first
 * load. Every request goes through loadData, whose type code (1 on entry, 2 pull-down, 3 load
 * more, 4 search) decides whether a progress dialog appears and which refresh indicator is
 * finished. Load more enlarges pageSize and requests page 1 again, so each response replaces items
 * wholesale. kzType, derived from the host activity's id, is shared by every request and by row
 * clicks that open KnowledgeDetailFragment.
 */
public class KnowledgeBaseFragment extends BaseFragment {

    /**
     * Host activity, cast in createViewImpl; supplies the id that picks kzType and the title
     * restored in onHiddenChanged.
     */
    KnowledgeBaseActivity activity;
    @ViewInject(R.id.mrl_refresh)
    private MaterialRefreshLayout refreshLayout;
    @ViewInject(R.id.lv_zsk)
    private ListView listView;
    @ViewInject(R.id.tv_search)
    private TextView searchButton; // 搜索按钮
    @ViewInject(R.id.et_search)
    private EditText searchEdit; // 搜索框
    myAdapter adapter;

    /**
     * Stays null when the activity id is none of the seven mapped values, and string concatenation
     * then puts the text null into the kz tag.
     */
    String kzType;
    /**
     * Number of rows requested from page 1; grows by 20 per load-more, is reset to 20 by a search,
     * and is left as it is by pull-down refresh.
     */
    int pageSize = 20;
    /**
     * Server-reported row count, used only to decide when load-more stops; 0 when the response has
     * no total.
     */
    int total = 0;
    boolean isSearching = false; // 正在搜索中，为了上拉加载更多

    /**
     * Replaced, not appended, by each response that has a list; the adapter reads this field
     * directly.
     */
    List<Map<String, Object>> items = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_knowledgebase, null);
        ViewUtils.inject(this, view);
        activity = (KnowledgeBaseActivity) mActivity;
        adapter = new myAdapter();
        // Must run before loadData, because it sets kzType, which the request embeds.
        setupListeners();
        // 刚进来的时候加载全部内容
        loadData("", 1);
        setupRefresh();
        return view;
    }

    /**
     * 设置事件监听
     */
    private void setupListeners() {
        // 寻找点击搜索事件
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks search mode so later refreshes and load-mores reuse the box's text, and
                // restarts paging at 20 rows.
                isSearching = true;
                pageSize = 20;
                loadData(searchEdit.getText().toString(), 4);
            }
        });

        setupInputFilter(searchEdit);

        // 搜索键盘
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSearching = true;
                    pageSize = 20;
                    loadData(searchEdit.getText().toString(), 4);
                    return true;
                }
                return false;
            }
        });
        switch (activity.id) {
            case "1036":
                kzType = "1";
                break;
            case "1037":
                kzType = "2";
                break;
            case "1038":
                kzType = "3";
                break;
            case "1039":
                kzType = "4";
                break;
            case "1040":
                kzType = "5";
                break;
            case "1041":
                kzType = "6";
                break;
            case "1042":
                kzType = "7";
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadData(final String keywords, final int type) {
        // Only entry and search show the dialog; refresh and load-more rely on the layout's own
        // indicator, while the result handler dismisses the dialog every time.
        if (type == 1||type==4) {
            AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
        }
        Map<String, String> params = new HashMap<>();
        // The request body is an XML fragment; keywords are HTML-encoded so characters such as <
        // or & in the search text cannot break the tags, while pagenum stays 1 and pagesize
        // carries the growing row count.
        String s = "<optype>1</optype>" +
                "<code></code>" +
                "<kz>" + kzType + "</kz>" +
                "<zltype></zltype>" +
                "<keywords>" + TextUtils.htmlEncode(keywords) + "</keywords>" +
                "<zsc>yes</zsc>" +
                "<sortdate>F</sortdate>" +
                "<sortdjl></sortdjl>" +
                "<sortsfyx></sortsfyx>" +
                "<pagesize>" + pageSize + "</pagesize>" +
                "<pagenum>1</pagenum>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.ZSK.QWJS");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object obj) {
            	// Pull-down (type 2) ends the refresh indicator; types 1, 3 and 4 end the
            	// load-more indicator.
            	if(type==2){
            		refreshLayout.finishRefresh();
            	}
            	else{
            		refreshLayout.finishRefreshLoadMore();
            	}
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map<String, Object>) obj;
                Map<String, Object> zsklist = (Map<String, Object>) resultMap.get("zsklist");
                if (resultMap.get("total") != null) {
                    // The total arrives as a string and is parsed here; a non-numeric value would
                    // throw.
                    total = Integer.valueOf((String) resultMap.get("total"));
                } else {
                    total = 0;
                }
                if (zsklist != null) {
                    loadDataSuccess();
                    items = JSONUtils.getListValue(zsklist, "zsk");
                    for (int i = 0; i < items.size(); i++) {
                        String date = (String) items.get(i).get("fbrq");
                        // Rewrites an eight-character fbrq into dashed form, e.g. "abcdefgh"
                        // becomes "abcd-ef-gh"; shorter values would throw.
                        date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
                        items.get(i).put("fbrq", date);
                    }
                    // Setting the adapter again rebuilds the list from the new items.
                    bindAdapter();
                } else {
                    loadDataNull();
                    items.clear();
                    bindAdapter();
                }
                // After a load-more the list stacks from the bottom so the newly added rows at the
                // end stay in view; every other load resets this.
                if(type==3){
                	// 上拉刷新
                	listView.setStackFromBottom(true);
                }else{
                	// 重新设为false
                	listView.setStackFromBottom(false);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,
                                    String errorMessage) {
                super.handleError(error, errorMessage);
                if(type==2){
            		refreshLayout.finishRefresh();
            	}
            	else{
            		refreshLayout.finishRefreshLoadMore();
            	}
            }
        });
    }

    /**
     * listview绑定adapter
     */
    private void bindAdapter() {
        listView.setAdapter(adapter);
    }

    /**
     * 添加刷新动作
     */
    private void setupRefresh() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // 下拉刷新内容
                if(isSearching){
                	loadData(searchEdit.getText().toString(), 2);
                }else{
                	loadData("", 2);
                }
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // 上拉加更多
                pageSize += 20;
                if (pageSize >= total) {
                    toast("没有更多");
                    refreshLayout.finishRefreshLoadMore();
                    return;
                }
                if(isSearching){
                	loadData(searchEdit.getText().toString(), 3);
                }else{
                	loadData("", 3);
                }
            }
        });
    }

    /**
     * Restores the list title when this fragment is shown again, since the detail fragment sets
     * its own title.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setTitle(activity.title);
        }
    }

    /**
     * 不让用?&!这些字符
     */
    private void setupInputFilter(EditText searchEdit) {
        InputFilter inpu = new InputFilter() {
            // Matches & plus the ASCII and full-width forms of ? and !.
            Pattern pattern = Pattern.compile("[&?！!&？]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source.toString());
                // Any match rejects the whole inserted chunk, so pasting text that holds one of
                // these characters inserts nothing; returning null keeps the input unchanged.
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };

        InputFilter[] filters = {inpu};
        // setFilters replaces any filters the EditText already had with this single one.
        searchEdit.setFilters(filters);
    }

    /**
     * Reads the fragment's items field on every call, so rebinding after items is replaced shows
     * the new data.
     */
    class myAdapter extends BaseAdapter {
        private class ViewHolder {
            private TextView titleView;
            private TextView dateView;
            private LinearLayout detailLayout;
            public final View itemView;

            public ViewHolder(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                dateView = (TextView) itemView.findViewById(R.id.tv_rqq);
                detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_zsk);
                this.itemView = itemView;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row map; callers needing the data index items
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final View itemView;
            // A view is inflated, given a holder and auto-sized only when no recycled view is
            // offered; recycled views reuse the holder stored in their tag.
            if (convertView == null) {
                itemView = View.inflate(mActivity, R.layout.list_item_zsk, null);
                viewHolder = new ViewHolder(itemView);
                itemView.setTag(viewHolder);
                AutoUtils.autoSize(itemView);
            } else {
                itemView = convertView;
                viewHolder = (ViewHolder) itemView.getTag();
            }
            // Titles are parsed as HTML, so markup inside them is rendered rather than shown as
            // text.
            Spanned text = Html.fromHtml(items.get(position).get("title") + "");
            viewHolder.titleView.setText(text);
            viewHolder.dateView.setText((String) items.get(position).get("fbrq"));
            // The listener is set again on every bind so that a recycled row opens its current
            // entry, passing that entry's code and the list's kzType to the detail screen.
            viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", (String) items.get(position).get("code"));
                    bundle.putString("kz", kzType);
                    nextFragment(new KnowledgeDetailFragment(), bundle);
                }
            });
            return itemView;
        }
    }

}
