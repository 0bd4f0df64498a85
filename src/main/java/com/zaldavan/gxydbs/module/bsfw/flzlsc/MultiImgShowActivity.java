/*
 * Full-screen image viewer. A ViewPager shows one ImageView per path, creating and removing views
 * as pages come and go. It opens at the "position" index. Each image is downsampled when it is
 * decoded so that large photos fit in memory.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected images one page each, starting at the image that was tapped. The paths come
 * in the "img_path" extra and the start index in "position".
 */
public class MultiImgShowActivity extends BaseActivity {
	/** Images are decoded down to about this size on their longer side. */
	private static final int MAX_SIDE = 1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_multi_img_show);
		changeTitle("查阅");
		// A missing extra gives an empty list, so the pager shows no pages instead of failing.
		final List<String> paths = getIntent().getStringArrayListExtra("img_path") == null
				? new ArrayList<String>() : getIntent().getStringArrayListExtra("img_path");
		ViewPager pager = (ViewPager) findViewById(R.id.vp_img);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so a plain
				// identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(MultiImgShowActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The file is decoded each time its page is created, because destroyItem drops the
				// view.
				imageView.setImageBitmap(decode(paths.get(position)));
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// A missing "position" extra opens the first image.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	private static android.graphics.Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The first pass reads only the width and height and decodes no pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits. For example, 4000x3000 goes through
		// 4000/1 and 4000/2, both over 1280, and stops at 4000/4 = 1000, so it decodes at
		// 1000x750.
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
