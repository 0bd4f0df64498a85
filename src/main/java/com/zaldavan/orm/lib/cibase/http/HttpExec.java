/*
 * Builds OkHttp clients and runs synchronous HTTP requests described by an HttpBean, writing the
 * status code, response headers and body back into that bean. getClient sets timeouts, an optional
 * debug interceptor, a cookie jar backed by PersistentCookieStore and, when a host is given, an
 * SSLContext built from the certificates that CertUtils lists for that host. excute runs
 * applyHeaders, buildRequest and handleResponse in that order. applyHeaders sets the instance
 * field multipartForm, which buildRequest then reads. handleResponse picks, by the bean's response
 * data type, between saving the body as a file, turning base64 payloads into local files or URIs,
 * and keeping the text and parsed JSON.
 */
package com.zaldavan.orm.lib.cibase.http;

import android.content.Context;
import android.util.Pair;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.http.HttpBean;
import com.zaldavan.orm.base.http.IHttpExec;
import com.zaldavan.orm.base.http.PersistentCookieStore;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.three.IDebugerFactory;
import com.zaldavan.orm.base.utils.Cert;
import com.zaldavan.orm.base.utils.CertUtils;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.LocalDataUtil;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UserAgent;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.base.utils.safe.Base64Utils;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpExec implements IHttpExec {

    /**
     * Application context taken in the constructor. It is used for preferences, assets, the device
     * language, the user agent and the debug factory.
     */
    private Context context;
    /**
     * Shared between two steps of one request: applyHeaders resets it and may set it, and
     * buildRequest reads it for post bodies. Because it lives on the instance, it holds whatever
     * the most recent applyHeaders call left there.
     */
    private boolean multipartForm = false;
    /**
     * Media type for url-encoded post bodies built by buildEncodedArgs.
     */
    private MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

    @NotProguard
    public HttpExec(Context context) {
        // A null context throws NullPointerException here, before any field is set.
        this.context = context.getApplicationContext();
    }

    @NotProguard
    @Override
    public OkHttpClient getClient(long connectTimeout, long readTimeout, long sendTimeout) {

        // Delegates with cookies enabled and an empty host, so the cookie jar is installed.
        return getClient(connectTimeout, readTimeout, sendTimeout, false);
    }

    @NotProguard
    @Override
    public OkHttpClient getClient(long connectTimeout, long readTimeout, long sendTimeout, boolean disableCookie) {

        // Passes an empty string as userHost to the five-argument overload.
        return getClient(connectTimeout, readTimeout, sendTimeout, disableCookie, "");

    }

    @Override
    public OkHttpClient getClient(long connectTimeout, long readTimeout, long sendTimeout, boolean disableCookie, String userHost) {

        // All three timeouts are read as seconds. For example, readTimeout 30 lets a read block
        // for up to 30 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(sendTimeout, TimeUnit.SECONDS);


        // okhttp3 拦截器
        try {
            // The debug interceptor is optional. A null factory or a null interceptor adds
            // nothing, and any exception from the factory is printed and swallowed, so the client
            // is still built without it.
            IDebugerFactory factory = IDebugerFactory.getInstance(context);
            Interceptor debugerInterceptor = null;
            if (null != factory) {
                debugerInterceptor = factory.getDebugInterceptor();
                if (null != debugerInterceptor) {
                    builder.addInterceptor(debugerInterceptor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With disableCookie true, no jar is set and OkHttp's default jar, which stores and sends
        // no cookies, stays in place.
        if (!disableCookie) {
            logger.e("网络请求时附加本地保存的cookie值");
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    //保存cookie
                    logger.e("add cookie url: " + url);
                    // A null or empty cookie list from the response is ignored. Otherwise each
                    // cookie is added to the persistent store under the response URL.
                    if (null != cookies && cookies.size() > 0) {
                        for (Cookie cook : cookies) {
                            logger.e("add cookie : " + cook);
                            PersistentCookieStore.getInstance(ORM.getInstance().getApplication()).add(url, cook);
                        }
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    //获取cookie
                    logger.e("use cookie url : " + url);
                    // The list from the persistent store goes straight to OkHttp. Cookies are
                    // logged one by one only when logger.debugFlag is on and the list is
                    // non-empty.
                    List<Cookie> cookieList = PersistentCookieStore.getInstance(ORM.getInstance().getApplication()).get(url);
                    if (logger.debugFlag && null != cookieList && cookieList.size() > 0) {
                        for (Cookie cook : cookieList) {
                            logger.e("use cookie : " + cook);
                        }
                    }
                    return cookieList;
                }
            });
        }
        // The socket factory and verifier are replaced only when createSslContext returns a
        // context. A null result, for example when no certificate is configured, leaves OkHttp's
        // default TLS setup.
        if (!StringUtils.isNull(userHost)) {
            try {
                SSLContext sslContext = createSslContext(userHost);
                if (null != sslContext) {
                    builder.sslSocketFactory(sslContext.getSocketFactory());
                    builder.hostnameVerifier(new HostnameVerifier() {   //对所有主机名都通过验证
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            logger.e("===============>homename:" + hostname);// 不要验证hostname，即服务器域名
                            return true;
                        }
                    });
                }
            } catch (Exception e) {
                // Errors from the SSL setup are logged, and building continues with whatever
                // settings were applied before the failure. The inner catch keeps a failure in
                // logging itself from escaping getClient.
                try {
                    logger.w(e);
                } catch (Exception ex) {
                    logger.e(ex);
                }
            }
        }


        // A new client is built on every call, so clients share no interceptors, jars or
        // connection pools set up here.
        return builder.build();
    }

    @NotProguard
    @Override
    public void excute(HttpBean httpBean, OkHttpClient httpClient) {
        try {
            Request.Builder builder = new Request.Builder();
            // 加入请求头
            applyHeaders(httpBean, builder);
            // 请求
            buildRequest(httpBean, builder);
            // 执行请求
            Call call = httpClient.newCall(builder.build());
            // 响应
            handleResponse(httpBean, call.execute());
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Joins the bean's args into a url-encoded body, encoding both key and value as UTF-8.
     * Example: args ("a b", 1) and ("c", null) give "a b" → "a+b" and produce "a+b=1&c=". The
     * isFirst flag keeps a leading "&" out.
     */
    private String buildEncodedArgs(HttpBean httpBean) throws Exception {

        StringBuffer postBody = new StringBuffer();
        boolean isFirst = true;

        for (Pair<String, Object> p : httpBean.getArgs()) {

            // Null pairs are skipped and add no separator.
            if (p == null) {

            } else {
                String key = URLEncoder.encode(p.first, "UTF-8");
                // A null value becomes an empty value, so the key is still sent as "key=".
                String vlaue = p.second == null ? "" : "" + URLEncoder.encode(p.second.toString(), "UTF-8");
                if (logger.debugFlag) {
                    logger.i("HTTP post: " + key + "=" + vlaue);
                }
                if (isFirst) {
                    postBody.append(key);
                    postBody.append("=");
                    postBody.append(vlaue);
                    isFirst = false;
                } else {
                    postBody.append("&");
                    postBody.append(key);
                    postBody.append("=");
                    postBody.append(vlaue);
                }
            }
        }

        return postBody.toString();
    }

    /**
     * Chooses the body by getReqType(). "post" builds a form or multipart body, and "raw" sends
     * one string body, optionally encrypted. Any other value, including null, falls through to the
     * last branch, which adds the args to the URL and sets no body, so Request.Builder keeps its
     * default GET method.
     */
    protected void buildRequest(HttpBean httpBean, Request.Builder builder) throws Exception {

        if ("post".equals(httpBean.getReqType())) {
            logger.i("Http Request Url: " + httpBean.getBaseUrl());
            builder.url(httpBean.getBaseUrl());

            // Files are present, so a multipart body is needed. With multipartForm, each arg
            // becomes its own form-data part. Otherwise the whole url-encoded arg string becomes
            // one part with no name, and the multipart type stays OkHttp's default,
            // multipart/mixed.
            if (httpBean.getFileData() != null && !httpBean.getFileData().isEmpty()) {
                logger.e("test key 3");
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                if (multipartForm) {
                    logger.e("test key 5");

                    multipartBuilder.setType(MultipartBody.FORM);
                    for (Pair<String, Object> p : httpBean.getArgs()) {

                        if (p == null) {

                        } else {
                            String vlaue = p.second == null ? "" : "" + p.second.toString();
                            multipartBuilder.addFormDataPart(p.first, vlaue);
                        }
                    }

                } else {
                    multipartBuilder.addPart(
                            RequestBody.create(formMediaType, buildEncodedArgs(httpBean)));
                }
                // Each file is added as an octet-stream part named by the URL-encoded pair name,
                // for example "my file" → "my+file". A file that does not exist on disk is skipped
                // without notice.
                for (Pair<String, File> p : httpBean.getFileData()) {
                    String name = p.first;
                    File file = p.second;
                    String key = URLEncoder.encode(name, "UTF-8");
                    if (file.exists() && StringUtils.notNull(key)) {
                        if (logger.debugFlag) {
                            logger.i("HTTP post: " + key + "=" + name + " filename="
                                    + file.getName());
                        }
                        multipartBuilder.addFormDataPart(key, file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    }
                }
                // MultipartBody.Builder.build() throws when no part was added. That can happen in
                // the form branch when there are no args and every file is missing, and the
                // exception then reaches the catch in excute.
                builder.post(multipartBuilder.build());

            } else {
                // Without files, a multipart/form-data header leads to a form-data body of the
                // args. Otherwise the body is the url-encoded string from buildEncodedArgs.
                if (multipartForm) {
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                    multipartBuilder.setType(MultipartBody.FORM);
                    for (Pair<String, Object> p : httpBean.getArgs()) {

                        if (p == null) {

                        } else {
                            String vlaue = p.second == null ? "" : "" + p.second.toString();
                            multipartBuilder.addFormDataPart(p.first, vlaue);
                        }
                    }
                    builder.post(multipartBuilder.build());
                } else {
                    builder.post(RequestBody.create(formMediaType, buildEncodedArgs(httpBean)));
                }
            }
        } else if ("raw".equals(httpBean.getReqType())) {
            logger.i("Http Request Url: " + httpBean.getBaseUrl());
            builder.url(httpBean.getBaseUrl());
            RequestBody requestBody;
            String postBody = "";
            String key;

            for (Pair<String, Object> p : httpBean.getArgs()) {
                key = p.first;
                if ("raw".equals(key)) {
                    postBody = p.second == null ? "" : (String) p.second;
                    if (logger.debugFlag) {
                        logger.i("HTTP post: " + postBody);
                    }
                    // Encryption is skipped when ignoreSecurity is 1. Even when it is not skipped,
                    // applyHttpSecurity changes the body only when the configured security type is
                    // 1.
                    if (httpBean.getIgnoreSecurity() != 1) { // 是否不需要加密
                        postBody = applyHttpSecurity(postBody);
                    }
                    break;
                }
            }
            // 设置Content-Type
            MediaType mt = null;
            String contentType = "";
            // The body's media type comes from the bean header stored under the key
            // "Content-Type". When that header is absent or empty, application/json is used.
            if (httpBean.getmHeaderData().containsKey("Content-Type")) {
                contentType = httpBean.getmHeaderData().get("Content-Type").toString();
            }
            if (StringUtils.isNull(contentType)) {
                mt = MediaType.parse("application/json");
            } else {
                mt = MediaType.parse(contentType);
            }
            requestBody = RequestBody.create(mt, postBody);

            logger.e("test key 1");
            // With files, the raw body goes in as the first, unnamed part and the files follow. No
            // multipart type is set, so OkHttp's default mixed type applies.
            if (httpBean.getFileData() != null && !httpBean.getFileData().isEmpty()) {
                logger.e("test key 3");
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.addPart(requestBody);
                for (Pair<String, File> p : httpBean.getFileData()) {
                    String name = p.first;
                    File file = p.second;
                    key = URLEncoder.encode(name, "UTF-8");
                    if (file.exists() && StringUtils.notNull(key)) {
                        if (logger.debugFlag) {
                            logger.i("HTTP post: " + key + "=" + name + " filename="
                                    + file.getName());
                        }
                        multipartBuilder.addFormDataPart(key, file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    }
                }
                builder.post(multipartBuilder.build());
            } else {
                logger.e("test key 2");
                builder.post(requestBody);
            }
        } else {
            logger.e("test key 4");
            String url = httpBean.getBaseUrl();
            StringBuffer tempUrl = new StringBuffer(url);
            // getArgs() must not be null here, or the size() call throws.
            if (httpBean.getArgs().size() > 0) {
                boolean isFirst = true;

                for (Pair<String, Object> p : httpBean.getArgs()) {

                    if (p == null) {

                    } else {
                        String key = URLEncoder.encode(p.first, "UTF-8");
                        String vlaue = p.second == null ? "" : ""
                                + URLEncoder.encode(p.second.toString(), "UTF-8");
                        logger.i("HTTP get : " + key + "=" + vlaue);
                        if (isFirst) {
                            if (url.contains("?")) {
                            } else {
                                tempUrl.append("?");
                            }
                            tempUrl.append(key);
                            tempUrl.append("=");
                            tempUrl.append(vlaue);

                            isFirst = false;
                        } else {
                            tempUrl.append("&");
                            tempUrl.append(key);
                            tempUrl.append("=");
                            tempUrl.append(vlaue);
                        }
                    }
                }
            }
            if (logger.debugFlag) {
                logger.e("Http Request Url: " + tempUrl.toString());
            }
            builder.url(tempUrl.toString());
        }
    }

    /**
     * Writes X-TOKEN, User-Agent and Accept-Language into the bean's own header map, so they
     * replace caller values under the same keys and stay in the bean after the request. Every
     * entry is then copied to the request. Each value is turned into text with + "", so a null
     * value is sent as the text "null" instead of making addHeader throw.
     */
    protected void applyHeaders(HttpBean httpBean, Request.Builder builder)
            throws Exception {

        httpBean.getmHeaderData().put("X-TOKEN", PreferPJUtils.getInstance(context).getToken());
        httpBean.getmHeaderData().put("User-Agent", UserAgent.getInstance(context).getUserAgent());
        String language = DeviceUtils.getLanguage(context);
        httpBean.getmHeaderData().put("Accept-Language", language);

        logger.e("------------Request--------------Header--------START-----------");
        // Reset before the loop, so a previous request's multipart setting never carries into this
        // one. The flag is set only when the Content-Type value equals "multipart/form-data",
        // ignoring case. A value with parameters, such as "multipart/form-data; charset=utf-8",
        // does not match.
        multipartForm = false;
        for (String key : httpBean.getmHeaderData().keySet()) {
            // 令牌值不写入日志
            logger.i("Http Request Header: key=" + key + ", value="
                    + ("X-TOKEN".equals(key) ? "***" : httpBean.getmHeaderData().get(key)));
            builder.addHeader(key, httpBean.getmHeaderData().get(key) + "");
            if ("content-type".equals(key.toLowerCase())
                    && "multipart/form-data".equals(
                    (httpBean.getmHeaderData().get(key) + "").toLowerCase())) {
                multipartForm = true;
            }
        }
        logger.e("------------Request--------------Header--------END-----------");
    }


    protected void handleResponse(HttpBean httpBean, Response response) throws Exception {

        // The status code is stored before anything else, so it is set even when later body
        // handling fails.
        httpBean.setStatusCode(response.code());
        logger.e("Http Response StateCode: " + response.code());

        // handle header value
        Headers headers = response.headers();
        // Response headers are copied into the bean's responseHeader map. For a repeated name,
        // OkHttp's Headers.get returns the last value, so only that one is kept.
        if (headers != null) {
            try {
                Iterator<String> it = headers.names().iterator();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    logger.i("Http Response Header: key=" + key
                            + ", value=" + headers.get(key));
                    httpBean.getResponseHeader().put(key, headers.get(key));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // isSuccessful() covers status 200 to 299. For other codes the body is only logged, and
        // responsetext is left as it was.
        if (response.isSuccessful()) {
            // Type 3 saves the raw body to a file under the big-file directory plus "netdata". The
            // name is taken from Content-Disposition: for example, 'attachment; filename="r.pdf"'
            // yields r.pdf, taken from the position after filename=" up to the next quote. Without
            // that header or marker, the name is the hash of the URL plus the current time. If the
            // closing quote is missing, substring throws and responsetext becomes "".
            if (httpBean.getResponseDataType() == 3) {  // 生成文件
                OutputStream output = null;
                File file = null;
                try {
                    String fileName = null;
                    String value = response.header("Content-Disposition");
                    if (StringUtils.isNull(value)) {
                        fileName = "" + (httpBean.getBaseUrl() + System.currentTimeMillis())
                                .hashCode();
                    } else {
                        int startPos = value.indexOf("filename=\"");
                        if (startPos == -1) {
                            fileName = "" + (httpBean.getBaseUrl() + System
                                    .currentTimeMillis()).hashCode();
                        } else {
                            startPos = startPos + "filename=\"".length();
                            int endPos = value.indexOf("\"", startPos);
                            fileName = value.substring(startPos, endPos);
                        }
                    }
                    file = new File(DirUtils.getInstance().getBigFileDir() + "netdata",
                            fileName);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // An existing file of the same name is deleted and recreated, so a repeated
                    // download overwrites it.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    output = new FileOutputStream(file);
                    // bytes() reads the whole body into memory before writing, so memory use grows
                    // with the download size.
                    byte[] bytes = response.body().bytes();
                    output.write(bytes);
                    output.flush();
                    output.close();
                    output = null;
                    // On success, responsetext holds the absolute file path, not the body.
                    httpBean.setResponsetext(file.getAbsolutePath());
                } catch (Exception e) {
                    logger.w(e);
                    httpBean.setResponsetext("");
                }
            } else if (httpBean.getResponseDataType() == 4) { // 保存PDF文件
                try {

                    String responseText = readResponseBody(httpBean, response);
                    String base64String = JsonUtils.getString(
                            new JSONObject(responseText)
                                    .optJSONObject("result").optJSONObject("data"),
                            "file");
                    if (!StringUtils.isNull(base64String)) {

                        String postBody = "";
                        Pair<String, Object> p;
                        for (int i = 0; i < httpBean.getArgs().size(); i++) {
                            p = httpBean.getArgs().get(i);
                            if ("raw".equals(p.first)) {
                                postBody = p.second == null ? "" : (String) p.second;
                                if (logger.debugFlag) {
                                    logger.i("HTTP post: " + postBody);
                                }
                                break;
                            }
                        }
                        String fileName = saveAsPdf(base64String, postBody);
                        httpBean.setResponsetext(fileName);
                    } else {
                        httpBean.setResponsetext("");
                    }
                } catch (Exception e) {
                    logger.e(e);
                    httpBean.setResponsetext("");
                }
            } else if (httpBean.getResponseDataType() == 5) {
                try {
                    String responseText = readResponseBody(httpBean, response);

                    // respKeys comes from otherData and must be a String, or the cast throws and
                    // responsetext becomes "".
                    String respKeys = (String) httpBean.getOtherData().get("respKeys");
                    JSONObject jsono = new JSONObject(responseText);
                    if (StringUtils.isNull(respKeys)) {
                        String base64String = JsonUtils.getString(
                                jsono
                                        .optJSONObject("result").optJSONObject("data"),
                                "file");
                        if (!StringUtils.isNull(base64String)) {

                            String postBody = "";
                            Pair<String, Object> p;
                            for (int i = 0; i < httpBean.getArgs().size(); i++) {
                                p = httpBean.getArgs().get(i);
                                if ("raw".equals(p.first)) {
                                    postBody = p.second == null ? "" : (String) p.second;
                                    if (logger.debugFlag) {
                                        logger.i("HTTP post: " + postBody);
                                    }
                                    break;
                                }
                            }
                            String fileName = saveAsPdf(base64String, postBody);
                            jsono.optJSONObject("result").optJSONObject("data").put
                                    ("file", fileName);
                            httpBean.setResponsetext(jsono.toString());
                        } else {
                            httpBean.setResponsetext(responseText);
                        }

                    } else {
                        // respKeys为JSON对象，包含path、file、name、end、type、cache
                        JSONObject jsonWhole = new JSONObject(respKeys);
                        String path = JsonUtils.getString(jsonWhole, "path");
                        String file = JsonUtils.getString(jsonWhole, "file");
                        String name = JsonUtils.getString(jsonWhole, "name");
                        String end = JsonUtils.getString(jsonWhole, "end");
                        String type = JsonUtils.getString(jsonWhole, "type");
                        // cache 1 makes saveDataToUri write files into the big-file directory and
                        // return their paths. Other values let the extension choose between a file
                        // and a LocalDataUtil URI.
                        int cache = JsonUtils.getInt(jsonWhole, "cache");
                        // 根据path定义的节点开始遍历，如果是数组那么需要遍历数组
                        encodeJsonFiles(jsono, path, file, name, end, type, cache);
                        // encodeJsonFiles rewrites jsono in place, so the serialized object
                        // already carries the replaced file fields.
                        httpBean.setResponsetext(jsono.toString());
                    }
                } catch (Exception e) {
                    logger.e(e);
                    httpBean.setResponsetext("");
                }
            } else {
                // Other types keep the text as read. Type 1 also parses it into a JSONObject, and
                // empty text gives an empty object. Because responsetext is set before parsing, a
                // parse error still leaves the text in the bean while the exception travels up to
                // excute.
                String responseText = readResponseBody(httpBean, response);
                logger.d("Http Response  data: " + responseText);
                httpBean.setResponsetext(responseText);
                if (httpBean.getResponseDataType() == 1) {
                    if (StringUtils.notNull(responseText)) {
                        httpBean.setResponseJson(
                                new JSONObject(StringUtils.nullToString(responseText)));
                    } else {
                        httpBean.setResponseJson(new JSONObject());
                    }
                }
            }
        } else {
            // string() consumes the body, so it can be read only once, here for logging.
            logger.e("Http Response  data: " + response.body().string());
        }

    }


    /**
     * Returns the argument unchanged unless it is non-empty and the configured security type is 1.
     * An encoding error is logged, and the original text is sent instead.
     */
    private String applyHttpSecurity(String apiName) {

        try {
            if (!StringUtils.isNull(apiName) && getHttpSecurityType() == 1) {
                return HttpSecurity.encode(apiName);
            }
        } catch (Exception e) {
            logger.e(e);
        }
        return apiName;

    }

    /**
     * Reads the "httpSecurity" preference as JSON and returns its "type" field, for example
     * {"type":1} → 1. A missing value or malformed JSON gives 0, which turns off both request
     * encoding and response decoding.
     */
    private int getHttpSecurityType() {

        int type;

        String cfg = PreferCIUtils.getInstance(context).getDefaultValueByKey("httpSecurity");

        if (StringUtils.isNull(cfg)) {
            type = 0;
        } else {
            try {
                type = JsonUtils.getInt(new JSONObject(cfg), "type");
            } catch (Exception e) {
                logger.w(e);
                type = 0;
            }
        }

        return type;
    }

    /**
     * OkHttp's body can be read once, so every handler path goes through this single read.
     * Decoding is tried only for "raw" requests when the security type is 1. If decoding fails,
     * the text as received is returned. A failure while reading returns "".
     */
    private String readResponseBody(HttpBean httpBean, Response response) {

        String responseData = "";

        try {
            responseData = response.body().string();
            logger.e("===============>httpresopse:" + responseData);
            if ("raw".equals(httpBean.getReqType())) {

                if (getHttpSecurityType() == 1) {
                    if (!StringUtils.isNull(responseData)) {
                        try {
                            responseData = HttpSecurity.decode(responseData);
                        } catch (Exception e) {
                            // 解密失败时返回原始响应
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.e(e);
            return "";
        }
        return responseData;
    }

    /**
     * Walks a dotted path one segment at a time. For path "result.list" and file "img", the first
     * call takes "result" and recurses with "list", the next step visits each array element with
     * the rest of the path, and once the path is used up, obj["img"] is replaced by what
     * saveDataToUri returns. The file name comes from the same object's field named by name, if
     * name is given.
     */
    private void encodeJsonFiles(JSONObject jsono, String path, String file, String name,
                                 String end, String type, int cache) throws Exception {


        String nextPath, tempPath;
        if (path.contains(".")) {
            tempPath = path.substring(0, path.indexOf("."));
            tempPath = tempPath.replace(".", "");
            nextPath = path.substring(path.indexOf(".") + 1);
        } else {
            tempPath = path;
            nextPath = "";
        }
        // A missing file key or an empty value stops the walk at this object without changes.
        if (StringUtils.isNull(tempPath)) {
            if (StringUtils.isNull(file)) {
                return;
            }
            String filesData = JsonUtils.getString(jsono, file);
            if (StringUtils.isNull(filesData)) {
                return;
            }
            jsono.put(file, saveDataToUri(filesData, "",
                    StringUtils.isNull(name) ? "" : JsonUtils.getString(jsono, name), end, type,
                    cache));
        } else {
            // A value that is neither a JSONArray nor a JSONObject makes the cast throw, which
            // sends type 5 handling to its catch with responsetext "".
            Object obj = jsono.opt(tempPath);
            if (obj instanceof JSONArray) {
                encodeJsonArrayFiles((JSONArray) obj, nextPath, file, name, end, type, cache);
            } else {
                encodeJsonFiles((JSONObject) obj, nextPath, file, name, end, type, cache);
            }
        }
    }

    /**
     * The path is not consumed at array level: each element receives the same remaining path.
     * Nested arrays are flattened by recursion, so [[a],[b]] visits a and b.
     */
    private void encodeJsonArrayFiles(JSONArray jsona, String path, String file, String name,
                                      String end, String type, int cache) throws Exception {
        for (int i = 0; i < jsona.length(); i++) {
            Object obj = jsona.opt(i);
            if (obj instanceof JSONArray) {
                encodeJsonArrayFiles((JSONArray) obj, path, file, name, end, type, cache);
            } else {
                encodeJsonFiles((JSONObject) obj, path, file, name, end, type, cache);
            }
        }
    }

    /**
     * Uses the hash of the request parameters as the file name, the "pdf" extension and cache 0.
     * In saveDataToUri, cache 0 with pdf takes the document branch, so the result is a
     * LocalDataUtil URI, not a file path.
     */
    private String saveAsPdf(String fileDatas, String reqParas) {

        return saveDataToUri(fileDatas, reqParas, "" + reqParas.hashCode(), "pdf", "ISO-8895-1", 0);
    }

    /**
     * With cache 1, data is written to a file and the path is returned. Otherwise, zip data is
     * written to a file whose path becomes a URI; pdf, doc, docx, xls, xlsx, jpg and png data is
     * kept in LocalDataUtil as base64 and returned as a URI; any other extension gives a file
     * path. Any exception gives "".
     */
    private String saveDataToUri(String data, String reqParas, String fileName, String ext, String encode, int cache) {
        try {
            if (cache == 1) {
                return writeDataToFile(data, reqParas, fileName, ext, encode, cache);
            } else {
                if (isZipExtension(ext)) {
                    data = writeDataToFile(data, reqParas, fileName, ext, encode, cache);
                    data = LocalDataUtil.idToUri(data, ext);
                } else if (isDocumentExtension(ext) || isImageExtension(ext)) {
                    // Data in another character encoding is first turned back into bytes with that
                    // encoding and re-encoded as base64. Empty or "base64" encodings leave the
                    // data as given.
                    if (!StringUtils.isNull(encode) && !encode.toLowerCase().equals("base64")) {
                        data = Base64Utils.encode(data.getBytes(encode));
                    }
                    data = LocalDataUtil.idToUri(LocalDataUtil.getInstance().setData(data), ext);
                } else {
                    data = writeDataToFile(data, reqParas, fileName, ext, encode, cache);
                }
            }
            return data;
        } catch (Exception e) {
            logger.e(e);
        }
        return "";
    }

    /**
     * The file name falls back from the given name, to the hash of reqParas, to "netdata_" plus
     * the current time, and the extension is appended: name "report" with ext "zip" gives
     * "report.zip". cache 1 writes under the big-file directory, and any other value writes under
     * the phone cache directory. Errors give "".
     */
    private String writeDataToFile(String data, String reqParas, String fileName, String ext, String encode, int cache) {
        try {
            if (StringUtils.isNull(fileName)) {
                if (StringUtils.isNull(reqParas)) {
                    fileName = "netdata_" + System.currentTimeMillis();
                } else {
                    fileName = "" + reqParas.hashCode();
                }
            }
            if (StringUtils.notNull(ext)) {
                fileName = fileName + "." + ext;
            }
            File file = null;
            if (cache == 1) {
                file = new File(DirUtils.getInstance().getBigFileDir() + "netdata",
                        fileName);
            } else {
                file = new File(DirUtils.getInstance().getPhoneCache() + "netdata",
                        fileName);
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream output = new FileOutputStream(file);
            // A non-base64 encoding writes the string's bytes in that charset. Otherwise the data
            // is base64-decoded first, so it must be valid base64.
            if (!StringUtils.isNull(encode) && !encode.toLowerCase().equals("base64")) {
                output.write(data.getBytes(encode));
            } else {
                byte[] b = Base64Utils.decode(data);
                output.write(b);
            }
            output.flush();
            output.close();
            output = null;
            return file.getAbsolutePath();
        } catch (Exception e) {
            logger.e(e);
        }
        return "";
    }

    private boolean isZipExtension(String ext) {
        // The comparison is exact and case-sensitive, so "ZIP" is not treated as a zip extension.
        if ("zip".equals(ext)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDocumentExtension(String ext) {
        // The match is case-sensitive: "PDF" is not a document extension and falls to
        // writeDataToFile.
        if ("pdf".equals(ext) || "doc".equals(ext) || "docx".equals(ext) || "xls"
                .equals(ext) || "xlsx".equals(ext)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isImageExtension(String ext) {
        // Only lowercase jpg and png count; "jpeg" goes to the plain file branch.
        if ("jpg".equals(ext) || "png".equals(ext)) {
            return true;
        } else {
            return false;
        }
    }


    /***********************************以下是 SSL 证书处理部分******************************************/
    private InputStream openCertStream(boolean isOnline, String file) {
        InputStream stream = null;
        try {
            String filePath = "ormcert/" + file;
            if (isOnline) {
                // 网络线上
                stream = new FileInputStream(new File(
                        DirUtils.getInstance().getCacheDir(), filePath));
            } else {
                // 正式部署版本
                stream = context.getAssets().open(filePath);
            }
        } catch (Exception e) {
            logger.w(e);
        }
        return stream;
    }

    /**
     * Returns null when CertUtils lists no certificates. Otherwise it uses the first entry whose
     * host matches userHost through checkOneHost. It loads the server store from cert.file and the
     * client store from cert.clientFile; the type strings cer, pfx and bks pick the loader, and
     * any other type leaves that store null. The loop stops at the first match.
     */
    private SSLContext createSslContext(String userHost) {

        SSLContext sslContext = null;

        try {

            TrustManager[] trustAllCerts = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                        }

                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                        }
                    }
            };

            CertUtils certUtils = CertUtils.getInstance(context);
            ArrayList<Cert> certList = certUtils.getCerts();
            if (null == certList || certList.isEmpty()) {
                return null;
            }
            boolean isHit = false;
            for (Cert cert : certList) {
                if (certUtils.checkOneHost(userHost, cert.host)) {
                    isHit = true;
                    InputStream keyInputStream = null;
                    InputStream trustInputStream = null;
                    // 加载服务端证书信任文件
                    Pair<KeyStore, char[]> trustStore = null;
                    keyInputStream = openCertStream(certUtils.isDebug(), cert.file);

                    if ("cer".equals(cert.type)) {
                        trustStore = loadCerKeyStore(keyInputStream);
                    } else if ("pfx".equals(cert.type)) {
                        trustStore = loadPfxKeyStore(keyInputStream, cert.pwd);
                    } else if ("bks".equals(cert.type)) {
                        trustStore = loadBksKeyStore(keyInputStream, cert.pwd);
                    }
                    // 加载客户端证书信任文件
                    Pair<KeyStore, char[]> keyStore = null;
                    trustInputStream = openCertStream(certUtils.isDebug(), cert.clientFile);

                    if ("cer".equals(cert.clientType)) {
                        keyStore = loadCerKeyStore(trustInputStream);
                    } else if ("pfx".equals(cert.clientType)) {
                        keyStore = loadPfxKeyStore(trustInputStream, cert.clientPwd);
                    } else if ("bks".equals(cert.clientType)) {
                        keyStore = loadBksKeyStore(trustInputStream, cert.clientPwd);
                    }
                    // Trust managers are built from the server store.
                    TrustManager[] trustManagers = createTrustManagers(trustStore);
                    if (null == trustManagers) {
                        logger.e("orm_ssl_忽略服务端证书验证");
                        trustManagers = trustAllCerts;
                    }
                    // Key managers come from the client store when present. Otherwise they come
                    // from the server store, and with neither store there are none.
                    KeyManager[] keyManagers = null;
                    if (null == keyStore) {
                        if (null != trustStore) {
                            // 服务器端双向验证
                            keyManagers = createKeyManagers(trustStore);
                        }
                    } else {
                        // 客户端定义的单项验证用户数字证书，配合服务端校验证书签名
                        keyManagers = createKeyManagers(keyStore);
                    }
                    if (null == keyManagers) {
                        logger.e("orm_ssl_单项验证");
                    } else {
                        logger.e("orm_ssl_双向单项验证");
                    }
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(keyManagers, trustManagers, new SecureRandom());
                    break;
                }
            }
            // When no entry matches and defaultSafeMode is "1", the result stays null, so
            // getClient keeps OkHttp's defaults.
            if (!isHit) {
                String certLocalMode = PreferCIUtils.getInstance(context).getDefaultValueByKey(
                        "defaultSafeMode");
                if ("1".equals(certLocalMode)) {
                    // 本地证书开启状态，不信任未配置的网址
                } else {
                    // 本地证书关闭状态，信任未配置的网址
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, trustAllCerts, null);
                }
            }
        } catch (Exception e) {
            logger.w(e);
        }

        return sslContext;
    }

    /**
     * 生成包含 .cer 格式 HTTPS 证书流的 KeyStore
     *
     * @param input .cer 格式证书的 InputStream
     * @return Pair 包装的 KeyStore
     */
    private Pair<KeyStore, char[]> loadCerKeyStore(InputStream input) {

        // A null stream means the certificate file could not be opened.
        if (null == input) {
            return null;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // A single .cer stream may hold several certificates. An empty result returns null, so
            // no trust managers are built from it.
            Collection<? extends java.security.cert.Certificate> cers = cf.generateCertificates(input);
            if (cers.isEmpty()) {
                logger.w("证书为空");
                return null;
            }
            char[] keyStorePWD = "abc".toCharArray();
            KeyStore keyStore = null;
            try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, keyStorePWD);

            } catch (IOException e) {
                logger.w(e);
                return null;
            }
            // Each certificate is stored as a trusted entry in a new, empty keystore of the
            // default type, under the aliases "0", "1" and so on in order.
            int index = 0;
            for (Certificate cer : cers) {
                String certificateAlias = Integer.toString(index);
                keyStore.setCertificateEntry(certificateAlias, cer);
                index = index + 1;
            }
            // The password goes back with the store, so createKeyManagers can initialise from this
            // pair too.
            return new Pair<>(keyStore, keyStorePWD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Loads a PKCS12 store with the given password. A null stream or an empty password returns
     * null, and a wrong password or damaged data prints the error and returns null.
     */
    private Pair<KeyStore, char[]> loadPfxKeyStore(InputStream input, String pwd) {

        try {
            if (null == input) {
                return null;
            }
            if (StringUtils.isNull(pwd)) {
                return null;
            }
            //得到pkcs12证书
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            //加载指定证书，并使用指定密码授权
            keyStore.load(input, pwd.toCharArray());
            return new Pair<>(keyStore, pwd.toCharArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as loadPfxKeyStore but for a BKS store, with the same null returns on a missing stream,
     * a missing password or a load error.
     */
    private Pair<KeyStore, char[]> loadBksKeyStore(InputStream input, String pwd) {

        try {
            if (null == input) {
                return null;
            }
            if (StringUtils.isNull(pwd)) {
                return null;
            }
            //得到BKS证书
            KeyStore keyStore = KeyStore.getInstance("BKS");
            //加载指定证书，并使用指定密码授权
            keyStore.load(input, pwd.toCharArray());
            return new Pair<>(keyStore, pwd.toCharArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds key managers with the platform's default algorithm, using the store and its password.
     * A null pair or any error gives null, which leaves the TLS context without a client
     * certificate.
     */
    private KeyManager[] createKeyManagers(Pair<KeyStore, char[]> pair) {

        if (null == pair) {
            return null;
        }
        try {
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(pair.first, pair.second);
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Builds trust managers with the default algorithm from the store and keeps only the first
     * X509TrustManager. A null pair, no X509 manager or an error returns null.
     */
    private TrustManager[] createTrustManagers(Pair<KeyStore, char[]> pair) {
        X509TrustManager trustManager = null;

        if (null == pair) {
            return null;
        }
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(pair.first);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;

                }
            }
            if (null != trustManager) {
                return new TrustManager[]{
                        trustManager
                };
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
