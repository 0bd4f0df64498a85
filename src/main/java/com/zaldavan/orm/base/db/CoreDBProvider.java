/*
 * Returns true from preUpgrade for every database name and does nothing in overUpgrade.
 */
package com.zaldavan.orm.base.db;

import android.database.sqlite.SQLiteDatabase;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public class CoreDBProvider extends IContentProvider {

	@Override
	protected void overUpgrade(SQLiteDatabase db) {

	}

	@Override
	protected boolean preUpgrade(SQLiteDatabase db, String db_name) {
		return true;
	}

}
