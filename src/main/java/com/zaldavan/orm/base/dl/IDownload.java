package com.zaldavan.orm.base.dl;

import android.app.Activity;
import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.util.List;

/**
 * fileName: IDownload
 * description: 下载接口
 */
@NotProguard
public interface IDownload {

	/**
	 * Status codes are bytes: negative values are end or stopped states (completed, paused, error,
	 * warn), positive ones are active states.
	 */
	public static final byte INVALID_STATUS = 0;

	public static final byte pending = 1;

	/**
	 * 连接建立
	 */
	public static final byte connected = 2;

	/**
	 * 下载进度
	 */
	public static final byte progress = 3;

	/**
	 * 已完成
	 */
	public static final byte completed = -3;

	/**
	 * 已暂停
	 */
	public static final byte paused = -2;

	/**
	 * 错误
	 */
	public static final byte error = -1;

	/**
	 * 警告
	 */
	public static final byte warn = -4;

	/**
	 * Connected with the very beginning.
	 */
	public static final byte started = 6;

	/**
	 * One of the blocks/part complete one of the whole file.
	 */
	public static final byte blockComplete = 4;

	/**
	 * 重试
	 */
	public static final byte retry = 5;

	/**
	 * These two codes lie outside the 0 to 6 range used by the other states.
	 */
	public static final byte toFileDownloadService = 11;

	public static final byte toLaunchPool = 10;

	public String getAction_CALLBACK_CAREATE();

	public String getAction_DOWNLOADCHANGE();

	/**
	 * 创建下载项
	 * @param title
	 * @param url
	 * @param localPath
	 * @param picurl
	 * @param fileType
	 * @param handleType
	 * @param groupId
	 * @param groupName
	 * @param groupPicUrl
	 * @param tag
	 */
	public void create(String title, String url,String localPath, String picurl, int fileType,
			int handleType, String groupId, String groupName, String groupPicUrl, String tag);
	
	/**
	 * Extended create passing extra string arguments; their meaning is defined by the
	 * implementation.
	 */
	public void create(String title, String url, String localPath, String picUrl,
			int fileType, int handleType, String mAlbumId, String mGroupName, String mGroupPicurl, String mExtend,
			String... args);

	public void openDownloadManager(Activity activity, int reqCode, String way);

	/**
	 * Sets how many downloads may run at the same time; the limit is applied by the
	 * implementation.
	 */
	public void setDownloadingCount(int min);

	public void startAll();

	public void stopAll(Context context);

	/**
	 * start, pause and deleteFile take a task id, while delete takes a plain id; DownloadInfo
	 * keeps taskId and downloadId as separate fields.
	 */
	public void start(int taskId);

	public void pause(int taskId);

	public void pauseAll();

	public boolean isExist(Context context, String url);

	public String isExist(Context context, List<String> url);

	public void deleteAll();

	public void deleteAllFile();

	public void delete(int id);

	public void deleteFile(int taskId);

	public DownloadInfo queryDownloadInfobyUrl(Context context,String url);

	public String queryDownloadItem(Context context,String url);
	
}
