/*
 * Names a table; DBFactory creates subclasses with newInstance, so each needs a no-arg
 * constructor.
 */
package com.zaldavan.orm.base.db;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public abstract class ITable {

	/**
	 * 表格名. 
	 */
	public abstract String getTableName();

	/**
	 * 表格sql名. 
	 */
	public abstract String getTableSqlName();
}
