package com.rennolio.itaxer.util;

import android.content.Context;
import android.os.Environment;

/**
 * Settings of the tax chat screens: the server address and the folders for pictures and
 * recordings.
 */
public class AppConfig {
	/** Preference key that holds the tax chat server address, such as http://127.0.0.1:8080 */
	public static final String DOMAIN_KEY = "taxchat_domain";

	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/itaxer/";
	public static final String IMAGE_PATH = ROOT_PATH + "image";
	public static final String TEMP_PATH = ROOT_PATH + "temp";

	public static String getDomain(Context context) {
		return PrefsHelper.getInstance(context).getString(DOMAIN_KEY);
	}
}
