package com.zaldavan.orm.lib.cibase.image.html;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.lib.cibase.image.html.tools.BitmapUtility;
import com.zaldavan.orm.lib.cibase.image.html.tools.FileDownloaderFactory;

import java.io.File;

@NotProguard
public class ImageGetterTask extends AsyncTask<Void, Void, Drawable> {
	/**
	 * Task data.
	 */
	private ImageGetterTaskData taskData;

	/**
	 * Task listener.
	 */
	private ImageGetterTaskListener taskListener;

	/**
	 * Resources instance.
	 */
	private Resources resources;

	/**
	 * Desired image width; 0 keeps the intrinsic size.
	 */
	private int width;

	private ImageGetterTask() {

	}

	/**
	 * Create a new AsyncTask to retrieve the image.
	 * 
	 * @param resources
	 *            Resources instance.
	 * @param listener
	 *            Listener to be notified when task is completed.
	 * @param data
	 *            Data.
	 * @param width
	 *            Desired image width in pixels.
	 * @return A new instance of ImageGetterTask class.
	 */
	public static ImageGetterTask create(Resources resources, ImageGetterTaskListener listener, ImageGetterTaskData data, int width) {
		ImageGetterTask task = new ImageGetterTask();

		task.width = width;
		task.resources = resources;
		task.taskListener = listener;
		task.taskData = data;

		return task;
	}

	@Override
	protected Drawable doInBackground(Void... params) {
		try {
			// Any failure, from download to decoding, ends in a null result and so in onFailed.
			File file = FileDownloaderFactory.get().download(taskData.getSourceUrl());

			if(file == null){
				return null;
			}

			Bitmap bitmap = BitmapUtility.getBitmapFromFile(file);

			if(bitmap == null){
				return null;
			}

			Drawable drawable = new BitmapDrawable(resources, bitmap);
			// A width of 0 keeps the bitmap's own size.
			if(width == 0) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}else {
				int newWidth = width;
				// Height scales with the width to keep the aspect ratio, e.g. 400x300 at width 200
				// gives 200x150; the double math stops integer division from truncating the ratio
				// to 0.
				int newHeight = (int) (drawable.getIntrinsicHeight() * 1.0 * newWidth / drawable.getIntrinsicWidth());

				drawable.setBounds(0, 0, newWidth, newHeight);
			}
			return drawable;
		} catch (Throwable th) {
			// Throwable is caught so decode errors such as OutOfMemoryError also become a failed
			// result, not a crash.
			Log.e("imagegetter", String.format("Unable to obtain drawable: %s", th.getMessage()));
		}

		return null;
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		// Runs on the main thread, so listeners may update views directly.
		if (drawable == null) {
			taskListener.onFailed(taskData);
		} else {
			taskListener.onSuccess(taskData, drawable);
		}
	}
}
