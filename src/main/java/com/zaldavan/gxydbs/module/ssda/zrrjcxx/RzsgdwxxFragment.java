/*
 * Shows the list handed over in the host activity's intent extras under "lists" as numbered cards
 * in a ListView. createViewImpl inflates the layout, injects the views and then calls showList,
 * which adds a title to each map and binds three keys to the item layout.
 */
package com.zaldavan.gxydbs.module.ssda.zrrjcxx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class RzsgdwxxFragment extends BaseFragment {

	@ViewInject(R.id.fragmentlistview)
	private ListView listView;
	
	List<Map<String, Object>> lists;
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview, container, false);
		ViewUtils.inject(this, view);
		showList();
		return view;
	}
	
	private void showList() {
		setTitle("任职（受雇）单位信息");
		// With no extras the title is still set but no adapter is attached, so the list stays
		// empty.
		if(mActivity.getIntent().getExtras() != null) {
			lists = (List<Map<String, Object>>) mActivity.getIntent().getExtras().getSerializable("lists");
			int index = 1;
			for (Map<String, Object> map : lists) {
				// The post-increment numbers the cards from 1, so two maps get titles ending "(1)"
				// and "(2)".
				map.put("title", "任职（受雇）单位信息(" + index++ + ")");
			}
			listView.setDividerHeight(10);
			// The adapter binds title, rzsgdwnsrsbh and rzsgdwmc to three text views in
			// item_rzsgdwxx, pairing keys and ids by index.
			listView.setAdapter(new AutoSimpleAdapter(mActivity, lists, R.layout.item_rzsgdwxx,
					new String[] {"title", "rzsgdwnsrsbh", "rzsgdwmc"},
					new int[] {R.id.tv_rzsgdw_title, R.id.tv_rzsgdw_nsrsbh, R.id.tv_rzsgdw_mc}));
		}
	}
	
}
