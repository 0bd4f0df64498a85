/*
 * Lets the user edit a list of records, each a map with two generated ids and three required text
 * fields. The list is seeded from the "daxx" argument, shown through DaxxAdapter, and changed by
 * its status callbacks: 1 replaces the record at an index, anything else removes it. A blank
 * record can be appended, or the form left, only when every record has all three fields filled. On
 * destroy a copy of the list goes to the ListMapHd callback, flagged 1 when complete and 2
 * otherwise.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaxxFragment extends BaseFragment {

	@ViewInject(R.id.fragment_jntzzzk_ml)
	private ListView listView;
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	private DaxxAdapter adapter;
	private List<Map<String, Object>> dataList;
	private Map<Integer, Boolean> checkedMap;
	/**
	 * Must be set through setListMapHd before the fragment is destroyed, since onDestroy calls it
	 * without a check.
	 */
	private ListMapHd mapCallback;

	public void setListMapHd(ListMapHd mapCallback) {
		this.mapCallback = mapCallback;
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jntzzzk, null);
		// Injection fills listView and submitButton, so it must run before either is used.
		ViewUtils.inject(this, view);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isAllFilled()) {
					getActivity().onBackPressed();
				} else {
					toast("请填写必录项信息");
				}
			}
		});
		setupList();
		return view;
	}

	@SuppressWarnings("unchecked")
	private void setupList() {
		setTitle("档案信息");
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View footer = inflater.inflate(R.layout.listtview_footer, null);
		LinearLayout layout = (LinearLayout) footer.findViewById(R.id.ll_add);
		TextView textView = (TextView) footer.findViewById(R.id.zhan_shi_xin_xi_tv);
		textView.setText("档案信息");
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For example, with one record whose yzbm is still empty, the tap shows a toast
				// and adds nothing.
				if (isAllFilled()) {
					addRecord();
					adapter.notifyDataSetChanged();
				} else {
					toast("请填写完上一条信息");
				}
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footer);
		dataList = new ArrayList<Map<String, Object>>();
		// A wrong type or a missing list under "daxx" throws into the catch, leaving the list
		// empty.
		try {
			if (getArguments() != null) {
				List<Map<String, Object>> rd = (List<Map<String, Object>>) getArguments().getSerializable("daxx");
				dataList.addAll(rd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkedMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < dataList.size(); i++) {
			checkedMap.put(i, false);
		}

		FragmentStatuHd statusListener = new FragmentStatuHd() {
			@Override
			public void onStatusChanged(Map<String, Object> map, int position, int status) {
				// Status 1 stores the inner adapter's copy at this index; removal shifts every
				// later record down one index.
				if (status == 1) {
					dataList.set(position, map);
				} else {
					dataList.remove(position);
				}

			}
		};
		adapter = new DaxxAdapter(getActivity(), dataList, checkedMap, statusListener);
		listView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {

		// The callback gets a new list, so later changes to dataList do not alter it; the record
		// maps inside are the same objects.
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		mapList.addAll(dataList);
		if (isAllFilled()) {
			mapCallback.onListChanged(mapList, 1);
		} else {
			mapCallback.onListChanged(mapList, 2);
		}
		super.onDestroy();
	}

	private void addRecord() {
		// The key is the index the new record is about to take, e.g. 2 when two records exist.
		checkedMap.put(dataList.size(), false);
		Map<String, Object> add = new HashMap<String, Object>();
		add.put("uuid", PbUtils.generateUuid());
		add.put("rduuid", PbUtils.generateUuid());
		add.put("daxxdz", "");
		add.put("yzbm", "");
		add.put("lxdh", "");
		dataList.add(add);
	}

	/**
	 * Treats both an empty string and the text "null" as missing; an empty list counts as
	 * complete.
	 */
	private boolean isAllFilled() {
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).get("daxxdz").equals("null") || dataList.get(i).get("daxxdz").equals(""))
				return false;
			if (dataList.get(i).get("yzbm").equals("null") || dataList.get(i).get("yzbm").equals(""))
				return false;
			if (dataList.get(i).get("lxdh").equals("null") || dataList.get(i).get("lxdh").equals(""))
				return false;
		}
		return true;
	}

}
