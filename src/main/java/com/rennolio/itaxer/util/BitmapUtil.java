/*
 * Static helpers for decoding and scaling pictures, keeping no state.
 */
package com.rennolio.itaxer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {
	/** Decoding options for the shown pictures: RGB_565, which halves their memory. */
	public static BitmapFactory.Options getBitmapOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	public static Bitmap decodeFile(File file) {
		// Decodes at full size with default options, not those from getBitmapOptions.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		// Scales with filtering to exactly width by height, so the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
