/*
 * Stores client certificate file paths with their passwords in the certs table and reads them back
 * ordered by id.
 */
package com.welvobex.sslvpn.sdk.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvobex.sslvpn.sdk.model.CertInfo;

import java.util.ArrayList;
import java.util.List;

public class CertsDB extends DBHelper{
	public CertsDB(Context context) {
		super(context);
	}

	/** Keeps a client certificate file and its password; returns its id. */
	public int saveCert(String filePath, String password) {
		ContentValues values = new ContentValues();
		values.put("filename", filePath);
		values.put("password", password);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and the cast
		// keeps that value for ids that fit in an int.
		return (int) getWritableDatabase().insert("certs", null, values);
	}

	public List<CertInfo> getCerts() {
		List<CertInfo> certs = new ArrayList<CertInfo>();
		SQLiteDatabase db = getReadableDatabase();
		// Ascending _id order; an empty table gives an empty list, not null.
		Cursor cursor = db.query("certs", new String[] { "_id", "filename", "password" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			CertInfo info = new CertInfo();
			info.setCertId(cursor.getInt(0));
			info.setFilePath(cursor.getString(1));
			info.setPassword(cursor.getString(2));
			certs.add(info);
		}
		cursor.close();
		return certs;
	}
}
