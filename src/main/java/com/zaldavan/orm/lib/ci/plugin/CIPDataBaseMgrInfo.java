/*
 * Names the six calls the database manager plugin exposes, spelled exactly as its public entry
 * methods; each call builds and returns a new list.
 */
package com.zaldavan.orm.lib.ci.plugin;

import com.zaldavan.orm.base.CIPluginInfo;

import java.util.ArrayList;
import java.util.List;

public class CIPDataBaseMgrInfo extends CIPluginInfo {

	public CIPDataBaseMgrInfo() {
		super();

	}

	@Override
	public List<String> getPluginMethods() {
		List<String> methods = new ArrayList<String>();
		methods.add("openDataBase");
		methods.add("executeSql");
		methods.add("selectSql");
		methods.add("closeDataBase");
		methods.add("executeTransactionSql");
		methods.add("dropDataBase");
		return methods;
	}
}
