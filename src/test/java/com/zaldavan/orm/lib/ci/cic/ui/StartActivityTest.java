package com.zaldavan.orm.lib.ci.cic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;


/** The start screen checks the app, then opens the first page that the H5 template's app.json names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartActivityTest {

    @Test
    public void startScreenOpensHomePageFromAppJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ORM.getInstance().init(app, false);
        // the installed H5 template's settings name the first page
        File config = new File(DirUtils.getInstance().getTemplateDir(), "www/config");
        config.mkdirs();
        FileOutputStream json = new FileOutputStream(new File(config, "app.json"));
        json.write(("{\"first\":\"home\",\"home\":{\"homeArgs\":[{\"pageId\":\"home\",\"pageActionID\":\"CI\","
                + "\"pageUrl\":\"citp://www/index.html\"}]}}").getBytes("UTF-8"));
        json.close();
        CIGlobalXmlManager.parse(app);
        PreferCIUtils.getInstance(app).storeAppVersion(DeviceUtils.getUpdateClientVersion(app));
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(CIFragActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("citp://www/index.html", next.getStringExtra("extra_url"));
        assertTrue(activity.isFinishing());
    }
}
