/*
 * Edits a list of rows with the keys mc, jnlzdz, yzbm and lxdh, loaded from the "jcjg" argument.
 * The list is shown through JcjgAdapter. One FragmentStatuHd callback sets a row on type 1 and
 * removes it on any other type, and both adapter levels call it. A footer adds rows, but only when
 * every row passes isInputComplete. onDestroy hands a copy of the list to ListMapHd with status 1
 * when it is complete and 2 when it is not.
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
 * 决策机构的fragment
 */
public class JcjgFragment extends BaseFragment {

	/**
	 * Null until ViewUtils.inject runs in createViewImpl.
	 */
	@ViewInject(R.id.fragment_jntzzzk_ml)
	private ListView listView;
	@ViewInject(R.id.btn_submit)
	private Button button;
	private JcjgAdapter adapter;
	/**
	 * This is the same list the adapter reads, so callback changes show up without making a new
	 * adapter.
	 */
	private List<Map<String,Object>> datas;
	private Map<Integer,Boolean> checkedStates;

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
					// An empty list counts as complete, so the button leaves at once when there
					// are no rows.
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
		this.setTitle("决策机构");
		View foot = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);
		LinearLayout addLayout=(LinearLayout)foot.findViewById(R.id.ll_add);
		TextView textView=(TextView)foot.findViewById(R.id.zhan_shi_xin_xi_tv);
		textView.setText("决策机构");

		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new row can be added only once every present row has all four fields filled,
				// so any unfinished row blocks adding.
				if (isInputComplete()) {
					addItem();
					adapter.notifyDataSetChanged();
				} else {
					// 提示用户完善上一条信息
					JcjgFragment.this.toast("请填写完上一条信息");
				}
			}
		});
		// The footer goes in before setAdapter, an order that ListView on older Android versions
		// requires.
		listView.addFooterView(foot);

		datas=new ArrayList<Map<String,Object>>();
		try {
			if(getArguments() != null){
				// If "jcjg" is absent, datasGet is null and addAll throws a NullPointerException.
				// That is caught below, and the screen starts with no rows.
				List<Map<String, Object>> datasGet = (List<Map<String, Object>>) getArguments().getSerializable("jcjg");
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
			public void onStatusChanged(Map<String, Object> m, int position, int companyType) {
				// Type 1 swaps in the copied map from a nested edit. Any other type, such as 2
				// from delete, removes the row, and the rows after it shift down by one.
				if(companyType == 1){
					datas.set(position, m);
				}else{
					datas.remove(position);
				}
			}
		};
		adapter=new JcjgAdapter(getActivity(), datas, checkedStates, callBack);
		listView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		// 创建一份拷贝,发送拷贝
		List<Map<String,Object>> listMap = new ArrayList<Map<String,Object>>();
		// Status 1 means every row passed isInputComplete and 2 means at least one failed. For
		// example, one row with an empty yzbm sends 2.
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
		// datas.size() before the add equals the new row's index; with 2 rows the key is 2.
		checkedStates.put(datas.size(), false);
		Map<String,Object> m=new HashMap<String,Object>();
		// Each row gets two fresh UUIDs. Its checked fields start empty, so the new row fails
		// isInputComplete until it is filled in.
		m.put("uuid",PbUtils.generateUuid());
		m.put("rduuid",PbUtils.generateUuid());
		m.put("mc","");
		m.put("jnlzdz","");
		m.put("yzbm","");
		m.put("lxdh","");
		datas.add(m);
	}

	private boolean isInputComplete() {
		// Returns false at the first empty field. The text "null" is also rejected: the nested
		// getValue turns a null value into "null", and the text watcher writes that back into the
		// map.
		for (int i = 0; i < datas.size(); i++) {
			Object mc = datas.get(i).get("mc");
			if(mc.equals("null") || mc.equals("")){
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
