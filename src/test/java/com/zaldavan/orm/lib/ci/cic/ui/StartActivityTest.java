/*
 * Checks that the start screen, launched with the listed runtime permissions granted, starts the
 * page activity for the template's first page and then finishes itself. The next activity starts
 * asynchronously, so the test drives the main looper in a polling loop before it checks the
 * started intent's component, its extra_url value and the start activity's finishing state.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;



/** The start screen opens the first page that the H5 template's app.json (in the assets) names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartActivityTest {

    @Test
    public void startScreenOpensHomePageFromAppJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OrmTestSupport.init(app, true);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // setup() runs the full create, start and resume sequence, so any start-up work the screen
        // schedules is already queued when polling begins.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = null;
        // Polls up to 50 rounds. Each round sleeps 100 ms of real time, runs 200 ms of queued
        // main-looper work and checks for a started activity, so about five seconds pass before
        // next stays null and the assertion below fails.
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
