/*
 * Decodes the image once at a reduced size, waits for the image view's first layout to place the
 * crop box, and on save draws the boxed part of that decoded bitmap into a new bitmap of the
 * output size. The crop rectangle is therefore in the decoded bitmap's pixels, not in the source
 * image's pixels. Cancel returns RESULT_CANCELED, and a decode failure closes the screen with a
 * toast and no result set.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.idscan.view.CropImageView;
import com.zaldavan.gxydbs.module.bsfw.idscan.view.HighlightView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image given as intent data: the user moves and sizes the crop box, and the cropped
 * part, scaled to outputX by outputY, is written as JPEG to the EXTRA_OUTPUT Uri. The extras
 * aspectX and aspectY fix the box's aspect.
 */
public class CropActivity extends MonitoredActivity {
	/** Images are decoded down to about this size on their longer side. */
	private static final int MAX_SIDE = 1024;

	/** Set while the cropped image is written; the crop view ignores touches meanwhile. */
	public boolean mSaving;
	private CropImageView imageView;
	private Bitmap bitmap;
	private HighlightView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_crop);
		changeTitle("裁剪");
		imageView = (CropImageView) findViewById(R.id.crop_image);
		imageView.cropActivity = this;
		bitmap = decode(getIntent().getData());
		if (bitmap == null) {
			toast("图片读取失败");
			finish();
			return;
		}
		imageView.setImageBitmapResetBase(bitmap, true);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The box needs the laid-out size and image matrix, so it waits for a non-zero
				// width. The listener removes itself, and the cropView check keeps a second box
				// from being added.
				if (imageView.getWidth() > 0 && cropView == null) {
					imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					addCropView();
				}
			}
		});
		((Button) findViewById(R.id.btn_crop_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		((Button) findViewById(R.id.btn_crop_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the size and allocates no pixels.
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubles the sample size until the longer side fits. A 4000 by 3000 image gives 4000
			// at size 1 and 2000 at size 2, stops at 4, and decodes to about 1000 by 750.
			while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return decoded;
		} catch (IOException e) {
			return null;
		}
	}

	/** Starts with a centred box over four fifths of the shorter side, in the asked aspect. */
	private void addCropView() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int aspectX = getIntent().getIntExtra("aspectX", 0);
		int aspectY = getIntent().getIntExtra("aspectY", 0);
		// For a 1000 by 750 bitmap with aspect 4:3, the width starts at 600 and the height becomes
		// 450, so the box sits at left 200 and top 150. Without both aspect extras the box is a
		// square.
		float cropWidth = Math.min(width, height) * 4 / 5F;
		float cropHeight = cropWidth;
		if (aspectX != 0 && aspectY != 0) {
			if (aspectX > aspectY) {
				cropHeight = cropWidth * aspectY / aspectX;
			} else {
				cropWidth = cropHeight * aspectX / aspectY;
			}
		}
		float left = (width - cropWidth) / 2F;
		float top = (height - cropHeight) / 2F;
		cropView = new HighlightView(imageView);
		cropView.setup(imageView.getImageMatrix(), new Rect(0, 0, width, height),
				new RectF(left, top, left + cropWidth, top + cropHeight), false, aspectX != 0 && aspectY != 0);
		cropView.setSelected(true);
		imageView.addHighlightView(cropView);
	}

	private void save() {
		// Ignores taps before the box exists and repeat taps while a save is running.
		if (cropView == null || mSaving) {
			return;
		}
		mSaving = true;
		Rect r = cropView.getCropRect();
		int outputX = getIntent().getIntExtra("outputX", 0);
		int outputY = getIntent().getIntExtra("outputY", 0);
		// Each missing output extra falls back to that side of the crop rectangle, so a 450 by 600
		// box with only outputX 300 gives 300 by 600.
		int outWidth = outputX > 0 ? outputX : r.width();
		int outHeight = outputY > 0 ? outputY : r.height();
		Bitmap cropped = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
		new Canvas(cropped).drawBitmap(bitmap, r, new Rect(0, 0, outWidth, outHeight), null);
		Uri saveUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Without EXTRA_OUTPUT nothing is written, yet RESULT_OK is still returned, with null
		// data.
		if (saveUri != null) {
			try {
				OutputStream out = getContentResolver().openOutputStream(saveUri);
				try {
					cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// Cleared so the user can try saving again.
				mSaving = false;
				toast("图片保存失败");
				return;
			}
		}
		Intent data = new Intent();
		data.setData(saveUri);
		setResult(RESULT_OK, data);
		finish();
	}
}
