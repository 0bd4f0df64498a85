package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

/**
 * Saves what a screen or a dialog shows into the gallery, as a receipt the user can keep.
 */
public class ScreenShotUtils {

	/** Saves the activity's window to the gallery; false when nothing could be saved. */
	public static boolean takeScreenshot(Activity activity) {
		return activity != null && save(activity, activity.getWindow());
	}

	/** Saves the dialog's window, as it shows over the activity, to the gallery. */
	public static boolean saveDialogScreenshot(Activity activity, Dialog dialog) {
		return activity != null && dialog != null && save(activity, dialog.getWindow());
	}

	private static boolean save(Activity activity, Window window) {
		if (window == null) {
			return false;
		}
		View view = window.getDecorView();
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		String title = "screenshot_" + System.currentTimeMillis();
		String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title);
		bitmap.recycle();
		return uri != null;
	}
}
