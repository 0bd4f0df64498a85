/*
 * Shows a horizontal strip of the categories passed in the arguments above a vertical list of
 * rows, fetched page by page for the selected category. The first display, category taps, the
 * filter screen's callback, pull-to-refresh and load-more all go through loadList, which posts the
 * category id and page number. callBack then fills details and advances pageNumber. refreshMode
 * and isLoadMore tell the reply handlers which progress feedback to close. Tapping a row opens
 * BsznDetailShowFragment.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按分类分页查看政策法规列表
 *
 */
public class BsznTwoFragment extends BaseFragment implements CallBackAddress, CallBackError {
    /**
     * Category entries, read by their "flid" and "flmc" keys. readArguments may replace this
     * reference, so it must run before categoryAdapter is built around it.
     */
    private List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
    /**
     * Held by detailAdapter as the same list object, so it is changed in place and followed by a
     * notify call.
     */
    private List<Map<String, Object>> details = new ArrayList<>();
    private RecycleViewAdapter categoryAdapter;
    private RecyDetailAdapter detailAdapter;

    private boolean isLoadMore;
    /**
     * Next page to request. callBack increments it after each page is added, so load-more asks for
     * the page after the last one received, for example 2 after the first page.
     */
    private int pageNumber = 1;
    /**
     * Category id that pull-to-refresh and load-more reuse. While it is empty, those gestures send
     * no request.
     */
    private String currentFlid="";
    private FragmentStatuHd itemClickListener;
    /**
     * One flag per category, true only at the selected index. It is shared with categoryAdapter
     * and handed to the filter screen.
     */
    private List<Boolean> selectedFlags;
    /**
     * 1 shows a progress dialog in loadList and dismisses it in callBack. 2 leaves feedback to the
     * refresh layout's indicator.
     */
    private int refreshMode = 1;

    @ViewInject(R.id.rv)
    private RecyclerView recyclerView;

    @ViewInject(R.id.bszn_sx_iv)
    private ImageView filterImageView;

    @ViewInject(R.id.rv_show_down)
    private RecyclerView downRecyclerView;

    @ViewInject(R.id.mrl_refresh)
    private MaterialRefreshLayout refreshLayout;


    /**
     * 创建Fragment视图
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bszn_show, null);
        // Injection must come first, because readArguments calls setupRefresh, which uses the
        // injected refreshLayout.
        ViewUtils.inject(this, v);
        readArguments();
        //设置Recyclerview的item点击事件监听器
        categoryAdapter = new RecycleViewAdapter(categories, selectedFlags,getActivity(), new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> preStatusFragments, int i, int type) {
                // Remembered so later refresh and load-more gestures reload this category.
                // pageNumber 1 makes callBack replace the rows.
                currentFlid= categories.get(i).get("flid")+"";
                refreshMode = 1;
                pageNumber = 1;
                loadList(categories.get(i).get("flid")+"",pageNumber);
            }
        });
        itemClickListener = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> preStatusFragments, int i, int type) {
                Bundle args = new Bundle();
                args.putString("flid", details.get(i).get("id")+"");
                nextFragment(new BsznDetailShowFragment(), args);
            }
        };
        detailAdapter = new RecyDetailAdapter(details,itemClickListener);
        //设置显示布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(categoryAdapter);

        LinearLayoutManager layoutl = new LinearLayoutManager(getActivity());
        layoutl.setOrientation(LinearLayoutManager.VERTICAL);
        downRecyclerView.setLayoutManager(layoutl);
        downRecyclerView.setAdapter(detailAdapter);
        //筛选分类
        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categories.size() > 0) {
                    //使用bundle传递数据
                    Bundle bundle = new Bundle();
                    // The casts succeed only if the lists' runtime classes are Serializable, as
                    // ArrayList is.
                    bundle.putSerializable("item", (Serializable) categories);
                    bundle.putSerializable("mZsxz", (Serializable) selectedFlags);

                    BsznSxFragment bsznSxFragment = new BsznSxFragment();
                    bsznSxFragment.setListMapHd(new ListStringHd() {
                        @Override
                        public void onItemsSelected(List<Map<String, Object>> splitListString,int position) {
                            // Refilled in place rather than reassigned, so categoryAdapter, which
                            // holds this same list object, shows the new entries.
                            categories.clear();
                            categories.addAll(splitListString);
                            for (int i = 0; i < selectedFlags.size(); i++) {
                                selectedFlags.set(i, false);
                            }
                            // position must be a valid index into both the returned list and
                            // selectedFlags, whose size was fixed from the first category list in
                            // readArguments.
                            selectedFlags.set(position, true);
                            pageNumber = 1;
                            loadList(categories.get(position).get("flid")+"",pageNumber);
                            categoryAdapter.notifyDataSetChanged();
                        }
                    });
                    nextFragment(bsznSxFragment, bundle);
                }else
                toast("暂无二级目录");
            }
        });

        // 首次加载列表
       if(categories.size()>0)
        loadList(categories.get(0).get("flid")+"", pageNumber);
       else
           loadList(BsznOneFragment.ParentId, pageNumber);

        return v;
    }
    private void readArguments(){
        // Without arguments, categories stays the empty list and selectedFlags stays null. Nothing
        // reads the flags then, since the adapter binds no rows and the filter click only shows a
        // toast.
        if (getArguments() != null) {
            categories = (List<Map<String, Object>>) getArguments().getSerializable("item");
            if(categories.size()>0){
                currentFlid = categories.get(0).get("flid") + "";
                setTitle(categories.get(0).get("flmc") + "");
                selectedFlags = new ArrayList<>();
                for (int i = 0; i < categories.size(); i++) {
                    selectedFlags.add(false);
                }
                selectedFlags.set(0, true);
            }
        }
        setupRefresh();
    }
    private void setupRefresh(){
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener(){

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                isLoadMore = false;
                // Mode 2 skips the progress dialog. With isLoadMore false, callBack closes the
                // pull-refresh indicator, and pageNumber 1 makes it replace the rows.
                refreshMode = 2;
                pageNumber = 1;
                // An empty id means no request is sent, so the indicator is closed here. This is
                // the case when the fragment started with no categories and loaded
                // BsznOneFragment.ParentId instead.
                if(!currentFlid.equals(""))
                    loadList(currentFlid,pageNumber);
                else
                    refreshLayout.finishRefresh();
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                refreshMode = 2;
                isLoadMore = true;
                if(!currentFlid.equals(""))
                    loadList(currentFlid, pageNumber);
                else
                    refreshLayout.finishRefreshLoadMore();
            }
        });
    }
    private void loadList(String flid,int pageNum) {
        // Mode 1 shows a progress dialog here. The refresh gestures set mode 2 and rely on the
        // layout's indicator instead.
        if(refreshMode==1)
          AnimDialogHelper.alertProgressMessage(mActivity);

        // Keys and values are parallel lists matched by index: flid, pageNumber and a fixed
        // pageSize of 50.
        List<String> mLst = new ArrayList<String>();
        mLst.add("flid");
        mLst.add("pageNumber");
        mLst.add("pageSize");
        List<String>    mlist = new ArrayList<String>();
        mlist.add(flid);
        mlist.add(pageNum+ "");
        mlist.add("50");
        String baseUrl="D6666";
        String method="DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGLISTBYKINDID";
        String key="sxidxx";
        InternewPostGet.postXmlData(getActivity(), mLst, mlist, baseUrl, method,key, this,this);
    }

    @Override
    public void callBack(Map<String, Object> resultObj, String secondBack) {
        // 结束加载状态
        if(refreshMode==1)
          AnimDialogHelper.dismiss();
        else {
            // In mode 2, isLoadMore picks which of the layout's two indicators to close, as
            // callBackError also does.
            if (isLoadMore)
                refreshLayout.finishRefreshLoadMore();
            else
                refreshLayout.finishRefresh();
        }
            // Page 1 replaces the rows and later pages append. For example, a refresh resets
            // pageNumber to 1, and its reply clears the old list first.
            if (pageNumber == 1) {
                details.clear();
            }
            try {
                Map<String, Object> gridObj = (Map<String, Object>) resultObj.get("zcfgSchemaGrid");
                List<Map<String, Object>> lblist = JSONUtils.getListValue(gridObj,"ZcfgSchemaGridLb");
                details.addAll(lblist);
                detailAdapter.notifyDataSetChanged();
                // Advanced only after the rows are added, so if reading the reply throws, the next
                // request asks for the same page again.
                pageNumber++;
            } catch (Exception e) {
            }

    }
    @Override
    public void onDestroy() {
        // Restores the title that readArguments replaced with the first category's name.
        setTitle(BsznActivity.mtitle);
        super.onDestroy();
    }

    @Override
    public void callBackError(String errorCode, String errorMessage) {
        if (isLoadMore)
            refreshLayout.finishRefreshLoadMore();
        else
            refreshLayout.finishRefresh();
    }
}
