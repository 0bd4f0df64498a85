/*
 * Offers the tax-matter application query entries and opens the screen for a tapped row.
 * createViewImpl and onItemClick share the menuItems table and index it by list position. Rows 2
 * to 5 have targets, and rows 0, 1, 6 and 7 show only a toast. Dispatch runs in order: a null
 * target, then the natural-person check through GlobalVar, then an Activity subclass launched
 * directly. Any remaining class name is passed to FragmentByActivity under "url".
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
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.common.adapter.ListMenuAdapter;
import com.zaldavan.gxydbs.module.ssda.qysdshdcx.MenuOneSscx_qysdshdcxFragment;
import com.zaldavan.gxydbs.module.ssda.ssjmbacx.MenuOneSscx_ssjmbacxFragment;
import com.zaldavan.gxydbs.module.ssda.ssjmspcx.MenuOneSscx_ssjmspcxFragment;
import com.zaldavan.gxydbs.module.ssda.ysqywslcx.YsqywslcxActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuSSDASssqxxFragment extends BaseFragment {

	@ViewInject(R.id.fragmentlistview)
	private ListView listView;

	/**
	 * Row order is display order. Column 3 is the target class, and its presence alone makes a row
	 * active. Column 2 is the tag checked against natural-person users, and all eight rows use
	 * "01".
	 */
	private Object[][] menuItems = new Object[][] {
			{ "0", "涉税资格", "01", null },
			{ "1", "减免税清册", "01", null },
			{ "2", "税收减免审批查询", "01", MenuOneSscx_ssjmspcxFragment.class },
			{ "3", "税收减免备案查询", "01", MenuOneSscx_ssjmbacxFragment.class },
			{ "4", "企业所得税核定查询", "01",  MenuOneSscx_qysdshdcxFragment.class },
			{ "5", "依申请业务受理查询", "01", YsqywslcxActivity.class },
			{ "6", "办税进度查询", "01", null },
			{ "7", "优惠备案", "01", null },

	};

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layoutView = inflater.inflate(R.layout.fragment_listview, null,
				false);
		ViewUtils.inject(this, layoutView);
		// Requires a "title" in getArguments(); a fragment created without arguments fails here
		// with a NullPointerException.
		setTitle((String) getArguments().get("title"));

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < this.menuItems.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// Rows 2, 3, 4 and 5 get isDo true, and the other four get false.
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

			// With every row tagged "01", natural-person users meet this alert for each of rows 2
			// to 5. The alert's button only dismisses the dialog.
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

				// For example, row 3 passes url
				// "com.zaldavan.gxydbs.module.ssda.ssjmbacx.MenuOneSscx_ssjmbacxFragment" with
				// title 税收减免备案查询 and code 3. The host activity must be a FragmentByActivity for
				// the cast to succeed.
				bundle.putString("url",
						((Class<?>) this.menuItems[positon][3]).getName());
				((FragmentByActivity) getActivity()).nextActivity(FragmentByActivity.class, false,
						bundle);

			}
		}

	}

}
