/*
 * Builds the working status map for the six self-report items from the host activity's saved
 * nsrzbqkMap, or defaults every item to Y when nothing is saved yet. The fragment hands this map
 * to the list adapter, which changes it in place as the user taps. The next button passes the same
 * map instance on to the following step.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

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

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JmqysdstzhdsqNsrzbqkFragment extends BaseFragment{
	@ViewInject(R.id.listview)
	private ListView listView;

	private Map<String,String> statusMap;

	private JmqysdstzhdsqActivity hostActivity;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_jmqysdstzhdsq_nsrzbqk,container,false);

		ViewUtils.inject(this,view);
		hostActivity= (JmqysdstzhdsqActivity) getActivity();

		setTitle("纳税人自报情况");

		setupList();

		return view;
	}

	private void setupList() {
		// A new map is created each time the view is built, so edits here change only this copy,
		// not nsrzbqkMap.
		statusMap=new HashMap<>();
		// An empty saved map means no prior answers, so all six items start as Y.
		if(hostActivity.nsrzbqkMap.size() < 1) {
			statusMap.put("zbszqk","Y");
			statusMap.put("srhsqk","Y");
			statusMap.put("cbfyhsqk","Y");
			statusMap.put("nssbqk","Y");
			statusMap.put("lxnsywqk","Y");
			statusMap.put("qtqk2","Y");
		} else {
			for(String key : hostActivity.nsrzbqkMap.keySet()) {
				statusMap.put(key,hostActivity.nsrzbqkMap.get(key));
			}
		}

		JmqysdstzhdsqNsrzbqkAdapter adapter=new JmqysdstzhdsqNsrzbqkAdapter(this,statusMap);
		listView.setAdapter(adapter);
	}

	@OnClick({R.id.btn_down})
	public void onClick(View btn) {
		Bundle bundle=new Bundle();
		// The cast works because a HashMap is Serializable; it is the same instance the adapter
		// edits, so the current selections are carried forward.
		bundle.putSerializable("nsrzbqk", (Serializable) statusMap);
		nextFragment(new JmqysdstzhdsqBchdqkFragment(),bundle);
	}
}
