/*
 * Edits a list of entry maps taken from the fragment arguments, shows them through
 * JnbtzzzkAdapter, and hands the list to listener when the fragment is destroyed. The fragment,
 * the adapter and the nested rows all share dataList, which a callback changes: type 1 replaces an
 * entry and any other type removes it. A footer adds blank entries, and submit leaves the
 * fragment, but both work only when isAllFilled passes. After setup, a dictionary query fills in
 * display names by each entry's zgswjDm and refreshes the list.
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
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JnbtzzzkFragment extends BaseFragment {

	/**
	 * Must be set through setListMapHd before the fragment is destroyed, because onDestroy reports
	 * to it unconditionally.
	 */
	private ListMapHd listener;
	@ViewInject(R.id.fragment_jntzzzk_ml)
	private ListView listView;
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	private Map<Integer, Boolean> checkedMap;
	private List<Map<String, Object>> dataList;
	private JnbtzzzkAdapter adapter;
	private String address;

	/**
	 * Code-to-text map from the dm_gy_swjg dictionary, assigned only when the query callback runs.
	 */
	private Map<String, String> taxOfficeNames;

	public void setListMapHd(ListMapHd listMapHd) {
		listener = listMapHd;
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_jntzzzk, null);
		// Injection fills the @ViewInject fields, so it must run before initViews, which uses
		// listView.
		ViewUtils.inject(this, rootView);
		initViews();
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAllFilled()) {
					getActivity().onBackPressed();
				} else {
					toast("请填写必录项信息");
				}
			}
		});
		return rootView;
	}

	@SuppressWarnings("unchecked")
	private void initViews() {
		setTitle("境内被投资者状况");
		dataList = new ArrayList<>();
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);

		LinearLayout addLayout = (LinearLayout) footerView.findViewById(R.id.ll_add);
		TextView entryText = (TextView) footerView.findViewById(R.id.zhan_shi_xin_xi_tv);
		entryText.setText("境内被投资者状况");
		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new blank entry can be added only when every existing entry passes
				// isAllFilled.
				if (isAllFilled()) {
					addEntry();
					adapter.notifyDataSetChanged();
				} else {
					toast("请填写完上一条信息");
				}
			}
		});
		listView.addFooterView(footerView);

		// Any failure while reading the arguments is printed and skipped, leaving dataList as
		// filled up to that point and address possibly null.
		try {
			if (getArguments() != null) {
				dataList.addAll((List<Map<String, Object>>) getArguments().getSerializable("jnbtzzzk"));
				address = getArguments().getString("zcdz");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		checkedMap = new HashMap<Integer, Boolean>();
		final List<String> taxOfficeCodes = new ArrayList<String>();
		// Each loaded entry starts unchecked, and its zgswjDm is collected as text, so a missing
		// code becomes "null".
		for (int i = 0; i < dataList.size(); i++) {
			checkedMap.put(i, false);
			taxOfficeCodes.add(dataList.get(i).get("zgswjDm") + "");
		}

		FragmentStatuHd callback = new FragmentStatuHd() {
			@Override
			public void onStatusChanged(Map<String, Object> dataSource, int index, int type) {
				// Type 1 replaces the entry at index with the nested adapter's copy; any other
				// type, such as the 2 sent by the delete button, removes that entry.
				if (type == 1) {
					dataList.set(index, dataSource);
				} else {
					dataList.remove(index);
				}
			}
		};
		adapter = new JnbtzzzkAdapter(getActivity(), dataList, checkedMap, callback);

		listView.setAdapter(adapter);
		// Queries dm_gy_swjg filtered on swjg_dm by the codes collected above.
		DMUtils.queryDictsWithParams(getActivity(), new String[]{"dm_gy_swjg"}, new String[]{"swjg_dm"}, new List[]{taxOfficeCodes}, new CallbackWithObjectHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCallback(Object object) {
				taxOfficeNames = DMUtils.getDictCodeTextMap((Map) object, "dm_gy_swjg");
				for (int i = 0; i < dataList.size(); i++) {
					// Only entries whose zgswjmc is missing or empty get a name, which is stored
					// under zgswjg and looked up by that entry's zgswjDm.
					if (dataList.get(i).get("zgswjmc") == null || dataList.get(i).get("zgswjmc").equals("")) {
						dataList.get(i).put("zgswjg", taxOfficeNames.get(dataList.get(i).get("zgswjDm")));
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDestroy() {
		// The listener receives a copy of the list, with 1 when every entry passes isAllFilled and
		// 2 otherwise.
		List<Map<String, Object>> newList = new ArrayList<>();
		newList.addAll(dataList);
		if (isAllFilled()) {
			listener.onListChanged(newList, 1);
		} else {
			listener.onListChanged(newList, 2);
		}
		super.onDestroy();
	}

	private void addEntry() {
		// The new entry's index equals the list size before adding; with 2 entries the key is 2.
		checkedMap.put(dataList.size(), false);
		Map<String, Object> baseInfo = new HashMap<String, Object>();
		baseInfo.put("uuid",PbUtils.generateUuid());
		baseInfo.put("rduuid",PbUtils.generateUuid());
		// nsrsbh starts as a single space, which isAllFilled accepts, while nsrsmc and yzbm start
		// empty. A fresh entry therefore fails the check until those are filled. zcdz takes the
		// address read from the arguments.
		baseInfo.put("nsrsbh", " ");
		baseInfo.put("nsrsmc", "");
		baseInfo.put("zcdz",address);
		baseInfo.put("yzbm","");
		baseInfo.put("lxdh","");
		baseInfo.put("djxh","");
		baseInfo.put("zgswjg","");
		baseInfo.put("zgswjgDm","");
		dataList.add(baseInfo);
	}

	/**
	 * Each entry needs nsrsbh, nsrsmc, zcdz and yzbm to be neither empty nor the text "null"; an
	 * empty list passes.
	 */
	private boolean isAllFilled() {
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).get("nsrsbh").equals("null") || dataList.get(i).get("nsrsbh").equals("")) {
				return false;
			}
			if (dataList.get(i).get("nsrsmc").equals("null") || dataList.get(i).get("nsrsmc").equals("")) {
				return false;
			}
			if (dataList.get(i).get("zcdz").equals("null") || dataList.get(i).get("zcdz").equals("")) {
				return false;
			}
			if (dataList.get(i).get("yzbm").equals("null") || dataList.get(i).get("yzbm").equals("")) {
				return false;
			}
		}
		return true;
	}

}
