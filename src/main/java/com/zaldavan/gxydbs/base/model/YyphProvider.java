/*
 * Exposes a single SQLite table, yyph, through Android's ContentProvider interface under the
 * authority com.cssbs.yyphprovider. A static UriMatcher sorts each URI into whole table, one row
 * by numeric id, or search suggestion, and query, delete, update and getType switch on that code.
 * All data calls go through the nested SQLiteOpenHelper created in onCreate. Insert, delete and
 * update call notifyChange after writing, so cursors that query registered on that URI reload.
 */
package com.zaldavan.gxydbs.base.model;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.HashMap;

public class YyphProvider extends ContentProvider {
	/**
	 * KEY_ID是主键，自增的，不需要手动插入
	 */
	public static final String KEY_COLUMN_1_NAME = "KEY_COLUMN_1_NAME";
	/**
	 * Column names shared by the table definition, the search clause and callers building
	 * ContentValues. KEY_ID is the standard _id column that cursor adapters expect.
	 */
	public static final String KEY_ID = BaseColumns._ID;
	public static final String KEY_PHONENUMBER = "phonenumber";
	public static final String KEY_YYYH = "yyyh";
	public static final String KEY_YYRQ = "yyrq";
	public static final String KEY_YYSJ = "yysj";
	public static final String KEY_YYHM = "yyhm";
	public static final String KEY_YYLX = "yylx";
	public static final String KEY_YYFWT = "yyfwt";
	public static final String KEY_YYBS = "yybs";
	public static final String KEY_YYZT = "yyzt";

	private static final String TAG = "YyphProvider";

	/** URI匹配码 */
	private static final int ALLROWS = 1;
	private static final int ROW_ID = 2;
	private static final int SEARCH = 3;

	/**
	 * Used only for search queries. It maps SUGGEST_COLUMN_TEXT_1 to yyyh through an alias and
	 * passes _id through, so results carry the column names SearchManager reads.
	 */
	private static final HashMap<String, String> SEARCH_PROJECTION_MAP = new HashMap<String, String>();
	static {
		SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_1, KEY_YYYH
				+ " AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);

		SEARCH_PROJECTION_MAP.put(KEY_ID, KEY_ID + " AS " + KEY_ID);
	}

	/** 路由对象 */
	private static final UriMatcher uriMatcher;
	static {
		// NO_MATCH makes match return -1 for unregistered URIs. The # wildcard matches only
		// digits, so a ROW_ID path carries a numeric second segment, while * matches any text,
		// which query uses as the search keyword.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.cssbs.yyphprovider", "yyphs", ALLROWS);
		uriMatcher.addURI("com.cssbs.yyphprovider", "yyphs/#", ROW_ID);
		uriMatcher.addURI("com.cssbs.yyphprovider",
				SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH);
		uriMatcher.addURI("com.cssbs.yyphprovider",
				SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH);
		uriMatcher.addURI("com.cssbs.yyphprovider",
				SearchManager.SUGGEST_URI_PATH_SHORTCUT, SEARCH);
		uriMatcher.addURI("com.cssbs.yyphprovider",
				SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SEARCH);
	}

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.cssbs.yyphprovider/yyphs");

	/** 数据库帮助对象 */
	YyphDatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// SQLiteOpenHelper does not open or create the database file here; that happens on the
		// first getWritableDatabase call.
		dbHelper = new YyphDatabaseHelper(context,
				YyphDatabaseHelper.DATABASE_NAME, null,
				YyphDatabaseHelper.DATABASE_VERSION);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase coredb = dbHelper.getWritableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("yyph");
		// For ALLROWS, and for any URI the matcher does not recognize, no clause is appended and
		// the whole table is queried.
		switch (uriMatcher.match(uri)) {
		case ROW_ID:
			// Example: .../yyphs/7 has path segments yyphs and 7, giving the clause _id=7.
			qb.appendWhere(KEY_ID + "=" + uri.getPathSegments().get(1));
			break;
		case SEARCH:
			// 转义单引号，防止SQL注入
			String keyword = uri.getPathSegments().get(1).replace("'", "''");
			qb.appendWhere(KEY_ID + " LIKE '%" + keyword
					+ "%' or " + KEY_YYYH + " LIKE '%"
					+ keyword + "%' or " + KEY_PHONENUMBER
					+ " LIKE '%" + keyword + "%' or "
					+ KEY_YYRQ + " LIKE '%" + keyword
					+ "%' or " + KEY_YYSJ + " LIKE '%"
					+ keyword + "%' or " + KEY_YYHM
					+ " LIKE '%" + keyword + "%' or "
					+ KEY_YYLX + " LIKE '%" + keyword
					+ "%' or " + KEY_YYFWT + " LIKE '%"
					+ keyword + "%' or " + KEY_YYBS
					+ " LIKE '%" + keyword + "%' or "
					+ KEY_YYZT + " LIKE '%" + keyword
					+ "%'");
			// Only search queries translate column names through this map; with a null projection
			// the builder selects the map's values.
			qb.setProjectionMap(SEARCH_PROJECTION_MAP);
			break;
		default:
			break;
		}
		// An empty sortOrder becomes null, so SQLite uses its default row order.
		Cursor c = qb.query(coredb, projection, selection, selectionArgs, null,
				null, (TextUtils.isEmpty(sortOrder)) ? null : sortOrder);
		// Registers the cursor for change notifications on this URI, which the notifyChange calls
		// in insert, delete and update trigger.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/** 返回URI返回数据的MIME类型 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ALLROWS:
			return "vnd.android.cursor.dir/vnd.csstax.yyph";
		case ROW_ID:
			return "vnd.android.cursor.item/vnd.csstax.yyph";
		case SEARCH:
			return SearchManager.SUGGEST_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/** 插入新的项目 */
	@Override
	public Uri insert(Uri _uri, ContentValues _values) {
		SQLiteDatabase coredb = dbHelper.getWritableDatabase();
		// The URI is not matched, so every URI inserts into yyph. The nullColumnHack yyyh lets an
		// empty ContentValues still insert a row with that column null. insert returns -1 on
		// failure.
		long rowID = coredb.insert("yyph", "yyyh", _values);
		// 判断插入是否真正的完成
		if (rowID > 0) {
			// uri为一条数据的路径
			Uri uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			// 监听uri，用来告知访问uri时需要更新
			getContext().getContentResolver().notifyChange(uri, null);

			return uri;
		}
		// Reached when insert returned -1, so the caller gets an SQLException rather than a null
		// URI.
		throw new SQLException("向yyph插入数据失败 " + _uri);
	}

	/** 像数据库一样的删除项目 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase coredb = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case ALLROWS:
			count = coredb.delete("yyph", where, whereArgs);
			break;
		case ROW_ID:
			String segment = uri.getPathSegments().get(1);
			// Example: .../yyphs/5 with where yyzt=? becomes _id=5 AND (yyzt=?), so the caller's
			// filter can only narrow that one row; whereArgs bind to the caller's placeholders.
			count = coredb.delete("yyph", KEY_ID + "=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// 监听uri，用来告知访问uri时需要更新
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/** 像数据库一样的更新项目 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase coredb = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case ALLROWS:
			// A null where updates every row of the table.
			count = coredb.update("yyph", values, where, whereArgs);
			break;
		case ROW_ID:
			String segment = uri.getPathSegments().get(1);
			count = coredb.update("yyph", values, KEY_ID
					+ "="
					+ segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// 监听uri，用来告知访问uri时需要更新
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/** SQLiteOpenHelper子类 */
	private static class YyphDatabaseHelper extends SQLiteOpenHelper {
		/** 表名 */
		private static final String TABLE_NAME = "yyph";
		/** 数据库的名称 */
		public static final String DATABASE_NAME = "csstaxbs_yyph.db";
		/** 保持数据库版本比前一个版本高，当需要更新数据库表 */
		public static final int DATABASE_VERSION = 3;

		private static final String TAG = "YyphDatabaseHelper";

		/** YyphDatabaseHelper构造函数 */
		public YyphDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/** 建表语句 */
		private static final String DATABASE_CREATE = "create table " + TABLE_NAME + " ("
				+ KEY_ID
				+ " integer primary key autoincrement, " + KEY_YYYH + " TEXT, "
				+ KEY_PHONENUMBER + " TEXT, " + KEY_YYRQ + " TEXT, " + KEY_YYSJ
				+ " TEXT, " + KEY_YYHM + " TEXT, " + KEY_YYLX + " TEXT, "
				+ KEY_YYFWT + " TEXT, " + KEY_YYBS + " TEXT, " + KEY_YYZT
				+ " TEXT" + ");";
		
		
		/** 表创建或数据库创建时，用此语句来创建表 */
		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DATABASE_CREATE);
		}

		/** 数据库升级时调用 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			// Any version change discards all stored rows, because the table is dropped and
			// rebuilt empty.
			_db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(_db);
		}
	}
}
