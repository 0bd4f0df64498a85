/*
 * Lists the filing and payment query entries and sends a tap to the matching screen. The table in
 * menuItems drives both the rows built in createViewImpl and the dispatch in onItemClick, which
 * finds a row by its list position. Rows 0 to 4 have targets; rows 5 and 6 lead only to a toast. A
 * natural-person user is stopped by an alert. Any other user reaches the target: an Activity
 * subclass is launched directly, and any other class opens inside FragmentByActivity by its class
 * name.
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
import com.zaldavan.gxydbs.module.ssda.byysbcx.MenuThreeSbjsxx_byysbcxFragment;
import com.zaldavan.gxydbs.module.ssda.qsfcx.MenuThreeSbjsxx_qsfcxFragment;
import com.zaldavan.gxydbs.module.ssda.yjkcx.MenuThreeSbjsxx_yjkcxFragment;
import com.zaldavan.gxydbs.module.ssda.ysbcx.MenuThreeSbjsxx_ysbcxFragment;
import com.zaldavan.gxydbs.module.ssda.znjcx.MenuThreeSbjsxx_znjcxFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuSSDASbjkxxFragment extends BaseFragment{

	@ViewInject(R.id.fragmentlistview)
	private ListView listView;
	
	/**
	 * The columns are position text, label, permission tag and target class. Adding an entry means
	 * appending a row with a target in column 3, or null to show it as not yet available.
	 */
	private Object[][] menuItems = new Object[][] { 
			{ "0", "已申报查询", "01",  MenuThreeSbjsxx_ysbcxFragment.class },
			{ "1", "已缴款查询", "01", MenuThreeSbjsxx_yjkcxFragment.class},
			{ "2", "本月应申报查询","01",MenuThreeSbjsxx_byysbcxFragment.class},
			{ "3", "欠税费查询", "01",  MenuThreeSbjsxx_qsfcxFragment.class},
			{ "4", "滞纳金查询", "01",  MenuThreeSbjsxx_znjcxFragment.class},
			{ "5", "报表查询","01",null},
			{ "6", "税款统计查询","01",null},
	};
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layoutView = inflater.inflate(R.layout.fragment_listview, null,
				false);
		ViewUtils.inject(this, layoutView);
		// The title shown comes from the "title" argument, so the fragment must be created with
		// arguments.
		setTitle((String) getArguments().get("title"));

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < this.menuItems.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// isDo is true only for rows 0 to 4, the ones whose click leads somewhere.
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
		// The click position is used directly as the array index, which holds because the adapter
		// data was built from menuItems in the same order.
		if (this.menuItems[positon][3] == null) {

			toast("开发中,请等待");

		} else {

			Bundle bundle = new Bundle();
			bundle.putString("title", String.valueOf(this.menuItems[positon][1]));
			//把栏目编号存入bundle中
			bundle.putInt("code", positon);

			// The "01" tag is on all seven rows, so this branch decides every click with a target
			// when GlobalVar.isZrr() is true.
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

				// For example, tapping row 2 puts
				// "com.zaldavan.gxydbs.module.ssda.byysbcx.MenuThreeSbjsxx_byysbcxFragment" under
				// url, with title 本月应申报查询 and code 2.
				bundle.putString("url",
						((Class<?>) this.menuItems[positon][3]).getName());
				((FragmentByActivity) getActivity()).nextActivity(FragmentByActivity.class, false,
						bundle);

			}
		}
	}

}
