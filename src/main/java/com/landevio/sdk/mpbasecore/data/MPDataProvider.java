/*
 * Exposes the mp_record table through a ContentProvider whose single content URI is matched by
 * sUriMatcher. query, insert, update and delete go straight to the SQLite database from
 * MPDataHelper, and any other URI throws IllegalArgumentException. The static helpers wrap the
 * ContentResolver: insertData converts an MPDataInfo through creatContentValues, and deleteData
 * removes rows by U_ID. queryByPosition and queryAll rebuild MPDataInfo objects from cursor
 * columns 1 to 14 in table order. MPRecogService uses queryAll and deleteData to drain the table
 * after uploading.
 */
package com.landevio.sdk.mpbasecore.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.landevio.sdk.mpbasecore.util.MPLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据缓存管理
 */
public class MPDataProvider extends ContentProvider {

    private static final String TAG = "MPDataProvider";
    
    public static final String AUTHORITY = "com.landevio.sdk.mpbasecore.data.MPDataProvider";
    private static final int MP_RECORD = 1;
    public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + MPDataHelper.TABLE_MP_RECORD);
    public static final String AES_KEY = "weimoshi";
    public static final String RECORD_UID = "U_ID";
    public static final String RECORD_ALG_TYPE = "ALG_TYPE";
    public static final String RECORD_RESULT_CODEE = "RESULT_CODE";
    public static final String RECORD_CAPTURE_TIME = "CAPTURE_TIME";
    public static final String RECORD_DETECT_RESULT = "DETECT_RESULT";
    public static final String RECORD_RECOG_RESULT = "RECOG_RESULT";
    public static final String RECORD_IMG_DATA1 = "IMG_DATA1";
    public static final String RECORD_IMG_DATA2 = "IMG_DATA2";
    public static final String RECORD_IMG_DATA3 = "IMG_DATA3";
    public static final String RECORD_IMG_DATA4 = "IMG_DATA4";
    public static final String RECORD_IMG_DATA5 = "IMG_DATA5";
    public static final String RECORD_IMG_DATA6 = "IMG_DATA6";
    public static final String RECORD_IMG_DATA7 = "IMG_DATA7";
    public static final String RECORD_IMG_DATA8 = "IMG_DATA8";

    private static final UriMatcher sUriMatcher;
    static {
        // Maps the mp_record path under AUTHORITY to MP_RECORD; every other URI yields NO_MATCH
        // and reaches the default branches that throw.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, MPDataHelper.TABLE_MP_RECORD, MP_RECORD);
    }

    private MPDataHelper mDataHelper;

    /**
     * Only constructs the helper; SQLiteOpenHelper opens or creates the database file on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        MPLog.d(TAG, "onCreate()");
        mDataHelper = new MPDataHelper(getContext());
        return false;
    }

    /**
     * Returns the raw cursor with groupBy and having set to null; the caller owns closing it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDataHelper.getReadableDatabase();
        Cursor cursor = null;

        switch (sUriMatcher.match(uri)) {
        case MP_RECORD:
            cursor = db.query(MPDataHelper.TABLE_MP_RECORD, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return cursor;
    }

    /**
     * Validates the URI the same way as the other operations, and reports an empty string as the
     * type for the matched case.
     */
    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
        case MP_RECORD:
            break;
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        MPLog.d(TAG, "uri = " + uri);
        SQLiteDatabase db = mDataHelper.getWritableDatabase();
        Uri insertUri = null;

        switch (sUriMatcher.match(uri)) {
        case MP_RECORD:
            // U_ID is passed as the null-column hack, so an empty ContentValues still inserts a
            // row. SQLiteDatabase.insert returns the row id (-1 on failure), and that value is
            // appended as-is; row 7, for example, gives .../mp_record/7.
            long rowId = db.insert(MPDataHelper.TABLE_MP_RECORD, RECORD_UID, values);
            insertUri = ContentUris.withAppendedId(uri, rowId);
            // Observers registered on the table URI are told about the new row; only insert sends
            // this notification.
            getContext().getContentResolver().notifyChange(uri, null);
            break;
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDataHelper.getWritableDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
        case MP_RECORD:
            // A null selection deletes every row; the count of removed rows is returned.
            count = db.delete(MPDataHelper.TABLE_MP_RECORD, selection, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDataHelper.getWritableDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
        case MP_RECORD:
            // Applies values to the rows matching selection and returns how many rows changed.
            count = db.update(MPDataHelper.TABLE_MP_RECORD, values, selection, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return count;
    }

    /**
     * Goes through the ContentResolver, so the insert reaches this provider via AUTHORITY and
     * triggers its change notification.
     */
    public static void insertData(Context context, MPDataInfo dataInfo) {
        ContentValues values = creatContentValues(dataInfo);
        context.getContentResolver().insert(URI, values);
    }

    /**
     * Deletes every row whose U_ID equals uid, using a bound argument rather than string
     * concatenation; returns the number of rows removed.
     */
    public static int deleteData(Context context, String uid) {
        return context.getContentResolver().delete(URI, RECORD_UID + "=?", new String[] { uid });
    }

    /**
     * Queries all rows in default order, moves to the zero-based position, and copies columns 1 to
     * 14 (skipping _id) into a new MPDataInfo; the cursor is closed before returning.
     */
    public static MPDataInfo queryByPosition(Context context, int position) {
        Cursor cursor = context.getContentResolver().query(URI, null, null, null, null);
        cursor.moveToPosition(position);
        MPDataInfo dataInfo = new MPDataInfo();
        dataInfo.uid = cursor.getString(1);
        dataInfo.algType = cursor.getString(2);
        dataInfo.resultCode = cursor.getString(3);
        dataInfo.captureTime = cursor.getString(4);
        dataInfo.detectResult = cursor.getString(5);
        dataInfo.recogResult = cursor.getString(6);
        dataInfo.imgData1 = cursor.getBlob(7);
        dataInfo.imgData2 = cursor.getBlob(8);
        dataInfo.imgData3 = cursor.getBlob(9);
        dataInfo.imgData4 = cursor.getBlob(10);
        dataInfo.imgData5 = cursor.getBlob(11);
        dataInfo.imgData6 = cursor.getBlob(12);
        dataInfo.imgData7 = cursor.getBlob(13);
        dataInfo.imgData8 = cursor.getBlob(14);
        cursor.close();
        return dataInfo;
    }

    /**
     * Counts rows by running a full query over all columns, blobs included; a null cursor counts
     * as 0.
     */
    public static int getDataCounts(Context context) {
        int total = 0;
        Cursor cursor = context.getContentResolver().query(URI, null, null, null, null);
        if(cursor == null){
            return 0;
        }
        total = cursor.getCount();
        cursor.close();
        return total;
    }

    private static final int MAX_DATA_COUNTS = 500;

    /**
     * Returns an empty list, never null, when the cursor is null or empty or when reading throws.
     * Each row is inserted at index 0, so the list is the reverse of cursor order: rows A, B, C
     * come back as C, B, A.
     */
    public static List<MPDataInfo> queryAll(Context context, String selection, String[] selectionArgs) {
        List<MPDataInfo> beanList = new ArrayList<MPDataInfo>();
        Cursor cursor = context.getContentResolver().query(URI, null, selection, selectionArgs, null);
        try{
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MPDataInfo dataInfo = new MPDataInfo();
                    dataInfo.uid = cursor.getString(1);
                    dataInfo.algType = cursor.getString(2);
                    dataInfo.resultCode = cursor.getString(3);
                    dataInfo.captureTime = cursor.getString(4);
                    dataInfo.detectResult = cursor.getString(5);
                    dataInfo.recogResult = cursor.getString(6);
                    dataInfo.imgData1 = cursor.getBlob(7);
                    dataInfo.imgData2 = cursor.getBlob(8);
                    dataInfo.imgData3 = cursor.getBlob(9);
                    dataInfo.imgData4 = cursor.getBlob(10);
                    dataInfo.imgData5 = cursor.getBlob(11);
                    dataInfo.imgData6 = cursor.getBlob(12);
                    dataInfo.imgData7 = cursor.getBlob(13);
                    dataInfo.imgData8 = cursor.getBlob(14);
                    beanList.add(0, dataInfo);
                }
                cursor.close();
            }
        }catch(Exception e){
        }
        return beanList;
    }

    /**
     * Puts every field under its column name, nulls included, so any field left unset becomes NULL
     * in the row. _id is left out, and SQLite assigns it.
     */
    public static ContentValues creatContentValues(MPDataInfo dataInfo) {
        ContentValues values = new ContentValues();
        values.put(MPDataProvider.RECORD_UID, dataInfo.uid);
        values.put(MPDataProvider.RECORD_ALG_TYPE, dataInfo.algType);
        values.put(MPDataProvider.RECORD_RESULT_CODEE, dataInfo.resultCode);
        values.put(MPDataProvider.RECORD_CAPTURE_TIME, dataInfo.captureTime);
        values.put(MPDataProvider.RECORD_DETECT_RESULT, dataInfo.detectResult);
        values.put(MPDataProvider.RECORD_RECOG_RESULT, dataInfo.recogResult);
        values.put(MPDataProvider.RECORD_IMG_DATA1, dataInfo.imgData1);
        values.put(MPDataProvider.RECORD_IMG_DATA2, dataInfo.imgData2);
        values.put(MPDataProvider.RECORD_IMG_DATA3, dataInfo.imgData3);
        values.put(MPDataProvider.RECORD_IMG_DATA4, dataInfo.imgData4);
        values.put(MPDataProvider.RECORD_IMG_DATA5, dataInfo.imgData5);
        values.put(MPDataProvider.RECORD_IMG_DATA6, dataInfo.imgData6);
        values.put(MPDataProvider.RECORD_IMG_DATA7, dataInfo.imgData7);
        values.put(MPDataProvider.RECORD_IMG_DATA8, dataInfo.imgData8);
        return values;
    }
}
