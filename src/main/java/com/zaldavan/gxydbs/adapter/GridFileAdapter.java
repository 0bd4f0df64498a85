/*
 * Builds a grid of attached files, choosing each file's icon from its extension, plus one trailing
 * cell that shows a default upload bitmap. setAnimating switches an edit mode: while it is on,
 * each file cell shows its clear icon and its icon plays a CustomRotateAnim. The host has to
 * refresh the grid after toggling for the change to show. count is the file limit that decides
 * whether the trailing cell is drawn.
 */
package com.zaldavan.gxydbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.widget.custom.CustomRotateAnim;

import java.util.ArrayList;
import java.util.List;

public class GridFileAdapter extends BaseAdapter {
	private Context context;
	public List<String> filePaths = new ArrayList<String>();
	private boolean animating = false;
	public int count;
	private int mode;
	public Bitmap defaultBitmap;

	/**
	 * The default bitmap is decoded once here so every bind of the trailing cell reuses it.
	 */
	public GridFileAdapter(Context context, int count, ArrayList<String> filePaths, int mode) {
		this.context = context;
		this.count = count;
		this.filePaths = filePaths;
		this.mode = mode;
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shang_chuan_wen_jian);
	}

	@Override
	public int getCount() {
		// The count is always one more than the number of paths, the extra cell being the trailing
		// add cell; filePaths must not be null here.
		return filePaths.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return filePaths == null ? null : filePaths.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.griditem_file, null);
			holder = new ViewHolder();
			holder.fileIconView = (ImageView) convertView.findViewById(R.id.iv_grid_file);
			holder.clearIconView = (ImageView) convertView.findViewById(R.id.iv_file_item_clear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (filePaths != null && filePaths.size() > position) {
			if (isAnimating()) {
				holder.clearIconView.setVisibility(View.VISIBLE);
				CustomRotateAnim anim = CustomRotateAnim.getInstance();
				// The animation runs 300 ms with a repeat count of 2, so it plays three times in
				// total.
				anim.setDuration(300);
				anim.setRepeatCount(2);
				anim.setInterpolator(new LinearInterpolator());
				holder.fileIconView.startAnimation(anim);
			} else {
				// Outside edit mode the animation and the clear icon are both reset, because a
				// recycled cell may still carry them from the last bind.
				holder.fileIconView.clearAnimation();
				holder.clearIconView.setVisibility(View.GONE);
			}
			// The extension is the text after the last dot, compared ignoring case. For example,
			// "report.DOCX" gives "DOCX" and the word icon. A name with no dot gives lastIndexOf
			// -1, so substring(0) returns the whole name, which usually falls through to the
			// unknown icon.
			String fileName = filePaths.get(position);

			// 文件的类型。
			String fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
			if (fileType.equalsIgnoreCase("txt")) {
				holder.fileIconView.setImageResource(R.drawable.text);
			} else if (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx")) {
				holder.fileIconView.setImageResource(R.drawable.word);
			} else if (fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsx")) {
				holder.fileIconView.setImageResource(R.drawable.excel);
			} else if (fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("pptx")) {
				holder.fileIconView.setImageResource(R.drawable.powerpoint);
			} else if (fileType.equalsIgnoreCase("html")) {
				holder.fileIconView.setImageResource(R.drawable.html);
			} else if (fileType.equalsIgnoreCase("pdf")) {
				holder.fileIconView.setImageResource(R.drawable.pdf);
			} else {
				holder.fileIconView.setImageResource(R.drawable.unknown);
			}
		} else {
			// 未达到最大数量时显示默认的添加图片
			if(filePaths.size()!=count) {
				holder.clearIconView.setVisibility(View.GONE);
				holder.fileIconView.clearAnimation();
				holder.fileIconView.setImageBitmap(defaultBitmap);
			}
		}

		return convertView;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public boolean isAnimating() {
		return animating;
	}

	class ViewHolder {
		ImageView fileIconView;
		ImageView clearIconView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
