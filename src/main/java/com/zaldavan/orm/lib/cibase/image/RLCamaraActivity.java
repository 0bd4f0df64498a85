/*
 * Base activity that uploads a list of images one after another and reports through three abstract
 * callbacks. uploadPicList stores the list and starts at index 0, and uploadPicAt calls onUploaded
 * once the index passes the end. A receiver, registered for the lifetime of the activity, listens
 * for status and progress broadcasts. A success status stores the uploaded target id on the item
 * at the reported index and moves on to the next one. A -1 status calls onUploadError, and
 * progress is turned into an overall percentage.
 */
package com.zaldavan.orm.lib.cibase.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.upload.UploadInfoResolver;
import com.zaldavan.orm.lib.cibase.upload.UploadServiceManager;
import com.zaldavan.orm.lib.cibase.upload.aidl.UploadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class RLCamaraActivity extends RLPicActivity {
	UploadInfoResolver uploadResolver = null;

	/**
	 * Images being uploaded; the broadcast's source param is read back as an index into this list.
	 */
	List<ImageItem> pendingImages = new ArrayList<ImageItem>();

	@NotProguard
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadResolver = new UploadInfoResolver(this.getBaseContext());

		IntentFilter intentFilter = new IntentFilter("com.zaldavan.orm.lib.cibase.action.upload.status");
		intentFilter.addAction("com.zaldavan.orm.lib.cibase.action.upload.progress");
		// Registered here and unregistered in onDestroy, so broadcasts arrive only while the
		// activity exists.
		this.registerReceiver(this.uploadReceiver, intentFilter);
	}

	@NotProguard
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.uploadReceiver);
	}

	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if ("com.zaldavan.orm.lib.cibase.action.upload.status".equals(intent.getAction())) {
					logger.e(intent.getExtras());
					UploadInfo uploadInfo = UploadInfo.unmarshall(intent.getByteArrayExtra("extra_object"));
					if (uploadInfo != null && pendingImages != null) {
						// State 1 is success: the stored record for this upload id supplies the
						// target id, and then the next index is started.
						if (uploadInfo.getState() == 1) {
							UploadInfo stored = new UploadInfoResolver(getBaseContext()).queryUploadInfoByUploadId(uploadInfo.getUploadId());

							// A missing or non-numeric source param becomes index 0 here.
							int pos = RLCamaraActivity.stringToInt(uploadInfo.getSourceParam());
							ImageItem img = pendingImages.get(pos);
							img.onlineId = stored.getTargetId();
							uploadPicAt(pos + 1);
						} else if (uploadInfo.getState() == -1) {
							onUploadError();
						}
					}
				} else if ("com.zaldavan.orm.lib.cibase.action.upload.progress".equals(intent.getAction())) {
					logger.e(intent.getExtras());
					UploadInfo uploadInfo = UploadInfo.unmarshall(intent.getByteArrayExtra("extra_object"));
					if (uploadInfo != null && pendingImages != null) {
						// Unlike the status branch, a bad param here throws, and the catch below
						// only logs it.
						int pos = Integer.parseInt(uploadInfo.getSourceParam());
						int size = pendingImages.size();
						logger.e(uploadInfo.getSourceId() + "-" + uploadInfo.getSourceParam() + "-" + uploadInfo.getProgress());
						int progres = (int) uploadInfo.getProgress();
						// Each item counts 0 to 99, so the total stays under 100: with 4 images,
						// index 1 at 50 gives (100+50)/4 = 37.5, shown as 37, and the last item at
						// 100 gives 399/4, shown as 99.
						if (progres == 100)
							progres = 99;
						int curpos = pos * 100 + progres;

						double newpos = curpos * 1.0 / size;

						// Dividing and then multiplying by 100 leaves the value as it was, and the
						// int cast then truncates it.
						newpos = newpos / 100;
						newpos = newpos * 100;
						onUploadProgressChange((int) newpos);
					}
				}
			} catch (Exception ex) {
				logger.e(ex);
			}
		}
	};

	/**
	 * 上传图片集合
	 * 
	 * @param images
	 */
	@NotProguard
	public void uploadPicList(List<ImageItem> images) {
		// Replaces any earlier list; a null or empty list starts nothing, and onUploaded is not
		// called.
		this.pendingImages = images;
		if (this.pendingImages != null && this.pendingImages.size() > 0) {
			this.uploadPicAt(0);
		}
	}

	/**
	 * 执行第某个图片的上传
	 * 
	 * @param pos
	 */
	private void uploadPicAt(int pos) {
		// Past the last index the whole list is done, so a one-item list finishes as soon as index
		// 0 succeeds.
		if (pos >= this.pendingImages.size()) {
			this.onUploaded(this.pendingImages);
			return;
		}
		String uploadUrl = "";
		if (StringUtils.isNull(uploadUrl)) {
			logger.e("-------------error------------------error-------------");
			logger.e("------image upload url is null in application---------");
			logger.e("-------------error------------------error-------------");
		} else {
			ImageItem icoimg = this.pendingImages.get(pos);
			String taskid = "" + (icoimg.url.hashCode());

			File uf = new File(icoimg.url);
			UploadInfo uploadInfo = new UploadInfo();
			uploadInfo.setSourceId(taskid);
			uploadInfo.setSourceParam("" + icoimg.sort);
			uploadInfo.setLocalUrl(icoimg.url);
			uploadInfo.setUploadId(taskid);
			uploadInfo.setFileSize(uf.length());
			uploadInfo.setFileType(1);
			uploadInfo.setUrl("");
			uploadInfo.setFileCreateTime(uf.lastModified());
			uploadInfo.setUploadName(icoimg.name + "_" + icoimg.sort);
			uploadInfo.setCreateTime(System.currentTimeMillis());
			UploadInfo uploaded = this.uploadResolver.queryUploadInfoByUploadId(uploadInfo.getUploadId());
			if (uploaded != null && uploaded.getState() == 1 && StringUtils.notNull(uploaded.getUploadId())) {
				icoimg.onlineId = uploaded.getTargetId();
				this.uploadPicAt(pos + 1);
			} else {
				// 通知上传
				UploadServiceManager.getInstance(this).createUploadInfo(uploadInfo);
			}
		}

	}

	@NotProguard
	public static int stringToInt(String value) {
		// Returns 0 when the text fails notNull or doesn't parse, logging the parse error.
		if (StringUtils.notNull(value)) {
			try {
				return Integer.parseInt(value);
			} catch (Exception ex) {
				logger.e(ex);
			}
		}
		return 0;
	}

	@NotProguard
	public abstract void onUploadProgressChange(int newpos);

	@NotProguard
	public abstract void onUploaded(List<ImageItem> images);

	@NotProguard
	public abstract void onUploadError();

	@Override
	@NotProguard
	public boolean needChangeImage() {
		return false;
	}

}
