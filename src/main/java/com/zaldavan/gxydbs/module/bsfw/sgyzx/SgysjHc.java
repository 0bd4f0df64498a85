/*
 * Keeps chat summary rows in a local SQLite table, sql_Sgyzx, and converts them to and from
 * SgyzxBean. The constructor opens a writable database at once, so SQLiteOpenHelper runs onCreate
 * on first use. That one handle then serves every query, insert and update until closeDatabase
 * closes it. Rows are looked up and updated by djxh, which is not unique, so several rows can
 * share one value.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SgysjHc extends SQLiteOpenHelper {
	SQLiteDatabase db;

	public SgysjHc(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The factory argument is not passed on, so the default cursor factory is used for every
		// query.
		super(context, name, null, version);
		db = super.getWritableDatabase();// 获得可写的sqlitedatabase
	}



	/**
	 * 查询数据
	 */
	public List<SgyzxBean> queryByDjxh(String name) {
		List<SgyzxBean> questionModels = new ArrayList<SgyzxBean>();
		SgyzxBean model;
		Cursor cursor = null;
		// Returns every row whose djxh equals the argument, in table order; an unmatched djxh
		// gives an empty list.
		cursor = db.query("sql_Sgyzx", null, "djxh=? ", new String[]{name}, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				model = new SgyzxBean();
				model.setDate(cursor.getString(cursor.getColumnIndex("date")));
				model.setDjxh(cursor.getString(cursor.getColumnIndex("djxh")));
				model.setFlagHf(cursor.getString(cursor.getColumnIndex("flagHf")));
				model.setHuatiXuhao(cursor.getString(cursor.getColumnIndex("huatiXuhao")));
				model.setSgyDm(cursor.getString(cursor.getColumnIndex("sgyDm")));
				model.setTextNr(cursor.getString(cursor.getColumnIndex("textNr")));
				model.setNsrmc(cursor.getString(cursor.getColumnIndex("nsrmc")));
				model.setSfyhf(cursor.getString(cursor.getColumnIndex("sfyhf")));
				model.setNewMessage(cursor.getString(cursor.getColumnIndex("isNewmess")));
				// The single nsrmc column fills both the nsrmc and nsrMc fields of the bean.
				model.setNsrMc(cursor.getString(cursor.getColumnIndex("nsrmc")));
				model.setSgyDmMc(cursor.getString(cursor.getColumnIndex("sgymc")));

				
				questionModels.add(model);
			}
		} else {
			questionModels = null;
		}
		cursor.close();
		return questionModels;
	}

	/**
	 * 创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table sql_Sgyzx(_id integer primary key AUTOINCREMENT,huatiXuhao varchar(30), textNr varchar(500), sgyDm varchar(30)," +
				"djxh varchar(30),date varchar(30),flagHf varchar(60),nsrmc varchar(60),sgymc varchar(60),isNewmess varchar(200),sfyhf varchar(6) )");
	}

	/**
	 * 插入数据
	 */
	public void insert(SgyzxBean model) {
		// Values are positional and must follow the column order in onCreate, and the leading null
		// lets AUTOINCREMENT assign _id. No djxh check is made, so repeated inserts for one djxh
		// add rows.
		db.execSQL("insert into sql_Sgyzx values(null,?,?,?,?,?,?,?,?,?,?)", new String[]{model.getHuatiXuhao(),
						model.getTextNr(), model.getSgyDm(), model.getDjxh(), model.getDate(), model.getFlagHf(), model.getNsrmc(),
						model.getSgyDmMc(), model.isNewMessage(),model.getSfyhf()});

	}



	/**
	 * 修改数据
	 */
	public void update(SgyzxBean model) {
		ContentValues values = new ContentValues();
		values.put("isNewmess", model.isNewMessage());
		values.put("textNr",model.getTextNr());
		values.put("date",model.getDate());
		values.put("nsrmc",model.getNsrmc());
		// Only these four columns change, and every row with the bean's djxh is rewritten.
		db.update("sql_Sgyzx", values, "djxh=?", new String[]{model.getDjxh()});
	}

	/**
	 * 关闭数据库，释放资源
	 */
	public void closeDatabase() {
		db.close();
	}

	/**
	 * Empty, so raising the version number leaves the existing table exactly as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

}
