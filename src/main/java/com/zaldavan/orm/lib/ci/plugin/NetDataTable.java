/*
 * Describes the data_handle table for the ITable framework: its name and column constants, plus
 * creation SQL taken from NetDataResolver.createTableSql instead of being defined here.
 */
package com.zaldavan.orm.lib.ci.plugin;

import com.zaldavan.orm.base.db.ITable;

public class NetDataTable extends ITable {

    public static final String TABLE_NAME = "data_handle";
    public static final String COLUMN_KEY = "_id";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_USERID = "userId";
    public static final String COLUMN_CONTENT = "content";

    public NetDataTable(){}

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getTableSqlName() {
        return NetDataResolver.createTableSql.toString();
    }
}
