/*
 * Shows a fixed list of five asset categories and acts on the chosen one in one of two ways,
 * decided by whether setmFragmentStatuHd was called before the click. With a handler, it sends a
 * map holding the category under "zl" through onStatusChanged(…, 1, 1) and closes the screen.
 * Without one, it opens the detail fragment with the category under "xzzl".
 */
package com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QsrczbdchzDegzcXzzlFragment extends BaseFragment {
	
	@ViewInject(R.id.xzzl_lv)
	private ListView xzzlListView;
	private List<String> zlList;
	
	private FragmentStatuHd statusHd;
	
	public void setmFragmentStatuHd(FragmentStatuHd statusHd) {
		this.statusHd = statusHd;
	}
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.fragment_qsrczbdchz_degzc_xzzl, null);
		ViewUtils.inject(this, view);
		// Runs after injection because xzzlListView is only assigned by ViewUtils.inject.
		setupList();
		return view;
	}
	
	private void setupList() {
		zlList = new ArrayList<String>();
		zlList.add("房屋");
		zlList.add("建筑物及其附属设施");
		zlList.add("商品");
		zlList.add("货物");
		zlList.add("其它财产");
		ZlxzAdapter mAdapter = new ZlxzAdapter(getActivity(), zlList);
		xzzlListView.setAdapter(mAdapter);
		
		xzzlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,	View view, int position, long id) {										
				// Each click builds a fresh map, so the handler never shares state with this
				// fragment's list.
				if(statusHd!=null){
					Map<String, Object> formData = new HashMap<String, Object>();
					formData.put("zl", ""+zlList.get(position));
					
					//传递参数给上页
					statusHd.onStatusChanged(formData, 1, 1);
					getActivity().onBackPressed();
				}
				else{	
					Bundle args = new Bundle();
					args.putString("xzzl", zlList.get(position));
					nextFragment(new QsrczbdchzDegzcDetailFragment(), args);
				}
				
			}
		});
	}
}
