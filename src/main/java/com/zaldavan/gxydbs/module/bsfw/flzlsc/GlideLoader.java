/*
 * Adapts Glide to the image selector's ImageLoader, loading each path center-cropped into the
 * given view and showing a placeholder until it arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaldavan.gxydbs.R;
import com.yancy.imageselector.ImageLoader;

public class GlideLoader implements ImageLoader {
	@Override
	public void displayImage(Context context, String path, ImageView imageView) {
		//用Glide根据上下文+图片地址加载图片并显示到imageView
		Glide.with(context)
				.load(path)
				.placeholder(R.mipmap.imageselector_photo)
				.centerCrop()
				.into(imageView);
	}
}
