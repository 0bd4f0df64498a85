/*
 * Edits a list of rows loaded from the "jcry" argument and shown through JcryAdapter. One
 * FragmentStatuHd callback sets a row on type 1 and removes it on any other type. A footer adds
 * rows with empty fields, but only when every row passes isInputComplete. onDestroy hands a copy
 * of the list to ListMapHd with status 1 when it is complete and 2 when it is not.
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

/**
 * 决策人员的fragment
 */
public class JcryFragment extends BaseFragment {

	/**
	 * Null until ViewUtils.inject runs in createViewImpl.
	 */
	@ViewInject(R.id.fragment_jntzzzk_ml)
	private ListView listView;
	@ViewInject(R.id.btn_submit)
	private Button button;

	/**
	 * Shared with the adapter, which reads it directly; the callback sets and removes entries
	 * here.
	 */
	private List<Map<String,Object>> datas;
	private Map<Integer,Boolean> checkedStates;
	private JcryAdapter adapter;

	/**
	 * Must be set before the fragment is destroyed, since onDestroy calls it without a null check.
	 */
	private ListMapHd listMapHd;

	public void setListMapHd(ListMapHd listMapHd) {
		this.listMapHd = listMapHd;
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jntzzzk, null);
		// Has to come before the listeners and initViews, which use the injected views.
		ViewUtils.inject(this, view);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isInputComplete()){ // 输入完整
					// An empty list counts as complete, so with no rows the button leaves at once.
					getActivity().onBackPressed();
				}else{
					toast("请填写必录项信息");
				}
			}
		});

		// Runs after inject, since it uses listView.
		initViews();
		return view;
	}

	private void initViews() {
		this.setTitle("决策人员");
		View foot = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);
		LinearLayout addLayout=(LinearLayout)foot.findViewById(R.id.ll_add);
		TextView textView=(TextView)foot.findViewById(R.id.zhan_shi_xin_xi_tv);
		textView.setText("决策人员");

		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row can be added only after every present row has its six checked fields
				// filled.
				if (isInputComplete()) {
					addItem();
					adapter.notifyDataSetChanged();
				} else {
					// 提示用户完善上一条信息
					JcryFragment.this.toast("请填写完上一条信息");
				}
			}
		});
		// The footer goes in before setAdapter, an order that ListView on older Android versions
		// requires.
		listView.addFooterView(foot);

		datas=new ArrayList<Map<String,Object>>();
		try {
			if(getArguments() != null){
				// If "jcry" is absent, datasGet is null and addAll throws a NullPointerException.
				// That is caught below, and the list stays empty.
				List<Map<String, Object>> datasGet = (List<Map<String, Object>>) getArguments().getSerializable("jcry");
				datas.addAll(datasGet);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// One false entry per loaded row, keyed 0 to size-1.
		this.checkedStates=new HashMap<Integer, Boolean>();
		for(int i = 0; i < datas.size(); i ++){
			checkedStates.put(i, false);
		}

		FragmentStatuHd callBack=new FragmentStatuHd() {
			@Override
			public void onStatusChanged(Map<String, Object> m, int position, int personType) {
				// Type 1 swaps in the edited copy; any other type removes the row and shifts later
				// rows down by one.
				if(personType == 1){
					datas.set(position, m);
				}else{
					datas.remove(position);
				}
			}
		};
		// The adapter gets datas itself, not a copy.
		adapter=new JcryAdapter(getActivity(), datas, checkedStates, callBack);
		listView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		// 创建一份拷贝,发送拷贝
		List<Map<String,Object>> listMap = new ArrayList<Map<String,Object>>();
		// Status 1 only when every row passes isInputComplete; otherwise 2. An empty list sends 1.
		listMap.addAll(datas);
		if(isInputComplete()){ // 输入完整
			listMapHd.onListChanged(listMap, 1);
		}else{
			listMapHd.onListChanged(listMap, 2);
		}
		super.onDestroy();
	}

	/**
	 * 继续添加
	 */
	private void addItem() {
		// The key is the index the new row will take; with 3 rows it is 3.
		checkedStates.put(datas.size(), false);
		Map<String,Object> m=new HashMap<String,Object>();
		// Two fresh UUIDs per row. All text fields start empty, so the new row fails
		// isInputComplete until filled.
		m.put("gcglryqkuuid",PbUtils.generateUuid());
		m.put("rduuid",PbUtils.generateUuid());
		m.put("xm","");
		m.put("gj","");
		m.put("xb","");
		m.put("zfzjzl","");
		m.put("sfzhm","");
		m.put("jnlzdz","");
		m.put("yzbm","");
		m.put("lxdh","");
		m.put("gjDm","");
		m.put("xbDm","");
		m.put("sfzjzlDm","");
		datas.add(m);
	}

	private boolean isInputComplete() {
		// Checks xm, xb, gj, jnlzdz, yzbm and lxdh in that order and returns false at the first
		// one that is "" or "null". zfzjzl, sfzhm and the Dm keys are not checked.
		for (int i = 0; i < datas.size(); i++) {
			Object xm = datas.get(i).get("xm");
			if(xm.equals("null") || xm.equals("")){
				return false;
			}
			Object xb = datas.get(i).get("xb");
			if(xb.equals("null") || xb.equals("")){
				return false;
			}
			Object gj = datas.get(i).get("gj");
			if(gj.equals("null") || gj.equals("")){
				return false;
			}
			Object jnlzdz = datas.get(i).get("jnlzdz");
			if(jnlzdz.equals("null") || jnlzdz.equals("")){
				return false;
			}
			Object yzbm = datas.get(i).get("yzbm");
			if(yzbm.equals("null") || yzbm.equals("")){
				return false;
			}
			Object lxdh = datas.get(i).get("lxdh");
			if(lxdh.equals("null") || lxdh.equals("")){
				return false;
			}
		}
		return true;
	}
}
