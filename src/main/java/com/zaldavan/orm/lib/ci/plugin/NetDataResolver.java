/*
 * Reads and writes cached JSON through the app's ContentResolver, using the content URI that
 * getContetnUri supplies for the data_handle table. Each row stores content and an update time
 * under a key together with the user id from PreferPJUtils. Lookups match both the key and the
 * current user id, while deleteAll clears every row.
 */
package com.zaldavan.orm.lib.ci.plugin;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.db.IResolver;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.utils.logger;

public class NetDataResolver extends IResolver {

	/**
	 * The key alone is the primary key, so the table holds one row per key, not one per key and
	 * user.
	 */
	public final static StringBuffer createTableSql = new StringBuffer().
    append("CREATE TABLE IF NOT EXISTS ").append(NetDataTable.TABLE_NAME).append("( ")
    .append(NetDataTable.COLUMN_KEY).append(" text primary key,")
    .append(NetDataTable.COLUMN_UPDATE_TIME).append(" integer,")
	.append(NetDataTable.COLUMN_USERID).append(" text,")
    .append(NetDataTable.COLUMN_CONTENT).append(" text );");

	private ContentResolver contentResolver = null;
	private Context context = null;
    @NotProguard
	public NetDataResolver(Context context) {
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	private static  ContentValues buildValues(Context context, String key, String content, long updateTime){
		ContentValues values = new ContentValues();
		values.put(NetDataTable.COLUMN_KEY, key);
		values.put(NetDataTable.COLUMN_UPDATE_TIME, updateTime);
		values.put(NetDataTable.COLUMN_CONTENT, content);
		// The user id is read at write time, so rows saved under an earlier user are not found by
		// queryData after the user changes.
		values.put(NetDataTable.COLUMN_USERID, PreferPJUtils.getInstance(context).getRLUserId());
		return values;
	}

	public Uri saveData(String key, String content, long time){
		try {
			return contentResolver.insert(getContetnUri(context, NetDataTable.TABLE_NAME), buildValues(context, key, content, time));
		} catch (Exception e) {
			logger.e(e);
		}
		return null;
	}

	public Pair<String, Long> queryData(String key){
		Pair<String, Long> netdata = null;
		try {
			String selection = NetDataTable.COLUMN_KEY + " = ? and " + NetDataTable.COLUMN_USERID + " = ?";
			// String.valueOf turns a null key or user id into the text null, which is then matched
			// literally.
			String[] selectionArgs = new String[]{String.valueOf(key), String.valueOf(PreferPJUtils.getInstance(context).getRLUserId())};
			Cursor c = contentResolver.query(getContetnUri(context, NetDataTable.TABLE_NAME), new String[]{NetDataTable.COLUMN_CONTENT,NetDataTable.COLUMN_UPDATE_TIME}, selection, selectionArgs, null);
			c.moveToFirst();
			// Only the first matching row is read; no row, or any exception, leaves the result
			// null.
			if(c.getCount() > 0){
				netdata = new Pair<String, Long>(c.getString(0), c.getLong(1));
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return netdata;
	}
    @NotProguard
	public int deleteAll(){
		try {
			// A null selection removes rows for all users; the method returns the number of rows
			// deleted, or 0 when the delete throws.
			return contentResolver.delete(getContetnUri(context, NetDataTable.TABLE_NAME), null, null);
		} catch (Exception e) {
			logger.e(e);
		}
		return 0;
	}
}
