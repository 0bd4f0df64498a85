/*
 * Opens the path through UrlChange, loads it as a properties file decoded as UTF-8 instead of the
 * ISO-8859-1 that Properties uses for byte streams, and returns the key's value. A missing key or
 * any failure gives an empty string, and the stream is closed either way.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr;

import android.content.Context;

import com.zaldavan.orm.base.utils.UrlChange;
import com.zaldavan.orm.base.utils.logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads one value from a .properties file of the H5 template (a citp:// path).
 */
public class KVPropertiesUtil {

    public static String getValue(Context context, String path, String key) {
        try {
            InputStream in = UrlChange.getInputStream(context, path);
            try {
                Properties properties = new Properties();
                properties.load(new InputStreamReader(in, "UTF-8"));
                return properties.getProperty(key, "");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            logger.e(e);
            return "";
        }
    }
}
