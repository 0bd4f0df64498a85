/*
 * Backs CONTENT_URI with one SQLite table, dtsk, in the database file csstaxbs_dtsk.db, creating
 * the table on first open. Query, insert, update and delete pass straight to that table. The uri
 * argument is not read, so every call works on the whole table, narrowed only by the selection
 * given.
 */
package com.zaldavan.gxydbs.base.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The tax service halls (办税服务厅) that InitDtsk keeps: table dtsk with the columns of Dtsk.
 */
public class DtskProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.cssbs.dtskprovider/dtsks");

	private static final String TABLE = "dtsk";

	private SQLiteOpenHelper dbHelper;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// Version 1; onUpgrade does nothing, so raising the version leaves the existing table as
		// it is.
		dbHelper = new SQLiteOpenHelper(context, "csstaxbs_dtsk.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, city TEXT, fwt TEXT, "
						+ "dz TEXT, phonenumber TEXT, jl TEXT, zt TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// The database itself is opened lazily, on the first getReadableDatabase or
		// getWritableDatabase call.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.cssbs.dtsk";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure, and that value then becomes the returned
		// uri's last segment.
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}
}
