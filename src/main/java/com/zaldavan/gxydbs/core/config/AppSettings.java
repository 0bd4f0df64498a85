package com.zaldavan.gxydbs.core.config;

import com.zaldavan.gxydbs.base.model.GlobalVar;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's settings, read once from the asset app_settings.properties. Any key can be
 * overridden by a system property named "gxydbs." + key (e.g. gxydbs.http.host), so that a
 * test can point the app at a gateway on a port of its own.
 */
public final class AppSettings {

	public static final String FILE = "app_settings.properties";

	private static Properties settings;

	/** Gateway host, e.g. "http://127.0.0.1:8686/"; paths in the settings are relative to it. */
	public static String httpHost = getServiceUrl("http.host");

	private AppSettings() {
	}

	private static synchronized Properties settings() {
		if (settings == null) {
			Properties loaded = new Properties();
			try {
				InputStream in = GlobalVar.getContext().getAssets().open(FILE);
				try {
					loaded.load(new InputStreamReader(in, "UTF-8"));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read the settings file " + FILE, e);
			}
			settings = loaded;
		}
		return settings;
	}

	/**
	 * The one lookup for every setting. A value that starts with "/" is a path on the gateway
	 * host and is returned as a full address.
	 */
	public static String getServiceUrl(String key) {
		String value = System.getProperty("gxydbs." + key, settings().getProperty(key));
		if (value != null && value.startsWith("/") && !"http.host".equals(key)) {
			String host = getServiceUrl("http.host");
			value = host.replaceAll("/+$", "") + value;
		}
		return value;
	}

	/** Region build code (10004 Tibet, 10006 Liaoning, 10007 Ningxia, 10008 Jilin, ...). */
	public static String getTargetCode() {
		return getServiceUrl("http.targetCode");
	}

	public static String getRoleCode() {
		return getServiceUrl("roleCode");
	}

	/** The menu groups as a JSON array of {"group title": "code;code;..."}; "9999" is every row. */
	public static String getPermissions() {
		return getServiceUrl("permissions");
	}

	public static String getKeyStoreFile() {
		return getServiceUrl("keyStoreFile");
	}

	public static String getKeyStorePassword() {
		return getServiceUrl("keyStorePassword");
	}
}
