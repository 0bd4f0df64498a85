/*
 * Lists tax news in a RecyclerView with pull-to-refresh and load-more, fetching each page from a
 * remote service. createViewImpl builds the adapter, shows a progress dialog, loads the first page
 * and attaches the refresh listener. Both gestures change pageNumber and then call loadNews. The
 * response handler empties the list on page one, appends new entries with duplicate ids removed,
 * and hands the shared items list to the adapter. Tapping an entry opens XqFragment with that
 * entry's id.
 */
package com.zaldavan.gxydbs.module.ggfw.swxw;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwxwFragment extends BaseFragment{
	@ViewInject(R.id.recycleview)
	private RecyclerView recyclerView;
	@ViewInject(R.id.mrl_refresh)
	private MaterialRefreshLayout refreshLayout;
	private SwxwFragmentAdapter adapter;

	/**
	 * This category id goes into every list request, while pageNumber and pageSize step through
	 * the results ten entries at a time.
	 */
	private String flid = "201711131111";
	private int pageNumber = 1;
	private int pageSize = 10;

	/**
	 * The same list object is handed to the adapter through setItems. It grows across pages until
	 * a page-one response clears it.
	 */
	private List<Map<String, Object>> items;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ggfw_swxw, null, false);
		ViewUtils.inject(this,view);
		setTitle("税务新闻");
		items = new ArrayList<>();
		initView();
		AnimDialogHelper.alertProgressMessage(mActivity);
		loadNews();
		setupRefresh();
		return view;
	}

	private void setupRefresh() {
		refreshLayout.setLoadMore(true);
		refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// A refresh restarts at page 1, which makes the next response clear items before
				// adding to it.
				pageNumber = 1;
				loadNews();
			}
			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				// Load-more advances the page before requesting it, so the response for page 2 is
				// appended after page 1.
				pageNumber ++;
				loadNews();
			}
		});
	}


	public void initView(){
		adapter = new SwxwFragmentAdapter(getActivity());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickRecyclerViewListener() {
			@Override
			public void onItemClick(View view, int position, Object data) {
				// The entry is looked up by position and its id is passed as the string "zcfgid".
				// A missing id becomes the text "null" through the string concatenation.
				Map<String, Object> xwItem = (Map<String,Object>) adapter.getItem(position);
				if(xwItem != null){
					Bundle bundle = new Bundle();
					bundle.putString("zcfgid",""+xwItem.get("id"));
					nextFragment(new XqFragment(), bundle);
				}
			}
		});
	}

	private void loadNews() {
		// The request body is an XML-like fragment. Page 2, for example, gives
		// <pageNumber>2</pageNumber><pageSize>10</pageSize> after the flid element.
		String s = "<flid>"+this.flid+"</flid>" +
				"<pageNumber>"+this.pageNumber+"</pageNumber>" +
				"<pageSize>"+this.pageSize+"</pageSize>";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("s",s);
		paramMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGLISTBYKINDID");
		RemoteServiceInvoker.invokeService("D6666", paramMap, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// Clearing happens only for page one and only once the response has arrived, so
				// the old list stays visible during a refresh.
				if(pageNumber == 1){
					items.clear();
				}
				refreshLayout.finishRefreshLoadMore();
				refreshLayout.finishRefresh();

				if (result != null) {
					Map<String, Object> map = (Map<String, Object>) result;
					if (map.containsKey("zcfgSchemaGrid") && map.get("zcfgSchemaGrid") != null) {
						Map<String, Object> zcfgSchemaGrid = (Map<String, Object>) map.get("zcfgSchemaGrid");
						List<Map<String, Object>> list = JSONUtils.getListValue(zcfgSchemaGrid, "ZcfgSchemaGridLb");
						//判断获取到的数据与列表中所有的数据是否有重复的
						if (items.size() > 0) {
							// Each new entry whose id matches an existing one is removed. j is
							// stepped back so the entry that shifts into slot j is also checked.
							// For example, existing ids A, B and new ids A, C leave only C to be
							// appended.
							for (int j = 0; j < list.size(); j++) {
								for (int i1 = 0; i1 < items.size(); i1++) {
									if (items.get(i1).get("id").toString().equals(list.get(j).get("id"))) {
										list.remove(j);
										j--;
										break;
									}
								}
							}
							items.addAll(list);
						} else {
							items.addAll(list);
						}
						adapter.setItems(items);
					} else { //获取不到数据
						// A response without the grid key is treated as the end of the data.
						toast("已加载完所有数据");
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String type) {
				super.handleError(error, type);
				// Both refresh indicators are stopped on error, so the layout can accept another
				// gesture.
				refreshLayout.finishRefreshLoadMore();
				refreshLayout.finishRefresh();

			}
		});
	}

}
