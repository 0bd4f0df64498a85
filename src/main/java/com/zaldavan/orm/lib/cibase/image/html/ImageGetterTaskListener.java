package com.zaldavan.orm.lib.cibase.image.html;

import android.graphics.drawable.Drawable;

import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * Exactly one of these methods is called per ImageGetterTask, on the main thread.
 */
@NotProguard
public interface ImageGetterTaskListener {
	/**
	 *
	 * 图片请求失败回调
	 * @param taskData
	 */
    void onFailed(ImageGetterTaskData taskData);

	/**
	 *
	 * 请求成功的图片
	 * @param taskData
	 * @param drawable
	 */
    void onSuccess(ImageGetterTaskData taskData, Drawable drawable);
}
