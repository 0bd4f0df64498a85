/*
 * Rows for DzswjYtdSxxxlb items built from list_item_new_tax_sszyfwjg_layout. getView inflates the
 * row and caches its photo, name, credit-code and ownership views in a ViewHolder, but writes no
 * item data into them. getCount and getItem read items directly.
 */
package com.zaldavan.gxydbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SsZyFwjgXxAdapter extends BaseAdapter {
	
	private List<DzswjYtdSxxxlb> items;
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated, its views are cached in the tag, and it is scaled once by
		// AutoUtils.autoSize.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_item_new_tax_sszyfwjg_layout, null);
			holder.photoView = (ImageView) convertView.findViewById(R.id.iv_fwjg_photo);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_fwjg_mc);
			holder.tyshxydmView = (TextView) convertView.findViewById(R.id.tv_fwjg_tyshxydm);
			holder.ownershipView = (TextView) convertView.findViewById(R.id.tv_fwjg_yhsflx);
			
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			// The recycled path only fetches the holder; nothing is bound, so the row keeps
			// whatever it showed before.
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView photoView;
		TextView nameView;
		TextView tyshxydmView;
		TextView ownershipView;
	}
}
