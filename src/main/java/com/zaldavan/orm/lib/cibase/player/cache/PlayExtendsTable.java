/*
 * Exposes the playextends table name and its CREATE TABLE statement from PlayExtendsResolver, so
 * the schema is defined in one place.
 */
package com.zaldavan.orm.lib.cibase.player.cache;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.db.ITable;

@NotProguard
public class PlayExtendsTable extends ITable {

	@Override
	public String getTableName() {
		return PlayExtendsResolver.TB_NAME;
	}

	@Override
	public String getTableSqlName() {
		return PlayExtendsResolver.SQL_NAME.toString();
	}

}
