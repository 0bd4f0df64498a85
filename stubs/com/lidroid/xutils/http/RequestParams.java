// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams), not served by any registry: the
// parts of a multipart body, built with the served httpmime.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.Charset;

public class RequestParams {
    private final MultipartEntityBuilder body = MultipartEntityBuilder.create()
            .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));

    public void addBodyParameter(String name, File file) {
        body.addBinaryBody(name, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
    }

    public void addBodyParameter(String name, String value) {
        body.addTextBody(name, value, ContentType.create("text/plain", "UTF-8"));
    }

    public HttpEntity getEntity() {
        return body.build();
    }
}
