/*
 * ContentProvider backed by one SQLiteOpenHelper whose name, version and table list come from
 * DBFactory. The first path segment of each URI is taken as the table name, and query, insert,
 * update and delete pass straight to SQLiteDatabase on that table. Writes notify observers of the
 * URI, and query registers its cursor on the same URI, so open cursors learn of changes.
 * Subclasses decide through preUpgrade whether a version change drops and recreates the tables.
 */
package com.zaldavan.orm.base.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaldavan.orm.base.utils.logger;

/**
 * The framework's content provider: one SQLite database holding the tables that DBFactory lists;
 * content://authority/tableName reaches table tableName.
 */
public abstract class IContentProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    /** Called before tables are dropped on a version change; false keeps the old tables. */
    protected abstract boolean preUpgrade(SQLiteDatabase db, String db_name);

    /** Called after the tables are made again on a version change. */
    protected abstract void overUpgrade(SQLiteDatabase db);

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        final DBFactory factory = DBFactory.getInstance(context);
        // The helper opens or creates the database only on the first getReadableDatabase or
        // getWritableDatabase call, so onCreate does no disk work.
        helper = new SQLiteOpenHelper(context, factory.getDbName(), null, factory.getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (ITable table : factory.getTables().values()) {
                    // getTableSqlName is run as a statement, so it must hold the table's full
                    // CREATE text.
                    db.execSQL(table.getTableSqlName());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // When preUpgrade returns false, nothing is dropped; overUpgrade is called either
                // way.
                if (preUpgrade(db, factory.getDbName())) {
                    for (ITable table : factory.getTables().values()) {
                        db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
                    }
                    onCreate(db);
                }
                overUpgrade(db);
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, and then no change is notified and null is
        // returned. On success, for example with id 7, the result is the URI with /7 appended.
        if (id < 0) {
            logger.e("insert failed: " + uri);
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
