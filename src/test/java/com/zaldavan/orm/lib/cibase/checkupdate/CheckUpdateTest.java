/*
 * Runs the update check against a local HTTP server in two flows. In the first, a template update
 * is found at start-up: the answer points to a zip that must be unpacked into the template
 * directory before the start screen opens the page the new app.json names. In the second, the
 * background service finds an app update, and confirming the dialog leads to the downloaded
 * package being handed to the install-permission page. The server and the recorded check request
 * are fields, so the handlers can write to them and stop() can shut the server down after each
 * test.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.ci.cic.ui.CIFragActivity;
import com.zaldavan.orm.lib.ci.cic.ui.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Check for updates at start: the server offers a newer H5 template, which is downloaded and
 * installed, and the start screen then opens the first page that the new template names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckUpdateTest {

    /**
     * Assigned inside each test; stop() shuts it down after every test.
     */
    private HttpServer server;
    /**
     * Raw body of the check request, written by the server's thread and read by the test.
     */
    private String checkRequest;

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Sends status 200 with the exact body length and then closes the stream, which ends the
     * exchange.
     */
    private static void answer(HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    @Test
    public void newerTemplateIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OrmTestSupport.init(app, false);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/check", ex -> {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // request body as one token.
            checkRequest = new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // The answer offers template version 9 with the zip's url, alongside app version 0.
            answer(ex, ("{\"model\":{\"data\":{\"status\":\"1000\",\"h5Version\":{\"downUrl\":\"" + base
                    + "/h5.zip\",\"verCode\":\"9\"},\"appVersion\":{\"verCode\":\"0\"}}}}").getBytes("UTF-8"));
        });
        server.createContext("/h5.zip", ex -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            // The zip holds a new app.json naming version 9 and a first page, home, whose url is
            // the one asserted at the end, plus the index page that url refers to.
            zip.putNextEntry(new ZipEntry("www/config/app.json"));
            zip.write(("{\"first\":\"home\",\"h5Version\":\"9\",\"home\":{\"homeArgs\":[{\"pageId\":\"home\","
                    + "\"pageActionID\":\"CI\",\"pageUrl\":\"citp://www/index.html\"}]}}").getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("www/index.html"));
            zip.write("<html>v9</html>".getBytes("UTF-8"));
            zip.close();
            answer(ex, bytes.toByteArray());
        });
        server.start();
        // template version 1 is installed, and its app.json names the update server
        File config = new File(DirUtils.getInstance().getTemplateDir(), "www/config");
        config.mkdirs();
        FileOutputStream json = new FileOutputStream(new File(config, "app.json"));
        json.write(("{\"first\":\"home\",\"h5Version\":\"1\",\"checkUpdateUrl\":\"" + base + "/check\"}").getBytes("UTF-8"));
        json.close();
        // parse reads this app.json before the start screen runs, so the check url and version 1
        // are known at start-up.
        CIGlobalXmlManager.parse(app);
        PreferCIUtils.getInstance(app).storeAppVersion(DeviceUtils.getUpdateClientVersion(app));
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = null;
        // Allows up to 100 rounds, about ten seconds, because the check, the download and the
        // unzip all have to finish within this wait.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CIFragActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("citp://www/index.html", next.getStringExtra("extra_url"));
        // The check request body must carry platform=android.
        assertTrue(checkRequest, checkRequest.contains("platform=android"));
        assertTrue(new File(DirUtils.getInstance().getTemplateDir(), "www/index.html").exists());
        // The stored template version must now be 9, taken from the new template.
        assertEquals("9", PreferCIUtils.getInstance(app).getH5Version());
    }

    @Test
    public void newerAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OrmTestSupport.init(app, false);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/check", ex -> answer(ex, ("{\"model\":{\"data\":{\"status\":\"1000\",\"appVersion\":{\"verCode\":\"2.0.5\","
                + "\"downUrl\":\"" + base + "/app.apk\",\"installType\":0}}}}").getBytes("UTF-8")));
        server.createContext("/app.apk", ex -> answer(ex, "PK-apk".getBytes("UTF-8")));
        server.start();
        // In this flow the check url comes from preferences, not from an installed app.json.
        PreferCIUtils.getInstance(app).storeCheckUpdateUrl(base + "/check");

        // startCheck only requests a service start. The loop drains started services until the
        // update service's intent appears, and that service is then run by hand with startId 1.
        BackgroundCheckUpdateService.startCheck(false);
        Intent check;
        do {
            check = shadowOf(app).getNextStartedService();
        } while (!BackgroundCheckUpdateService.class.getName().equals(check.getComponent().getClassName()));
        Robolectric.buildService(BackgroundCheckUpdateService.class, check).create().startCommand(0, 1);
        Intent ask = null;
        for (int i = 0; i < 50 && ask == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Each round also sends the action.activity.show broadcast and stops as soon as some
            // activity has been started.
            app.sendBroadcast(new Intent("action.activity.show"));
            ask = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(UpdateActivity.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(UpdateActivity.class, ask).setup();
        // Clicking the dialog's dOk button confirms the update and starts the download that the
        // next loop waits for.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.zaldavan.orm.base.R.id.dOk).performClick();
        Intent install = null;
        for (int i = 0; i < 50 && install == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(UpdatePermissionActivity.class.getName(), install.getComponent().getClassName());
        // the install page hands the downloaded package to the system installer
        String apk = install.getStringExtra("filePath").replaceFirst("file://", "");
        assertEquals("PK-apk", new String(java.nio.file.Files.readAllBytes(new File(apk).toPath()), "UTF-8"));
    }
}
