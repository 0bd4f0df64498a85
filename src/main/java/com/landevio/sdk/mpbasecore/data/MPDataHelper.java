/*
 * Opens the SQLite database mpdata.db at schema version 1 and creates its mp_record table, which
 * holds six text fields and eight image blobs per record.
 */
package com.landevio.sdk.mpbasecore.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MPDataHelper extends SQLiteOpenHelper {

    private static final String TAG = "MPDataHelper";
    private static final String DB_NAME = "mpdata.db";
    private static final int VERSION = 1;

    public static final String TABLE_MP_RECORD = "mp_record";

    /**
     * The column order (_id, U_ID through RECOG_RESULT, then IMG_DATA1 to IMG_DATA8) is what
     * MPDataProvider relies on when it reads cursor columns by index 1 to 14.
     */
    private static final String CREATE_MP_RECORD_TABLE = "CREATE TABLE mp_record('_id' INTEGER PRIMARY KEY ,"
            + "'U_ID' TEXT," + "'ALG_TYPE' TEXT," + "'RESULT_CODE' TEXT," + "'CAPTURE_TIME' TEXT,"
            + "'DETECT_RESULT' TEXT," + "'RECOG_RESULT' TEXT," + "'IMG_DATA1' BLOB," + "'IMG_DATA2' BLOB,"
            + "'IMG_DATA3' BLOB," + "'IMG_DATA4' BLOB," + "'IMG_DATA5' BLOB," + "'IMG_DATA6' BLOB,"
            + "'IMG_DATA7' BLOB," + "'IMG_DATA8' BLOB" + ");";

    public MPDataHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MP_RECORD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS idcard");
        onCreate(db);
    }
}
