/*
 * Builds an image-picker grid that shows one thumbnail per stored path, decoded with
 * PhotoBitmapUtil.getBitmap. An extra trailing "add" cell shows a placeholder drawable. imagePaths
 * and maxCount are public and are read on every call, so a caller can change them and then refresh
 * the grid.
 */
package com.zaldavan.gxydbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.utils.PhotoBitmapUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private Context mContext;
	private int mode;
	public ArrayList<String> imagePaths;
	public int maxCount;

	public GridAdapter(Context context, int count, ArrayList<String> imagePaths, int mode) {
		this.mContext = context;
		this.maxCount = count;
		this.imagePaths = imagePaths;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		// The cell count is the number of paths plus one "add" cell, unless that reaches maxCount.
		// For example, with maxCount 9 and 3 paths the grid has 4 cells. With 8 paths the count
		// would be 9, which is >= 9, so the grid returns 8 and hides the add cell.
		int count = 1;
		if (imagePaths != null) {
			count = 1 + imagePaths.size();
		}
		if (count >= maxCount) {
			return imagePaths.size();
		}
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_img, null);
			holder = new ViewHolder();
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_grid_img);
			holder.clearIconView = (ImageView) convertView.findViewById(R.id.iv_photo_item_clear);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any position past the last path is the add cell, and it gets the placeholder stretched
		// to fill it.
		if (imagePaths != null && position < imagePaths.size()) {
			holder.thumbnailView.setImageBitmap(PhotoBitmapUtil.getBitmap(imagePaths.get(position)));
		} else {
			holder.thumbnailView.setImageResource(R.drawable.shang_chuan_tu_pian);
			holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView thumbnailView;
		ImageView clearIconView;
	}
}
