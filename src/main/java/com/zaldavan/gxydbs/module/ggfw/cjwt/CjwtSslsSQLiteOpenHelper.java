/*
 * Creates and opens the local YDBS database, whose records table stores past search terms.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CjwtSslsSQLiteOpenHelper extends SQLiteOpenHelper {

	private static String dbName = "temp.db";
	private static Integer dbVersion = 1;

	public void onCreate(SQLiteDatabase db) {
		// The autoincrement id records insertion order, which the search screen sorts on to show
		// the newest terms first.
		String sql = "create table records(id integer primary key " +
				"autoincrement,name varchar(200))";//创建表records
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public CjwtSslsSQLiteOpenHelper(Context context){
		// Opens the database named YDBS at dbVersion.
		super(context, "YDBS", null, dbVersion);
	}



}
