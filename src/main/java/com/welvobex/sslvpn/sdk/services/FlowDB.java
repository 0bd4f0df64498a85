/*
 * Accumulates traffic totals per time string in the rdpFlow table. saveFlow opens a transaction
 * and asks recordExists whether a row with the same time is there. It then either inserts a new
 * row or adds the sent and received byte counts to the existing one. LocalProxy calls saveFlow
 * from finish.
 */
package com.welvobex.sslvpn.sdk.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;

public class FlowDB extends DBHelper {

	public FlowDB(Context cts) {
		super(cts);
	}

	private static String tableName = "rdpFlow";
	private static String idColumn = "_id";
	private static String timeColumn = "time";
	private static String uploadColumn = "upload";
	private static String downloadColumn = "download";

	public void saveFlow(DBFlow dbFlow) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			// Example: saving 100 sent and 200 received, then 50 sent and 0 received under the
			// same time, leaves one row with upload 150 and download 200. A null time makes
			// recordExists return false, so a row is inserted.
			if (!recordExists(db, dbFlow.getTime())) {
				Log.d("FlowDBLog", "................dbFlow.getTime() = "+dbFlow.getTime());
				ContentValues values = new ContentValues();
				values.put(timeColumn, dbFlow.getTime());
				values.put(uploadColumn, dbFlow.getSentBytes());
				values.put(downloadColumn, dbFlow.getReceivedBytes());
				db.insert(tableName, null, values);
			} else {
				// The counts are added inside SQL, so the old totals are never read first. The
				// time is matched after trimming.
				String sql = "update " + tableName + " set "
						+ uploadColumn + "=" + uploadColumn
						+ "+" + dbFlow.getSentBytes() + ","
						+ downloadColumn + "=" + downloadColumn
						+ "+" + dbFlow.getReceivedBytes() + " where "
						+ timeColumn + "='" + dbFlow.getTime().trim() + "'";
				db.execSQL(sql);
			}
			// Changes commit only when setTransactionSuccessful runs before endTransaction.
			// Exceptions go to the catch blocks, which only print them.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean recordExists(SQLiteDatabase db, String dateTime) {
		boolean result = false;

		if (dateTime == null) {
			return false;
		}

		try {
			String sql = "select count(*) from " + tableName + " where "
					+ timeColumn + "='" + dateTime.trim() + "'";
			if (db.isOpen()) {
				Log.d("FlowDBLog", "SQLiteDatabase is open");
			}else {
				Log.d("FlowDBLog", "SQLiteDatabase is close");
			}
			
			Cursor cursor = db.rawQuery(sql, null);

			// count(*) always yields one row, so the result is whether that count is above zero.
			// Any query error leaves false.
			if (cursor != null && cursor.moveToNext()) {
				result = cursor.getInt(0) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
