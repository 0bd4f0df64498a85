/*
 * Shows each map in dataList as a card with a numbered heading, a delete button and a nested list
 * built by JnbtzzzkTwoAdapter from that map. Deleting is delegated: statusCallback receives the
 * entry, its position and type 2, and the adapter then refreshes. The refresh relies on the
 * callback having removed the entry from the same list this adapter holds. The first card cannot
 * be deleted.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JnbtzzzkAdapter extends BaseAdapter {


	private Context context;
	/**
	 * Shared with the creator, which removes entries through statusCallback; this adapter only
	 * reads the list.
	 */
	private List<Map<String,Object>> dataList;
	private Map<Integer, Boolean> checkedStates;
	private FragmentStatuHd statusCallback;

	public JnbtzzzkAdapter(Context context, List<Map<String,Object>> dataList, Map<Integer, Boolean> checkedStates, FragmentStatuHd statusCallback) {
		this.context = context;
		this.dataList = dataList;
		this.checkedStates = checkedStates;
		this.statusCallback = statusCallback;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Rebound on each getView so the captured position matches the card; position 0 is refused
		// with a toast.
		vh.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {
					Toast.makeText(context, "第一条不能删除！", Toast.LENGTH_SHORT).show();
					return;
				}
				statusCallback.onStatusChanged(dataList.get(position), position, 2);
				notifyDataSetChanged();

			}
		});
		// The heading counts from 1, so position 0 shows (1).
		vh.summaryText.setText("境内被投资者情况(" + (position + 1) + ")");
		// A new nested adapter is built on every bind from this entry's map, using its index as
		// the row index, together with eight titles and eight type flags.
		JnbtzzzkTwoAdapter twoAdapter = new JnbtzzzkTwoAdapter(context,dataList.get(position),position,getTitles(),statusCallback, getTypeFlags());
		vh.subList.setAdapter(twoAdapter);
		return convertView;
	}
	
	/**
	 * The nested adapter reads titles and getTypeFlags by the same index, so both lists must keep
	 * the same length, eight here.
	 */
	private List<String> getTitles() {
		List<String> titles = new ArrayList<String>();
		titles.add("纳税人名称");
		titles.add("纳税人识别号");
		titles.add("纳税人名称");
		titles.add("注册地址");
		titles.add("邮政编码");
		titles.add("联系电话");
		titles.add("主管税务机关");
		titles.add("主管税务机关");
		return titles;
	}

	/**
	 * Each flag pairs with the title at the same index, for example 2 for index 0 and 1 for index
	 * 1.
	 */
	private List<Integer> getTypeFlags() {
		List<Integer> flags = new ArrayList<Integer>();
		flags.add(2);
		flags.add(1);
		flags.add(1);
		flags.add(1);
		flags.add(1);
		flags.add(2);
		flags.add(2);
		flags.add(2);
		return flags;
	}

	class ViewHolder {
		private ImageView deleteButton;
		private TextView summaryText;
		private MyListview subList;
		private LinearLayout collapseLayout;

		public ViewHolder(View convertView) {
			deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
			summaryText = (TextView) convertView.findViewById(R.id.tv_zsxx);
			subList = (MyListview) convertView.findViewById(R.id.item_jntzzzk_two);
			collapseLayout = (LinearLayout) convertView.findViewById(R.id.xiang_shang_shou_qi_ll);
		}
	}
}
