/*
 * Decides whether to offer an app update and then carries it out. The last dot-separated part of
 * updateModel.appVerCode is compared with the installed version code, and when it is higher, one
 * of two prebuilt dialogs is shown through checkUpdate. A URL without an http prefix is opened
 * with ACTION_VIEW and the app then exits. An http URL leads either to a background APK download
 * or, depending on installType, to handing the URL straight to the listener. The download goes to
 * a temp file that is renamed to the path from getApkPath, and progress and results reach
 * OnCheckAppListener. The constructor starts the whole check, so no further call is needed.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.zaldavan.orm.base.http.HttpFactory;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.checkupdate.model.DialogInfo;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.zaldavan.orm.lib.cibase.utils.UmengUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CheckApp {
    private UpdateModel updateModel;
    private Context context;
    private CheckUpdate checkUpdate;
    private OnCheckAppListener listener;
    private String source;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * CheckApp, and every callback posted from the download thread runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Both dialogs share the same content string and differ in confirm button text and click
     * handling; checkVersion picks one by the scheme of appDownUrl.
     */
    private DialogInfo forceUpdateDialog;
    private DialogInfo marketDialog;

    public CheckApp(CheckUpdate checkUpdate, Context context, UpdateModel updateModel, String source, OnCheckAppListener listener) {
        this.checkUpdate = checkUpdate;
        this.updateModel = updateModel;
        this.listener = listener;
        this.context = context;
        this.source = source;
        // initDialogs must run first, because checkVersion may hand one of the dialogs to
        // checkUpdate.showDialog straight away.
        initDialogs();
        checkVersion();
    }

    private void initDialogs() {
        forceUpdateDialog = new DialogInfo();
        forceUpdateDialog.title = "";
        forceUpdateDialog.content = ResUtils.getRes(context).getString("cw_update_force");
        forceUpdateDialog.comfirmBtn = ResUtils.getRes(context).getString("cw_ca_update");
        forceUpdateDialog.nagBtn = ResUtils.getRes(context).getString("aa_orm_cancel");
        forceUpdateDialog.dialogListener = new ChooseDialog.OnChooseDialogListener() {
            @Override
            public boolean onChooseDialog(ChooseDialog dialog, int iWhich) {
                // Index 1 is handled as the confirm button; any other index is reported as
                // onResult(1, null).
                if (iWhich == 1) {
                    //downloadapk
                    if (updateModel.installType == 0) {
                        downloadApk();
                    }
                    //install apk
                    else {
                        listener.onDownloaded(updateModel.appDownUrl);
                        // The flag goes back to ChooseDialog and is true only for installType 1
                        // combined with forceType 1; every other path through this listener
                        // returns false.
                        return updateModel.installType == 1 && updateModel.forceType == 1;
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(1, null);
                    }
                }
                return false;
            }
        };
        marketDialog = new DialogInfo();
        marketDialog.title = "";
        marketDialog.content = ResUtils.getRes(context).getString("cw_update_force");
        marketDialog.comfirmBtn = ResUtils.getRes(context).getString("cw_update_market");
        marketDialog.nagBtn = ResUtils.getRes(context).getString("aa_orm_cancel");
        marketDialog.dialogListener = new ChooseDialog.OnChooseDialogListener() {
            @Override
            public boolean onChooseDialog(ChooseDialog dialog, int iWhich) {
                if (iWhich == 1) {
                    try {
                        Intent lIntent = new Intent(Intent.ACTION_VIEW);
                        Uri mData = Uri.parse(updateModel.appDownUrl);
                        lIntent.setData(mData);
                        // NEW_TASK is needed because context may not be an Activity, and starting
                        // an activity from a non-Activity context requires it.
                        lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(lIntent);
                        // The app exits right after the hand-off, so the update continues outside
                        // the running process.
                        ORM.getInstance().exitApp();
                        return false;
                    } catch (Exception error) {
                        // If no activity handles the URL or parsing fails, a toast is shown and
                        // true is returned, unlike the success path, which returns false.
                        RLToast.showRLToast(context, ResUtils.getRes(context).getString("cw_error_market"));
                        return true;
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(1, null);
                    }
                    return false;
                }
            }
        };
    }

    private void checkVersion() {
        // Example: appVerCode "1.0.42" with an installed version code of 41 offers an update; a
        // version code of 42 or higher, or an unparseable string, ends in onNoUpdate.
        if (isNewerVersion(updateModel.appVerCode)) {
            if (!StringUtils.isNull(updateModel.appDownUrl)) {
                // Any URL beginning with "http" also covers "https", so only non-web schemes reach
                // the market dialog.
                if (!updateModel.appDownUrl.startsWith("http") && !updateModel.appDownUrl.startsWith("https")) {
                    checkUpdate.showDialog(marketDialog);
                } else {
                    checkUpdate.showDialog(forceUpdateDialog);
                }
            } else {
                if (listener != null) {
                    listener.onNoUpdate();
                }
            }
        } else {
            if (listener != null) {
                listener.onNoUpdate();
            }
        }
    }

    private void downloadApk() {
        if (listener != null) {
            // These two calls run synchronously on the caller's thread before the worker starts,
            // so the listener sees the start and 0% ahead of any posted progress.
            listener.onDownloadStart();
            listener.onProgress(0);
        }
        reportUmengEvent("开始下载apk", "1", "");
        new Thread() {
            @Override
            public void run() {
                Response response = null;
                try {
                    // The old APK and old temp file are removed first, so a previous, possibly
                    // partial, download is neither reused nor appended to.
                    String apkPath = getApkPath();
                    File file = new File(apkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Bytes land in the ".tmp" sibling and are renamed only after the stream is
                    // fully written, so the APK path holds only a finished download.
                    String tempPath = apkPath + ".tmp";
                    file = new File(tempPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // A null client is treated as a failure and reported with result code 3.
                    OkHttpClient client = HttpFactory.getInstance(context).getClient(30, 60, 60);
                    if (client != null) {
                        Request.Builder builder = new Request.Builder();
                        builder.url(updateModel.appDownUrl);
                        response = client.newCall(builder.build()).execute();
                        if (response.isSuccessful()) {
                            saveResponseToFile(response, file);
                            logger.d("download---success :" + updateModel.appDownUrl);
                            FileUtils.renameFile(tempPath, apkPath);
                            logger.d("rename---success :" + apkPath);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onDownloaded("file://" + apkPath);
                                    }
                                }
                            });
                            reportUmengEvent("下载apk成功", "1", "");
                        } else {
                            logger.e("----response--error--");
                            // Result code 3 is used for every download failure: a non-success HTTP
                            // status, no client, or any exception.
                            postResult(3, "");
                            reportUmengEvent("下载apk失败", "0", updateModel.appDownUrl + "请求失败");
                        }
                    } else {
                        logger.e("----response--error--");
                        postResult(3, "");
                        reportUmengEvent("下载apk失败", "0", "client失败");
                    }
                } catch (Exception e) {
                    if (e != null) {
                        // The cause, when present, is reported instead of the wrapper exception,
                        // so the event carries the underlying error text.
                        if (e.getCause() != null) {
                            reportUmengEvent("下载apk失败", "0", e.getCause().toString());
                        } else {
                            reportUmengEvent("下载apk失败", "0", e.toString());
                        }
                    } else {
                        reportUmengEvent("下载apk失败", "0", "发生异常");
                    }
                    logger.e(e);
                    postResult(3, "");
                } finally {
                    try {
                        // The body is closed in finally, so the connection is released whether
                        // saving succeeded, the status failed or an exception was thrown.
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                    } catch (Exception e) {
                        logger.e(e);
                    }
                }
            }
        }.start();
    }

    /**
     * Streams the response body into file in 8 KB chunks and posts progress as a whole percentage
     * of the body's content length.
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
            // last reported percentage
            long pc0 = -1;
            long pc = 0;
            long totalLength = response.body().contentLength();
            while ((readSize = is.read(data, 0, data.length)) != -1) {
                dest.write(data, 0, readSize);
                currentSize = currentSize + readSize;
                // Integer division; example: with totalLength 100000, after two chunks (16384
                // bytes) pc is 16 and is skipped, and after five chunks (40960 bytes) pc is 40 and
                // is posted.
                pc = currentSize * 100 / totalLength;
                // Only multiples of 5 are posted, and pc0 keeps the same value from being posted
                // again when several chunks round to it.
                if (pc % 5 == 0 && pc != pc0) {
                    pc0 = pc;
                    postProgress((int) pc0);
                }
                // Flushing after every chunk pushes data to the file each iteration rather than
                // waiting for the buffered stream to fill.
                dest.flush();
            }
        } finally {
            // Closing dest also closes fos beneath it, so fos needs no separate close.
            if (dest != null) {
                dest.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Hops from the download thread back to the handler's thread before calling onResult.
     */
    private void postResult(final int result, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(result, msg);
                }
            }
        });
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
     * Static, so callers can clear a leftover APK without a CheckApp instance; it uses the same
     * path as the download.
     */
    public static void deleteApkFile() {
        File file = null;
        try {
            file = new File(getApkPath());
            if (file.exists())
                file.delete();
        } catch (Exception e) {
            logger.w(e);
        }
    }

    /**
     * A fixed file name in the big-file directory, so each download replaces the previous one.
     */
    public static String getApkPath() {
        return DirUtils.getInstance().getBigFileDir() + "orm_app_update.apk";
    }

    /**
     * Logs each step and forwards it, tagged with source, to UmengUtil; result "1" marks success
     * and "0" failure.
     */
    private void reportUmengEvent(String title, String result, String msg) {
        logger.e("===更新==>title:" + title + "  result:" + result);
        UmengUtil.reportCheckUpdateEvent(context, source, title, result, msg);
    }

    /**
     * 对比版本是否是新版本
     */
    private boolean isNewerVersion(String newVersion) {
        if (StringUtils.notNull(newVersion)) {
            try {
                // Only the last dot-separated segment is compared with the installed version code;
                // earlier segments are ignored.
                String[] verStrs = newVersion.split("\\.");
                int newVer3 = 0;
                int nLength = verStrs.length;
                newVer3 = Integer.parseInt(verStrs[nLength - 1]);
                int appVer = DeviceUtils.getAppVersionCode(context);
                return newVer3 > appVer;
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return false;
    }

    /**
     * Result code 1 means a dialog's non-confirm button was pressed, and 3 means the download
     * failed.
     */
    public interface OnCheckAppListener {
        void onDownloadStart();

        void onProgress(int progress);

        void onResult(int result, String msg);

        void onDownloaded(String path);

        void onNoUpdate();
    }
}
