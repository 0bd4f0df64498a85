/*
 * Filter screen that shows one editable row per filter and hands back the chosen values. Names,
 * types, values and code lists arrive as fragment arguments, and values is keyed by row position
 * as a string. The reset text writes each row's default back into values. The query button, once
 * validateTime finds no problem, sends a copy of values to callback with request code 1 and goes
 * back.
 */
package com.zaldavan.gxydbs.module.ssda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YhscxGySxFragment extends BaseFragment {
	private List<String> names = new ArrayList<String>();
	private List<Integer> types = new ArrayList<Integer>();
	private Map<String, Object> values = new HashMap<>();
	private Map<String, Object> resultValues = new HashMap<>();
	private List<List<Map<String, Object>>> dmfyList = new ArrayList<>();

	private ListView listView;
	/**
	 * Receives the query result. It must be set through setmTysbHdJk before the query button is
	 * tapped.
	 */
	private YhscxSxHdjk callback;
	private YhscxGySxOneAdapter adapter;

	private String startTime = "";
	private String endTime = "";

	private Button queryButton;

	private Map<String, Object> extraValues = new HashMap<>();
	private TextView resetText;

	public void setmTysbHdJk(YhscxSxHdjk callback) {
		this.callback = callback;
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yhscx_new, null, true);
		loadDataSuccess();

		listView = (ListView) view.findViewById(R.id.sbjsxx_byysbcx_lv);
		queryButton = (Button) view.findViewById(R.id.btn_cx_tysb);

		resetText = (TextView) getActivity().findViewById(R.id.tv_right_txt);
		resetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Defaults by type: 1 gets 全部, 2 and 3 get elements 0 and 1 of getQuarterRange for
				// today, 4 gets today, and keys past the end of types get an empty string. A type
				// outside 1 to 4 keeps its value. The loop runs over keys 0 to values.size()-1.
				for (int i = 0; i < values.size(); i++) {
					if (i < types.size()) {
						if (types.get(i) == 1) {
							values.put(i + "", "全部");
						} else if (types.get(i) == 2) {
							values.put(i + "", DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0]);
						} else if (types.get(i) == 3) {
							values.put(i + "", DateUtils.getQuarterRange(DateUtils.getToday(), 0)[1]);
						} else if (types.get(i) == 4) {
							values.put(i + "", DateUtils.getToday());
						}
					} else {
						values.put(i + "", "");
					}
				}
				// values is the map that was handed to the adapter, so redrawing shows the new
				// defaults.
				adapter.notifyDataSetChanged();
			}
		});

		queryButton.setVisibility(View.VISIBLE);
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validateTime()) {
					Map<String, Object> map = new HashMap<>();
					// A copy is sent, so the receiver does not hold the map this screen keeps
					// editing.
					map.putAll(values);
					callback.onValueSelected(map, 1);
					getActivity().onBackPressed();
				}
			}
		});
		loadArguments();
		return view;
	}

	/**
	 * 从参数中读取筛选项并设置列表
	 */
	private void loadArguments() {
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			names = (List<String>) getArguments().getSerializable("name");
			types = (List<Integer>) getArguments().getSerializable("mztxz");
			values = (Map<String, Object>) getArguments().getSerializable("mShowSj");
			dmfyList = (List<List<Map<String, Object>>>) getArguments().getSerializable("mDmfy");

			// Row edits from the adapter arrive here as copies and are kept in resultValues.
			YhscxSxHdjk callback2 = new YhscxSxHdjk() {
				@Override
				public void onValueSelected(Map<String, Object> map, int requestCode) {
					resultValues.clear();
					resultValues.putAll(map);
				}
			};
			adapter = new YhscxGySxOneAdapter(getActivity(), names, types, values,dmfyList, callback2);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true when it finds and toasts a problem, and false when the query may go ahead. Each
	 * type 2 row sets startTime and each type 3 row sets endTime, and a missing or null value
	 * stops the check at once. The final check compares the two as strings, so the order is by
	 * character and matches time order only for fixed-width strings.
	 */
	private boolean validateTime() {
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i) == 2) {
				startTime = "" + values.get(i + "");
				// Concatenating with "" turns a missing key or null value into the text null, so
				// both checks are needed.
				if (("" + values.get(i + "")).equals("") || ("" + values.get(i + "")).equals("null")) {
					toast("请选择开始时间");
					return true;
				}
			} else if (types.get(i) == 3) {
				endTime = "" + values.get(i + "");
				if (("" + values.get(i + "")).equals("") || ("" + values.get(i + "")).equals("null")) {
					toast("请选择结束时间");
					return true;
				}
			}
		}
		if (startTime.equals("") && endTime.equals("") && startTime.equals("null") && endTime.equals("null")) {
			return false;
		} else {
			if (endTime.compareTo(startTime) < 0) {
				toast("开始时间必须大于结束时间");
				return true;
			}
		}
		return false;
	}

}
