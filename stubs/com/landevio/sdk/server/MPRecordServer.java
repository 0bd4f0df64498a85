/*
 * Stand-in for the SDK's record collection server (the server that MPRecogService uploads cached
 * detection records to), which is not here. It listens on 127.0.0.1 on the port it is given (0 =
 * any free one), answers the status page /home, and keeps each record posted to /api/upload with
 * the number of images beside it, answering code "000" for a record and "001" for a post without
 * one. Point the SDK at it with its settings serverIp and serverPort.
 */
package com.landevio.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MPRecordServer {
    private final HttpServer mServer;
    private final List<String> mRecords = Collections.synchronizedList(new ArrayList<String>());
    private final List<Integer> mImageCounts = Collections.synchronizedList(new ArrayList<Integer>());

    private MPRecordServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/home", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "ok");
            }
        });
        mServer.createContext("/api/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, receive(exchange));
            }
        });
    }

    public static MPRecordServer start(int port) throws IOException {
        MPRecordServer server = new MPRecordServer(port);
        server.mServer.start();
        return server;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The JSON of each record received, in order. */
    public List<String> records() {
        return new ArrayList<String>(mRecords);
    }

    /** The number of images sent with each record, in order. */
    public List<Integer> imageCounts() {
        return new ArrayList<Integer>(mImageCounts);
    }

    private String receive(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return "{\"code\":\"001\",\"message\":\"not multipart\"}";
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String record = null;
        int images = 0;
        for (String part : body.split("--" + type.substring(at + "boundary=".length()))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            if (head.contains("name=\"record\"")) {
                record = new String(part.substring(headEnd + 4).trim().getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8);
            } else if (head.contains("name=\"image\"")) {
                images++;
            }
        }
        if (record == null) {
            return "{\"code\":\"001\",\"message\":\"no record\"}";
        }
        mRecords.add(record);
        mImageCounts.add(images);
        return "{\"code\":\"000\",\"message\":\"saved\"}";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
