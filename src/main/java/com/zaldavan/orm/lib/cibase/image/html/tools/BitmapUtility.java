/*
 * Decodes an image file into a Bitmap, optionally shrinking it by a power-of-two sample size
 * chosen from a first pass that reads only the bounds. The one-argument overload always allows
 * shrinking, and any failure is logged and returns null.
 */
package com.zaldavan.orm.lib.cibase.image.html.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.File;
import java.io.FileInputStream;

@NotProguard
public class BitmapUtility {
	public static Bitmap getBitmapFromFile(final File file) {
		return BitmapUtility.getBitmapFromFile(file, true);
	}

	public static Bitmap getBitmapFromFile(final File file,
			final boolean downsampleAllowed) {
		try {
			final BitmapFactory.Options justBoundsOptions = new BitmapFactory.Options();
			justBoundsOptions.inJustDecodeBounds = true;
			// The bounds pass fills outWidth and outHeight without allocating pixels; a fresh
			// stream is opened for the real decode because this one has already been read.
			BitmapFactory.decodeStream(
					new FileInputStream(file), null, justBoundsOptions);

			int sampleSize = 1;
			if (downsampleAllowed) {
				int width_tmp = justBoundsOptions.outWidth;
				int height_tmp = justBoundsOptions.outHeight;
				final int REQUIRED_SIZE = 70;

				// Halves while both halves stay at least 70: a 300x200 image becomes 150x100 with
				// sample size 2, then stops because 100/2 is 50.
				while (width_tmp / 2 >= REQUIRED_SIZE
						&& height_tmp / 2 >= REQUIRED_SIZE) {
					width_tmp /= 2;
					height_tmp /= 2;
					sampleSize *= 2;
				}
			}

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeStream(new FileInputStream(file), null,
					options);
		} catch (Throwable e) {
			Log.e("imagegetter",
					String.format("Unable to getBitmapFromFile: %s",
							e.getMessage()));
			return null;
		}
	}

}
