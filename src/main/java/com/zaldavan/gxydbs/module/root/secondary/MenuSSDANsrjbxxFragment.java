/*
 * Shows a fixed list of taxpayer-record menu entries and opens the screen that a tapped entry
 * points to. createViewImpl turns each menuItems row into a row map for ListMenuAdapter.
 * onItemClick reads the same row back by its click position, so the list order and the array order
 * must stay aligned. A row with a null target only shows a toast. Otherwise GlobalVar's user type
 * decides whether an alert blocks the entry, before an Activity target opens directly or any other
 * class opens inside FragmentByActivity.
 */
package com.zaldavan.gxydbs.module.root.secondary;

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
import com.zaldavan.gxydbs.module.ggfw.htmlpage.HtmlPageActivity;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.common.adapter.ListMenuAdapter;
import com.zaldavan.gxydbs.module.ssda.MenuOneSscx_nsrdjxxFragment;
import com.zaldavan.gxydbs.module.ssda.sfzrdxxcx.sfzrdxxcxActivity;
import com.zaldavan.gxydbs.module.ssda.swrdzgqx.MenuOneSscx_swrdzgqxFragment;
import com.zaldavan.gxydbs.module.ssda.zfjgxx.MenuOneSscx_zfjgxxFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuSSDANsrjbxxFragment extends BaseFragment{

	@ViewInject(R.id.fragmentlistview)
	private ListView listView;
	
	/**
	 * Each row holds a position string, a label, a permission tag and a target class, which is
	 * null when the entry has nowhere to go. Column 3 alone sets both the row's isDo flag and what
	 * a click does. Every row here carries "01".
	 */
	private Object[][] menuItems = new Object[][] {
			{ "0", "登记信息", "01",  MenuOneSscx_nsrdjxxFragment.class },
			{ "1", "核定信息", "01", null},
			{ "2", "存款账户报告信息", "01", null},
			{ "3", "总分机构信息","01",MenuOneSscx_zfjgxxFragment.class},
			{ "4", "税务认定资格信息", "01",  MenuOneSscx_swrdzgqxFragment.class },
			{ "5", "信用等级","01", HtmlPageActivity.class,"xydj"},
			{ "6", "税（费）种认定信息","01",sfzrdxxcxActivity.class},
			{ "7", "三方协议信息","01", null},
			{ "8", "个体评定","01",null},

	};
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layoutView = inflater.inflate(R.layout.fragment_listview, null,
				false);
		ViewUtils.inject(this, layoutView);
		// getArguments() must be non-null and carry a "title" entry set by whoever opened this
		// fragment.
		setTitle((String) getArguments().get("title"));

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < this.menuItems.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// For example, row 1 has a null target, so its map gets isDo false, while row 0 gets
			// isDo true.
			item.put("isDo", (this.menuItems[i][3] != null));
			item.put("text", this.menuItems[i][1]);
			data.add(item);
		}

		this.listView.setAdapter(new ListMenuAdapter(data));
		return layoutView;
	}

	@OnItemClick(R.id.fragmentlistview)
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {

		if (this.menuItems[positon][3] == null) {

			toast("开发中,请等待");

		} else {

			Bundle bundle = new Bundle();
			bundle.putString("title", String.valueOf(this.menuItems[positon][1]));
			//把栏目编号存入bundle中
			bundle.putInt("code", positon);

			// Because every row is tagged "01", a natural-person user (GlobalVar.isZrr() true)
			// gets this alert on every row that has a target. The alert is built from the row's
			// label.
			if(GlobalVar.isZrr() && menuItems[positon][2].equals("01")){
				alert("自然人没有使用[" + this.menuItems[positon][1] + "]功能的权限", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}else if (Activity.class.isAssignableFrom((Class<?>) this.menuItems[positon][3])) {

				((FragmentByActivity) getActivity()).nextActivity(
						(Class<? extends Activity>) this.menuItems[positon][3], false,
						bundle);

			} else {

				// A non-Activity target is passed as its fully qualified class name. For example,
				// row 0 gives url "com.zaldavan.gxydbs.module.ssda.MenuOneSscx_nsrdjxxFragment"
				// with title 登记信息 and code 0. getActivity() must be a FragmentByActivity, or the
				// cast throws ClassCastException.
				bundle.putString("url",
						((Class<?>) this.menuItems[positon][3]).getName());
				((FragmentByActivity) getActivity()).nextActivity(FragmentByActivity.class, false,
						bundle);

			}
		}
	}

}
