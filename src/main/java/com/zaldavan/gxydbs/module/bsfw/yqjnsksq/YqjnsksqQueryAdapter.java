/*
 * Adapts the list of row maps for choosing deferrable tax items. Each row shows the item fields
 * and a tick icon. The tick state lives in the row map itself, under "selected" as the string
 * "true" or "false". Tapping the icon flips that string in place, so the fragment that owns the
 * same list can read the choices directly.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/**
 * 可延期缴纳税款信息列表适配器
 */
public class YqjnsksqQueryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; tick toggles change these maps, which are the same objects as the
	 * fragment's selectListData.
	 */
	private List<Map<String, Object>> items;

	public YqjnsksqQueryAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> currentItem = items.get(position);
		// The row title numbers items from 1; position 0 shows "延期缴纳税款(1)".
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_yqjnsksq_query, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("延期缴纳税款("
				+ (position + 1) + ")");
		((TextView) view.findViewById(R.id.tv_zsxm)).setText((String) currentItem.get("zsxmMc"));
		((TextView) view.findViewById(R.id.tv_zspm)).setText((String) currentItem.get("zspmMc"));
		((TextView) view.findViewById(R.id.tv_skssqq)).setText((String) currentItem.get("skssqq"));
		((TextView) view.findViewById(R.id.tv_skssqz)).setText((String) currentItem.get("skssqz"));
		((TextView) view.findViewById(R.id.tv_xjqx)).setText((String) currentItem.get("jkqx"));
		((TextView) view.findViewById(R.id.tv_ynse)).setText((String) currentItem.get("ynse"));
		final ImageView selectedIcon = (ImageView) view
				.findViewById(R.id.iv_selected);
		// Every row must carry a "selected" value; a missing one throws NullPointerException here,
		// and YqjnsksqQueryFragment sets it to "false" before building the adapter.
		if (currentItem.get("selected").equals("true")) {
			selectedIcon.setImageResource(R.drawable.yi_gou_xuan);
		} else {
			selectedIcon.setImageResource(R.drawable.wei_gou_xuan);
		}
		view.findViewById(R.id.iv_selected).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and the icon are flipped together; the map value is what a rebound row
				// shows.
				if (currentItem.get("selected").equals("true")) {
					currentItem.put("selected", "false");
					selectedIcon.setImageResource(R.drawable.wei_gou_xuan);
				}else{
					currentItem.put("selected", "true");
					selectedIcon.setImageResource(R.drawable.yi_gou_xuan);
				}
			}
		});
		return view;
	}
}
