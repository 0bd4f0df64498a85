/*
 * Single-text rows that show each item's toString in the yyph_title view, with views reused
 * through a ViewHolder tag.
 */
package com.zaldavan.gxydbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;

public class YyphAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is a raw List, so any element type works because only toString is used; a null element
	 * throws NullPointerException when it is bound.
	 */
	private List items;
	private LayoutInflater inflater;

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
		return position;
	}

	/**
	 * 如果convertView的id和view相同时传入时，可以优化convertView
	 * 
	 * */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflater comes from the context field, not from the parent.
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.yyph_fwt_item, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.yyph_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is set on both new and recycled rows, so a reused row always shows its current
		// item.
		holder.titleView.setText(items.get(position).toString());
		return convertView;
	}

	public class ViewHolder {
		TextView titleView;
	}
}
