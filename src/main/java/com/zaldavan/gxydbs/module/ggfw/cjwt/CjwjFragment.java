/*
 * Shows a paged, pull-to-refresh list of common questions from the remote service, with each row's
 * type code turned into a type name from a dictionary. createViewImpl first fetches the type
 * dictionary into the static CS_DZSWJ_LXMC, and only then requests page 1, so type names are ready
 * when rows arrive. loadPage sends the request, and its handler passes rows to showList. showList
 * replaces or appends to items, then bindAdapter fills in type names and refreshes the list. The
 * static wtlx and isFromFlsx hold the chosen type filter and a reload request across fragment
 * switches, and onDestroy resets them.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CjwjFragment extends BaseFragment {
    /**
     * Number of the last requested page; load-more increments it before asking, and a fresh page
     * resets it to 1.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * True while the latest request came from load-more; the response handler and showList use it
     * to choose between appending rows and replacing them.
     */
    private boolean isLoadingMore = false;

    @ViewInject(R.id.lv_tzgg)
    private ListView listView;

    @ViewInject(R.id.mrl_refresh)
    private MaterialRefreshLayout refreshLayout;

    /**
     * Raw response of the last request, kept so showList can read the row list from it.
     */
    Map<String, Object> queryResult;

    /**
     * Rows bound to the adapter; a fresh page swaps in a new list and a new adapter, while
     * load-more appends to this list in place.
     */
    List<Map<String,Object>> items;

    AutoSimpleAdapter adapter;

    ImageView filterButton;

    /**
     * When true, onHiddenChanged reloads page 1 the next time the fragment is shown, then clears
     * it.
     */
    public static boolean isFromFlsx = false;

    /**
     * Type code used to filter the query; the value 0000 matches the default dictionary entry and
     * is sent as an empty type element.
     */
    public static String wtlx = "0000";
    /**
     * Type dictionary of code/text maps, led by the added 0000 entry; it is static so it outlives
     * one view and can be handed to the search screen.
     */
    public static List<Map<String,Object>> CS_DZSWJ_LXMC = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_refresh_listview, null);
        ViewUtils.inject(this, contentView);
        // The progress dialog opened here stays up through the dictionary call and is dismissed by
        // the first page's response handler.
        AnimDialogHelper.alertProgressMessage(mActivity);
        loadDictionary();
        setupRefresh();
        setupFilterButton();
        return contentView;
    }

    private void loadDictionary(){
        setupSearchButton();
        DMUtils.queryDictRaw(
                mActivity,
                "{\"value\":[ {\"dname\":\"CS_DZSWJ_LXMC\"}]}",
                new DMUtils.InitData() {
                    @Override
                    public void onResult(Object response) {
                        // The response's value list holds one entry per requested dictionary name;
                        // with one name asked, index 0 carries its data list.
                        List<Map<String,Object>> _list = (ArrayList<Map<String,Object>>) ((Map<String,Object>) response).get("value");
                        Map<String,Object> _defaultValue = new HashMap<>();
                        _defaultValue.put("code", "0000");
                        _defaultValue.put("text", "全部");

                        // The 0000 entry goes first, labelled 全部 (all), so it matches the default
                        // wtlx.
                        CS_DZSWJ_LXMC.add(_defaultValue);
                        CS_DZSWJ_LXMC.addAll((List<Map<String, Object>>) _list.get(0).get("data"));
                        // Page loading waits until here so that bindAdapter can already map type
                        // codes to names.
                        loadPage("", pageSize, currentPage);
                    }
                }
        );
    }

    private void setupRefresh() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                isLoadingMore = false;
                // Pull-down always asks for page 1; showList then resets currentPage to 1.
                loadPage("", pageSize, 1);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                isLoadingMore = true;
                // Incremented before the request, so from page 1 the first load-more asks for page
                // 2 and the next for page 3.
                currentPage = currentPage + 1;
                loadPage("", pageSize, currentPage);
            }
        });

    }

    private void loadPage(String faqtitle, int pagesize, int pagenum){
        // Builds the request as XML-style elements; for example, an empty title, wtlx 0000, size
        // 20 and page 2 give
        // <faqTitle></faqTitle><type></type><pageSize>20</pageSize><pageNum>2</pageNum>.
        String request =  "<faqTitle>" + faqtitle + "</faqTitle>" +
                "<type>" + ("0000".equals(wtlx) ? "":wtlx)+ "</type>" +
                "<pageSize>" +  pagesize + "</pageSize>" +
                "<pageNum>" +  pagenum +"</pageNum>";
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.CXCJWTFW");
        params.put("s", request);

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                // Dismisses the dialog on every response, whether or not rows came back.
                AnimDialogHelper.dismiss();
                queryResult = (Map<String, Object>) response;
                Map<String, Object> listdata = (Map<String, Object>) queryResult.get("CjwtQueryGrid");
                // A missing CjwtQueryGrid means no rows. During load-more it only closes the
                // footer with a no-more-data toast and keeps the shown rows; otherwise it hides
                // the list and shows the empty state.
                if(listdata == null){
                    if(isLoadingMore) {
                        toast("暂无更多数据");
                        refreshLayout.finishRefreshLoadMore();
                    }else{
                        listView.setVisibility(View.GONE);
                        loadDataNull();
                        refreshLayout.finishRefresh();
                    }
                }else{
                    loadDataSuccess();
                    listView.setVisibility(View.VISIBLE);
                    showList(listdata);
                }
            }
        });

    }

    private void showList(Map<String,Object> listData) {
        String itemname = "CjwtFAQVo";   // listname
        if(isLoadingMore) {
            // Load-more keeps the existing list and adapter, which bindAdapter then notifies, so
            // it relies on an earlier fresh page having set items.
            items.addAll(JSONUtils.getListValue((Map) queryResult.get("CjwtQueryGrid"), itemname));
            refreshLayout.finishRefreshLoadMore();
        }else {
            items = JSONUtils.getListValue((Map) queryResult.get("CjwtQueryGrid"), itemname);
            // A fresh page is always page 1, so the counter restarts there.
            currentPage = 1;
            refreshLayout.finishRefresh();
        }
        bindAdapter();
    }

    private void bindAdapter(){
        // 按类型代码补充类型名称
        for(Map<String, Object> m : items) {
            // Rows kept from earlier pages already carry type_value, so only newly added rows are
            // matched.
            if(m.containsKey("type_value"))
                continue;
            for(Map<String, Object> map : CS_DZSWJ_LXMC) {
                // Codes are compared as strings; the first dictionary entry whose code equals the
                // row's type supplies type_value, and a row with no match gets none.
                if(WdsbUtils.toNonNullString(m.get("type")).equals(WdsbUtils.toNonNullString(map.get("code")))) {
                    m.put("type_value", map.get("text"));
                    break;
                }
            }
        }

        if(isLoadingMore) {
            adapter.notifyDataSetChanged();
        }else {
            // A fresh page gets a new adapter that maps faqTitle, type_value and updateDate onto
            // the row layout's three text views.
            adapter = new AutoSimpleAdapter(this.mActivity, items, R.layout.list_item_cjwt,
                    new String[]{"faqTitle", "type_value", "updateDate"},
                    new int[]{R.id.tv_title, R.id.tv_lx, R.id.tv_time});
            listView.setAdapter(adapter);
        }
    }

    private void setupFilterButton() {
        // The filter button belongs to the host activity, so this fragment shows it here and must
        // hide it again when hidden.
        filterButton = mActivity.getmMy();
        filterButton.setImageResource(R.drawable.shai_xuan);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment(new FlsxFragment());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding removes the shared filter button. Showing restores the search entry and the
        // button, and reloads page 1 with the current wtlx only when isFromFlsx is set.
        if (hidden) {
            filterButton.setVisibility(View.GONE);
        } else {
            setupSearchButton();
            filterButton.setVisibility(View.VISIBLE);
            if (isFromFlsx) {
                AnimDialogHelper.alertProgressMessage(mActivity);
                isLoadingMore = false;
                loadPage("", pageSize, 1);
                // Cleared after the load starts, so later returns do not reload again.
                isFromFlsx = false;
            }
        }
    }

    /**
     * Swaps the action bar title for the search entry and wires it to open the search activity.
     */
    private void setupSearchButton(){
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
        mActivity.getmActionBarTitle().setVisibility(View.GONE);
        mActivity.getmTvSearch().setVisibility(View.VISIBLE);
        mActivity.getmTvSearch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search opens only once at least one row has loaded; the dictionary goes under
                // cjwtDm so the search screen can name types too.
                if(items != null){
                    if(items.size()>0){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cjwtDm", (Serializable) CS_DZSWJ_LXMC);
                        mActivity.nextActivity(CjwtSearchActivity.class,false,bundle);
                    }
                }
            }
        });
    }

    @OnItemClick(R.id.lv_tzgg)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        SerializableMap map = new SerializableMap();
        // Passes the tapped row as a SerializableMap under cjwt, the key the detail fragment
        // reads.
        map.setMap(items.get(position));
        args.putSerializable("cjwt", map);
        nextFragment(new CjwtDetailFragment(), args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the statics stops a new instance from appending a second copy of the
        // dictionary or inheriting the old filter.
        CS_DZSWJ_LXMC.clear();
        wtlx = "0000";
        isFromFlsx = false;
    }
}
