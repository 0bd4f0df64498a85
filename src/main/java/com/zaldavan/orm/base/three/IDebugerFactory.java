package com.zaldavan.orm.base.three;

import android.content.Context;
import okhttp3.Interceptor;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.logger;

/**
 * Hook for a network debugging tool: an okhttp interceptor that sees every request.
 * The host names its subclass in the meta-data cip_debuger_factory; without one, this base does nothing.
 */
public class IDebugerFactory {

    private static IDebugerFactory instance;

    public static synchronized IDebugerFactory getInstance(Context context) {
        if (instance == null) {
            instance = new IDebugerFactory();
            String clazz = CIMUtil.getRLMetaDataValue(context, "cip_debuger_factory");
            if (clazz != null && clazz.length() > 0) {
                try {
                    instance = (IDebugerFactory) CIMUtil.getClassByName(context, clazz).newInstance();
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        }
        return instance;
    }

    public Interceptor getDebugInterceptor() {
        return null;
    }
}
