/*
 * Lists the rows of the shared static MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList through a
 * JmseAdapter, under the relief-schedule title. rows is the same list object that the PDF and
 * submit fragment reads, so the column 5 update in callBack shows up there too. The confirm button
 * only navigates back, and the activity's help icon opens the instructions page.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOneBsfu_CztdsyssbbjmsfbFragment extends BaseFragment implements CallBackAddress,CallBackError{

	@ViewInject(R.id.fragment_bsfw_cztdsyssbbjmbfs_mlv)private ListView listView;
	private List<List<String>> rows;
	@ViewInject(R.id.fragement_cztdsyssbbjmsfb_btn_confirm)private Button confirmBtn;
	/**
	 * The PDF fragment reads this static value as jmxzmc for every row. Nothing in this class
	 * assigns it.
	 */
	public static String mJmxmmc;
	private ImageView helpIcon;
	private JmseAdapter adapter;
	private int position = 0;
	public static List<String> mList;
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view;
		view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmsfb, null);
		ViewUtils.inject(this, view);
		initViews();
		return view;
	}
	private void initViews() {
		setTitle("城镇土地使用税申报表减免税附表");
		rows = MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList;
		// mList is replaced by a new empty list each time the view is built.
		mList = new ArrayList<String>();
		// The entry is false for row 0 and true for every other row, and the map is handed to the
		// adapter.
		Map<Integer, Boolean> isExpandMap = new HashMap<Integer, Boolean>();
		for(int i = 0;i<rows.size();i++){
			if (i == 0) {
				isExpandMap.put(i, false);
			} else {
				isExpandMap.put(i, true);
			}
		}
		adapter = new JmseAdapter(MenuOneBsfu_CztdsyssbbjmsfbFragment.this.getActivity(), rows, isExpandMap);
		listView.setAdapter(adapter);
		initHelpIcon();
		confirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	private void initHelpIcon(){
		helpIcon = (ImageView) getActivity().findViewById(R.id.my);
		// 0 is View.VISIBLE. The instructions page hides the icon with 4 and sets it back to 0
		// when it is destroyed.
		helpIcon.setVisibility(0);
		helpIcon.setImageResource(R.drawable.wen_hao);
		helpIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				nextFragment(new MenuOneBsfu_CztdsyssbbjmsfbtbsmFragment());
			}
		});
	}
	
	@Override
	public void callBack(Map<String, Object> object, String popMessage) {
		try
		{
			// The value is cut out of the JSON text. For example, `..."text":"X",...` split on
			// "text" gives `":"X",...`, split on "," gives `":"X"`, and substring(3, length-1)
			// leaves X.
			String jsonStr = JSONUtils.toJson(object);
			String[] str1 = jsonStr.split("text");
			String[] str2 = str1[1].split(",");
			// position starts at 0 and nothing in this class changes it, so the value goes into
			// column 5 of the first row. Any exception, such as no "text" in the reply or a
			// segment that is too short, is swallowed and the row stays as it was.
			rows.get(position).set(5, str2[0].substring(3, str2[0].length()-1));
			adapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void callBackError(String code, String popMessage) {
	}
}
