/*
 * Stores and reads upload task records in the uploadinfo_ugc table through the app's
 * ContentResolver, using the content URI the IResolver base builds for that table. Every read,
 * update and delete is limited to the current user by matching the userId column against the id
 * read from preferences on each call. Rows are then picked by the _id column, which holds the
 * upload id. UploadInfo objects go in through uploadInfoToContentValues and come back out through
 * initInfo, which reads columns by their position in ARRAYS. Every public method catches and logs
 * any exception and carries on, returning null, an empty list, zero or false where it has a
 * result.
 */
package com.zaldavan.orm.lib.cibase.upload;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.db.DBFactory;
import com.zaldavan.orm.base.db.IResolver;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.upload.aidl.UploadInfo;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class UploadInfoResolver extends IResolver {

    public static final int FLAG_SUCCEED = 100;
    public static final int FLAG_FAILURE = -100;

    /**
     * Column names of the table. The same strings are used in the CREATE statement, in the
     * ContentValues written and in the query selections, so all three change together when one is
     * renamed.
     */
    public final static String UPLOADNAME = "uploadname";
    public final static String URL = "url";
    public final static String LOCAL_URL = "localurl";
    public final static String FILE_SIZE = "filesize";
    public final static String COMPELETE_SIZE = "compeleteSize";
    public final static String STATES = "states";
    public final static String ERROR_FLAG = "error_flag";
    public final static String CREATETIME = "createtime";
    public final static String USER_ID = "userId";
    public final static String PROGRESS = "progress";
    public final static String SOURCETYPE = "sourceType";
    public final static String SOURCEID = "sourceId";
    public final static String SOURCEPARAM = "sourceParam";
    public final static String CURPOSURL = "curPosUrl";
    public final static String CURUPLOADURL = "curUploadUrl";
    public final static String SHOWNOTIFY = "showNotify";
    public final static String FILECREATETIME = "fileCreateTime";
    public final static String DESC = "desc";
    public final static String IMAGE = "image";
    public final static String FILETYPE = "fileType";
    public final static String TARGETID = "targetId";
    public final static String _ID = "_id";

    /**
     * Built once, in the static block below, from the value TB_NAME has when the class
     * initializes. UploadTable hands this text to the database layer as the table's creation
     * statement.
     */
    public final static StringBuffer SQL_NAME = new StringBuffer();
    /**
     * Not final. SQL_NAME has already captured its value at class load, while each query reads it
     * at call time.
     */
    public static String TB_NAME = "uploadinfo_ugc";

    static {

        // IF NOT EXISTS makes the statement do nothing when the table is already there, so columns
        // added here do not reach an existing table.
        SQL_NAME.append("CREATE TABLE IF NOT EXISTS " + TB_NAME + "( ");
        SQL_NAME.append(USER_ID + " text,");
        SQL_NAME.append(UPLOADNAME + " text,");
        SQL_NAME.append(URL + " text,");
        SQL_NAME.append(LOCAL_URL + " text,");
        SQL_NAME.append(FILE_SIZE + " integer,");
        SQL_NAME.append(COMPELETE_SIZE + " integer,");
        SQL_NAME.append(STATES + " integer,");
        SQL_NAME.append(ERROR_FLAG + " integer,");
        SQL_NAME.append(CREATETIME + " integer,");
        SQL_NAME.append(SOURCETYPE + " integer,");
        SQL_NAME.append(SOURCEID + " text,");
        SQL_NAME.append(PROGRESS + " float, ");
        SQL_NAME.append(SOURCEPARAM + " text,");
        SQL_NAME.append(CURPOSURL + " text,");
        SQL_NAME.append(CURUPLOADURL + " text,");
        SQL_NAME.append(SHOWNOTIFY + " integer,");
        SQL_NAME.append(FILECREATETIME + " integer,");
        SQL_NAME.append(DESC + " text,");
        SQL_NAME.append(IMAGE + " text,");
        SQL_NAME.append(TARGETID + " text,");
        SQL_NAME.append(FILETYPE + " integer,");
        // INTEGER PRIMARY KEY makes _id the SQLite row id, so the upload id stored in it must be
        // an integer value, and at most one row can carry a given id.
        SQL_NAME.append(_ID + " integer primary key );");
    }

    /**
     * Used to build the content URI and to read the current user id from preferences.
     */
    private Context cxt;
    /**
     * Taken from the context once at construction and reused for every call.
     */
    private ContentResolver resolver = null;
    /**
     * Projection for full-record queries. initInfo reads the cursor by index, so the positions
     * here must stay in step with the indexes there; for example, _id sits at 15 and is read by
     * getString(15).
     */
    private String[] ARRAYS = { // 查询信息时需要查询的列
            UPLOADNAME, URL, LOCAL_URL, FILE_SIZE, COMPELETE_SIZE, STATES, ERROR_FLAG, CREATETIME,
            PROGRESS, SOURCETYPE, SOURCEID, SOURCEPARAM, CURPOSURL, CURUPLOADURL, SHOWNOTIFY, _ID,
            FILECREATETIME, DESC, IMAGE, FILETYPE, TARGETID };

    public UploadInfoResolver(Context context) {
        super();
        this.cxt = context;
        resolver = context.getContentResolver();
    }

    /**
     * Maps every UploadInfo field onto its column and adds the current user id. createtime is set
     * to the current clock rather than taken from the info, so listings sorted by createtime
     * follow insertion order.
     */
    private ContentValues uploadInfoToContentValues(UploadInfo taskInfo) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, getMyUserId());
        values.put(_ID, taskInfo.getUploadId());
        values.put(UPLOADNAME, taskInfo.getUploadName());
        values.put(URL, taskInfo.getUrl());
        values.put(LOCAL_URL, taskInfo.getLocalUrl());
        values.put(FILE_SIZE, taskInfo.getFileSize());
        values.put(COMPELETE_SIZE, taskInfo.getCompeleteSize());
        values.put(STATES, taskInfo.getState());
        values.put(ERROR_FLAG, taskInfo.getErrorFlag());
        values.put(CREATETIME, System.currentTimeMillis());
        values.put(PROGRESS, taskInfo.getProgress());
        values.put(SOURCETYPE, taskInfo.getSourceType());
        values.put(SOURCEID, taskInfo.getSourceId());
        values.put(SOURCEPARAM, taskInfo.getSourceParam());
        values.put(CURPOSURL, taskInfo.getCurPosUrl());
        values.put(CURUPLOADURL, taskInfo.getCurUploadUrl());
        values.put(SHOWNOTIFY, taskInfo.getShowNotify());
        values.put(FILECREATETIME, taskInfo.getFileCreateTime());
        values.put(DESC, taskInfo.getDesc());
        values.put(IMAGE, taskInfo.getImage());
        values.put(TARGETID, taskInfo.getTargetId());
        values.put(FILETYPE, taskInfo.getFileType());
        return values;
    }

    /**
     * 添加一条上传信息
     */
    public Uri saveUpload(UploadInfo info) {
        Uri uri = null;
        try {
            // Returns the provider's URI for the new row, or null when the insert throws.
            uri = resolver.insert(getContetnUri(cxt, TB_NAME), uploadInfoToContentValues(info));
        } catch (Exception e) {
            logger.e(e);
        }
        return uri;
    }

    /**
     * 查询所有上传信息
     */
    public List<UploadInfo> queryAllUploadInfo(boolean contain) {
        Cursor cursor = null;
        List<UploadInfo> list = new ArrayList<UploadInfo>();
        try {
            String sql = "";
            // The selection always limits rows to the current user. contain=true picks rows whose
            // state is 1, which updataStateToFinish writes; false picks every other state.
            sql = USER_ID + " = ?";
            if (contain) {
                // 查询完成状态的数据
                sql += " and " + STATES + " ='1'";
            } else {
                // 查询未完成的类容
                sql += " and " + STATES + " <>'1'";
            }
            // Rows come back oldest first by createtime. If the query returns null, the next call
            // throws, the exception is caught, and the list stays empty.
            cursor = resolver.query(getContetnUri(cxt, TB_NAME), ARRAYS, sql,
                    new String[] { getMyUserId() }, CREATETIME + " asc");
            cursor.moveToFirst();
            // moveToFirst followed by move(1) until isAfterLast visits each row once. The count
            // check keeps an empty result from reading a row that is not there.
            if (cursor.getCount() > 0)
                do {
                    UploadInfo info = initInfo(cursor);
                    list.add(info);
                    cursor.move(1);
                } while (!cursor.isAfterLast());
        } catch (Exception e) {
            logger.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    logger.e(e);
                }

            }
        }
        return list;
    }

    /**
     * Reads the row the cursor points at into a new UploadInfo, by index in ARRAYS order. The
     * cursor is not moved.
     */
    private UploadInfo initInfo(Cursor cursor) {
        UploadInfo info = new UploadInfo();
        info.setUploadName(cursor.getString(0));
        info.setUrl(cursor.getString(1));
        info.setLocalUrl(cursor.getString(2));
        info.setFileSize(cursor.getLong(3));
        info.setCompeleteSize(cursor.getLong(4));
        info.setState(cursor.getInt(5));
        info.setErrorFlag(cursor.getInt(6));
        info.setCreateTime(cursor.getLong(7));
        info.setProgress(cursor.getFloat(8));
        info.setSourceType(cursor.getString(9));
        info.setSourceId(cursor.getString(10));
        info.setSourceParam(cursor.getString(11));
        info.setCurPosUrl(cursor.getString(12));
        info.setCurUploadUrl(cursor.getString(13));
        info.setShowNotify(cursor.getInt(14));
        info.setUploadId(cursor.getString(15));
        info.setFileCreateTime(cursor.getLong(16));
        info.setDesc(cursor.getString(17));
        info.setImage(cursor.getString(18));
        info.setFileType(cursor.getInt(19));
        info.setTargetId(cursor.getString(20));
        return info;
    }

    /**
     * 通过Id查询一个上传信息
     *
     * @return boolean 表示当前上传是否已结束。true表示成功、失败或用户暂停，false表示其他状态
     */
    @SuppressWarnings("resource")
    public Pair<UploadInfo, Boolean> initUploadInfoByUploadId(String uploadId) {
        UploadInfo upload = null;
        boolean isProgressGone = false;// true表示成功、失败或用户暂停，false表示其他状态
        Cursor cursor = null;
        try {
            String sql = "";
            sql = USER_ID + " = ? and " + _ID + " = ?";
            // Matches the current user and the given id. Because _id is the primary key, at most
            // one row comes back.
            cursor = resolver.query(getContetnUri(cxt, TB_NAME), ARRAYS, sql, idSelectionArgs(uploadId), null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                upload = initInfo(cursor);
                int stats = upload.getState();
                // States 5, 1 and -1 are the values written for user pause, completion and error,
                // and they mark the upload as ended. For example, a stored 5 yields true.
                if (stats == 5 || stats == 1 || stats == -1) {
                    isProgressGone = true;
                }
                // State 3, which handleStart stores, becomes 4 in the returned object only; the
                // row in the table keeps 3. For example, a stored 3 yields the info with state 4
                // and false.
                if (stats == 3) {
                    upload.setState(4);
                }
            }
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        // With no matching row, or on any exception, the pair holds null and false.
        return new Pair<UploadInfo, Boolean>(upload, isProgressGone);
    }

    /**
     * 通过Id查询一个上传信息
     */
    @SuppressWarnings("resource")
    public UploadInfo queryUploadInfoByUploadId(String uploadId) {
        UploadInfo upload = null;
        Cursor cursor = null;
        try {
            String sql = "";
            sql = USER_ID + " = ? and " + _ID + " = ?";
            // Same lookup as initUploadInfoByUploadId, but the record comes back unchanged. The
            // result is null when no row matches or the query fails.
            cursor = resolver.query(getContetnUri(cxt, TB_NAME), ARRAYS, sql, idSelectionArgs(uploadId), null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                upload = initInfo(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return upload;
    }

    /**
     * 查询所有未完成的上传id
     */
    public List<String> queryAllUploadId() {
        List<String> list = new ArrayList<String>();
        try {
            String sql = "";
            // Same filter and order as queryAllUploadInfo(false), but only _id is projected.
            sql = USER_ID + " = ? and " + STATES + " <> '1'";
            Cursor cursor = resolver.query(getContetnUri(cxt, TB_NAME), new String[] { _ID }, sql,
                    new String[] { getMyUserId() }, CREATETIME + " asc");
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
                do {
                    String id = cursor.getString(0);
                    list.add(id);
                    cursor.move(1);
                } while (!cursor.isAfterLast());
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return list;
    }

    /**
     * 通过ID删除上传信息
     */
    public int deleteUploadInfoById(String id) {
        int flag = 0;
        try {
            String sql = "";
            sql = USER_ID + " = ? and " + _ID + " = ?";
            // Returns the number of rows removed. The result is 0 when no row of the current user
            // has this id or the delete throws.
            flag = resolver.delete(getContetnUri(cxt, TB_NAME), sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
        return flag;
    }

    public boolean isHasInfors(String uploadId) {
        int size = 0;
        try {
            String sql = "";
            sql = USER_ID + " = ? and " + _ID + " = ?";
            // count(*) without grouping yields exactly one row, so column 0 is read after
            // moveToFirst with no count check. A failed query leaves size at 0, and the method
            // returns false.
            Cursor cursor = resolver.query(getContetnUri(cxt, TB_NAME),
                    new String[] { "count(*) AS count" }, sql, idSelectionArgs(uploadId), null);
            cursor.moveToFirst();
            size = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return size > 0;
    }

    /**
     * 添加多条上传信息
     */
    public Uri saveInfos(List<UploadInfo> list) {
        // Null or empty input does nothing.
        if (list == null || list.size() == 0) {
            return null;
        }
        ArrayList<ContentProviderOperation> operation = new ArrayList<ContentProviderOperation>();
        for (UploadInfo info : list) {
            // Null entries are skipped and do not end up in the batch.
            if (info == null) {
                continue;
            }
            operation.add(ContentProviderOperation.newInsert(getContetnUri(cxt, TB_NAME))
                    .withValues(uploadInfoToContentValues(info)).build());
        }
        try {
            // applyBatch sends all inserts to the provider under the authority from DBFactory. Any
            // failure is only logged, and the method returns null whatever the outcome.
            resolver.applyBatch(DBFactory.getInstance(cxt).getDbAuthority(), operation);
        } catch (Exception e) {
            logger.e(e);
        }
        return null;
    }

    /**
     * 通过ID更新上传进度
     */
    public int updataInfos(long compeleteSize, String id, float progress) {
        int result = 0;
        String sql = "";
        ContentValues values;
        try {
            values = new ContentValues();
            // Writes only the completed bytes and the progress; the size and state columns are
            // left as they are.
            values.put(COMPELETE_SIZE, compeleteSize);
            values.put(PROGRESS, progress);
            sql = USER_ID + " = ? and " + _ID + " = ?";
            // Returns the count of updated rows. The result is 0 when no row of the current user
            // has this id or the update throws.
            result = resolver.update(getContetnUri(cxt, TB_NAME), values, sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
        return result;

    }

    /**
     * 通过ID更新上传总大小
     */
    public int updataFileSize(long fileSize, String id) {
        int result = 0;
        String sql = "";
        ContentValues values;
        try {
            values = new ContentValues();
            values.put(FILE_SIZE, fileSize);
            sql = USER_ID + " = ? and " + _ID + " = ?";
            result = resolver.update(getContetnUri(cxt, TB_NAME), values, sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
        return result;

    }

    /**
     * 通过id更新上传状态
     */
    public int updataState(String id, int state) {
        int result = 0;
        String sql = "";
        ContentValues values;
        try {
            values = new ContentValues();
            // Stores the state exactly as given. The values the document's code passes are 1, 3,
            // 4, 5 and -1.
            values.put(STATES, state);
            sql = USER_ID + " = ? and " + _ID + " = ?";
            result = resolver.update(getContetnUri(cxt, TB_NAME), values, sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
        return result;

    }

    /**
     * 通过id将上传状态更新为完成
     */
    public int updataStateToFinish(String id) {
        int result = 0;
        String sql = "";
        ContentValues values;
        try {
            values = new ContentValues();
            // 1 is the state that queryAllUploadInfo(true) selects and that queryAllUploadId
            // excludes.
            values.put(STATES, 1);
            sql = USER_ID + " = ? and " + _ID + " = ?";
            result = resolver.update(getContetnUri(cxt, TB_NAME), values, sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
        return result;
    }

    /**
     * 通过id将已上传大小置零
     */
    public int updataCompleteToZero(String id) {
        int result = 0;
        String sql = "";
        ContentValues values;
        try {
            values = new ContentValues();
            // The progress column keeps its old value.
            values.put(COMPELETE_SIZE, 0);
            sql = USER_ID + " = ? and " + _ID + " = ?";
            result = resolver.update(getContetnUri(cxt, TB_NAME), values, sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
        return result;
    }

    /**
     * 通过id更新为出错状态及出错标识
     */
    public int updataErrorStates(String id, int flag) {
        int result = 0;
        String sql = "";
        ContentValues values;
        try {
            values = new ContentValues();
            // -1 is the error state, and flag is stored in error_flag unchanged.
            values.put(STATES, -1);
            values.put(ERROR_FLAG, flag);
            sql = USER_ID + " = ? and " + _ID + " = ?";
            result = resolver.update(getContetnUri(cxt, TB_NAME), values, sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
        return result;

    }

    /**
     * 通过id重置出错状态
     */
    public int updataResetErrorState(String id) {
        int result = 0;
        String sql = "";
        ContentValues values;
        try {
            values = new ContentValues();
            // Moves the row to state 2 and clears error_flag to 0.
            values.put(STATES, 2);
            values.put(ERROR_FLAG, 0);
            sql = USER_ID + " = ? and " + _ID + " = ?";
            result = resolver.update(getContetnUri(cxt, TB_NAME), values, sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
        return result;
    }

    public int uploadTargetIdAndFileSize(String id, String targetId, long fileSize) {
        int result = 0;
        String sql = "";
        ContentValues values;
        try {
            values = new ContentValues();
            values.put(FILE_SIZE, fileSize);
            values.put(TARGETID, targetId);
            sql = USER_ID + " = ? and " + _ID + " = ?";
            // The file size and target id change together in one update. Uploader.updateInfo calls
            // this after setting the same values on its info.
            result = resolver.update(getContetnUri(cxt, TB_NAME), values, sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
        return result;
    }

    /**
     * 通过ID删除上传信息
     */
    public void delete(String id) {
        try {
            String sql = "";
            sql = USER_ID + " = ? and " + _ID + " = ?";
            // Same delete as deleteUploadInfoById, but the row count is not returned.
            resolver.delete(getContetnUri(cxt, TB_NAME), sql, idSelectionArgs(id));
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * 删除当前用户的所有上传信息
     */
    public void deleteAll() {
        try {
            String sql = USER_ID + " = ?";
            // Removes only the current user's rows; rows of other users in the same table stay.
            resolver.delete(getContetnUri(cxt, TB_NAME), sql, new String[] { getMyUserId() });
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Read from preferences on every call, so a change of user takes effect on the next query
     * without recreating the resolver.
     */
    private String getMyUserId() {
        return PreferPJUtils.getInstance(cxt).getRLUserId();
    }

    /**
     * The argument order matches the selection "userId = ? and _id = ?" that every per-id method
     * uses.
     */
    private String[] idSelectionArgs(String id) {
        return new String[] { getMyUserId(), id };
    }
}
