// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), not served by any registry: sends a request
// with the served Apache httpclient on a background thread and reports progress and the answer
// (its body as a String) to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final DefaultHttpClient httpClient = new DefaultHttpClient();

    public void configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
    }

    public void configSoTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public void configSSLSocketFactory(SSLSocketFactory factory) {
        httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", factory, 443));
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Returns nothing, while the library's send returns a handler that can cancel the request, and
     * onStart is never called here.
     */
    public <T> void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
            @Override
            public String getMethod() {
                return method.name();
            }
        };
        request.setURI(URI.create(url));
        HttpEntity entity = params.getEntity();
        final long total = entity.getContentLength();
        request.setEntity(new HttpEntityWrapper(entity) {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                super.writeTo(new FilterOutputStream(out) {
                    long current;

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        current += len;
                        final long sent = current;
                        // Only upload progress reaches onLoading; unlike the library, reading the
                        // response body reports no progress.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, sent, true);
                            }
                        });
                    }
                });
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable report;
                try {
                    HttpResponse response = httpClient.execute(request);
                    final int status = response.getStatusLine().getStatusCode();
                    final String body = response.getEntity() == null ? null
                            : EntityUtils.toString(response.getEntity(), "UTF-8");
                    final String reason = response.getStatusLine().getReasonPhrase();
                    report = new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            if (status < 300) {
                                callBack.onSuccess(new ResponseInfo<T>((T) body));
                            } else {
                                callBack.onFailure(new HttpException(status + " " + reason), reason);
                            }
                        }
                    };
                } catch (final IOException e) {
                    report = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    };
                }
                main.post(report);
            }
        });
    }
}
