/*
 * Supplies the orm_count table name and create statement, both taken from OrmCountResolver so the
 * schema is defined once.
 */
package com.zaldavan.orm.lib.cibase.count;

import com.zaldavan.orm.base.db.ITable;

public class OrmCountTable extends ITable {

    @Override
    public String getTableName() {
        return OrmCountResolver.tableName;
    }

    @Override
    public String getTableSqlName() {
        return OrmCountResolver.createTableSql.toString();
    }
}
