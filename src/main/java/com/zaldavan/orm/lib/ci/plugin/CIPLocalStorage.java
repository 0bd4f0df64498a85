/*
 * Keeps string values in SharedPreferences files whose names come from the caller's group
 * argument. storeKeyValue and clear change a group and send no reply. getValueByKey reads one
 * value, returns it and also passes group, key and value to execJs. A parameter array that is null
 * or too short goes to errorCallback instead, and the lifecycle hooks do nothing and return false.
 */
package com.zaldavan.orm.lib.ci.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.utils.logger;

/**
 * 本地存储插件
 * */
public class CIPLocalStorage extends CIPlugin
{
	
	public CIPLocalStorage(CIInterface cordova)
	{
		super(cordova);
	}
	
	@ORMPluginInteface
    @NotProguard
	public void storeKeyValue(String[] params, CIArgs callbackCont)
	{
		storeValue(params);
	}

	private SharedPreferences getPreferences(String sharedGroup)
	{
		// Each group name selects its own preferences file, so keys in different groups never
		// collide.
		return cipCxt
				.getCIActivity()
				.getSharedPreferences(
						sharedGroup,
						Context.MODE_APPEND);
	}

	private void storeValue(String[] params) {
		if (params == null || params.length < 3) {
			errorCallback("storeKeyValue","error args ");
		} else 
		{

			// Order is group, key, value; with fewer than three parameters nothing is written.
			String sharedGroup = params[0];
			String key = params[1];
			String value = params[2];
			SharedPreferences mpreferences=getPreferences(sharedGroup);
			SharedPreferences.Editor meditor = mpreferences.edit();
			meditor.putString(key, value);
			// commit writes synchronously; its success flag is ignored and the caller gets no
			// reply.
			meditor.commit();
		}
	}
	
	@ORMPluginInteface
    @NotProguard
	public void clear(String[] params, CIArgs callbackCont)
	{
		clearStorage(params);
	}
	
	private void clearStorage(String[] params) {
		if (params == null || params.length < 1) 
		{
			errorCallback("clear","error args ");
		} else 
		{
			String sharedGroup = params[0];
			SharedPreferences mpreferences=getPreferences(sharedGroup);
			SharedPreferences.Editor meditor = mpreferences.edit();
			// Removes every key in this group only; other groups are untouched.
			meditor.clear();
			meditor.commit();
		}
	}

	@ORMPluginInteface
    @NotProguard
	public String getValueByKey(String[] params, CIArgs callbackCont)
	{
		return getValue(params, callbackCont);
	}
	
	private String getValue(String[] params, CIArgs callbackCont) {
		if (params == null || params.length < 2) 
		{
			errorCallback("getValueByKey","error args ");
			return "";
		} else
		{
			String sharedGroup = params[0];
			String key = params[1];
			SharedPreferences mpreferences = getPreferences(sharedGroup);
			// A missing key reads as "", the same as a stored empty string.
			String strResult = mpreferences.getString(key, "");
			try
			{
				// If execJs throws, the error is logged and "" is returned even though the value
				// was read.
				execJs(callbackCont, sharedGroup, key, strResult);
				return strResult;
			}catch(Exception e)
			{
				logger.e(e);
				return "";
			}
		}
		
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	@Override
	public String getPluginName() {
		return "cipLocalStorage";
	}
	
	

}
