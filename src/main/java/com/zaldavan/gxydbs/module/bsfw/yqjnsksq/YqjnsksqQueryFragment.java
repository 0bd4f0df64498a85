/*
 * Lets the user pick deferrable tax items. loadList shows the rows of the activity's
 * originalListData whose mainFlag matches no row in xuanZhongListData, with every tick cleared.
 * The confirm button appends the ticked rows to xuanZhongListData, pops this fragment, and
 * refreshes the activity's detailFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Map;

/**
 * 可延期缴纳税款信息选择
 */
public class YqjnsksqQueryFragment extends BaseFragment {

	private YqjnsksqActivity activity;
	@ViewInject(R.id.list_view)
	private ListView listView;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_public_list_button, null);
		ViewUtils.inject(this, view);
		setTitle("可延期缴纳税款信息");
		activity = (YqjnsksqActivity) mActivity;
		loadList();
		return view;
	}

	private void loadList() {
		// selectListData is rebuilt on every view creation and handed to the adapter by reference.
		activity.selectListData = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> map : activity.originalListData) {
			// Ticks are cleared on every original row, including rows already chosen.
			map.put("selected",  "false");
			boolean found = false;
			for (Map<String, Object> yixzMap : activity.xuanZhongListData) {
	        	// A row is hidden when any chosen row has an equal mainFlag; a null mainFlag in
	        	// the original row throws NullPointerException.
	        	if (map.get("mainFlag").equals(yixzMap.get("mainFlag"))) {
	        		found = true;
	        	}
			}
			if (!found) {
				activity.selectListData.add(map);
			}
		}
		YqjnsksqQueryAdapter adapter = new YqjnsksqQueryAdapter(mActivity,
				activity.selectListData);
		listView.setAdapter(adapter);
	}

	@OnClick({ 2131296734 })
	public void onClick(View v) {
		// Only rows whose "selected" is "true" are appended; rows already chosen were filtered out
		// by loadList.
		for (Map<String, Object> selectedMap : activity.selectListData) {
        	if (selectedMap.get("selected").equals("true")) {
				activity.xuanZhongListData.add(selectedMap);
        	}
		}
		// The back stack is popped before the detail list refreshes.
		getFragmentManager().popBackStack();
		activity.detailFragment.refreshListView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// When there are no source rows, destroying this fragment also pops the back stack.
		if (activity.originalListData.size() == 0){
			getFragmentManager().popBackStack();
		}
	}
	
	
	
	
}
