/*
 * Tests the SDK's HTTP path in two ways. One runs a call through ApiStoreSDK.execute with its
 * callbacks; the other calls the request helper directly against a local HttpServer that records
 * each request it receives.
 */
package com.baidu.apistore.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.apistore.sdk.ApiCallBack;
import com.baidu.apistore.sdk.ApiStoreSDK;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiStoreTest {
    /** The app's call (ResetPwdActivity's SMS code) without an initialised SDK ends in code -3, then onComplete. */
    @Test
    public void callWithoutInitialisedSdkReportsMinusThree() {
        List<String> events = new ArrayList<>();
        // AsyncTask work runs straight away on the calling thread, so only the callbacks posted to
        // the main looper are left for idle() to deliver.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Parameters parameters = new Parameters();
        parameters.put("mobile", "13800000000");
        ApiStoreSDK.execute("http://127.0.0.1:9/sms", "GET", parameters, new ApiCallBack() {
            @Override
            public void onSuccess(int status, String resultString) {
                events.add("success");
            }

            @Override
            public void onError(int status, String responseString, Exception e) {
                // The error is recorded with its status and exception class name, and the
                // assertion below checks both exactly.
                events.add("error " + status + " " + e.getClass().getName());
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        });
        // Delivers the callbacks queued on the main looper. onComplete must arrive after onError,
        // as the expected list shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error -3 com.baidu.apistore.sdk.a.c", "complete"), events);
    }

    /** GET puts the parameters in the query, POST sends them form-encoded; the body comes back line by line. */
    @Test
    public void getAndPostSendParametersAndGatherTheBody() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the system choose a free port, which is read back into url below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // Reads the request body byte by byte until end of stream (-1), so the body is
                // empty for a GET.
                for (int c; (c = in.read()) >= 0; ) body.write(c);
            }
            // Each entry is the method, the URI and the body, separated by spaces; an empty GET
            // body leaves a trailing space.
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            byte[] answer = "{\"successCounts\":1}".getBytes(StandardCharsets.UTF_8);
            // The response length is announced up front, and the stream is closed once the bytes
            // are written.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sms";
            Parameters query = new Parameters();
            query.put("mobile", "13800000000");
            Parameters form = new Parameters();
            form.put("content", "验证码 1");
            a get = b.a(url, "GET", query);
            a post = b.a(url, "POST", form);

            assertEquals(200, get.a());
            // The expected text is the one-line response followed by "\n".
            assertEquals("{\"successCounts\":1}\n", get.b());
            assertNull(post.c());
            // GET carries its parameter in the query string. POST sends a form body, where the
            // value's UTF-8 bytes are percent-escaped and the space becomes '+'.
            assertEquals(Arrays.asList("GET /sms?mobile=13800000000 ", "POST /sms content=%E9%AA%8C%E8%AF%81%E7%A0%81+1"), received);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges, even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
