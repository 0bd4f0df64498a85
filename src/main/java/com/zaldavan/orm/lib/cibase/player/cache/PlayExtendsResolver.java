/*
 * Reads and writes PlayExtends rows in the playextends table through the app's ContentResolver.
 * Every written row is stamped with the fixed userId t0, and every query filters on it. save and
 * update also pass the video id and play history to ORM.getInstance().setInnerKeyValue under the
 * table name. save merges an existing unsynced row into the incoming record before inserting;
 * update inserts when no row exists and otherwise patches the history and sync flag; the query
 * methods turn cursors into records, maps, id lists or a count.
 */
package com.zaldavan.orm.lib.cibase.player.cache;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.db.DBFactory;
import com.zaldavan.orm.base.db.IResolver;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NotProguard
public class PlayExtendsResolver extends IResolver {

	private ContentResolver resolver = null;
	private Context cxt = null;
	public static final String TB_NAME = "playextends";
	public static final String PLAY_OVER = "over";

	public PlayExtendsResolver(Context cxt) {
		this.cxt = cxt;
		resolver = cxt.getContentResolver();
	}

	private static final String VIDEOID = "videoId";
	private static final String INTEGRATION = "integration";
	private static final String CREDIT = "credit";
	private static final String PLAYHISTORY = "playHistory";
	private static final String SYNCSTATUS = "syncstatus";
	/**
	 * toContentValues writes this into every row, and every query uses it in its where clause;
	 * deleteAll does not filter on it.
	 */
	private final static String MYUSERID = "t0";
	private static final String USERID = "userId";
	/**
	 * This column order fixes the cursor indexes 0 to 4 read by queryByVideoId and queryAllFailed.
	 */
	private static final String[] ARGS = { VIDEOID, INTEGRATION, CREDIT,
			PLAYHISTORY, SYNCSTATUS };
	/**
	 * The composite primary key allows one row per pair of video id and userId.
	 */
	static public final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ")
			.append(TB_NAME)
			.append("( ")
			.append(VIDEOID)
			.append(" text, ")
			.append(INTEGRATION)
			.append(" integer, ")
			.append(CREDIT)
			.append(" integer, ")
			.append(SYNCSTATUS)
			.append(" integer, ")
			.append(USERID)
			.append(" text, ")
			.append(PLAYHISTORY)
			.append(" text ,")
			.append(" primary key(").append(VIDEOID).append(",")
			.append(USERID).append(" ));");

	public Uri save(PlayExtends pe) {
		Uri uri = null;
		try {
			ORM.getInstance().setInnerKeyValue(TB_NAME, pe.getVideoId(),
					pe.getPlayHistory());

			// If a stored row exists and is not yet synced, its credit, integration and history
			// replace pe's before the insert. For example, a stored unsynced history of over wins
			// over an incoming 120, though setInnerKeyValue above has already received 120.
			PlayExtends PlayExtends = queryByVideoId(pe.getVideoId());
			if (PlayExtends != null && !PlayExtends.isSyncStatus()) {
				pe.setCredit(PlayExtends.getCredit());
				pe.setIntegration(PlayExtends.getIntegration());
				pe.setPlayHistory(PlayExtends.getPlayHistory());
				uri = resolver.insert(getContetnUri(cxt, TB_NAME),
						toContentValues(pe));
			} else {
				uri = resolver.insert(getContetnUri(cxt, TB_NAME),
						toContentValues(pe));
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	public Uri saveAll(List<PlayExtends> vos) {
		Uri result = null;
		if (vos == null || vos.size() == 0) {
			return result;
		}

		// Null entries are skipped. Unlike save, no merge or key-value call happens, and result is
		// never assigned, so the method returns null in every case.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (PlayExtends vo : vos) {
			if (vo == null) {
				continue;
			}
			operations.add(ContentProviderOperation
					.newInsert(getContetnUri(cxt, TB_NAME))
					.withValues(toContentValues(vo)).build());
		}
		try {
			resolver.applyBatch(DBFactory.getInstance(cxt).getDbAuthority(),
					operations);
		} catch (Exception e) {
			logger.e(e);
		}
		return result;
	}

	public void update(boolean syncStatus, String videoId, String playHistory) {
		try {
			PlayExtends pe = queryByVideoId(videoId);
			if (pe == null) {
				pe = new PlayExtends();
				pe.setVideoId(videoId);
				pe.setSyncStatus(syncStatus);
				pe.setPlayHistory(playHistory);
				save(pe);
			} else {
				// Only the history and sync flag change here; integration and credit stay as they
				// are. The where clause matches videoId alone, so rows for that video under any
				// userId are updated.
				ORM.getInstance().setInnerKeyValue(TB_NAME, videoId,
						playHistory);
				// 更新
				ContentValues cv = new ContentValues();
				cv.put(PLAYHISTORY, playHistory);
				cv.put(SYNCSTATUS, syncStatus ? 1 : 0);

				resolver.update(getContetnUri(cxt, TB_NAME), cv, VIDEOID
						+ "=?", new String[] { videoId });
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public PlayExtends queryByVideoId(String videoId) {
		PlayExtends pe = null;
		try {
			// Returns null when no row matches or the query throws; only the first row is read.
			Cursor c = resolver.query(getContetnUri(cxt, TB_NAME), ARGS,
					VIDEOID + " =? and "+ USERID +" = '"+MYUSERID+"'", new String[] { videoId }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				pe = new PlayExtends();
				pe.setVideoId(c.getString(0));
				pe.setIntegration(c.getInt(1));
				pe.setCredit(c.getInt(2));
				pe.setPlayHistory(c.getString(3));
				pe.setSyncStatus(c.getInt(4) == 1);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return pe;
	}

	/**
	 * 查询所有失败过的记录
	 */
	public List<PlayExtends> queryAllFailed() {
		List<PlayExtends> arr = new ArrayList<PlayExtends>();
		try {
			// Selects rows whose sync flag is 0. The do-while starts at the first row and advances
			// until it is past the last, and the count check keeps an empty cursor from being
			// read.
			Cursor c = resolver.query(
					getContetnUri(cxt, TB_NAME),
					ARGS,
					SYNCSTATUS + " ='0' and "+ USERID +" = '"+MYUSERID+"'"
					, null,
					null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					PlayExtends pe = new PlayExtends();
					pe.setVideoId(c.getString(0));
					pe.setIntegration(c.getInt(1));
					pe.setCredit(c.getInt(2));
					pe.setPlayHistory(c.getString(3));
					pe.setSyncStatus(c.getInt(4) == 1);
					arr.add(pe);
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return arr;
	}

	public Map<String, String> queryAllHistory() {
		Map<String, String> ret = new HashMap<String, String>();
		try {
			// Maps each video id to its play history; the map is empty when no rows match or the
			// query throws.
			Cursor c = resolver.query(getContetnUri(cxt, TB_NAME),
					new String[] { VIDEOID, PLAYHISTORY }, USERID + " = '"+MYUSERID+"'", null, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					ret.put(c.getString(0), c.getString(1));
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return ret;
	}

	public List<String> queryAllIds() {
		List<String> ids = new ArrayList<String>();
		try {
			Cursor c = resolver.query(getContetnUri(cxt, TB_NAME),
					new String[] { VIDEOID }, USERID + " = '"+MYUSERID+"'", null, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					ids.add(c.getString(0));
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return ids;
	}

	/**
	 * 统计已播完的视频数
	 */
	public int queryPDU() {
		int idCount = 0;
		try {
			// The projection is a single count(*) column, so getInt(0) on the one result row is
			// the number of rows whose history is over.
			Cursor c = resolver.query(getContetnUri(cxt, TB_NAME),
					new String[] { "count(*) AS count" }, USERID + " = '"+MYUSERID+"' and "
							+ PLAYHISTORY + "='" + PLAY_OVER + "'", null, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				idCount = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return idCount;
	}

	public void deleteAll() {
		try {
			// There is no where clause, so rows for every userId are removed.
			resolver.delete(getContetnUri(cxt, TB_NAME), null, null);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Converts the sync flag to 1 or 0 and always sets userId to t0, whatever record is passed in.
	 */
	public static ContentValues toContentValues(PlayExtends pe) {
		ContentValues cv = new ContentValues();
		cv.put(VIDEOID, pe.getVideoId());
		cv.put(INTEGRATION, pe.getIntegration());
		cv.put(CREDIT, pe.getCredit());
		cv.put(PLAYHISTORY, pe.getPlayHistory());
		cv.put(SYNCSTATUS, pe.isSyncStatus()?1:0);
		cv.put(USERID, MYUSERID);
		return cv;
	}

}
