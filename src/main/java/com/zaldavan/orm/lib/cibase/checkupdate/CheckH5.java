/*
 * Keeps a downloadable H5 template package current in two steps driven by the caller. First,
 * checkAndUpgrade compares updateModel.h5VerCode with the stored H5 version and, if it is newer,
 * downloads the zip on a worker thread to a fixed path. Later, unzipTemplate checks the zip's
 * signature when a signing key resource is set, extracts the zip into the template directory and
 * records the version. Neither step calls the other, so the caller decides when to unzip. Listener
 * callbacks from worker threads are posted to the main looper, and failures arrive as onError with
 * numeric codes. Each step is also sent as an event via UmengUtil tagged with source.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaldavan.orm.base.http.HttpFactory;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.WWWZipUtil;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.base.utils.safe.RSAUtils;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.cibase.utils.FileMD5Util;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.zaldavan.orm.lib.cibase.utils.UmengUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CheckH5 {

    private Context context;
    /**
     * May be null; every callback checks it before use.
     */
    private OnCheckH5AppListener listener = null;
    /**
     * Bound to the main looper, so posted listener callbacks run on the main thread whichever
     * thread called checkAndUpgrade.
     */
    private Handler handler = null;
    private UpdateModel updateModel;

    private String source;

    public CheckH5(Context context, UpdateModel updateModel, String source, OnCheckH5AppListener listener) {
        this.context = context;
        this.updateModel = updateModel;
        this.listener = listener;
        this.source = source;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * When the server version is newer, the download starts on a worker thread and onFinished is
     * not sent here; otherwise onFinished is called synchronously on the caller's thread.
     */
    public void checkAndUpgrade() {
        // Example: h5VerCode "2.1.0" against a stored "2.0.9" is newer, while "2.1" against
        // "2.1.0" counts as equal and so not newer.
        boolean isNewVersion = isNewerVersion(updateModel.h5VerCode, PreferCIUtils.getInstance(context).getH5Version());
        if (isNewVersion) {
            downloadTemplate();
        } else {
            if (listener != null)
                listener.onFinished();
        }
    }


    /**
     * download new template
     */
    private void downloadTemplate() {
        reportUmengEvent("开始模板升级", "1", "");
        new Thread() {
            @Override
            public void run() {
                Response response = null;
                try {
                    // onDownloadStart is posted from inside the worker, so it is queued on the
                    // main thread rather than called before the thread starts.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadStart();
                            }
                        }
                    });
                    logger.d("download---start:" + updateModel.h5DownUrl);
                    reportUmengEvent("模板升级地址:" + updateModel.h5DownUrl, "1", "");
                    // The zip path is fixed; the old zip and temp file are deleted first, so
                    // leftovers from an earlier run are not kept.
                    String apkPath = getTemplateZipPath();
                    File file = new File(apkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Writing to ".tmp" and renaming once the stream completes means the zip path
                    // only ever holds a fully written file, which unzipTemplate relies on when it
                    // checks file.exists().
                    String tempPath = apkPath + ".tmp";
                    file = new File(tempPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    OkHttpClient client = HttpFactory.getInstance(context).getClient(30, 60, 60);
                    if (client != null) {
                        Request.Builder builder = new Request.Builder();
                        builder.url(updateModel.h5DownUrl);
                        response = client.newCall(builder.build()).execute();
                        if (response.isSuccessful()) {
                            saveResponseToFile(response, file);
                            reportUmengEvent("模板下载成功", "1", "");
                            logger.d("download---end:" + updateModel.h5DownUrl);
                            FileUtils.renameFile(tempPath, apkPath);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onDownloaded(apkPath);
                                    }
                                }
                            });
                        } else {
                            logger.e("----response--error--");
                            reportUmengEvent("模板下载失败", "0", updateModel.h5DownUrl + "请求失败");
                            // Error 4 means the server answered with a non-success status; error 5
                            // means no client; error 3 means an exception while downloading or
                            // closing the body.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onError(4, updateModel.h5DownUrl);
                                    }
                                }
                            });
                        }
                    } else {
                        logger.e("----response--error--");
                        reportUmengEvent("下载模板失败", "0", "client失败");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(5, updateModel.h5DownUrl);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // The cause's text is reported in preference to the wrapper exception.
                    if (e != null) {
                        if (e.getCause() != null) {
                            reportUmengEvent("下载模板失败", "0", e.getCause().toString());
                        } else {
                            reportUmengEvent("下载模板失败", "0", e.toString());
                        }
                    } else {
                        reportUmengEvent("下载模板失败", "0", "发生异常");
                    }
                    logger.e(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(3, updateModel.h5DownUrl);
                            }
                        }
                    });
                } finally {
                    // Closing the body in finally releases the connection; a failure here also
                    // posts error 3, so onError(3) may follow an earlier onDownloaded or onError.
                    try {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                    } catch (Exception e) {
                        logger.e(e);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(3, updateModel.h5DownUrl);
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Starts extracting the downloaded zip on a worker thread and returns true, or returns false
     * at once when no zip is present; update only decides whether onFinished is sent in that
     * no-zip case.
     */
    public boolean unzipTemplate(final boolean update) {
        final File file = new File(getTemplateZipPath());
        // A local main-looper handler; it posts to the same thread as the handler field.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (file.exists()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        reportUmengEvent("解压模板", "1", "");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onUnzipStart();
                                }
                            }
                        });
                        // Signature checking runs only when the "orm_sign_key" resource is
                        // non-empty; otherwise the zip goes straight to extraction.
                        String sign_key = ResUtils.getRes(ORM.getInstance().getApplication()).getString("orm_sign_key");
                        if (StringUtils.notNull(sign_key)) {
                            //验签
                            String fileMd5 = FileMD5Util.getFileMD5String(file);
                            logger.e("==============>wwwmd5:" + fileMd5);
                            // The bytes of the file's MD5 string are checked by RSAUtils against
                            // sign_key and the value stored under the "wwwmd5" preference key.
                            boolean verify = RSAUtils.verify(fileMd5.getBytes(), sign_key, PreferPJUtils.getInstance(ORM.getInstance().getApplication()).getDefaultValueByKey("wwwmd5"));
                            if (!verify) {
                                logger.e("=============>:验签未通过");
                                FileUtils.deleteFile(file);
                                // On a failed check, the zip is deleted and the stored value
                                // cleared, so the next unzipTemplate call finds no zip and returns
                                // false; error 7 is posted.
                                PreferPJUtils.getInstance(ORM.getInstance().getApplication()).storeDefaultValueByKey("wwwmd5", "");
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onError(7, "");
                                        }
                                    }
                                });
                                return;
                            } else {
                                logger.e("=============>:验签通过");
                            }
                        }
                        // Extracts into the template directory, then deletes the zip so the same
                        // package is not extracted again.
                        WWWZipUtil.unZip(context, file.getAbsolutePath(), DirUtils.getInstance().getTemplateDir());
                        FileUtils.deleteFile(file.getAbsoluteFile());
                        logger.d("unzip---end:" + file.getAbsolutePath());
                        // Reloads the global XML from the newly extracted files before the version
                        // is recorded and onFinished is sent.
                        CIGlobalXmlManager.parse(context);
                        // Records the current stored H5 version as the last applied one; this is
                        // reached only after extraction and parsing succeed.
                        PreferCIUtils.getInstance(context).storeH5LastVersion(PreferCIUtils.getInstance(context).getH5Version());
                        reportUmengEvent("模板更新成功", "1", "");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onFinished();
                            }
                        });
                    } catch (Exception e) {
                        logger.e(e);
                        // Any exception during verification, extraction or parsing deletes the zip
                        // and posts error 6.
                        file.delete();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(6, "");
                                }
                            }
                        });
                    }
                }
            }.start();
            return true;
        } else {
            // With no zip, onFinished is called directly on the caller's thread, and only if
            // update is true.
            if (update) {
                if (listener != null)
                    listener.onFinished();
            }
            return false;
        }
    }

    /**
     * A fixed name in the big-file directory, shared by downloadTemplate and unzipTemplate.
     */
    private static String getTemplateZipPath() {
        return DirUtils.getInstance().getBigFileDir() + "h5_templete.zip";
    }

    /**
     * The same chunked copy as in the APK download, but every chunk posts a progress value, with
     * no throttling.
     */
    private void saveResponseToFile(Response response, File file) throws Exception {
        InputStream is = response.body().byteStream();
        BufferedOutputStream dest = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            dest = new BufferedOutputStream(fos);
            byte data[] = new byte[8192];
            // read size
            int readSize = 0;
            // current position
            long currentSize = 0;
            long pc = 0;
            long totalLength = response.body().contentLength();
            while ((readSize = is.read(data, 0, data.length)) != -1) {
                dest.write(data, 0, readSize);
                currentSize = currentSize + readSize;
                // Integer percentage; example: with a content length of 81920 and full 8192-byte
                // chunks, it posts 10, 20 and so on up to 100, one message per chunk.
                pc = currentSize * 100 / totalLength;
                postProgress((int) pc);
                dest.flush();
            }
        } finally {
            if (dest != null) {
                dest.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }


    private void postProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onProgress(progress);
            }
        });
    }

    /**
     * Compares up to three dot-separated integer parts in order, and the first difference decides;
     * missing parts count as 0, and parts after the third are ignored.
     */
    private boolean isNewerVersion(String newVersion, String oldversion) {
        try {
            if (!StringUtils.notNull(newVersion)) {
                return false;
            }
            int newVer = 0;
            int newVer2 = 0;
            int newVer3 = 0;
            // A parse failure stops at the bad part, leaving it and later parts at 0; example:
            // "2.x.5" is read as 2.0.0.
            try {
                String[] verStrs = newVersion.split("\\.");
                int nLength = verStrs.length;
                if (nLength > 0) {
                    newVer = Integer.parseInt(verStrs[0]);
                }
                if (nLength > 1) {
                    newVer2 = Integer.parseInt(verStrs[1]);
                }
                if (nLength > 2) {
                    newVer3 = Integer.parseInt(verStrs[2]);
                }
            } catch (Exception e) {
                logger.e(e);
            }

            int appVer = 0;
            int appVer2 = 0;
            int appVer3 = 0;
            // A null oldversion throws inside this try, so the stored version is then compared as
            // 0.0.0.
            try {
                String [] appVerStrs = oldversion.split("\\.");
                int nLength = appVerStrs.length;
                if (nLength > 0) {
                    appVer = Integer.parseInt(appVerStrs[0]);
                }
                if (nLength > 1) {
                    appVer2 = Integer.parseInt(appVerStrs[1]);
                }
                if (nLength > 2) {
                    appVer3 = Integer.parseInt(appVerStrs[2]);
                }
            } catch (Exception e) {
                logger.e(e);
            }

            // A -1 from compareVersionPart ends the comparison as newer and 1 ends it as older; 0
            // moves on to the next part.
            int tmpFlag = 0;
            tmpFlag = compareVersionPart(newVer, appVer);
            if (tmpFlag == 1) {
                return false;
            } else if (tmpFlag == -1) {
                return true;
            }

            tmpFlag = compareVersionPart(newVer2, appVer2);
            if (tmpFlag == 1) {
                return false;
            } else if (tmpFlag == -1) {
                return true;
            }

            tmpFlag = compareVersionPart(newVer3, appVer3);
            if (tmpFlag == 1) {
                return false;
            } else if (tmpFlag == -1) {
                return true;
            }

            // All three parts are equal, so the same version is not treated as an update.
            return false;
        } catch (Exception e) {
            logger.e(e);
        }
        return false;
    }

    private void reportUmengEvent(String title, String result, String msg) {
        UmengUtil.reportCheckUpdateEvent(context, source, title, result, msg);
    }

    // -1 if the new part is greater, 1 if it is smaller, 0 if equal
    private int compareVersionPart(int newVersionPart, int oldVersionPart) {
        if (newVersionPart == oldVersionPart) {
            return 0;
        } else if (newVersionPart > oldVersionPart) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Callbacks from worker threads arrive on the main thread; error codes 3 to 5 come from
     * downloading, and 6 and 7 from unzipping.
     */
    public interface OnCheckH5AppListener {
        void onDownloadStart();

        void onProgress(int progress);

        void onError(int errorCode, String msg);

        void onDownloaded(String path);

        void onUnzipStart();

        void onFinished();
    }

}
