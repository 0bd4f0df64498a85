/*
 * Maps Event objects to rows of the orm_count table and runs every read and write through the
 * ContentResolver under the authority DBFactory supplies. Inserts, deletes and upload-count
 * updates are each sent as one applyBatch of per-event operations. Queries return at most the 50
 * oldest matching rows of one level. Every method catches exceptions and only logs them, so
 * callers are never told a write failed, and queryEvents then returns an empty or partial list.
 */
package com.zaldavan.orm.lib.cibase.count;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaldavan.orm.base.db.DBFactory;
import com.zaldavan.orm.base.db.IResolver;
import com.zaldavan.orm.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Event数据库访问类
 */

public class OrmCountResolver extends IResolver {
    /**
     * _id holds the event's nanoTime string and is compared as quoted text in the where clauses
     * below.
     */
    public static String tableName = "orm_count";
    public static final StringBuffer createTableSql = new StringBuffer()
            .append("CREATE TABLE IF NOT EXISTS ").append(tableName)
            .append("( ")
            .append("_id").append(" text primary key, ")
            .append("userId").append(" text, ")
            .append("type").append(" text, ")
            .append("logType").append(" int, ")
            .append("content").append(" text, ")
            .append("time").append(" int, ")
            .append("duration").append(" int, ")
            .append("count").append(" int, ")
            .append("level").append(" int); ");

    /**
     * Projection order for queries; cursorToEvent reads columns by these indexes, not by the
     * CREATE TABLE order, so the two must change together.
     */
    private static final String[] columnNames = {"userId", "_id", "type", "logType", "content", "time", "duration", "level", "count"};
    private ContentResolver contentResolver = null;
    private Context context;

    public OrmCountResolver(Context context) {
        super();
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * count is always written as 0, marking a row never sent; content holds the JSON from
     * contentToJson.
     */
    public ContentValues toContentValues(Event object) {
        ContentValues values = new ContentValues();

        values.put("userId", object.userId);
        values.put("_id", object.id);
        values.put("type", object.type);
        values.put("logType", Integer.valueOf(object.logType));
        values.put("content", object.contentToJson());
        values.put("time", Long.valueOf(object.time));
        values.put("duration", Long.valueOf(object.duration));
        values.put("level", Long.valueOf(object.level));
        values.put("count", Integer.valueOf(0));
        return values;
    }


    public void insertEvents(List<Event> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        try {

            ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<ContentProviderOperation>();

            for (Event object : events) {
                ContentProviderOperation operation = ContentProviderOperation
                        .newInsert(getContetnUri(context, tableName)).withValues(toContentValues(object))
                        .build();

                operationArrayList.add(operation);

            }
            // A failure here is only logged, and OrmStore has already removed these events from
            // its cache before calling.
            contentResolver.applyBatch(DBFactory.getInstance(context).getDbAuthority(), operationArrayList);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    private Event cursorToEvent(Cursor cursor) {
        Event object = new Event();
        object.userId = cursor.getString(0);
        object.id = cursor.getString(1);
        object.type = cursor.getString(2);
        object.logType = cursor.getInt(3);
        // The JSON text goes into contentStr as is; it is not parsed back into contentMap here.
        object.contentStr = cursor.getString(4);
        object.time = cursor.getLong(5);
        object.duration = cursor.getLong(6);
        object.level = cursor.getInt(7);
        object.count = cursor.getInt(8);

        return object;
    }

    /**
     * 按级别查询事件，每次最多50条
     */
    public List<Event> queryEvents(int level, long endTime, long beginTime, boolean leastOnce) {
        List<Event> objectList = new ArrayList<>();
        try {
            // Values are quoted, so level and the id bounds compare as strings; endTime is an
            // exclusive upper bound on _id.
            String where = "level" + " ='" + level + "' and " + "_id" + " < '" + endTime + "'";
            // A beginTime of 0 means no lower bound.
            if (beginTime != 0) {
                where = where + " and " + "_id" + " >'" + beginTime + "'";
            }
            // leastOnce limits results to rows whose count is still 0, i.e. never passed to
            // updateCount.
            if (leastOnce) {
                where = where + " and " + "count" + " ='0'";
            }
            Cursor cursor = contentResolver.query(getContetnUri(context, tableName), columnNames,
                    where, null, "time" + " asc limit 50");
            if (cursor.getCount() > 0) {
                for (int pos = 0; pos < cursor.getCount(); pos++) {
                    cursor.moveToPosition(pos);
                    objectList.add(cursorToEvent(cursor));
                }
            }
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return objectList;
    }

    /**
     * 删除数据
     */
    public void deleteEvents(List<Event> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        try {
            ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<ContentProviderOperation>();
            for (Event object : events) {
                // Each delete matches one row by primary key; an event with no row simply deletes
                // nothing.
                String where = "_id='" + object.id + "'";
                ContentProviderOperation operation = ContentProviderOperation
                        .newDelete(getContetnUri(context, tableName)).withSelection(where, null)
                        .build();
                operationArrayList.add(operation);
            }
            contentResolver.applyBatch(DBFactory.getInstance(context).getDbAuthority(),
                    operationArrayList);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * 更新上传次数
     */
    public void updateCount(List<Event> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        try {
            ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<ContentProviderOperation>();
            for (Event object : events) {
                String where = "_id='" + object.id + "'";
                ContentProviderOperation operation = ContentProviderOperation
                        .newUpdate(getContetnUri(context, tableName)).withSelection(where, null)
                        .withValue("count", Integer.valueOf(object.count + 1))
                        .build();
                operationArrayList.add(operation);
            }
            contentResolver.applyBatch(DBFactory.getInstance(context).getDbAuthority(),
                    operationArrayList);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * 清除过期的数据，
     */
    public void deleteExpiredEvents() {
        try {
            // Rows whose count is above 3 are removed; a row at 4 is deleted, one at 3 stays.
            String where = "count >'3'";
            contentResolver.delete(getContetnUri(context, tableName), where, null);
        } catch (Exception e) {
            logger.e(e);
        }
    }

}
