// Stand-in for the Baidu API Store SDK's request result (not served by any registry): HTTP status,
// body text and the exception that ended the request, if any.
package com.baidu.apistore.sdk.network;

public final class a {
    private int status;
    private String body = "";
    private Exception exception;

    a() {
    }

    a(int status, String body, Exception exception) {
        this.status = status;
        this.body = body;
        this.exception = exception;
    }

    a(String error) {
        this.exception = new IllegalStateException(error);
    }

    public int a() {
        return status;
    }

    void a(int status) {
        this.status = status;
    }

    void a(String body) {
        this.body = body;
    }

    void a(Exception exception) {
        this.exception = exception;
    }

    public String b() {
        return body;
    }

    public Exception c() {
        return exception;
    }
}
