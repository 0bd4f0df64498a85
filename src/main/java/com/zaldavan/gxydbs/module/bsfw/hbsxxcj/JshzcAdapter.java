/*
 * Outer list adapter for handling records of accepting or transferring to outside units. Each row
 * shows a 1-based title and a delete button, and hosts an inner MyListview bound to a
 * JshzcTwoAdapter. That inner adapter gets the row's map, its position, the shared mdatalist, the
 * same FragmentStatuHd and two parallel lists: column titles and column types. Deletes are
 * reported through FragmentStatuHd with status 2.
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
 * 接受或转出外单位处理情况一级listview 的适配器
 * 
 */
public class JshzcAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> dataList;
	private FragmentStatuHd fragmentStatu;
	private List<List> mdatalist;

	public JshzcAdapter(Context context, List<Map<String, Object>> dataList, List mdatalist,
			FragmentStatuHd fragmentStatu) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.mdatalist = mdatalist;
		this.fragmentStatu = fragmentStatu;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so callers take row data from dataList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The title number is the position plus one, so the first row reads "(1)".
		viewHolder.titleView.setText("接受或转出外单位处理情况(" + (position + 1) + ")");
		// The listener is replaced on every bind, so a recycled view reports the position it
		// currently shows.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This only reports the delete. Whether the row goes away depends on the status
				// handler changing dataList before the refresh.
				fragmentStatu.onStatusChanged(dataList.get(position), position, 2);
				notifyDataSetChanged();
			}
		});
		// A new inner adapter is built on each bind, with fresh title and type lists.
		JshzcTwoAdapter mJshzcTwoAdapter = new JshzcTwoAdapter(context, dataList.get(position), position, buildTitles(),
				mdatalist, fragmentStatu, buildColumnTypes());
		viewHolder.innerList.setAdapter(mJshzcTwoAdapter);
		return convertView;
	}

	/**
	 * The index of each entry lines up with buildColumnTypes. The first entry is empty and pairs
	 * with type 1.
	 */
	private List<String> buildTitles() {
		List<String> list = new ArrayList<String>();
		list.add("");
		list.add("类型");
		list.add("拟接受或转出单位名称");
		list.add("统一社会信用代码");
		list.add("征收品目");
		list.add("征收子目");
		list.add("处理方式");
		list.add("资质合法说明");
		list.add("联系人");
		list.add("联系电话");
		list.add("合同期止");
		return list;
	}

	/**
	 * Holds 11 entries, one for each title in buildTitles, which the inner adapter reads by
	 * matching position.
	 */
	private List<Integer> buildColumnTypes() {
		List<Integer> list = new ArrayList<Integer>();
		list.add(1);
		list.add(4);
		list.add(2);
		list.add(2);
		list.add(4);
		list.add(5);
		list.add(5);
		list.add(2);
		list.add(2);
		list.add(2);
		list.add(3);
		return list;
	}

	class ViewHolder {
		private ImageView deleteButton;
		private TextView titleView;
		private MyListview innerList;
		private LinearLayout collapseLayout;

		public ViewHolder(View convertView) {
			super();
			deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
			titleView = (TextView) convertView.findViewById(R.id.tv_zsxx);
			innerList = (MyListview) convertView.findViewById(R.id.item_jntzzzk_two);
			collapseLayout = (LinearLayout) convertView.findViewById(R.id.xiang_shang_shou_qi_ll);
		}
	}
}
