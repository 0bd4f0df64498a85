/*
 * Downloads a URL to a given file path with OkHttp, either through a caller's client or through
 * one that HttpTask builds from an HttpBean holding the URL and a read timeout of 30. Both paths
 * build a GET request with Accept-Encoding set to identity and create a Call. If the target file
 * already exists, they report success at once and never run the call. Otherwise enqueueDownload
 * runs it asynchronously, writing to <fileName>.temp and renaming that to fileName at the end.
 * Listener calls from an enqueued download arrive on OkHttp's callback thread; the early success
 * arrives on the caller's thread.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.http.HttpBean;
import com.zaldavan.orm.base.http.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
* <基于OKhttp文件下载类>
* 如果文件已经存在则不会再进行下载
*/

public class DownloadUtil {
    /**
     * Created on the first get call.
     */
    private static DownloadUtil instance;

    private DownloadUtil() {
    }

    /**
     * 获取DownloadUtil单例对象
     *
     * @return DownloadUtil
     */
    @NotProguard
    public static DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /**
     * @param context 上下文
     * @param url 下载连接
     * @param fileName 下载的文件路径
     * @param listener 下载监听
     */
    @NotProguard
    public Call download(Context context, String url, String fileName, OnDownloadListener listener) {
        return startDownloadWithContext(context, url, fileName, listener);
    }

    /**
     * @param client okhttpclient
     * @param url 下载连接
     * @param fileName 下载的文件路径
     * @param listener 下载监听
     */
    @NotProguard
    public Call download(OkHttpClient client, String url, String fileName, OnDownloadListener listener) {
        return startDownloadWithClient(client, url, fileName,listener);
    }

    /**
     * @param url 下载连接
     * @param fileName 下载的文件路径
     * @param client okhttpclient
     * @return
     */
    private Call startDownloadWithClient(OkHttpClient client, String url, String fileName, OnDownloadListener listener){
        // Setting Accept-Encoding to identity asks for an uncompressed body, so contentLength
        // matches the bytes read and progress adds up.
        Request request = new Request.Builder().url(url).addHeader("Accept-Encoding", "identity").build();
        Call call = client.newCall(request);
        //如果文件已经下载，则自动关闭下载状态
        if (new File(fileName).exists()) {
            listener.onDownloadSuccess();
            return call;
        }
        enqueueDownload(call, fileName, listener);
        return call;
    }

    /**
     * 开始下载
     * @param url 文件地址
     * @param fileName 保持文件名
     * @param context
     * @return
     */
    private Call startDownloadWithContext(Context context, String url, String fileName, OnDownloadListener listener){
        Request request = new Request.Builder().url(url).addHeader("Accept-Encoding", "identity").build();
        HttpBean bean = new HttpBean();
        bean.setBaseUrl(url);
        bean.setReadTimeout(30);
        Call call = HttpTask.getClient(bean, context).newCall(request);
        //如果文件已经下载，则自动关闭下载状态
        if (new File(fileName).exists()) {
            listener.onDownloadSuccess();
            return call;
        }
        enqueueDownload(call, fileName, listener);
        return call;
    }

    /**
     * 加入异步下载队列
     * @param call
     * @param fileName
     * @param listener
     */
    private void enqueueDownload(Call call, String fileName, OnDownloadListener listener) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = response.body().byteStream();
                    long total = response.body().contentLength();
                    long current = 0;
                    //真正下载文件的地方在这里，上边基本都是一些获取文件的一些参数。
                    File fileTemp = new File(fileName + ".temp");
                    out = new FileOutputStream(fileTemp);
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        current += len;
                        // Percent of the content length, truncated by the int cast and reported
                        // after each chunk of up to 2048 bytes; 512 of 2048 bytes gives 25.
                        listener.onDownloading((int) (current * 1.0f / total* 100));
                    }
                    out.flush();
                    //下载完成后去掉.temp后缀名，表明已经下载完成了
                    FileUtils.renameFile(fileTemp.getAbsolutePath(), fileName);
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    // Any exception in reading, writing or renaming reports failure, and the .temp
                    // file stays behind.
                    listener.onDownloadFailed();
                } finally {
                    // Each stream is closed in its own try, so a close error on one still closes
                    // the other.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @NotProguard
    private String getNameFromUrl(String url) {
        // Text after the last slash, e.g. a/b/c.zip gives c.zip; with no slash lastIndexOf is -1,
        // so the whole string comes back.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 下载监听
     */
    @NotProguard
    public interface OnDownloadListener {
        /**
         * 下载成功之后的文件
         */
        void onDownloadSuccess();

        /**
         * 下载进度
         *
         * @param progress
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
