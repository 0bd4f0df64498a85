// Stand-in for the terminal master-control app's (com.dorsaza.tss.mastercontrol) pay-style list,
// the provider content://com.dorsaza.tss.mastercontrol.paystylelist that the cashier view and the
// synth-pay plugin read. It lists the pay styles inserted into it (columns image, name, appName,
// transId), in insertion order, and no others.
package com.dorsaza.tss.mastercontrol;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PayStyleListProvider extends ContentProvider {
    private static final String[] COLUMNS = {"image", "name", "appName", "transId"};
    private final List<Object[]> rows = new ArrayList<Object[]>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Object[] row = new Object[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            row[i] = values.getAsString(COLUMNS[i]);
        }
        rows.add(row);
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = rows.size();
        rows.clear();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
