/*
 * Runs the whole update check: an optional local H5 template unpack, the network version query
 * through CheckHttp, an app update through CheckApp, and then an H5 template update through
 * CheckH5. Progress reaches the caller's OnStatusChangeLinstener as numeric stages: -1 not
 * started, 0 query sent, 1 APK downloading, 2 APK ready, 3 H5 downloading, 4 H5 downloaded, 5 H5
 * unpacking, 6 H5 done and 7 finished. The Builder keeps one CheckUpdate in a static field, so
 * repeated build() calls reuse a running check, and notifyError and finishCheck clear that field.
 * Dialogs open in UpdateActivity while the app is in the foreground; otherwise they wait as
 * pendingDialog until an "action.activity.show" broadcast arrives.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zaldavan.orm.base.http.NetworkUtil;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.checkupdate.model.DialogInfo;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;
import com.zaldavan.orm.lib.cibase.utils.UmengUtil;

import java.util.UUID;

/**
 * 检查更新的入口类
 */

public class CheckUpdate {

    /**
     * One id per check, shared with CheckHttp and CheckH5, so their analytics events can be
     * grouped together.
     */
    private String sessionId = UUID.randomUUID().toString();
    /**
     * Holds the current stage, from -1 to 7 (see notifyStatus callers); only -1 and 7 allow a new
     * network request.
     */
    int status = -1;
    /*
    /强制更新的dialog对象
     */
    private DialogInfo forceDialog = null;
    /**
     * 安装H5的dialog
     */
    private DialogInfo installDialog = null;

    private DialogInfo updateDialog = null;

    /**
     * The last dialog asked for while the app was in the background; a later request replaces an
     * earlier one.
     */
    private DialogInfo pendingDialog = null;

    /**
     * Set when showReceiver is registered in the constructor, and cleared in finishCheck.
     */
    private boolean receiverRegistered = false;

    public static class Builder {
        /**
         * The single shared check, which lives until notifyError or finishCheck sets it back to
         * null.
         */
        private static CheckUpdate instance;

        public Builder(Context context) {
            this.context = context;
        }

        boolean forceUpdate = false;
        boolean h5Install = false;
        boolean checkFirst = false;
        OnStatusChangeLinstener statusListener = null;
        Context context;

        public CheckUpdate.Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public CheckUpdate.Builder setH5Install(boolean h5Install) {
            this.h5Install = h5Install;
            return this;
        }

        public CheckUpdate.Builder setCheckFirst(boolean checkFirst) {
            this.checkFirst = checkFirst;
            return this;
        }

        public CheckUpdate.Builder setStatusListener(OnStatusChangeLinstener statusListener) {
            this.statusListener = statusListener;
            return this;
        }

        /**
         * On the first call, instance is null, so a check is created and started at status -1. A
         * later call while status is 1 does not restart it and calls onFinish only when checkFirst
         * is set. When the app is packaged with its assets, onFinish is called at once and no
         * check runs.
         */
        public CheckUpdate build() {
            if (instance == null) {
                instance = new CheckUpdate(this);
            }
            if (ORM.getInstance().isAssetHtml5()) {//如果打包使用了app资源包，则跳过升级逻辑
                statusListener.onFinish();
                return instance;
            }
            if (instance.getStatus() == 7 || instance.getStatus() == -1) {
                // Replaces the builder so the newest caller's listener, context and flags are used
                // for the restarted check.
                instance.builder = this;
                instance.startCheck();
            } else {
                if (checkFirst) {
                    statusListener.onFinish();
                }
            }
            return instance;
        }
    }

    Builder builder;

    /**
     * The H5 install dialog is built only when h5Install is set; its positive result (1) restarts
     * the app. The receiver registered here is released in finishCheck or unregister.
     */
    public CheckUpdate(CheckUpdate.Builder builder) {
        this.builder = builder;
        if (builder.h5Install) {
            String tip = ResUtils.getRes(builder.context).getString("cw_check_app_install_h5_dialog");
            String cancel = ResUtils.getRes(builder.context).getString("cw_check_app_install_h5_dialog_next");
            String ok = ResUtils.getRes(builder.context).getString("cw_check_app_install_h5_dialog_now");
            installDialog = createDialogInfo(tip, cancel, ok, new ChooseDialog.OnChooseDialogListener() {
                @Override
                public boolean onChooseDialog(ChooseDialog dialog, int resultCode) {
                    if (resultCode == 1) {//确定重启APP
                        UIUtils.restartApp(builder.context);
                    }
                    // Returning false lets UpdateActivity dismiss the dialog and close itself.
                    return false;
                }
            });

        }
        IntentFilter filter = new IntentFilter("action.activity.show");
        builder.context.registerReceiver(showReceiver, filter);
        receiverRegistered = true;
    }


    /**
     * With checkFirst set, an unset or "0" "defaultCheckUpdateType" first tries the local template
     * and queries the network only when checkH5(false) returns false. Any other value only unpacks
     * locally with checkH5(true) and makes no request. Without checkFirst, the network is queried
     * directly.
     */
    public void startCheck() {
        if (builder.checkFirst) {
            String defaultValue = PreferCIUtils.getInstance(builder.context).getDefaultValueByKey("defaultCheckUpdateType");
            if (StringUtils.isNull(defaultValue) || defaultValue.equals("0")) { //并不是使用本地模板所以正常调用网络是否需要更新的接口
                if (!checkH5(false)) { //H5 模板如果没有更新则调用网络是否要更新接口
                    checkNetwork();
                }
            } else {
                checkH5(true);
            }
        } else {
            //查询网络是否有更新模板或者App
            checkNetwork();
        }
    }

    private void checkNetwork() {
        // Refreshes the connectivity flag that is read on the next line.
        NetworkUtil.getNetworkInfo(builder.context);
        if (NetworkUtil.getIS_CONNECTED()) {
            // This guard keeps a second request from starting while a check is already past stage
            // -1 and not yet at 7.
            if (status == -1 || status == 7) {
                requestUpdateInfo();
            }
        } else {
            // With no network, the caller gets an error of type -1 and the shared instance is
            // dropped.
            notifyError(-1, 0, "");
        }
    }

    /**
     * 返回当前状态
     *
     * @return
     */
    public int getStatus() {
        return status;
    }


    /**
     * The stage is stored before the callback, so getStatus() already returns the new stage inside
     * onStatusChange.
     */
    private void notifyStatus(int status, String msg) {
        this.status = status;
        if (builder.statusListener != null)
            builder.statusListener.onStatusChange(this.status, msg);
    }

    /**
     * Clears the shared instance so the next build() creates a new check; status is left as it
     * was.
     */
    private void notifyError(int type, int errCode, String msg) {
        if (builder.statusListener != null)
            builder.statusListener.onError(type, errCode, msg);
        Builder.instance = null;
    }

    /**
     * Marks the check finished (7), tells the caller, and releases the receiver. The flag is
     * cleared in finally even when unregistering throws, and then the shared instance is dropped.
     */
    private void finishCheck() {
        status = 7;
        if (builder.statusListener != null)
            builder.statusListener.onFinish();
        try {
            if (builder.context != null) {
                builder.context.unregisterReceiver(showReceiver);
            }
        } catch (Exception ex) {
            logger.e(ex);
        } finally {
            receiverRegistered = false;
        }
        Builder.instance = null;
    }

    private void notifyProgress(int status, String msg, int progress) {
        this.status = status;
        if (builder.statusListener != null)
            builder.statusListener.onProgress(this.status, msg, progress);
    }


    private void requestUpdateInfo() {
        // Removes any APK left from an earlier download before the new check begins.
        CheckApp.deleteApkFile();
        String msg = ResUtils.getRes(builder.context).getString("cw_check_app_start_check");
        notifyStatus(0, msg);
        new CheckHttp(builder.context, sessionId, new CheckHttp.OnHttpListener() {
            @Override
            public void onUpdateAvailable(final UpdateModel model) {
                startAppUpdate(model);
            }

            @Override
            public void onCheckFailed(String statusCode, String statusMsg) {
                // "1001" means a forced update: a dialog with only an exit button is built once
                // (the empty negative text hides the cancel button) and shown only with
                // checkFirst. The check is neither finished nor failed, so the stage stays 0.
                if ("1001".equals(statusCode)) { //强制更新
                    recordEvent("版本检测HTTP请求成功，状态1001", "1", "");
                    if (forceDialog == null) {
                        forceDialog = createDialogInfo(statusMsg, "",
                                builder.context.getResources().getString(R.string.aa_orm_exit), new ChooseDialog.OnChooseDialogListener() {

                                    @Override
                                    public boolean onChooseDialog(ChooseDialog dialog, int resultCode) {
                                        if (resultCode == 1)
                                            ORM.getInstance().exitApp();
                                        return false;
                                    }
                                });
                    }
                    if (builder.checkFirst) {
                        showDialog(forceDialog);
                    }
                } else {
                    // Any other failure shows the server message, or a default text when it is
                    // empty, and then finishes the check so the caller can continue.
                    if (!StringUtils.isNull(statusMsg)) {
                        RLToast.showRLToast(builder.context, statusMsg);
                    } else {
                        RLToast.showRLToast(builder.context, ResUtils.getRes(builder.context).getString("cw_caf_update_error"));
                    }
                    finishCheck();
                }
            }
        });
    }

    /**
     * 开始APP升级
     */
    private void startAppUpdate(final UpdateModel model) {
        // CheckApp handles the APK step, and its callbacks are mapped onto stages 1 and 2;
        // onNoUpdate moves on to the H5 update with the same model.
        new CheckApp(this, builder.context, model, sessionId, new CheckApp.OnCheckAppListener() {
            @Override
            public void onDownloadStart() {
                // Progress is reported only for installType 0.
                if (model.installType == 0) {//内部升级才需要提示
                    String tip = ResUtils.getRes(builder.context).getString("cw_check_app_download_apk");
                    notifyStatus(1, tip);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (model.installType == 0) {//内部升级才需要提示
                    // Each progress tick is sent both as a stage-1 status and as a progress event
                    // carrying the percentage.
                    String tip = String.format(ResUtils.getRes(builder.context).getString("cw_check_app_download_apk"), progress);
                    notifyStatus(1, tip);
                    notifyProgress(1, tip, progress);
                }
            }

            @Override
            public void onDownloaded(String url) {
                // A local file opens UpdatePermissionActivity with the path and forceType. A
                // negative result (0) from there is treated like onResult(1), meaning no upgrade.
                // An http or https URL opens the browser and exits when installType is 2, and
                // otherwise opens as an in-app page.
                if (url.startsWith("file://")) {
                    UpdatePermissionActivity.chooseListener = new ChooseDialog.OnChooseDialogListener() {
                        @Override
                        public boolean onChooseDialog(ChooseDialog dialog, int resultCode) {
                            if (resultCode == 0) {
                                onResult(1, null);
                            }
                            return false;
                        }
                    };
                    Intent intent = new Intent(builder.context, UpdatePermissionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("forceType", model.forceType);
                    intent.putExtra("filePath", url);
                    builder.context.startActivity(intent);
                    String tip = ResUtils.getRes(builder.context).getString("cw_check_app_download_apk_complete");
                    notifyStatus(2, tip);
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    String title = ResUtils.getRes(builder.context).getString("cw_check_app_title");
                    notifyStatus(2, title);

                    if (model.installType == 2) {//浏览器安装
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        builder.context.startActivity(intent);
                        ORM.getInstance().exitApp();
                    } else {
                        OrmUtil.jumpPage(builder.context, url);
                    }
                }
            }

            @Override
            public void onResult(int resultCode, String data) {
                // resultCode 2 opens data as a URL and exits. resultCode 1 exits the app when
                // forceType is 1 and otherwise reports error type 1. Every other code also reports
                // error type 1.
                if (resultCode == 2) {//结束程序
                    openUrl(data);
                } else if (resultCode == 1) {//不升级
                    if (model.forceType == 1) {//强制升级
                        ORM.getInstance().exitApp();
                    } else {
                        String title = ResUtils.getRes(builder.context).getString("cw_check_app_download_apk_complete");
                        notifyError(1, resultCode, title);
                    }
                } else {
                    String title = ResUtils.getRes(builder.context).getString("cw_check_app_download_apk_complete");
                    notifyError(1, resultCode, title);
                }
            }

            @Override
            public void onNoUpdate() {
                startH5Update(model);
            }
        });
    }

    private void openUrl(final String url) {
        // Posting to the main looper lets openUrl be called from any thread; the app exits only
        // after the viewer has been started.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    builder.context.startActivity(intent);
                    ORM.getInstance().exitApp();
                } catch (Exception ex) {
                    logger.e(ex);
                }
            }
        });
    }

    /**
     * 开始替换更新H5模板文件
     */
    private void startH5Update(UpdateModel model) {
        CheckH5 checkH5 = new CheckH5(builder.context, model, sessionId, h5Listener);
        checkH5.checkAndUpgrade();
    }


    /**
     * Uses CheckH5 with no model, so only the locally stored template is unpacked, and returns
     * unzipTemplate's result to decide whether the network is still queried.
     */
    public boolean checkH5(boolean nohasUpdate) {
        CheckH5 checkH5 = new CheckH5(builder.context, null, sessionId, h5Listener);
        return checkH5.unzipTemplate(nohasUpdate);
    }

    /**
     * Shared by both CheckH5 uses, so local unpacking and downloaded updates report the same
     * stages 3 to 6.
     */
    private CheckH5.OnCheckH5AppListener h5Listener = new CheckH5.OnCheckH5AppListener() {
        @Override
        public void onDownloadStart() {
            String tpl = ResUtils.getRes(builder.context).getString("cw_check_app_download_h5");
            String title = String.format(tpl, "0");
            notifyStatus(3, title);
        }

        @Override
        public void onProgress(int progress) {
            String tpl = ResUtils.getRes(builder.context).getString("cw_check_app_download_h5");
            String title = String.format(tpl, progress);
            notifyStatus(3, title);
            notifyProgress(3, title, progress);
        }

        @Override
        public void onDownloaded(String url) {
            String title = ResUtils.getRes(builder.context).getString("cw_check_app_download_h5_complete");
            notifyStatus(4, title);
            // After a download, h5Install shows the restart dialog; otherwise the new template is
            // unpacked right away through checkH5(false).
            if (builder.h5Install) {
                showDialog(installDialog);
            } else {
                checkH5(false);
            }
        }

        @Override
        public void onError(int statusCode, String msg) {
            notifyError(3, statusCode, msg);
        }

        @Override
        public void onUnzipStart() {
            String tpl = ResUtils.getRes(builder.context).getString("cw_check_app_update_h5");
            notifyStatus(5, tpl);
        }

        // Stage 6 is reported first, and then finishCheck moves the check to 7.
        @Override
        public void onFinished() {
            String tpl = ResUtils.getRes(builder.context).getString("cw_check_app_start_check_complete");
            notifyStatus(6, tpl);
            //检查完成
            finishCheck();
        }
    };


    /**
     * 创建dialog信息
     */
    private DialogInfo createDialogInfo(String msg, String nButton, String pButton,
                                        ChooseDialog.OnChooseDialogListener dlgListener) {
        // The parameters take the negative text before the positive one, but DialogInfo takes the
        // positive text first.
        return new DialogInfo(msg, pButton, nButton, dlgListener);
    }

    private void recordEvent(String eventName, String code, String msg) {
        UmengUtil.reportCheckUpdateEvent(builder.context, sessionId, eventName, code, msg);
    }

    /**
     * Resets status to -1 so the next build() starts a new check; it does nothing once finishCheck
     * has released the receiver.
     */
    public void unregister() {
        if (receiverRegistered) {
            try {
                status = -1;
                if (builder != null && builder.context != null) {
                    builder.context.unregisterReceiver(showReceiver);
                }
            } catch (Exception ex) {
                logger.e(ex.getMessage());
            }
        }
    }

    /**
     * The listener goes through a static field because the intent carries only the serializable
     * DialogInfo. The "dialog_extar" key must match what UpdateActivity reads.
     */
    public void showDialog(DialogInfo dialogInfo) {
        try {
            boolean flag = UIUtils.isApplicationShowing(ORM.getInstance().getApplication().getPackageName(), builder.context);
            if (flag) {
                Intent intent = new Intent(builder.context, UpdateActivity.class);
                UpdateActivity.dialogListener = dialogInfo.dialogListener;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dialog_extar", dialogInfo);
                builder.context.startActivity(intent);
            } else {
                pendingDialog = dialogInfo;
            }
        } catch (Exception ex) {
            logger.e(ex.getMessage());
        }
    }

    private BroadcastReceiver showReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the waiting dialog once and then clears it, so repeated broadcasts do not
            // reopen it.
            if ("action.activity.show".equals(intent.getAction())) {
                if (pendingDialog != null) {
                    showDialog(pendingDialog);
                    pendingDialog = null;
                }
            }
        }
    };

    //----------------------------- 内部类    ---------------------------------------
    public interface OnStatusChangeLinstener {
        /**
         * 状态改变
         *
         * @param status
         * @param msg
         */
        void onStatusChange(int status, String msg);

        /**
         * Called with stage 1 for the APK download or stage 3 for the H5 download, plus the
         * percentage.
         */
        void onProgress(int status, String msg, int progress);

        /**
         * 错误事件
         *
         * @param status  错误状态值
         *                status == 1 新版本升级下载失败
         *                status == 3 H5升级失败
         * @param errCode
         * @param msg
         */
        void onError(int status, int errCode, String msg);

        /**
         * Called when the check ends, and also right away from build() when no check needs to run
         * or when a check is already running and checkFirst is set.
         */
        void onFinish();
    }


}
