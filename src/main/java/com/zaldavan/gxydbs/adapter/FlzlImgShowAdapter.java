/*
 * Shows file paths as grid thumbnails, using the same extension rules as FlzlImgAdapter: jpg, jpeg
 * and png are decoded through BitMapTools at a requested 400 by 400 size, and other files get an
 * icon. Every bind also sets a click listener that opens the file. Images open
 * MultiImgShowActivity with the whole path list and the clicked position. A pdf is shown by adding
 * WdysqPdfSeeFragment to the host activity's container. Every other file is passed to
 * CallOtherOpeanFile.openFile.
 */
package com.zaldavan.gxydbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.BitMapTools;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.MultiImgShowActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqPdfSeeFragment;
import com.zaldavan.gxydbs.tools.CallOtherOpeanFile;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;

public class FlzlImgShowAdapter extends BaseAdapter {

	private ArrayList<String> paths;
	private LayoutInflater inflater;
	/**
	 * Used to start activities. For pdf clicks it is cast to BaseActivity, so it must be one.
	 */
	private Context context;

	/**
	 * The list is kept by reference and is also the list handed to the image viewer.
	 */
	public FlzlImgShowAdapter(Context context,ArrayList<String> paths) {
		this.paths = paths;
		this.context = context;
	}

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

	/**
	 * position, path and extension are final so the click listener can capture their values from
	 * this bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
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
		final String path = paths.get(position);
		int tmp = path.lastIndexOf(".");
		// Worked example: "a/b.pdf" gives "pdf", and a path with no dot uses the whole path, which
		// shows the unknown icon.
		final String extension = path.substring(tmp+1,path.length());
		if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpeg")) {
			Bitmap bitmap = BitMapTools.decodeSampledBitmap(path, 400, 400);
			int size = bitmap.getByteCount();
			size = size/1024/1024;
			if (bitmap != null) {
				holder.image.setImageBitmap(bitmap);
			}
		}else{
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
		//点击查看大图事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpeg")) {
					Intent intent = new Intent(context, MultiImgShowActivity.class);
					// The full path list, including non-image files, is passed together with the
					// clicked index.
					intent.putStringArrayListExtra("img_path", paths);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}else if (extension.equalsIgnoreCase("pdf")) {
					Bundle args = new Bundle();
					args.putString("pdf_path", path);
					// This cast throws ClassCastException when the adapter was built with a
					// context that is not a BaseActivity.
					FragmentTransaction transaction = ((BaseActivity)context).getSupportFragmentManager().
							beginTransaction();
					Fragment pdfSeeFragment = new WdysqPdfSeeFragment();
					pdfSeeFragment.setArguments(args);
					// add places the fragment over the existing content of R.id.contanier without
					// removing it, and no back-stack entry is recorded.
					transaction.add(R.id.contanier,pdfSeeFragment);
					// The commit proceeds even after the activity's state is saved, so the
					// fragment can be lost if the activity is recreated.
					transaction.commitAllowingStateLoss();
				}else{
					// Every extension other than the image types and pdf is handled by
					// CallOtherOpeanFile.
					CallOtherOpeanFile.openFile(context, new File(path));
				}
			}
		});


		
		return convertView;
	}
	
	public class ViewHolder {
		ImageView image;
	}

}
