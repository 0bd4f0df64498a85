package com.rennolio.itaxer.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	public static void makeDirs(String path) {
		new File(path).mkdirs();
	}

	/** The file path of a file:// uri, else null. */
	public static String getPath(Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/** The file path of a content:// uri, read from the media store. */
	public static String queryPath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Writes the bitmap as a JPEG file at path. */
	public static File saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file;
	}

	/** Deletes the files in the folder, keeping the folder. */
	public static void clearDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}
}
