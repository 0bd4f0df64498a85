package com.zaldavan.orm.lib.ci.plugin.filemgr;

import android.content.Context;

import com.zaldavan.orm.base.utils.UrlChange;
import com.zaldavan.orm.base.utils.logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads one value from an XML properties file of the H5 template (a citp:// path), written as
 * &lt;properties&gt;&lt;entry key="..."&gt;value&lt;/entry&gt;&lt;/properties&gt;.
 */
public class KVXmlUtil {

    public static String getValue(Context context, String path, String key) {
        try {
            InputStream in = UrlChange.getInputStream(context, path);
            try {
                Properties properties = new Properties();
                properties.loadFromXML(in);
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
