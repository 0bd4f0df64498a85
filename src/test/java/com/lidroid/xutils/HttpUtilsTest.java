package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String received;
    private String url;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + "\n" + body.toString("UTF-8");
                byte[] answer = (exchange.getRequestURI().getPath().equals("/up") ? "已收到" : "no").getBytes("UTF-8");
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/up") ? 200 : 500, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private final StringBuilder events = new StringBuilder();

    private RequestCallBack<Object> callBack() {
        return new RequestCallBack<Object>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (current == total && isUploading) events.append("uploaded;");
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                events.append("ok ").append(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                events.append("failed ").append(error.getMessage());
            }
        };
    }

    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 500 && !events.toString().matches(".*(ok|failed).*"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postsMultipartFileAndTextAndReportsTheAnswerOnTheMainThread() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("file-content".getBytes("UTF-8"));
        out.close();
        RequestParams params = new RequestParams();
        params.addBodyParameter("upFile", file);
        params.addBodyParameter("param", "{\"a\":\"值\"}");

        new HttpUtils().send(HttpRequest.HttpMethod.POST, url + "/up", params, callBack());
        waitForAnswer();

        assertEquals("uploaded;ok 已收到", events.toString());
        assertTrue(received, received.startsWith("POST multipart/form-data; boundary="));
        assertTrue(received, received.contains("name=\"upFile\"; filename=\"" + file.getName() + "\""));
        assertTrue(received, received.contains("file-content"));
        assertTrue(received, received.contains("name=\"param\"") && received.contains("{\"a\":\"值\"}"));
    }

    @Test
    public void reportsAnErrorStatusAsFailure() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("param", "x");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url + "/other", params, callBack());
        waitForAnswer();
        assertTrue(events.toString(), events.toString().endsWith("failed 500 Internal Server Error"));
    }
}
