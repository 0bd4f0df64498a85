/*
 * Lists failed form checks, where each item is a map. The "bdmc" value is shown as the title with
 * "不通过" appended, and the "bdbfjgbcnr" value is the detail text. Rows are inflated from the
 * constructor's context and reused through a ViewHolder tag.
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
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class GroupErrorShowAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> items;
	private LayoutInflater inflater;

	public GroupErrorShowAdapter(Context context,List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must not be null; its size is the row count.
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
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.group_error_item, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_group_title);
			holder.contentView = (TextView)convertView.findViewById(R.id.tv_bdnr);

			convertView.setTag(holder);
			// Views are scaled by AutoUtils only when they are first inflated.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = items.get(position);
		// Both values are cast to String, so a value of another type throws ClassCastException. A
		// missing "bdmc" key yields null, which concatenation turns into the title "null不通过".
		String title = (String)map.get("bdmc");
		String content = (String)map.get("bdbfjgbcnr");
		if (map != null) {
			holder.titleView.setText(title+"不通过");
			holder.contentView.setText(content);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView titleView;
		TextView contentView;
	}
}
