/*
 * Owns the sslvpn.db SQLite schema shared by its subclasses. SQLiteOpenHelper calls onCreate on
 * first open and onUpgrade when the stored version is lower than DATABASE_VERSION. onUpgrade drops
 * all seven tables and rebuilds them through createTables, so an upgrade discards all stored data.
 */
package com.welvobex.sslvpn.sdk.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value runs onUpgrade on existing databases, which wipes every table.
	 */
	private static final int DATABASE_VERSION = 0xc;
	private static final String DATABASE_NAME = "sslvpn.db";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private void createTables(SQLiteDatabase db) {
		// These column names, prarmcode included, are the ones the DB classes query, so renaming
		// one here breaks their queries.
		String STR_CREATE_CERTS_TABLE = "CREATE TABLE certs(_id INTEGER PRIMARY KEY, "
				+ "filename  TEXT  NOT NULL, "
				+ "password TEXT  NOT NULL"
				+ ");";
		String STR_CREATE_SETTING_TABLE = "CREATE TABLE setting(_id INTEGER PRIMARY KEY, "
				+ "prarmcode  TEXT  NOT NULL, "
				+ "paramvalue TEXT  NOT NULL" 
				+ ");";
		String STR_CREATE_LOGININE_TABLE = "CREATE TABLE loginInfo(_id INTEGER PRIMARY KEY, "
				+ "type  INTEGER  NOT NULL, "
				+ "host  TEXT  NOT NULL, "
				+ "port INTEGER, "
				+ "is_save_gatway INTEGER, " 
				+ "is_auto_connect INTEGER, "
				+ "certs_type INTEGER,"
				+ "username TEXT, "
				+ "userpwd TEXT,"
				+ "is_auto_login INTEGER, "
				+ "is_save_pwd INTEGER,"
				+ "cert_filename TEXT , "
				+ "is_cert_use_pwd INTEGER,"
				+ "servername TEXT, "
				+ "vpnaddr_mask INTEGER, "
				+ "add_time datetime "
				+ ");";
		String CREATE_RDP_LOG = "create table rdpLog(_id integer primary key autoincrement, "
				+"auther_id integer default 0, "
				+"vpn_ip text, "
				+"vpn_port integer default 0, "
				+"user_name text, "
				+"time datetime, "
				+"result text, "
				+"info text" +
				");";
		String STR_CREATE_RDPUSER_TABLE = "CREATE TABLE rdpUser(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user_id INTEGER NOT NULL, "
				+ "user_name TEXT NOT NULL, "
				+ "serviceRDP_id INTEGER NOT NULL, "
				+ "rdp_user TEXT NOT NULL, "
				+ "rdp_password TEXT NOT NULL"
				+ ");";
		// FlowDB keeps one row per time string here and adds to upload and download instead of
		// inserting duplicates.
		String CREATE_RDP_FLOW = "create table rdpFlow(_id integer primary key autoincrement, "
				+ "user_name text, "
				+ "time date, " 
				+ "upload integer default 0, "
				+ "download integer default 0);";
		String CREATE_CERT_TABLE = "create table userCert(_id integer primary key autoincrement, "
				+ "certName text, "
				+ "ip text, "
				+ "port text, "
				+ "certTime datetime, "
				+ "certDown text, "
				+ "certLicense text);";
		// The first six tables are created in one try: an exception is logged and skips the rest
		// of that block. userCert is created outside it, so a failure there propagates to the
		// caller of onCreate or onUpgrade.
		try {
			db.execSQL(STR_CREATE_CERTS_TABLE);
			db.execSQL(STR_CREATE_SETTING_TABLE);
			db.execSQL(STR_CREATE_LOGININE_TABLE);
			db.execSQL(CREATE_RDP_LOG);
			db.execSQL(STR_CREATE_RDPUSER_TABLE);
			db.execSQL(CREATE_RDP_FLOW);
		}catch (Exception e) {
			Log.d("DBlog", "create DB TABLE:"+e.toString());
			e.printStackTrace();
		}
		db.execSQL(CREATE_CERT_TABLE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("DBlog", "Create DB:"+DATABASE_NAME);
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DBlog", "Upgrade DB:"+DATABASE_NAME +" oldVersion="+oldVersion+" newVersion="+newVersion);
		try {
			// The drops share one try, so the first DROP that throws, such as on a missing table,
			// skips every drop after it. createTables then runs either way.
			db.execSQL("DROP TABLE certs");
			db.execSQL("DROP TABLE setting");
			db.execSQL("DROP TABLE loginInfo");
			db.execSQL("DROP TABLE rdpLog");
			db.execSQL("DROP TABLE rdpUser");
			db.execSQL("DROP TABLE rdpFlow");
			db.execSQL("DROP TABLE userCert");
		} catch (Exception e) {
			Log.d("DBlog", "deleta DB TABLE:"+e.toString());
			e.printStackTrace();
		}
		createTables(db);
	}

}
