/*
 * Stores download and upload records for the signed-in user in the downloadinfo table, reached
 * through the app's ContentResolver at the URI that the inherited getContetnUri builds for
 * TB_NAME. DownloadInfo objects become ContentValues in toContentValues when written, and cursor
 * rows become DownloadInfo objects in initDownloadInfo when read. Every query, update and delete
 * adds a userId filter taken from getUserId, so each user sees only their own rows. Each public
 * method catches its own exceptions and logs them, then returns null, false, zero or an empty or
 * partial collection instead of throwing.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.db.IResolver;
import com.zaldavan.orm.base.dl.DownloadInfo;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NotProguard
public class DownloadResolver extends IResolver {

	public static String TB_NAME = "downloadinfo";

	/**
	 * Stored as userId whenever the preference holds no user id, so records made while signed out
	 * are grouped under this one value.
	 */
	private static final String MYUSERID = "t0";

	public static final String USER_ID = "userId";

	public static final String URL = "url";

	public static final String TITLE = "title";

	public static final String RESID = "resId";

	public static final String GROUPID = "groupId";

	public static final String GROUPNAME = "groupName";

	public static final String FILETYPE = "fileType";

	public static final String HANDLETYPE = "handleType";

	public static final String TAG = "tag";

	public static final String LOCALPATH = "localPath";

	public static final String SPEED = "speed";

	public static final String PROGRESS = "progress";

	/**
	 * The record id lives in the standard _id column and, together with userId, forms the table's
	 * composite primary key.
	 */
	public static final String DOWNLOADID = BaseColumns._ID;

	public static final String STATUS = "status";

	public static final String PICURL = "picUrl";

	public static final String GROUPPICURL = "groupPicUrl";

	public static final String TIME = "time";

	public static final String FILESIZE = "fileSize";

	public static final String DOWNLOADSIZE = "downloadSize";

	public static final String EXTEND1 = "extend1";

	public static final String EXTEND2 = "extend2";

	public static final String EXTEND3 = "extend3";

	public static final String EXTEND4 = "extend4";

	public static final String EXTEND5 = "extend5";

	public static final String EXTEND6 = "extend6";

	public static final String EXTEND7 = "extend7";

	public static final String EXTEND8 = "extend8";

	public static final String EXTEND9 = "extend9";

	public static final String EXTEND10 = "extend10";

	// ============================================================================================

	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ")
			.append(TB_NAME)
			.append("( ").append(USER_ID).append(" text, ").append(URL)
			.append(" text, ").append(TITLE).append(" text, ").append(PICURL)
			.append(" text, ").append(RESID).append(" text, ")
			.append(GROUPID).append(" text, ").append(GROUPNAME)
			.append(" text, ").append(GROUPPICURL).append(" text, ")
			.append(FILETYPE).append(" integer, ").append(STATUS)
			.append(" integer, ").append(HANDLETYPE).append(" integer, ")
			.append(TAG).append(" text, ").append(LOCALPATH)
			.append(" text, ").append(SPEED).append(" integer, ")
			.append(PROGRESS).append(" integer, ").append(TIME)
			.append(" integer, ").append(FILESIZE).append(" integer, ")
			.append(DOWNLOADSIZE).append(" integer, ").append(EXTEND1)
			.append(" text, ").append(EXTEND2).append(" text, ")
			.append(EXTEND3).append(" text, ").append(EXTEND4)
			.append(" text, ").append(EXTEND5).append(" text, ")
			.append(EXTEND6).append(" text, ").append(EXTEND7)
			.append(" text, ").append(EXTEND8).append(" text, ")
			.append(EXTEND9).append(" text, ").append(EXTEND10)
			.append(" text, ").append(DOWNLOADID).append(" integer, ")
			.append("primary key(").append(USER_ID).append(" , ")
			.append(DOWNLOADID).append(") );");

	/**
	 * The order is positional: initDownloadInfo reads index 0 as DOWNLOADID through index 26 as
	 * EXTEND10, so any change here must also change that method. USER_ID and TIME are not
	 * selected, so they are never read back.
	 */
	private static final String[] QUERY_COLUMNS = { DOWNLOADID, URL, TITLE,
			RESID, GROUPID, GROUPNAME, FILETYPE, HANDLETYPE, TAG, LOCALPATH,
			SPEED, PROGRESS, STATUS, PICURL, GROUPPICURL, FILESIZE,
			DOWNLOADSIZE, EXTEND1, EXTEND2, EXTEND3, EXTEND4, EXTEND5, EXTEND6,
			EXTEND7, EXTEND8, EXTEND9, EXTEND10 };

	// ============================================================================================

	private Context cxt;
	private ContentResolver resolver = null;

	public DownloadResolver(Context cxt) {
		this.cxt = cxt;
		// The resolver is fetched once and reused by every method, so each call goes through the
		// same context's ContentResolver.
		resolver = cxt.getContentResolver();
	}

	// ============================================================================================

	public ContentValues toContentValues(DownloadInfo info) {
		// Builds one row for insertion; userId is filled from getUserId, not from the
		// DownloadInfo.
		ContentValues values = new ContentValues();
		values.put(USER_ID, getUserId());
		values.put(URL, info.url);
		values.put(TITLE, info.title);
		values.put(RESID, info.resId);
		values.put(GROUPID, info.groupId);
		values.put(GROUPNAME, info.groupName);
		values.put(FILETYPE, info.fileType);
		values.put(HANDLETYPE, info.handleType);
		values.put(TAG, info.tag);
		values.put(LOCALPATH, info.localPath);
		values.put(SPEED, info.speed);
		values.put(PROGRESS, info.progress);
		values.put(DOWNLOADID, info.downloadId);
		values.put(STATUS, info.status);
		// TIME is the insertion time, and the list queries order by it ascending, so the oldest
		// record comes first.
		values.put(TIME, System.currentTimeMillis());
		values.put(PICURL, info.picUrl);
		values.put(GROUPPICURL, info.groupPicUrl);
		values.put(FILESIZE, info.fileSize);
		values.put(DOWNLOADSIZE, info.downloadSize);
		values.put(EXTEND1, info.extend1);
		values.put(EXTEND2, info.extend2);
		values.put(EXTEND3, info.extend3);
		values.put(EXTEND4, info.extend4);
		values.put(EXTEND5, info.extend5);
		values.put(EXTEND6, info.extend6);
		values.put(EXTEND7, info.extend7);
		values.put(EXTEND8, info.extend8);
		values.put(EXTEND9, info.extend9);
		values.put(EXTEND10, info.extend10);
		return values;
	}

	// ============================================================================================

	private String getUserId() {
		// Read on every call, so a change of the signed-in user takes effect on the next query
		// without rebuilding this object.
		String userid = PreferPJUtils.getInstance(this.cxt).getRLUserId();

		if (StringUtils.isNull(userid)) {
			return MYUSERID;
		}
		return userid;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted literal, for example it's
		// becomes it''s; null is returned as null, and concatenating it produces the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// ============================================================================================

	/**
	 * 保存所有类型的文件上传记录
	 * @param info
	 * @return
	 */
	public Uri saveUpload(DownloadInfo info) {
		Uri uri = null;
		try {
			// Inserts with no check for an existing URL, unlike saveInfo, and returns null if the
			// insert throws.
			uri = resolver.insert(getContetnUri(cxt, TB_NAME), toContentValues(info));
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * The cursor must be positioned on a row selected with QUERY_COLUMNS, because values are read
	 * by column index and not by name.
	 */
	private void initDownloadInfo(DownloadInfo info, Cursor cursor) {
		info.downloadId = cursor.getInt(0);
		info.url = cursor.getString(1);
		info.title = cursor.getString(2);
		info.resId = cursor.getString(3);
		info.groupId = cursor.getString(4);
		info.groupName = cursor.getString(5);
		info.fileType = cursor.getInt(6);
		info.handleType = cursor.getInt(7);
		info.tag = cursor.getString(8);
		info.localPath = cursor.getString(9);
		info.speed = cursor.getInt(10);
		info.progress = cursor.getInt(11);
		info.status = cursor.getInt(12);
		info.picUrl = cursor.getString(13);
		info.groupPicUrl = cursor.getString(14);
		info.fileSize = cursor.getLong(15);
		info.downloadSize = cursor.getLong(16);
		info.extend1 = cursor.getString(17);
		info.extend2 = cursor.getString(18);
		info.extend3 = cursor.getString(19);
		info.extend4 = cursor.getString(20);
		info.extend5 = cursor.getString(21);
		info.extend6 = cursor.getString(22);
		info.extend7 = cursor.getString(23);
		info.extend8 = cursor.getString(24);
		info.extend9 = cursor.getString(25);
		info.extend10 = cursor.getString(26);
	}

	/** 查询一条下载信息
	 *
	 */
	public DownloadInfo queryDownloadInfoById(int dowonloadId) {
		DownloadInfo info = null;
		Cursor cursor = null;
		try {
			// The numeric id is compared as a quoted literal, for example userId = 't0' and _id =
			// '12'.
			String where = USER_ID + " = '" + getUserId() + "'" + " and " + DOWNLOADID + " = '" + dowonloadId + "'";
			cursor = resolver.query(getContetnUri(cxt, TB_NAME), QUERY_COLUMNS, where, null, null);
			// moveToFirst comes before the count check so that initDownloadInfo reads the first
			// row; if several rows match, only that first one is returned.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				info = new DownloadInfo();
				initDownloadInfo(info, cursor);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return info;
	}
	
	/**
	 * 通过url获取DownloadInfo对象
	 * @param url
	 * @return
	 */
	public DownloadInfo queryDownloadInfoByUrl(String url){
		DownloadInfo info = null;
		Cursor cursor = null;
		try {
			// Matching is on the exact URL for the current user, and the first matching row is
			// returned, or null if none matches.
			String where = USER_ID + " = '" + getUserId() + "'" + " and " + URL + " = '" + escapeSql(url) + "'";
			cursor = resolver.query(getContetnUri(cxt, TB_NAME), QUERY_COLUMNS, where, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				info = new DownloadInfo();
				initDownloadInfo(info, cursor);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return info;
	}

	/**
	 * 资源是否存在于资源管理器（download或upload） And 资源下载状态（下载中，已暂停，下载完成）
	 *
	 * @param resIds
	 * @return
	 */
	public JSONArray queryAllResIdExist(List<String> resIds) {

		// The caller's list is consumed: each id found is removed from resIds, and whatever
		// remains afterwards is reported as missing, so the list must be modifiable.
		JSONArray objArray = new JSONArray();
		Cursor cursor = null;
		try {
			String[] coulum = { RESID, STATUS };
			String sno = USER_ID + " = '" + getUserId() + "'";

			cursor = resolver.query(getContetnUri(cxt, TB_NAME), coulum, sno, null, null);
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String resId = cursor.getString(0);
					int status = cursor.getInt(1);
					// remove drops one occurrence only. If two rows share a resId and the list
					// holds it once, only the first row is reported; if the list holds an id twice
					// and one row matches, the leftover copy is also reported later with exist 0.
					if (resIds.remove(resId)) {
						final JSONObject obj = new JSONObject();
						obj.put(RESID, resId);
						// Stored statuses map to reported codes as follows: -2 becomes 2, -3
						// becomes 3, -1 or -4 becomes 4, and any other value becomes 1. For
						// example, a row with status -4 is reported as STATUS "4" with exist "1".
						if (status == -2) {
							obj.put(STATUS, "2");// 下载中，已暂停
						} else if (status == -3) {
							obj.put(STATUS, "3");// 下载完成
						} else if (status == -1 || status == -4) {
							obj.put(STATUS, "4");// 正在排队
						} else {
							obj.put(STATUS, "1");// 下载中
						}
						obj.put("exist", "1");// 存在
						objArray.put(obj);
					}
				}
			}

			// Ids that matched no row are appended after the found ones, so found entries always
			// come first in the array.
			final boolean empty = resIds.isEmpty();
			if (!empty) {
				for (String resId : resIds) {
					final JSONObject obj = new JSONObject();
					obj.put(RESID, resId);
					obj.put("exist", "0");// 不存在
					objArray.put(obj);
				}
			}

			// Reached only when no exception occurs, so on a failure part way through the array
			// returned holds just the entries built so far.
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return objArray;
	}

	/**
	 * 获取当前登录用户的所有下载信息
	 * @param isFinished,true为已下载，false为未下载
	 * @return
	 */
	public List<DownloadInfo> queryAllDownloadInfo(boolean isFinished) {
		DownloadInfo info = null;
		Cursor cursor = null;
		List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		try {
			// -3 is the status the code treats as finished: true selects status = -3, and false
			// selects every other status, for example userId = 't0' and status <> -3.
			String sno = USER_ID + " = '" + getUserId() + "'"+ " and " + STATUS + (isFinished?" = ":" <> ") + -3 ;
			cursor = resolver.query(getContetnUri(cxt, TB_NAME), QUERY_COLUMNS, sno, null, TIME + " asc");
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					info = new DownloadInfo();
					initDownloadInfo(info, cursor);
					downloadInfoList.add(info);
					// Advances one row at a time; the do-while ends once the cursor passes the
					// last row, and the count check above keeps an empty result from being read.
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}
		return downloadInfoList;
	}

	/**
	 * 通过状态值查询下载信息
	 *
	 * @return
	 */
	public List<DownloadInfo> queryDownloadInfoByStatus(){
		DownloadInfo info = null;
		Cursor cursor = null;
		List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		try {
			String sno = USER_ID + " = '" + getUserId() + "'" + " and "
						+ STATUS + " not in (-4,-1,-2,-3)";
			cursor = resolver.query(getContetnUri(cxt, TB_NAME), QUERY_COLUMNS, sno, null,  TIME + " asc");
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					info = new DownloadInfo();
					initDownloadInfo(info, cursor);
					downloadInfoList.add(info);
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}
		return downloadInfoList;
	}

	/**
	 * 查询所有的下载信息
	 *
	 * @return
	 */
	public List<DownloadInfo> queryAllDownloadInfo(){
		DownloadInfo info = null;
		Cursor cursor = null;
		List<DownloadInfo> allDownloadInfoList = new ArrayList<DownloadInfo>();
		try {
			// No status filter here, so finished and unfinished records for the current user come
			// back together, oldest first.
			String sno = USER_ID + " = '" + getUserId() + "'";
			cursor = resolver.query(getContetnUri(cxt, TB_NAME), QUERY_COLUMNS, sno, null,  TIME + " asc");
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					info = new DownloadInfo();
					initDownloadInfo(info, cursor);
					allDownloadInfoList.add(info);
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}
		return allDownloadInfoList;
	}

	/**
	 * 查询当前用户所有下载任务的id
	 *
	 * @return
	 */
	public List<String> queryAllId() {
		Cursor cursor = null;
		List<String> ids = new ArrayList<String>();
		try {
			String[] coulum = { DOWNLOADID };
			String sno = USER_ID + " = '" + getUserId() + "'";

			cursor = resolver.query(getContetnUri(cxt, TB_NAME), coulum, sno, null, null);
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				do {
					// Ids are read as strings even though the column is declared integer, so a row
					// with id 7 yields "7".
					String id = cursor.getString(0);
					ids.add(id);
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}
		return ids;
	}

	public boolean isHasInfors(String url) {
		boolean isHas = false;
		Cursor cursor = null;
		try {
			String coulum[] = { DOWNLOADID };
			// Only the id column is fetched, because the method needs nothing more than whether at
			// least one row exists.
			String sno = USER_ID + " = '" + getUserId() + "'" + " and " + URL + " = '" + escapeSql(url) + "'";
			cursor = resolver.query(getContetnUri(cxt, TB_NAME), coulum, sno, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				isHas = true;
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return isHas;
	}

	/**
	 * 保存数据信息
	 *
	 * @param info
	 * @return
	 */
	public Uri saveInfo(DownloadInfo info) {
		Uri uri = null;
		try {
			// A duplicate check on URL for the current user: if a row with this URL exists,
			// nothing is written and null is returned. The check and the insert are separate
			// resolver calls.
			if (!isHasInfors(info.url)) {
				uri = resolver.insert(getContetnUri(cxt, TB_NAME), toContentValues(info));
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * 当前用户暂停所有任务
	 *
	 */
	public void pauseAll() {
		try {
			ContentValues values = new ContentValues();
			// Puts -2 as a Byte object; pauseAll and updataAllPause write the same value with the
			// same filter, and only updataAllPause returns the row count.
			values.put(STATUS, (byte) -2);
			// Finished rows, those with status -3, keep their status; every other row of the
			// current user is set to -2.
			String where = USER_ID + "='" + getUserId() + "'" +" and "+ STATUS + "<>'" + -3 +"'";
			resolver.update(getContetnUri(cxt, TB_NAME), values, where, null);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 更新下载文件基本信息
	 *
	 * @param progress
	 *            下载进度
	 * @param speed
	 *            下载速度
	 * @param status
	 *            下载状态
	 * @param downloadId
	 *            下载ID
	 * @param fileSize
	 *            文件总大小
	 * @param downloadSize
	 *            已下载大小
	 * @return 影响条数
	 */
	public int updateDownloadInfo(int progress, int speed, int status, int downloadId, long fileSize, long downloadSize) {
		try {
			ContentValues values = new ContentValues();
			values.put(PROGRESS, progress);
			values.put(SPEED, speed);
			values.put(STATUS, status);
			values.put(FILESIZE, fileSize);
			values.put(DOWNLOADSIZE, downloadSize);
			// Writes all five progress fields in one update; the result is the count of rows
			// changed, which is 0 when no row matches or when the call throws.
			String where = USER_ID + "='" + getUserId() + "'" +" and "+ DOWNLOADID + "='" + downloadId + "'";
			return resolver.update(getContetnUri(cxt, TB_NAME), values, where, null);
		} catch (Exception e) {
			logger.e(e);
			return 0;
		}
	}

	/**
	 * 更新任务的下载后文件保存路径
	 *
	 * @param localPath
	 *            保存路径
	 * @param downloadId
	 *            任务id
	 * @return
	 */
	public int updateDownloadLocalPath(String localPath, int downloadId) {
		try {
			ContentValues values = new ContentValues();
			values.put(LOCALPATH, localPath);
			// Changes only the saved path of the given record, leaving status and progress
			// untouched.
			String where = USER_ID + "='" + getUserId() + "'" +" and "+ DOWNLOADID + "='" + downloadId + "'";
			return resolver.update(getContetnUri(cxt, TB_NAME), values, where, null);
		} catch (Exception e) {
			logger.e(e);
			return 0;
		}
	}

	public int updateProgress(int progress, String downloadId) {
		try {
			ContentValues values = new ContentValues();
			values.put(PROGRESS, progress);
			// This variant takes the id as a string, so it is escaped before being placed in the
			// quoted literal.
			String where = USER_ID + "='" + getUserId() + "'" +" and "+ DOWNLOADID + "='" + escapeSql(downloadId) + "'";
			return resolver.update(getContetnUri(cxt, TB_NAME), values, where, null);
		} catch (Exception e) {
			logger.e(e);
			return 0;
		}
	}

	public int updataStates(String downloadId, int status) {
		try {
			ContentValues values = new ContentValues();
			values.put(STATUS, status);
			// Sets any status value given, with no check of the value; it returns 0 if no row of
			// the current user has this id.
			String where = USER_ID + "='" + getUserId() + "'"+" and "+DOWNLOADID + "='" + escapeSql(downloadId) + "'";
			return resolver.update(getContetnUri(cxt, TB_NAME), values, where, null);
		} catch (Exception e) {
			logger.e(e);
			return 0;
		}
	}

	public int updataAllPause() {
		try {
			ContentValues values = new ContentValues();
			values.put(STATUS, (byte) -2);
			// Same filter as pauseAll: records already at -3 are left as they are.
			String where = USER_ID + "='" + getUserId() + "'" +" and "+ STATUS + "<>'" + -3 +"'";
			return resolver.update(getContetnUri(cxt, TB_NAME), values, where, null);
		} catch (Exception e) {
			logger.e(e);
			return 0;
		}
	}

	/**
	 * 删除当前用户指定id的下载信息
	 *
	 */
	public void deleteById(int downloadId) {
		try {
			// The filter includes userId, so a record with the same id that belongs to another
			// user is not deleted.
			String where = USER_ID + "='" + getUserId() + "'"+" and "+DOWNLOADID + "='" + downloadId + "'";
			resolver.delete(getContetnUri(cxt, TB_NAME), where, null);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public void deleteAll() {
		try {
			// Deletes only the current user's rows; rows stored under any other user id stay in
			// the table.
			String where = USER_ID + " = '" + getUserId() + "'";
			resolver.delete(getContetnUri(cxt, TB_NAME), where, null);
		} catch (Exception e) {
			logger.e(e);
		}
	}
}
