package com.zaldavan.orm.base.three;

import android.content.Context;
import android.app.Application;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.logger;

/**
 * Hook for a third-party push service.
 * The host names its subclass in the meta-data cip_push_factory; without one, this base does nothing.
 */
public class IPushFactory {

    private static IPushFactory instance;

    public static synchronized IPushFactory getInstance(Context context) {
        if (instance == null) {
            instance = new IPushFactory();
            String clazz = CIMUtil.getRLMetaDataValue(context, "cip_push_factory");
            if (clazz != null && clazz.length() > 0) {
                try {
                    instance = (IPushFactory) CIMUtil.getClassByName(context, clazz).newInstance();
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        }
        return instance;
    }

    public void start(Application application) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}
