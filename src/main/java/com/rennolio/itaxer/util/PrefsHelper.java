package com.rennolio.itaxer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shared preferences of the tax chat screens. The host app stores the signed-in user there
 * (userToken, userServerId, city_id, city_name) and the server address (AppConfig.DOMAIN_KEY).
 */
public class PrefsHelper {
	private final SharedPreferences prefs;

	private PrefsHelper(Context context) {
		prefs = context.getSharedPreferences("itaxer", Context.MODE_PRIVATE);
	}

	public static PrefsHelper getInstance(Context context) {
		return new PrefsHelper(context);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
