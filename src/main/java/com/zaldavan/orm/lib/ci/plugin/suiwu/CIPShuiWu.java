/*
 * Exposes one plugin call, hqYsqData. It forwards two string arguments to a static
 * hqYsqData(Context, String, String) method on a class looked up by name at run time, passing the
 * host activity as the context. The plugin registers as "cipShuiWu", and each of its four
 * lifecycle hooks returns false.
 */
package com.zaldavan.orm.lib.ci.plugin.suiwu;

import android.content.Context;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.utils.logger;

import java.lang.reflect.Method;

public class CIPShuiWu extends CIPlugin {
    public CIPShuiWu(CIInterface cipCxt) {
        super(cipCxt);
    }

    /**
     * Calls with a null array or fewer than two arguments are dropped silently, and arguments past
     * the second are ignored. Any reflection failure, such as the class or method being absent, is
     * logged and not rethrown.
     */
    @NotProguard
    @ORMPluginInteface
    public void hqYsqData(String[] args, CIArgs ciArgs) {
        if (args == null || args.length < 2) {
            return;
        }

        String param0 = args[0];
        String param1 = args[1];

        try {
            Class<?> cls = Class.forName("com.zaldavan.gxydbs.utils.OrmCallbackData");
            Method m = cls.getDeclaredMethod("hqYsqData", new Class[]{Context.class, String.class, String.class});
            m.invoke(null, cipCxt.getCIActivity(),param0,param1);
        } catch (Exception e) {
          logger.e(e);
        }

    }

    @Override
    public String getPluginName() {
        return "cipShuiWu";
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
    public boolean onCreate() {
        return false;
    }
}
