/*
 * Stores string settings in the setting table, keyed by the prarmcode column.
 */
package com.welvobex.sslvpn.sdk.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SettingDB extends DBHelper{
	public SettingDB(Context context) {
		super(context);
	}

	public void setValue(String code, String value) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("paramvalue", value);
		// Updates first and inserts only when no row matched, so a code saved through this method
		// keeps one row. A later call with the same code replaces the value.
		if (db.update("setting", values, "prarmcode=?", new String[] { code }) == 0) {
			values.put("prarmcode", code);
			db.insert("setting", null, values);
		}
	}

	/** The value stored under code, or null. */
	public String getValue(String code) {
		Cursor cursor = getReadableDatabase().query("setting", new String[] { "paramvalue" }, "prarmcode=?", new String[] { code }, null, null, null);
		// If several rows share a code, the first row the query returns is used.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}
}
