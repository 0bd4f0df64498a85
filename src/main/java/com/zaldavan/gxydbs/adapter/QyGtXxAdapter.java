/*
 * Rows for YhzcyhxxdlgetryxxVo entries, using a layout with photo, name, tax number, tax office
 * and ownership views. Text is written only when a recycled row is rebound and the item's
 * getNsrlxDm is "0"; in that case both the name and tax-number views receive getNsrmc. getCount
 * and getItem read items directly.
 */
package com.zaldavan.gxydbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.root.tyqx.yhzx.entities.YhzcyhxxdlgetryxxVo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class QyGtXxAdapter extends BaseAdapter {

	private List<YhzcyhxxdlgetryxxVo> items;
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
		// A freshly inflated row is returned with the layout's own content; only the recycled
		// branch binds item data.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_item_new_tax_dw_layout, null);
			holder.photoView = (ImageView) convertView.findViewById(R.id.iv_qygt_photo);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_dw_mc);
			holder.taxNoView = (TextView) convertView.findViewById(R.id.tv_dw_nsrsbh);
			holder.taxOfficeView = (TextView) convertView.findViewById(R.id.tv_dw_zgswjg);
			holder.ownershipView = (TextView) convertView.findViewById(R.id.tv_dw_yhsflx);

			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			YhzcyhxxdlgetryxxVo item = items.get(position);
			// equals is called on getNsrlxDm's result, so an item with a null type code throws
			// NullPointerException.
			if (item != null && item.getNsrlxDm().equals("0")) {
				holder.nameView.setText(item.getNsrmc());
				holder.taxNoView.setText(item.getNsrmc());
			}
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView photoView;
		TextView nameView;
		TextView taxNoView;
		TextView taxOfficeView;
		TextView ownershipView;
	}
}
