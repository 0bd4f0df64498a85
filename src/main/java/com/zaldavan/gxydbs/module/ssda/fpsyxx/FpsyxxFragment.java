/*
 * Shows a fixed menu of invoice-use queries in a ListView and routes taps. Each menuItems row
 * holds an index, a title, a permission code and a target class. createViewImpl builds one adapter
 * entry per row in the same order, so a tapped position indexes straight back into menuItems.
 */
package com.zaldavan.gxydbs.module.ssda.fpsyxx;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.common.adapter.ListMenuAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**发票使用信息
 * 
 */
public class FpsyxxFragment extends BaseFragment {

	@ViewInject(R.id.fragmentlistview)
	private ListView listView;

	private Object[][] menuItems = {
			{ "0", "发票资格核定查询", "01", null },
			{ "1", "发票领购记录查询", "01", null },
			{ "2", "发票库存查询", "01", null },
			{ "3", "发票交旧查询", "01", null },
			{ "4", "发票验证", "01", null },
			{ "5", "发票查询", "01", null } };

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview, null, false);
		setTitle("发票使用信息");
		ViewUtils.inject(this, view);

		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < menuItems.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// isDo is true only when the row has a target class in column 3.
			map.put("isDo", menuItems[i][3] == null ? false : true);
			map.put("text", menuItems[i][1]);
			listData.add(map);
		}
		ListMenuAdapter adapter = new ListMenuAdapter(listData);
		listView.setAdapter(adapter);

		return view;
	}

	@OnItemClick({ R.id.fragmentlistview })
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row with no target class only shows a toast. The permission check and the navigation
		// below need a Class in that column.
		if (menuItems[position][3] == null) {
			toast("开发中,请等待");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("title", String.valueOf(menuItems[position][1]));
			bundle.putInt("code", position);
			// Rows with code "01" are refused with an alert when GlobalVar.isZrr() is true, and
			// every row here carries "01".
			if (GlobalVar.isZrr()
					&& menuItems[position][2].equals("01")) {
				alert("自然人没有使用[" + menuItems[position][1] + "]功能的权限",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				// An Activity class is opened directly. Any other class is passed by name under
				// "url" to a FragmentByActivity host. Both paths cast the host activity to
				// FragmentByActivity, so this fragment must sit in one.
				if (Activity.class
						.isAssignableFrom((Class<?>) menuItems[position][3])) {
					((FragmentByActivity) getActivity()).nextActivity(
							(Class<?>) menuItems[position][3], false, bundle);
				} else {
					bundle.putString("url", ((Class<?>) menuItems[position][3])
							.getName());
					((FragmentByActivity) getActivity()).nextActivity(
							FragmentByActivity.class, false, bundle);
				}
			}
		}
	}
}
