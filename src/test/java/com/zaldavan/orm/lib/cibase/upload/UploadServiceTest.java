/*
 * Runs the upload service under Robolectric against a JDK HttpServer on the loopback address that
 * answers three paths: register, last upload position and chunk upload. The test writes a small
 * file and queues it through the service's AIDL binder. It then polls until the upload path has
 * received as many bytes as the file holds, and compares those bytes with the file's text. The
 * handlers run on server threads while the test thread sleeps and idles the main looper, so work
 * the service posts to the main thread also gets to run.
 */
package com.zaldavan.orm.lib.cibase.upload;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaldavan.orm.lib.cibase.upload.aidl.IUploadService;
import com.zaldavan.orm.lib.cibase.upload.aidl.UploadInfo;
import com.zaldavan.orm.lib.cibase.upload.aidl.UploadService;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/** File upload: the upload service registers the file with the server, then sends it in chunks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadServiceTest {

    /**
     * Content-Length is the UTF-8 byte count, not the char count; closing the body stream ends the
     * exchange.
     */
    private static void answer(HttpExchange ex, String json) throws java.io.IOException {
        byte[] body = json.getBytes("UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    @Test
    public void queuedFileIsUploadedInChunks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OrmTestSupport.init(app, false);
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Port 0 lets the system pick a free port, which the next line reads back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The register reply sets URL to this same server, so requests built from it can reach the
        // other two paths.
        server.createContext("/register", ex -> answer(ex, "{\"code\":\"UP-00000\",\"URL\":\"" + base + "\",\"PARAM\":\"id=7\",\"ID\":\"T7\"}"));
        // Answers START and END both 0 to every position query.
        server.createContext("/getLastUploadPos.msp", ex -> answer(ex, "{\"code\":\"UP-00000\",\"START\":0,\"END\":0}"));
        server.createContext("/fileUpload.msp", ex -> {
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[4096];
            // Appends every request body, so received gathers all chunks in arrival order;
            // ByteArrayOutputStream synchronizes its methods, so server-thread writes and
            // test-thread size() calls don't interleave mid-call.
            for (int n; (n = in.read(b)) > 0; ) received.write(b, 0, n);
            answer(ex, "{\"code\":\"UP-00000\"}");
        });
        server.start();
        try {
            File file = new File(app.getFilesDir(), "receipt.txt");
            FileOutputStream out = new FileOutputStream(file);
            // The four characters take 3 bytes each in UTF-8, so file.length() is 12 and the loop
            // below waits for 12 bytes.
            out.write("完税证明".getBytes("UTF-8"));
            out.close();
            UploadInfo info = new UploadInfo();
            info.setUploadId("u1");
            info.setUploadName("receipt");
            info.setUrl(base + "register");
            info.setLocalUrl(file.getAbsolutePath());
            info.setFileSize(file.length());

            UploadService service = Robolectric.buildService(UploadService.class).create().get();
            IUploadService binder = IUploadService.Stub.asInterface(service.onBind(new Intent()));
            binder.addTask(info);
            // The assertion below can only pass if the task added just before still gets sent
            // after clearAll.
            binder.clearAll();
            // At most 50 rounds of a 100 ms sleep plus 100 ms of looper time; it stops as soon as
            // received reaches the file's 12 bytes.
            for (int i = 0; i < 50 && received.size() < file.length(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // Decodes the gathered bytes as a whole, so a chunk boundary inside a 3-byte character
            // still passes as long as every byte arrives in order.
            assertEquals("完税证明", received.toString("UTF-8"));
        } finally {
            // Stopping in finally frees the port even when the wait or the assertion fails.
            server.stop(0);
        }
    }
}
