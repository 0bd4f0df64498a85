/*
 * Keeps counting settings in one SharedPreferences file named "ormc_" plus the package name,
 * through a lazily created singleton. These settings are the channel, server URL, user id, and two
 * time and two last-time values.
 */
package com.zaldavan.orm.lib.cibase.count;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class CountPerfer
{
	private Context context;
	
	private static CountPerfer instance;
	
	private SharedPreferences prefs;
	
	private CountPerfer(Context context)
	{
		this.context = context;
		prefs = context.getSharedPreferences("ormc_" + context.getPackageName(), Context.MODE_APPEND);
	}
	
	/**
	 * The first caller's context is the one kept; later calls ignore their argument and return the
	 * same instance.
	 */
	public static CountPerfer getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new CountPerfer(context); 
		}
		return instance;
	}
	
	public void setChannel(String channel)
	{
	    Editor editor = prefs.edit();
        editor.putString("channel", channel);
        // commit writes synchronously, so each setter blocks until its single value is stored.
        editor.commit();
	}
	
	public String getChannel()
	{
	    // Returns the literal fallback shown when no channel was ever stored.
	    return prefs.getString("channel", "defalut");
	}
	
	public void setServerUrl(String serverUrl)
	{
	    Editor editor = prefs.edit();
        editor.putString("serverUrl", serverUrl);
        editor.commit();
	}
	
	public void setUserId(String userId)
	{
	    Editor editor = prefs.edit();
        editor.putString("userId", userId);
        editor.commit();
	}
	
	public String getUserId()
	{
	    // An empty string means no user id has been stored.
	    return prefs.getString("userId", "");
	}
	
	public void setTime1(int time1)
	{
	    Editor editor = prefs.edit();
        editor.putInt("time1", time1);
        editor.commit();
	}
	
	public int getTime1()
	{
	    // Zero is returned until a value is stored; the same holds for the other int and long
	    // getters.
	    return prefs.getInt("time1", 0);
	}
	
	public void setTime2(int time2)
    {
        Editor editor = prefs.edit();
        editor.putInt("time2", time2);
        editor.commit();
    }
    
    public int getTime2()
    {
        return prefs.getInt("time2", 0);
    }
    
    public void setLastTime1(long lastTime1)
    {
        Editor editor = prefs.edit();
        editor.putLong("lastTime1", lastTime1);
        editor.commit();
    }
    
    public long getLastTime1()
    {
        return prefs.getLong("lastTime1", 0L);
    }
    
    public void setLastTime2(long lastTime2)
    {
        Editor editor = prefs.edit();
        editor.putLong("lastTime2", lastTime2);
        editor.commit();
    }
    
    public long getLastTime2()
    {
        return prefs.getLong("lastTime2", 0L);
    }
}
