/*
 * Fills grid cells from a list of file paths. Each new cell is inflated from griditem_addpic, its
 * ImageView is cached in a ViewHolder tag, and the cell is scaled with AutoUtils. jpg, jpeg and
 * png files are decoded through BitMapTools at a requested 400 by 400 size; other files get an
 * icon chosen by their extension.
 */
package com.zaldavan.gxydbs.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.BitMapTools;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FlzlImgAdapter extends BaseAdapter {

	/**
	 * getCount and getView read this list directly, so it must be set and non-null before the grid
	 * uses the adapter.
	 */
	private List<String> paths;
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int arg0) {
		return paths.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.griditem_addpic, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_grid_img);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		String path = paths.get(position);
		// The extension is the text after the last dot, so "photo.JPG" gives "JPG". With no dot,
		// tmp is -1 and the whole path becomes the extension, which falls through to the unknown
		// icon.
		int tmp = path.lastIndexOf(".");
		final String extension = path.substring(tmp+1,path.length());
		// Matching ignores case, so "PNG" and "Jpeg" are both decoded as images.
		if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpeg")) {
			Bitmap bitmap = BitMapTools.decodeSampledBitmap(path, 400, 400);
			int size = bitmap.getByteCount();
			size = size/1024/1024;
			if (bitmap != null) {
				holder.image.setImageBitmap(bitmap);
			}
		}else{
			// Only the exact extensions listed are recognised; "htm", for example, gets the
			// unknown icon.
			if (extension.equalsIgnoreCase("txt")) {
				holder.image.setImageResource(R.drawable.text);
			}else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
				holder.image.setImageResource(R.drawable.word);
			}else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
				holder.image.setImageResource(R.drawable.excel);
			}else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
				holder.image.setImageResource(R.drawable.powerpoint);
			}else if (extension.equalsIgnoreCase("html")) {
				holder.image.setImageResource(R.drawable.html);
			}else if (extension.equalsIgnoreCase("pdf")) {
				holder.image.setImageResource(R.drawable.pdf);
			}else{
				holder.image.setImageResource(R.drawable.unknown);
			}
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		ImageView image;
	}

}
