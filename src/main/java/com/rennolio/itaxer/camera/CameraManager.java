package com.rennolio.itaxer.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Gives the scan frame of the camera view: a centred square, five eighths of the screen's shorter
 * side.
 */
public class CameraManager {
	private static final CameraManager instance = new CameraManager();
	private Rect framingRect;

	public static CameraManager get() {
		return instance;
	}

	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			int left = (metrics.widthPixels - size) / 2;
			int top = (metrics.heightPixels - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}
}
