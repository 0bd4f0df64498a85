/*
 * Keeps the database name, version and content authority, plus a map of table objects, in one
 * process-wide instance. The first getInstance call builds it: the authority is read from the app
 * metadata key cip_db_authority, then a fixed list of table class names is loaded through
 * CIMUtil.getClassByName and instantiated. Each table is keyed by the sum of its class name's
 * character codes. IResolver takes the authority from here to build content Uris.
 */
package com.zaldavan.orm.base.db;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库创建
 * 
 */
public class DBFactory {

	/**数据库名*/
	private String dbName = "orm_db_20170518";
	/**数据库版本号*/
	private int dbVersion = 36;
	/**数据库Authority*/
	private  String dbAuthority;
	/**数据库表格集合*/
	private Map<Integer, ITable> tables;
	private static DBFactory instance;
	private Context appContext;
	
	@NotProguard
	public static DBFactory getInstance(Context context) {
		// The instance is created once, with the context of the first call; contexts passed on
		// later calls are ignored.
		if(null == instance){
			instance = new DBFactory(context);
		}
		return instance;
	}
	
	/**
	 * 在配置文件中md里取*
	 * cip_db_authority
	 */
	private DBFactory(Context context) {
		tables = new HashMap<Integer, ITable>();
		this.appContext = context;
		dbAuthority = CIMUtil.getRLMetaDataValue(context, "cip_db_authority");
		loadTables(context);
	}
	
	/**
	 * Adds up the char codes of the name, e.g. "Ab" gives 65 + 98 = 163; a name that
	 * StringUtils.isNull rejects yields 0.
	 */
	private int charSum(String className) {
		if (StringUtils.isNull(className))
			return 0;
		int sum = 0;
		char[] cs = className.toCharArray();
		for (char c : cs) {
			sum += c;
		}
		return sum;
		
	}
	
	/**
	 * 把所有的表添加进去
	 */
	private void loadTables(Context context) {

		List<String> classes = new ArrayList<String>();
		
		classes.add("com.zaldavan.orm.lib.ci.plugin.NetDataTable");
		classes.add("com.zaldavan.orm.lib.cibase.download.DownloadTable");
		classes.add("com.zaldavan.orm.lib.cibase.upload.UploadTable");
		classes.add("com.zaldavan.orm.lib.cibase.player.cache.PlayExtendsTable");
		classes.add("com.zaldavan.orm.lib.ci.slog.sreport.SLogTable");
		classes.add("com.zaldavan.orm.lib.cibase.count.OrmCountTable");

		if ((classes != null) && (!classes.isEmpty())) {
			for (String className : classes) {
				// Any failure in loading, instantiating or casting one class is swallowed, so that
				// table is left out and the remaining classes still load.
				try {
					Class tableClass = CIMUtil.getClassByName(context, className);
					if (tableClass != null) {
						ITable table = (ITable) tableClass.newInstance();
						if (table != null) {
							// A later class whose name has the same character sum replaces the
							// earlier table under that key.
							tables.put(charSum(className), table);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@NotProguard
	public String getDbName() {
		return dbName;
	}

	@NotProguard
	public int getDbVersion() {
		return dbVersion;
	}

	@NotProguard
	public String getDbAuthority() {
		return dbAuthority;
	}

	@NotProguard
	public Map<Integer, ITable> getTables() {
		return tables;
	}

}
