/*
 * Shows one row per record in items, titled with its 1-based index, each holding a delete button
 * and a nested list driven by DqswrwTwoAdapter. Every bind builds a new inner adapter from the
 * row's own map, the six labels, the matching view types and childLists, so the inner rows edit
 * that map in place.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DqswrwAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items;
	private FragmentStatuHd statusHandler;
	/**
	 * Option lists passed unchanged to each inner adapter, which reads index 0 for the
	 * calculation-method picker.
	 */
	private List<List> childLists;

	public DqswrwAdapter(Context context, List<Map<String, Object>> items, List childLists, FragmentStatuHd fragmentStatuHd) {
		this.context = context;
		this.items = items;
		this.childLists = childLists;
		this.statusHandler = fragmentStatuHd;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_jntzzzk_show,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contentText.setText("大气水污染物基础信息"+(position+1));
		//监听删除按钮
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status code 2 marks a deletion; notifyDataSetChanged then redraws from whatever
				// items holds once the handler returns.
				statusHandler.onStatusChanged(items.get(position), position, 2);//删除
				notifyDataSetChanged();
			}
		});
		// 第二层ListView
		DqswrwTwoAdapter adapter = new DqswrwTwoAdapter(context,items.get(position),position,getLabels(),childLists,statusHandler,getViewTypes());
		holder.innerList.setAdapter(adapter);
		return convertView;
	}

	/**
	 * Index i pairs with index i of getViewTypes; index 0 is an empty header label, and indexes 1
	 * to 3 are the rows the inner adapter opens pickers for.
	 */
	private List<String> getLabels() {
		List lableList = new ArrayList<String>();
		lableList.add("");
		lableList.add("污染物排放量计算方法");
		lableList.add("征收品目");
		lableList.add("征收子目");
		lableList.add("标准排放限值-执行标准");
		lableList.add("标准排放限值-标准浓度值");
		return lableList;
	}

	/**
	 * In the inner adapter, type 2 leaves the text input shown and 4 or 5 show a picker text. For
	 * example, index 2 is type 4, so its number input ends up hidden.
	 */
	private List<Integer> getViewTypes() {
		List<Integer> lableList = new ArrayList<Integer>();
		lableList.add(2);
		lableList.add(4);
		lableList.add(4);
		lableList.add(5);
		lableList.add(2);
		lableList.add(2);
		return lableList;
	}

	class ViewHolder {
		private ImageView deleteButton;
		private TextView contentText;
		private MyListview innerList;
		public ViewHolder(View view) {
			this.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
			this.contentText = (TextView) view.findViewById(R.id.tv_zsxx);
			this.innerList = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
		}
	}
}
