/*
 * Gives the host one statistics object, built on the first getInstance call. It is the class named
 * by the meta-data cip_count_factory if that class loads, or else this base. The methods take app
 * start, page resume and pause, and named events, and in this base they do nothing.
 */
package com.zaldavan.orm.base.three;

import android.content.Context;
import android.app.Application;

import java.util.Map;

import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.logger;

/**
 * Hook for a third-party usage-statistics service.
 * The host names its subclass in the meta-data cip_count_factory; without one, this base does nothing.
 */
public class ICountFactory {

    private static ICountFactory instance;

    public static synchronized ICountFactory getInstance(Context context) {
        if (instance == null) {
            // The base is assigned first, so a missing, unloadable or wrong-typed class leaves the
            // do-nothing instance in place. The error is only logged.
            instance = new ICountFactory();
            String clazz = CIMUtil.getRLMetaDataValue(context, "cip_count_factory");
            if (clazz != null && clazz.length() > 0) {
                try {
                    // The named class must extend ICountFactory and have a no-argument
                    // constructor. Otherwise newInstance or the cast throws into the catch.
                    instance = (ICountFactory) CIMUtil.getClassByName(context, clazz).newInstance();
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
