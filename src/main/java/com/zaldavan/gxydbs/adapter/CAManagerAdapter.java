/*
 * Builds list rows for DzswjYtdSxxxlb items from list_item_ca_manager_xx. On first use of a row it
 * finds five TextViews, caches them in a ViewHolder stored as the view's tag and scales the row
 * with AutoUtils, then returns it. Recycled rows reuse the cached holder instead of looking the
 * views up again.
 */
package com.zaldavan.gxydbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * CA信息适配器
 */
public class CAManagerAdapter extends BaseAdapter {

	/**
	 * getCount and getItem read this list directly, so it must be non-null before the list view
	 * queries the adapter.
	 */
	private List<DzswjYtdSxxxlb> items;
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids do not stay attached to an item when the list
		// changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when no recycled view is supplied, and the tag lets a reused row
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(
					R.layout.list_item_ca_manager_xx, null);
			holder.taxpayerName = (TextView) convertView
					.findViewById(R.id.tv_cagl_nsrmc);
			holder.taxpayerId = (TextView) convertView
					.findViewById(R.id.tv_cagl_nsrsbh);
			holder.bindTime = (TextView) convertView
					.findViewById(R.id.tv_cagl_bdsj);
			holder.bindBank = (TextView) convertView
					.findViewById(R.id.tv_cagl_bdyh);
			holder.bindButton = (TextView) convertView
					.findViewById(R.id.tv_jcbd_btn);
			convertView.setTag(holder);
			// Scaling happens once, when the row is created; recycled rows are already scaled.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	public class ViewHolder {
		TextView taxpayerName;
		TextView taxpayerId;
		TextView bindTime;
		TextView bindBank;
		TextView bindButton;
	}

}
