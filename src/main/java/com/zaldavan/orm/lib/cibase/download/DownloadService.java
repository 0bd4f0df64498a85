/*
 * Runs downloads as an Android service: each start intent carries an action name and, for
 * single-item actions, a serialized DownloadInfo under "info". onStartCommand dispatches the
 * action to FileDownloader calls, and DownloadResolver stores one row per download, keyed by the
 * FileDownloader task id. Every listener callback maps a library event to a numeric status and
 * passes it to updateStatus. updateStatus re-reads the row by task id, recomputes progress and
 * sizes, and drives the per-download notifications kept in the shared notifications map. It then
 * writes the row back and broadcasts DOWNLOADCHANGE. Bulk operations run on new background
 * threads.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.dl.DownloadInfo;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.NotificationUtils;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {
	/**
	 * Computed once at class load from the big-file directory, and used as the target directory
	 * for every task except a CREATE that selects videoDir.
	 */
	private static String downloadPath = DirUtils.getInstance().getBigFileDir()
			+ "download";
	/**
	 * Stays null when no external SD card path is found; only CREATE reads it, and only when the
	 * "downloadinext" preference is "1".
	 */
	private String videoDir = null;
	private DownloadResolver downloadResolver = null;

	@NotProguard
	@Override
	public void onCreate() {
		super.onCreate();
		// Created before any command arrives, because every branch of onStartCommand and every
		// listener callback goes through this resolver.
		downloadResolver = new DownloadResolver(this);
		String sdcardRootPath = FileUtils.getExtSDCardPath();
		if (!StringUtils.isNull(sdcardRootPath)) {
			videoDir = sdcardRootPath + File.separator + "icourses/video/";
		}
	}

	@NotProguard
	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	@NotProguard
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent, which this check turns into a no-op.
		if (intent != null) {
			String action = intent.getAction();
			// CREATE, START, PAUSE, DELETE and DELTETFILE read fields of this object, so those
			// actions need the extra; the all-item actions ignore it.
			DownloadInfo info = (DownloadInfo) intent
					.getSerializableExtra("info");
			if (DownloadManager.CREATE.equals(action)) {
				BaseDownloadTask task = FileDownloader.getImpl().create(
						info.url);
				task.setListener(downloadListener);

				if ("1".equals(PreferPJUtils.getInstance(this).getKeyValue(
						"downloadinext"))) {
					// With true as the second argument, FileDownloader treats the path as a
					// directory and picks the file name itself, so the real file path is known
					// only once the task connects (see updateLocalPath).
					task.setPath(videoDir, true);
				} else {
					task.setPath(downloadPath, true);

				}

				// The task id becomes the row key, so listener callbacks, which look rows up by
				// task.getId(), find this row.
				info.downloadId = task.getId();
				// The row is saved before start so the first pending callback already finds it in
				// the database.
				downloadResolver.saveInfo(info);

				task.start();
				// callback
				intent = new Intent(DownloadManager.CALLBACK_CAREATE);
				intent.putExtra("info", info);
				sendBroadcast(intent);
			} else if (DownloadManager.START.equals(action)) {
				startDownload(info.downloadId);
			} else if (DownloadManager.STARTALL.equals(action)) {
				startAllDownloads();
			} else if (DownloadManager.PAUSE.equals(action)) {
				logger.e("====>pause" + info.downloadId);
				FileDownloader.getImpl().pause(info.downloadId);

			} else if (DownloadManager.PAUSEALL.equals(action)) {
				FileDownloader.getImpl().pauseAll();
			} else if (DownloadManager.DELETE.equals(action)) {
				deleteDownload(info.downloadId);
			} else if (DownloadManager.DELTETFILE.equals(action)) {
				deleteDownloadFile(info.downloadId);
			} else if (DownloadManager.DELETEALL.equals(action)) {
				deleteAllDownloads();
			} else if (DownloadManager.DELETEDELETEFILE.equals(action)) {
				deleteAllDownloadFiles();
			} else if (DownloadManager.STOPALL.equals(action)) {
				stopAll();
			} else if (DownloadManager.CHANGE_DOWNLOAD_SIZE.equals(action)) {
				// 重新开启下载
				restartDownloads();
			}
		}
		// START_STICKY asks Android to recreate the service after it is killed, which is why a
		// null intent has to be tolerated above.
		return START_STICKY;
	}

	/**
	 * 重新开启下载
	 */
	private void restartDownloads() {
		// If the library service is bound, running downloads are re-queued under the new thread
		// limit; otherwise only the limit is applied once the bind completes.
		if (FileDownloader.getImpl().isServiceConnected()) {

			new Thread() {
				@Override
				public void run() {
					List<DownloadInfo> downloadInfos = downloadResolver
							.queryDownloadInfoByStatus();

					// Everything is paused before the limit changes, so the tasks started below
					// are scheduled under the new count.
					FileDownloader.getImpl().pauseAll();

					updateMaxThreadCount();

					for (DownloadInfo info : downloadInfos) {
						BaseDownloadTask task = FileDownloader.getImpl()
								.create(info.url);
						task.setListener(downloadListener);

						task.setPath(downloadPath, true);

						task.start();
					}
				}
			}.start();
		} else {
			FileDownloader.getImpl().addServiceConnectListener(
					new FileDownloadConnectListener() {

						@Override
						public void disconnected() {
						}

						@Override
						public void connected() {
							updateMaxThreadCount();
						}
					});
			FileDownloader.getImpl().bindService();
		}
	}

	private void updateMaxThreadCount() {

		// Clamps the stored "downloadingCount" to 1..5: "3" gives 3, "8" gives 5, "0" or "-2"
		// gives 1, and a missing or non-numeric value makes parseInt throw, which also gives 1.
		int count = 1;
		int configCount;

		try {
			String configStr = PreferPJUtils.getInstance(this).getKeyValue(
					"downloadingCount");

			configCount = Integer.parseInt(configStr);
		} catch (Exception e) {
			logger.e(e);
			configCount = 1;
		}

		// 限制在 1 到 5 之间
		if (configCount > 1) {
			count = configCount >= 5 ? 5 : configCount;
		}

		logger.e("=====================>count:" + count);
		FileDownloader.getImpl().setMaxNetworkThreadCount(count);
	}

	/**
	 * 开始所有下载
	 */
	private void startAllDownloads() {
		// Runs on its own thread so the database query stays off the thread that called
		// onStartCommand; each returned row gets a fresh task with the shared listener.
		new Thread() {
			@Override
			public void run() {
				List<DownloadInfo> downloadInfos = downloadResolver
						.queryAllDownloadInfo(false);
				for (DownloadInfo info : downloadInfos) {
					BaseDownloadTask task = FileDownloader.getImpl().create(
							info.url);
					task.setListener(downloadListener);
					task.setPath(downloadPath, true);
					task.start();
				}
			}
		}.start();
	}

	/**
	 * 开始下载
	 * 
	 * @param downloadId
	 */
	private void startDownload(int downloadId) {
		// Rebuilds the task from the stored URL; a download id with no row is ignored.
		DownloadInfo info = downloadResolver.queryDownloadInfoById(downloadId);
		if (info == null) {
			return;
		}

		BaseDownloadTask task = FileDownloader.getImpl().create(info.url);
		logger.e("===>start  oldid" + downloadId + "   newId:" + task.getId());
		task.setListener(downloadListener);
		task.setPath(downloadPath, true);

		task.start();
	}

	/**
	 * 删除下载
	 * 
	 * @param downloadId
	 */
	private void deleteDownload(int downloadId) {
		DownloadInfo info = downloadResolver.queryDownloadInfoById(downloadId);
		if (info == null) {
			return;
		}

		// -3: 已完成
		if (info.status != -3) {
			FileDownloader.getImpl().pause(downloadId);
		}
		FileDownloadServiceProxy.getImpl().clearTaskData(downloadId);
		downloadResolver.deleteById(downloadId);
	}

	/**
	 * 删除下载文件
	 * 
	 * @param downloadId
	 */
	private void deleteDownloadFile(int downloadId) {
		DownloadInfo info = downloadResolver.queryDownloadInfoById(downloadId);
		if (info == null) {
			return;
		}

		// -3: 已完成
		if (info.status == -3) {
			if (!StringUtils.isNull(info.localPath)) {
				FileUtils.deleteFile(info.localPath);
			}
		} else {
			if (!StringUtils.isNull(info.localPath)) {
				FileUtils.deleteFile(info.localPath);
				FileUtils.deleteFile(info.localPath + ".temp");
			}
		}
		FileDownloadServiceProxy.getImpl().clearTaskData(downloadId);
		downloadResolver.deleteById(downloadId);
	}

	/**
	 * 删除所有下载
	 */
	private void deleteAllDownloads() {
		// Each row goes through deleteDownload, which re-queries it by id, so a row deleted in the
		// meantime is skipped.
		new Thread() {
			@Override
			public void run() {
				List<DownloadInfo> downloadInfos = downloadResolver
						.queryAllDownloadInfo();
				for (DownloadInfo info : downloadInfos) {
					deleteDownload(info.downloadId);
				}
			}
		}.start();
	}

	/**
	 * 删除所有下载及文件
	 */
	private void deleteAllDownloadFiles() {
		new Thread() {
			@Override
			public void run() {
				List<DownloadInfo> downloadInfos = downloadResolver
						.queryAllDownloadInfo();
				for (DownloadInfo info : downloadInfos) {
					deleteDownloadFile(info.downloadId);
				}
			}
		}.start();
	}

	/**
	 * 更新下载状态
	 * 
	 * 状态值: 1 等待, 2 已连接, 3 下载中, -1 错误, -2 暂停, -3 完成, -4 警告
	 * 
	 * @param task
	 * @param status
	 */
	private void updateStatus(BaseDownloadTask task, int status) {
		logger.e("=======>" + task.getId() + "   status:" + task.getStatus()
				+ "   filename:" + task.getFilename());

		if (task == null) {
			return;
		}

		DownloadInfo info = downloadResolver
				.queryDownloadInfoById(task.getId());
		if (info == null) {
			return;
		}

		info.status = status;
		// Integer percent computed in long arithmetic, for example 30,000 of 120,000 bytes gives
		// 3,000,000 / 120,000 = 25; a zero total yields 0 and avoids dividing by zero.
		info.progress = task.getLargeFileTotalBytes() == 0 ? 0 : (int) (task
				.getLargeFileSoFarBytes() * 100 / task
				.getLargeFileTotalBytes());

		info.speed = task.getSpeed();
		info.fileSize = task.getLargeFileTotalBytes();
		info.downloadSize = task.getLargeFileSoFarBytes();
		// Forces the stored downloaded size to equal the file size once the download is complete.
		if (status == -3) {
			info.downloadSize = info.fileSize;
		}
		// Status 2 creates one notification per download at 0%, status 3 advances it, and status
		// -3 cancels it. For fileType 6 the -3 branch either installs the APK at once or re-posts
		// the notification with an install intent.
		if (info.getNotification()) {
			if (info.status == 2) {
				// Keys are the download id as a string, so a second connected event for the same
				// id does not post a duplicate notification.
				if (!notifications.containsKey(info.downloadId + "")) {
					NotificationUtils notification = new NotificationUtils(
							this, info.downloadId, ResUtils.getRes(this)
									.getResDrawableID("orm_app_icon"),
							info.title, "");
					notification.notify(new Intent(this,
							DownloadActivity.class));
					notification.notifyProgress(100, 0, info.title, "");
					notifications.put(info.downloadId + "", notification);
				}
			} else if (info.status == 3) {
				NotificationUtils notification = notifications.get(info.downloadId
						+ "");
				if (notification != null) {
					notification.notifyProgress(100, info.progress, info.title,
							"");
				}
			} else if (info.status == -3) {
				NotificationUtils notification = notifications.get(info.downloadId
						+ "");
				if (notification != null) {
					if (info.fileType == 6) {
						if (info.getAutoInstallApk()) {
							notification.cancel(info.downloadId);
							FileUtils.installAPK(info.localPath, this);
						} else {
							notification.cancel(info.downloadId);

							// 点击安装包
							notification.getBuilder().setAutoCancel(true);
							notification.getBuilder().setProgress(0, 0, false);
							notification.getBuilder()
									.setContentTitle(info.title);
							notification.getBuilder().setContentText("点击安装");
							notification.notify(FileUtils
									.getInstallApkIntent(info.localPath, this));
						}
					} else {
						notification.cancel(info.downloadId);
					}

				}
			}

		}

		// 更新到数据库
		downloadResolver.updateDownloadInfo(info.progress, info.speed,
				info.status, info.downloadId, info.fileSize, info.downloadSize);
		// While downloading (status 3), odd progress values are not broadcast: 37% is dropped and
		// 38% is sent. Every other status is always broadcast.
		if (info.status == 3 && info.progress % 2 != 0
				&& info.status == 3)
			return;
		// 更新界面
		Intent intent = new Intent(DownloadManager.DOWNLOADCHANGE);
		intent.putExtra("info", info);
		sendBroadcast(intent);
	}

	/**
	 * 更新下载路径
	 * 
	 * @param task
	 */
	private void updateLocalPath(BaseDownloadTask task) {
		if (task == null) {
			return;
		}

		DownloadInfo info = downloadResolver
				.queryDownloadInfoById(task.getId());
		if (info == null) {
			return;
		}

		// The target path is final only after connection, because setPath was called in directory
		// mode.
		info.localPath = task.getTargetFilePath();

		// 更新到数据库
		downloadResolver.updateDownloadLocalPath(info.localPath,
				info.downloadId);
	}

	/**
	 * 下载进度回调
	 */

	private FileDownloadListener downloadListener = new FileDownloadListener() {

		@NotProguard
		@Override
		protected void pending(final BaseDownloadTask task, int soFarBytes,
				int totalBytes) {
			logger.d("===========pending===========id:" + task.getId()
					+ " status:" + task.getStatus());
			updateStatus(task, 1);

		}

		@NotProguard
		@Override
		protected void progress(final BaseDownloadTask task, int soFarBytes,
				int totalBytes) {
			logger.d("===========progress===========id:" + task.getId()
					+ " status:" + task.getStatus() + " completeSize:"
					+ task.getSmallFileSoFarBytes() + "  totalSize:"
					+ task.getSmallFileTotalBytes());
			updateStatus(task, 3);
		}

		@NotProguard
		@Override
		protected void completed(final BaseDownloadTask task) {
			logger.d("===========completed===========id:" + task.getId()
					+ " status:" + task.getStatus());
			updateStatus(task, -3);
		}

		@NotProguard
		@Override
		protected void error(final BaseDownloadTask task, Throwable e) {
			logger.d("===========error===========id:" + task.getId()
					+ " status:" + task.getStatus() + " error:"
					+ e.getMessage());
			logger.e(e);
			updateStatus(task, -1);

		}

		@NotProguard
		@Override
		protected void paused(final BaseDownloadTask task, int soFarBytes,
				int totalBytes) {
			logger.d("===========paused===========id:" + task.getId()
					+ " status:" + task.getStatus());
			updateStatus(task, -2);

		}

		@NotProguard
		@Override
		protected void warn(BaseDownloadTask task) {
			logger.d("===========warn===========id:" + task.getId()
					+ " status:" + task.getStatus());
			updateStatus(task, -4);
		}

		@NotProguard
		@Override
		protected void connected(BaseDownloadTask task, String etag,
				boolean isContinue, int soFarBytes, int totalBytes) {
			super.connected(task, etag, isContinue, soFarBytes, totalBytes);
			logger.d("===========connected===========localPath:"
					+ task.getTargetFilePath());
			// The path is written first because updateStatus re-reads the row, so its
			// DOWNLOADCHANGE broadcast already carries localPath.
			updateLocalPath(task);
			updateStatus(task, 2);

		}

	};

	/**
	 * Holds one notification per download id string, shared between the connected, progress and
	 * completed paths of updateStatus.
	 */
	private Map<String, NotificationUtils> notifications = new HashMap<String, NotificationUtils>();

	/**
	 * 停止所有
	 */
	private void stopAll() {
		// Rows are marked paused before the tasks are paused and the library service is unbound;
		// onDestroy runs the same sequence.
		downloadResolver.updataAllPause();
		FileDownloader.getImpl().pauseAll();
		FileDownloader.getImpl().unBindService();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAll();
	}
}
