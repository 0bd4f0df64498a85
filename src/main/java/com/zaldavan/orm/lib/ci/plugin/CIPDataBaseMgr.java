/*
 * Lets script callers manage their own SQLite databases by name: open, run statements, query, run
 * a batch in a transaction, close and drop. openDataBase caches a helper and a writable handle per
 * name in two maps. executeSql, selectSql and executeTransactionSql look the handle up only in
 * that cache, so they fail with "0" until the name has been opened. Every entry reports its
 * outcome twice, as the returned string and through execJs, with "1" for success and "0" for
 * failure. Open and drop refuse names with path parts or equal to the app's own database name, and
 * onDestroy closes and forgets every cached handle.
 */
package com.zaldavan.orm.lib.ci.plugin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.db.DBFactory;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据库管理插件
 * */
public class CIPDataBaseMgr extends CIPlugin
{
    /**
     * Keyed by database name; an entry lives from an open attempt until closeDataBase or
     * onDestroy, and closeDataBase uses its presence to decide success.
     */
    private HashMap<String, DatabaseHelper> helpers = new HashMap<String, DatabaseHelper>();
	
	/**
	 * Handles the SQL entries use; filled alongside helpers once a database opens successfully.
	 */
	private HashMap<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
	
	Context context;
    
	
	public CIPDataBaseMgr(CIInterface cordova)
	{
		super(cordova);
		this.context=cordova.getCIActivity();
	}
	/**
	 * Renders a REAL column with at most two decimals and no trailing zeros, then strips commas so
	 * grouping separators vanish. Example in a comma-grouping locale: 1234.567 becomes "1,234.57"
	 * and then "1234.57"; 2.0 becomes "2".
	 */
	private String formatDouble(double d) {

		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMinimumFractionDigits(0);
		decimalFormat.setMaximumFractionDigits(2);

		String dStr = decimalFormat.format(d);
		dStr = dStr.replaceAll(",", "");

		return dStr;
	}

    /**
     * Opens a caller's database file; onCreate creates no tables, so the schema comes from
     * executeSql, and onUpgrade deletes the file instead of migrating it.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        String dbName = "";

        Context context;

        DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
            this.dbName = name;
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }
        
        /**
		 * 升级时执行操作
		 * */
        @Override
		public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        	
        	/**版本更新时删除数据库*/
        	context.deleteDatabase(dbName);
			
		}
    }

	@ORMPluginInteface
    @NotProguard
	public String dropDataBase(String[] params, CIArgs callbackContext)
	{
		return dropDataBaseImpl(params, callbackContext);
	}
	private String dropDataBaseImpl(String[] params, CIArgs callbackContext)
	{
		// params[0] is the database name; a missing name goes to errorCallback and gets no execJs
		// reply.
		if(params.length<1)		
		{
			errorCallback("dropDataBase","args error!");
			return "0";
		}
		String dbName = params[0];
		// Names with a separator, "." or "..", and the name DBFactory reports for the app's own
		// database, are refused with "0" before any deletion.
		if(isPathName(dbName))
		{
			execJs(callbackContext, dbName, "0");
			logger.e("----db name can't contain path separator");
			return "0";
		}
		if(isSystemDataBase(dbName))
		{
			execJs(callbackContext, dbName, "0");
			logger.e("----system db can't delete");
			return "0";
		}
		
		// deleteDatabase returns false when nothing was deleted, for example when no file by that
		// name exists; that becomes "0".
		boolean deleteStatus=cipCxt.getCIActivity().deleteDatabase(dbName);
		logger.e("-------delete  db---status---"+deleteStatus);
		if(deleteStatus){
			execJs(callbackContext, dbName, "1");
			return "1";
		}else{
			execJs(callbackContext, dbName, "0");
			return "0";
		}

		
	}
	
	/**
	 * 判断是否为系统数据库
	 */
	private boolean isSystemDataBase(String dbName)
	{
		return dbName != null && dbName.equals(DBFactory.getInstance(context).getDbName());
	}

	/**
	 * 判断数据库名是否包含路径
	 */
	private boolean isPathName(String dbName)
	{
		// Checks both the platform separator and '/', plus the bare "." and ".."; a null name
		// counts as no path.
		return dbName != null && (dbName.indexOf(File.separatorChar) >= 0 || dbName.indexOf('/') >= 0
				|| ".".equals(dbName) || "..".equals(dbName));
	}

	@ORMPluginInteface
    @NotProguard
	public String openDataBase(String[] params, CIArgs callbackContext)
	{
		return openDataBaseImpl(params, callbackContext);
	}
	private String openDataBaseImpl(String[] params, CIArgs callbackContext)
	{
		if(params.length<1)		
		{
			errorCallback("openDataBase","args error!");
			return "0";
		}
		String dbName = params[0];
		if(isPathName(dbName))
		{
			execJs(callbackContext, dbName, "0");
			logger.e("----db name can't contain path separator");
			return "0";
		}
		if(isSystemDataBase(dbName))
		{
			execJs(callbackContext, dbName, "0");
			logger.e("----system db can't open");
			return "0";
		}
		
		try
		{
			// An already cached name is not reopened; the call still reports "1".
			if(!databases.containsKey(dbName))
			{
			    SQLiteDatabase database = databases.get(dbName);
			    if (database == null || !database.isOpen()) {
                    DatabaseHelper helper = helpers.get(dbName);

                    if (helper == null) {
                        // The helper is stored before opening, so if getWritableDatabase throws
                        // below, the next attempt reuses this helper.
                        helper = new DatabaseHelper(context, dbName, 1);
                        helpers.put(dbName, helper);
                    }

                    /**此方法可能抛出异常，通过try...catch处理*/
                    database = helper.getWritableDatabase();
                    databases.put(dbName, database);
                }

			}
			
			execJs(callbackContext, dbName, "1");
			return "1";
			
		}catch(Exception e)
		{
			// Failures to open, such as an unreadable file, are reported as "0" and nothing is
			// added to databases.
			e.printStackTrace();
			execJs(callbackContext, dbName, "0");
			return "0";
		}
	}
	
	@ORMPluginInteface
    @NotProguard
	public String executeSql(String[] params, CIArgs callbackContext)
	{
		return executeSqlImpl(params, callbackContext);
	}
	private String executeSqlImpl(String[] params, CIArgs callbackContext)
	{
		if(params.length<3)			
		{
			errorCallback("executeSql","args error!");
			return "0";
		}
		String dbName = params[0];
		// Unlike open, close and drop, the SQL entries take the execJs target from params[1]
		// rather than reusing the database name.
		String callbackFunctionName = params[1];
		String sql = params[2];
		
		try
		{
			SQLiteDatabase db = databases.get(dbName);
			if(db!=null)
			{
			    db.execSQL(sql);
			    execJs(callbackContext, callbackFunctionName, "1");
			    return "1";
			}
			else
			{
			    execJs(callbackContext, callbackFunctionName, "0");
			    return "0";
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			execJs(callbackContext, callbackFunctionName, "0");
			return "0";
		}
	}
	
	@ORMPluginInteface
    @NotProguard
	public String selectSql(String[] params, CIArgs callbackContext)
	{
		return selectSqlImpl(params, callbackContext);
	}
	private String selectSqlImpl(String[] params, CIArgs callbackContext)
	{
		if(params.length<3)			
		{
			errorCallback("selectSql","args error!");
			return "";
		}
		String dbName = params[0];
		String callbackFunctionName = params[1];
		String sql = params[2];
		
		SQLiteDatabase db = databases.get(dbName);

		Cursor c = null;
		if (db != null)
		{
			try 
			{	
				// Each row becomes a JSON object of column name to string value, collected into
				// one array that is both passed to execJs and returned; no rows gives "[]".
				c = db.rawQuery(sql, null);
				if (c != null)
				{
					JSONArray jsonArray = new JSONArray();

					while (c.moveToNext()) 
					{
						int columnCount = c.getColumnCount();
						JSONObject jsonObject = new JSONObject();
						for (int i = 0; i < columnCount; i++)
						{
							String key = c.getColumnName(i);
							String value = null;
							// On API 11 and above values are read by column type; below that,
							// every column is read as a string.
							if (Integer.parseInt(Build.VERSION.SDK) >= 11)
							{
								// c.getType是android 3.0后加入的!当版本低于3.0时
								// 请用c.getString (int columnIndex);获得!3.0以上用此方法获取,则不能用c.getString (int columnIndex);会报错!
								int valuetype = c.getType(i);
								switch (valuetype) 
								{
									case Cursor.FIELD_TYPE_INTEGER:
										value = String.valueOf(c.getInt(i));
										break;
									case Cursor.FIELD_TYPE_FLOAT:
										value = String.valueOf(formatDouble(c.getDouble(i)));
										break;
									case Cursor.FIELD_TYPE_STRING:
									case Cursor.FIELD_TYPE_NULL:
										// getString on a NULL column yields null, which the empty
										// check below turns into "".
										value = c.getString(i);
										break;
									case Cursor.FIELD_TYPE_BLOB:
										// Blob bytes are decoded with the platform default
										// charset.
										value = new String(c.getBlob(i));
										break;
								}
								
							} else
							{
								value = c.getString(i);
							}
							
							if(TextUtils.isEmpty(value))
							{
								value = "";
							}
							// Example: row id=3, price=2.5, name NULL gives
							// {"id":"3","price":"2.5","name":""}; when two columns share a name,
							// put keeps the later one.
							jsonObject.put(key, value);
						}
						jsonArray.put(jsonObject);
					}
					
					execJs(callbackContext, callbackFunctionName,  "1", jsonArray.toString());		
					return jsonArray.toString();
				} else
				{
					execJs(callbackContext, callbackFunctionName, "0", "");		
					return "";
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				// Errors return an empty string, not "[]", so a failed query differs from an empty
				// result.
				execJs(callbackContext, callbackFunctionName,"0");					
				return "";
			}

		}
		else
		{
			execJs(callbackContext, callbackFunctionName, "0");		
			return "";
		}
	}

	@ORMPluginInteface
    @NotProguard
	public String executeTransactionSql(String[] params, CIArgs callbackContext)
	{
		return executeTransactionSqlImpl(params, callbackContext);
	}

	private String executeTransactionSqlImpl(String[] params, CIArgs callbackContext)
	{
		if(params.length<3)			
		{
			errorCallback("beginTransaction","args error!");
			return "0";
		}
		String dbName = params[0];
		String callbackFunctionName = params[1];
		// params[2] must be a JSON array of SQL strings, e.g. ["CREATE TABLE t(a)", "INSERT INTO t
		// VALUES(1)"].
		String content = params[2];
		
		SQLiteDatabase db = databases.get(dbName);
		if (db != null)
		{
			try 
			{	
				// All statements run in one transaction: setTransactionSuccessful is reached only
				// if parsing and every statement succeed, and endTransaction in finally then
				// commits, or rolls back after any exception.
				db.beginTransaction();
				JSONArray sqlArray = new JSONArray(content);
				for(int i=0;i<sqlArray.length();i++)
				{
					String sql = sqlArray.getString(i);
					// Entries StringUtils.notNull rejects are logged and skipped without failing
					// the batch.
					if(StringUtils.notNull(sql)){
						db.execSQL(sql);
					}else{
						logger.e("----sql---is----null----");
						
					}
				}
				db.setTransactionSuccessful();
				execJs(callbackContext, callbackFunctionName, "1");					
				// The finally block still runs endTransaction before this value is returned.
				return "1";
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				execJs(callbackContext, callbackFunctionName,"0");					
			}
			finally
			{
				db.endTransaction();
			}
		}
		else
		{
			execJs(callbackContext, callbackFunctionName, "0");					
		}
		
		return "0";
	}
	
	private String closeDataBaseImpl(String[] params, CIArgs callbackContext)
	{
		if(params.length<1)		
		{
			errorCallback("closeDataBase","args error!");
			return "0";
		}
		
		String dbName = params[0];
		try
		{

            // The helper entry decides the outcome; closing the helper also closes the database it
            // opened, and the cached handle is then removed and closed.
            DatabaseHelper helper = helpers.remove(dbName);
            if (helper != null) {
                helper.close();
                databases.remove(dbName).close();
                execJs(callbackContext, dbName, "1");
                return "1";
            } else {
                execJs(callbackContext, dbName, "0");
                return "0";
            }
		}
		catch(Exception e)
		{
		    execJs(callbackContext, dbName, "0");
            return "0";
		}
		
	}

	@ORMPluginInteface
    @NotProguard
	public String closeDataBase(String[] params, CIArgs callbackContext)
	{
		return closeDataBaseImpl(params, callbackContext);
	}

	@Override
	public boolean onCreate()
	{
		return false;
	}
	@Override
	public boolean onResume()
	{
		return false;
	}
	@Override
	public boolean onPause()
	{
		return false;
	}
	@Override
	public boolean onDestroy()
	{
		try {
            // Closes every helper, then every cached handle, and empties both maps so a later open
            // starts afresh; an exception stops the loops and is only logged.
            Set<String> sets = helpers.keySet();
            Iterator<String> iterator = sets.iterator();
            while (iterator.hasNext()) {
                String sign = iterator.next();
                DatabaseHelper helper = helpers.get(sign);
                helper.close();
            }
            helpers.clear();

            sets = databases.keySet();
            iterator = sets.iterator();
            while (iterator.hasNext()) {
                String sign = iterator.next();
                SQLiteDatabase db = databases.get(sign);
                db.close();
            }
			databases.clear();
		}catch(Exception e){
			logger.e(e);
		}
        return true;
	}
	@Override
	public String getPluginName() {
		return "cipDataBaseMgr";
	}


}
