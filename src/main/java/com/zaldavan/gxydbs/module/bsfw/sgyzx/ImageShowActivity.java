/*
 * Shows one local image file, whose path comes from the "camera" intent extra, in an
 * ImageTouchView. The image is decoded at half width and height, and the bitmap is recycled when
 * the activity is destroyed.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.widget.custom.ImageTouchView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageShowActivity extends BaseActivity {
	private ImageTouchView imageView;//图片浏览类
	private String imagePath;

	Bitmap bitmap;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_image_show);
		changeTitle("图片");
		// Must run before startTimer, because it looks up the imageView that startTimer writes to.
		initStatusBarPadding();
		startTimer();
	}

	private void startTimer() {
		// Throws NullPointerException if the intent has no extras or no "camera" value.
		imagePath = getIntent().getExtras().get("camera").toString();
		if(!TextUtils.isEmpty(imagePath)){
			BitmapFactory.Options options=new BitmapFactory.Options();
		    // An inSampleSize of 2 halves each dimension, so a 4000×3000 photo decodes as
		    // 2000×1500, a quarter of the pixels.
		    options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(imagePath.toString(), options);
			imageView.setImageBitmap(bitmap);
		}
	}


	private void initStatusBarPadding() {
		imageView=(ImageTouchView)findViewById(R.id.iv_img);
	}

	public static Bitmap getLoacalBitmap(String url) {
		 try {
		  FileInputStream fis = new FileInputStream(url);
		  // Decodes at full size; if the file is missing, it prints the stack trace and returns
		  // null.
		  return BitmapFactory.decodeStream(fis);
		 } catch (FileNotFoundException e) {
		  e.printStackTrace();
		  return null;
		 }
		}

	@Override
	protected void onDestroy() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		System.gc();
		super.onDestroy();
	}
}
