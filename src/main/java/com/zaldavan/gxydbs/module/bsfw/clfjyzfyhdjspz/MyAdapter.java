/*
 * Base adapter over a list whose getView defers to the abstract getMyView, so subclasses only
 * write row binding. It keeps the list reference given to the constructor, so changes to that list
 * object show after notifyDataSetChanged; count, items and ids (the position) all come from it.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyzfyhdjspz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyAdapter extends BaseAdapter {

	private Context context;
	private List list;

	public MyAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}
	
	/**
	 * Package-private, so subclasses must live in this package, as the anonymous ones in
	 * ClfjyzfyhdjspzFragment do.
	 */
	abstract View getMyView(int position, View convertView, ViewGroup parent);
	
}
