/*
 * Binds a list of record maps to rows of vehicle filing details and lets the user select at most
 * one row. The item list and the parallel list of Boolean check states come from the caller and
 * are read and changed in place, so index i of both lists refers to the same record. Each tap
 * rewrites the check states, notifies the FragmentStatuHd listener with a copy of the tapped
 * record or with null, and then redraws the list.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MdlksbKjsbKjsbcgsListAdapter extends BaseAdapter {
	private Activity activity;
	private List<Map<String, Object>> items;
	private FragmentStatuHd statusListener;

	/**
	 * Must hold at least as many entries as items, because getView reads the entry for every
	 * position it draws.
	 */
	private List<Boolean> checkedStates;

	public MdlksbKjsbKjsbcgsListAdapter(Activity activity, List<Map<String, Object>> items, List<Boolean> checkedStates, FragmentStatuHd statusListener) {
		this.activity = activity;
		this.items = items;
		this.checkedStates = checkedStates;
		this.statusListener = statusListener;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new row is inflated only when there is no old view, and its
		// ViewHolder is kept in the view tag for later reuse.
		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_mdlkjsb_kjsbcgs_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The caption counts from 1, so position 0 shows the suffix 1.
		viewHolder.sbxxText.setText("车辆申报信息" + (position+1));
		// Concatenating with an empty string turns a missing or null value into the text "null"
		// rather than throwing.
		viewHolder.clsbdmText.setText(items.get(position).get("clsbdh") + "");
		viewHolder.skText.setText(items.get(position).get("ynse") + "");
		// A missing date shows as blank; otherwise only the first ten characters are kept, which
		// requires the value to be at least ten characters long, or substring throws.
		viewHolder.sbrqText.setText((items.get(position).get("sbrq1")+"").equals("null")?"":(items.get(position).get("sbrq1")+"").substring(0,10));
		viewHolder.jsqxText.setText((items.get(position).get("xjrq")+"").equals("null")?"":items.get(position).get("xjrq")+"");
		
		if (checkedStates.get(position)) {
			viewHolder.checkImage.setImageResource(R.drawable.xuan_zhong);
		} else {
			viewHolder.checkImage.setImageResource(R.drawable.wei_xuan_zhong);
		}
		// 获取当前item，点击时回传详细信息

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives a shallow copy of the record rather than the map held in
				// the list.
				Map<String, Object> itemDetail = new HashMap<String, Object>();
				itemDetail.putAll(items.get(position));
				// Selecting an unchecked row first clears every state, which keeps the selection
				// to one row, and then checks the tapped row.
				if (!checkedStates.get(position)) {
					for (int i = 0; i < checkedStates.size(); i++) {
						checkedStates.set(i, false);
					}
					checkedStates.set(position, true);
					statusListener.onStatusChanged(itemDetail, position, 1);
				} else {
					for (int i = 0; i < checkedStates.size(); i++) {
						checkedStates.set(i, false);
					}
					// Tapping the row that is already checked clears all states and reports null,
					// meaning nothing is selected; the type argument is 1 in both branches.
					statusListener.onStatusChanged(null, position, 1);
				}
				// A redraw is needed so that every visible row updates its check icon from the new
				// states.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		private TextView sbxxText;
		private TextView clsbdmText;
		private TextView skText;
		private TextView sbrqText;
		private TextView jsqxText;
		private ImageView checkImage;

		public ViewHolder(View convertView) {
			sbxxText = (TextView) convertView.findViewById(R.id.tv_sbxx);
			clsbdmText = (TextView) convertView.findViewById(R.id.tv_clsbdm);
			skText = (TextView) convertView.findViewById(R.id.tv_sk);
			sbrqText = (TextView) convertView.findViewById(R.id.tv_sbrq);
			jsqxText = (TextView) convertView.findViewById(R.id.tv_jsqx);
			checkImage = (ImageView) convertView.findViewById(R.id.ck_xz);
		}
	}

}
