/*
 * Lists one row per group of field maps built by ZzbgdjFragment. Each row shows the group's icon
 * and title, taken from its first map. A status reads modified when any map in the group has
 * changed set to the string "true", and unmodified otherwise. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

import java.util.List;
import java.util.Map;

public class ZzbgdjMainAdapter extends BaseAdapter {
	private BaseFragment fragment;
	/**
	 * Each inner list is one title group and must contain at least one map.
	 */
	private List<List<Map<String, Object>>> groupList;

	public ZzbgdjMainAdapter(BaseFragment fragment, List<List<Map<String, Object>>> groupList) {
		super();
		this.fragment = fragment;
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row view is inflated and its child views cached only when no recycled view is
		// supplied. Otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.list_item_zzbgdj_main, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.changeStatus = (TextView) convertView.findViewById(R.id.tv_xiugai);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		List<Map<String, Object>> mapList = groupList.get(position);
		boolean changed = false;
		// One changed field is enough to mark the whole group as modified.
		for (Map<String, Object> map : mapList) {
			if (map.containsKey("changed") && map.get("changed").equals("true"))
				changed = true;
		}

		if (changed) {
			viewHolder.changeStatus.setText("已修改");
			viewHolder.changeStatus.setTextColor(fragment.getResources().getColor(R.color.T5));
		} else {
			viewHolder.changeStatus.setText("未修改");
			viewHolder.changeStatus.setTextColor(fragment.getResources().getColor(R.color.T1));
		}

		// The first map must hold an Integer titleIcon and a String title.
		viewHolder.icon.setImageResource((Integer) mapList.get(0).get("titleIcon"));
		viewHolder.title.setText((String) mapList.get(0).get("title"));

		return convertView;
	}

	public static class ViewHolder {

		ImageView icon;
		TextView title;
		TextView changeStatus;
	}

}
