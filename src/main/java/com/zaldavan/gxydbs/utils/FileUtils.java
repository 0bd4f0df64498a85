/*
 * Creates an empty JPEG file for a camera shot in the app's cache folder, using the internal cache
 * when the external one is unavailable.
 */
package com.zaldavan.gxydbs.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 创建拍照用的临时图片文件（应用的外部缓存目录，无外部存储时用内部缓存目录）
	 */
	public static File createTmpFile(Context context) throws IOException {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		// createTempFile adds its own random part after the timestamp prefix, so two calls in the
		// same millisecond still get different names.
		return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
	}
}
