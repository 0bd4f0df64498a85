/*
 * Gives the ITable database layer the download table's name and creation SQL, both taken from
 * DownloadResolver.
 */
package com.zaldavan.orm.lib.cibase.download;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.db.ITable;

@NotProguard
public class DownloadTable extends ITable {

	@Override
	public String getTableName() {
		return DownloadResolver.TB_NAME;
	}

	@Override
	public String getTableSqlName() {
		return DownloadResolver.SQL_NAME.toString();
	}
}
