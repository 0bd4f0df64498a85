/*
 * Records 21 emergency-level openPage events, then initialises the statistics component again so
 * that it uploads them to a local server. The server's handler decodes the form body for the
 * assertions. The logging flag, root url and upload url are all stored in preferences before
 * OrmTestSupport.init and the event recording run.
 */
package com.zaldavan.orm.lib.cibase.count;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.zaldavan.orm.base.count.OrmCountIml;
import com.zaldavan.orm.base.prefer.PreferCIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** Usage statistics: recorded events are kept, and uploaded to the statistics address at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrmCountTest {

    @Test
    public void recordedEventsAreUploadedAtNextStart() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Holds the URL-decoded upload body from the server's thread; it stays null until an
        // upload arrives.
        final String[] upload = new String[1];
        server.createContext("/log", ex -> {
            upload[0] = URLDecoder.decode(new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8");
            // The reply carries time1 and time2 values of 5.
            byte[] body = "{\"model\":{\"data\":{\"time1\":5,\"time2\":5}}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            PreferCIUtils.getInstance(app).storeDefaultSupportOrmLog("1");
            PreferCIUtils.getInstance(app).storeRootUrl(base + "/");
            PreferCIUtils.getInstance(app).storeUploadOrmLogUrl(base + "/log");
            OrmTestSupport.init(app, false);
            // i runs from 0 to 20 inclusive, so 21 events are recorded.
            for (int i = 0; i <= 20; i++) {
                OrmCountIml.getInstance(app).recorderEvent("openPage", new HashMap<String, String>(), OrmCount.LOGTYPE_POINT, 0,
                        OrmCount.LEVEL_EMERGENCY);
            }
            Thread.sleep(500);
            // Calling init again is what triggers the upload in this test. The loop below waits up
            // to about five seconds for it.
            OrmCountIml.getInstance(app).init(app);
            for (int i = 0; i < 50 && upload[0] == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertNotNull(upload[0]);
            // The decoded body must contain the event type and a deviceInfo form field.
            assertTrue(upload[0], upload[0].contains("\"type\":\"openPage\"") && upload[0].contains("deviceInfo="));
        } finally {
            server.stop(0);
        }
    }
}
