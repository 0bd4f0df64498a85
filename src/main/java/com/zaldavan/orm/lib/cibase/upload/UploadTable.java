/*
 * Supplies the upload table's name and creation statement, both taken from UploadInfoResolver, to
 * the ITable base.
 */
package com.zaldavan.orm.lib.cibase.upload;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.db.ITable;

@NotProguard
public class UploadTable extends ITable {

    @Override
    public String getTableName() {
        return UploadInfoResolver.TB_NAME;
    }

    @Override
    public String getTableSqlName() {
        return UploadInfoResolver.SQL_NAME.toString();
    }

}
