/*
 * Lists the compliant disposal facility rows in items, one map per row, and fills each row's
 * nested MyListview with an HgczssTwoAdapter that edits that row's fields. Deleting a row and
 * updating a field both go through the shared FragmentStatuHd callback, which makes the list
 * changes; this adapter only redraws afterwards. The column titles and control types are parallel
 * lists: index i labels and types the value stored under map key "i".
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合规处置设施
 */
public class HgczssAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> items;
	/**
	 * Option lists passed unchanged to each child adapter, which reads entries 0 and 1 for its
	 * source and method pickers.
	 */
	private List<List> children;
	private FragmentStatuHd callback;

	public HgczssAdapter(Context context,
						 List<Map<String, Object>> items, List children, FragmentStatuHd back) {
		this.context = context;
		this.items = items;
		this.children = children;
		this.callback = back;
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
		ViewHolder viewHolder = null;
		// Row headings are numbered from 1, so row 0 shows (1).
		int numObj = position + 1;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_jntzzzk_show, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText("合规处置设施(" + numObj + ")");
		// Flag 2 tells the callback to remove this row, and notifyDataSetChanged then redraws from
		// items, so the callback must change this same list object for the removal to show.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用回调方法（删除操作）
				callback.onStatusChanged(items.get(position), position, 2);
				notifyDataSetChanged();
			}
		});
		// A new child adapter is built on every bind, so its constructor's dictionary query runs
		// each time the row is drawn; the row map itself is passed, so child edits land in it
		// directly.
		HgczssTwoAdapter itemJntzzzkSxtwoAdapter = new HgczssTwoAdapter(context,
					items.get(position), position, getColumnTitles(), children, callback, getColumnTypes());
		viewHolder.twoList.setAdapter(itemJntzzzkSxtwoAdapter);
		return convertView;
	}
	// 标题
	private List<String> getColumnTitles() {
		List<String> data = new ArrayList<>();
		data.add("");
		data.add("设施编码");
		data.add("设施名称");
		data.add("征收品目");
		data.add("征收子目");
		data.add("处置固体废物来源");
		data.add("处置方式");
		data.add("处置能力（吨/年）");
		return data;
	}

	// item的控件类型(控件:输入框,下拉,时间等,对应的数字)
	private List<Integer> getColumnTypes() {

		// Type 2 marks a plain field, 4 the item picker and 5 the sub-item and list pickers, as
		// HgczssTwoAdapter.getView branches on these values; the eight entries line up with the
		// eight titles.
		List<Integer> listType = new ArrayList<>();

		listType.add(2);
		listType.add(2);
		listType.add(2);
		listType.add(4);
		listType.add(5);
		listType.add(5);
		listType.add(5);
		listType.add(2);

		return listType;
	}
	/**
	 * Caches the views of one inflated row so a recycled row is rebound without looking them up
	 * again.
	 */
	class ViewHolder {
		private TextView titleView;
		private ImageView deleteButton;
		private MyListview twoList;
		private LinearLayout expandLayout;

		public ViewHolder(View view) {
			deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
			titleView = (TextView) view.findViewById(R.id.tv_zsxx);
			twoList = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
			expandLayout = (LinearLayout) view.findViewById(R.id.xiang_shang_shou_qi_ll);
		}
	}
}
