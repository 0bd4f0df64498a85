/*
 * Connects a WebView's browser callbacks to the hosting screen reached through CIInterface. It
 * handles JavaScript alert, confirm and prompt dialogs, plugin calls, fullscreen video, file
 * picking, console logging and page titles. Prompts whose message starts with the ORM_onJsParse:
 * marker are not shown; they are decoded as plugin calls and routed through the web view's
 * CIManager, and a non-null plugin return value is sent back as the prompt's answer. Each dialog
 * kind keeps its pending JsResult and dialog in fields, so a newer dialog or cancelAllDialogs can
 * cancel the older one. File choosing stores one pending callback, opens an image chooser or a
 * file explorer, and answers that callback when the host calls onActivityResult,
 * showImageChangedCallback or onSelectCancel.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.image.RLPicActivity;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CIChromeClient extends WebChromeClient {

    /**
     * Pending single-Uri callback from the openFileChooser entry points. Below Lollipop,
     * showImageChangedCallback or onSelectCancel answers it and then clears it, so it is answered
     * once.
     */
    @NotProguard
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser. On Lollipop and above it is answered and
     * then cleared.
     */
    ValueCallback<Uri[]> filePathCallback;
    protected CIInterface ciInterface;
    protected CIWebView webView;
    // 二级界面
    private FrameLayout customViewContainer;
    /**
     * Callback handed in with the fullscreen view. onHideCustomView and onCCStop call
     * onCustomViewHidden on it to tell WebView the view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Quota granted to every database that exceeds its limit: 100 * 1024 * 1024 = 104,857,600
     * bytes.
     */
    private long maxDatabaseQuota = 100 * 1024 * 1024;
    // 加载的布局
    private View loadingView;
    // 二级布局
    private View customView;
    // 默认Title状态
    private int savedTitleVisibility = View.VISIBLE;
    /**
     * Display size in pixels, read once in the constructor; onShowCustomView swaps the two values
     * when it sizes the fullscreen view.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Pending JavaScript result for each dialog kind, non-null while its dialog waits for an
     * answer. Each is set back to null once confirmed or cancelled, so no result is answered twice
     * by these handlers.
     */
    private JsResult alertResult = null;
    private JsResult confirmResult = null;
    private JsResult promptResult = null;
    /**
     * Dialog last built for each kind, kept so that a newer request or cancelAllDialogs can
     * dismiss it.
     */
    private ChooseDialog alertDialog = null;
    private ChooseDialog confirmDialog = null;
    private ChooseDialog promptDialog = null;

    @NotProguard
    public CIChromeClient(CIInterface ii, CIWebView webview) {
        ciInterface = ii;
        webView = webview;
        customViewContainer = null;
        // The fullscreen container is taken to be the web view's grandparent. If there is no
        // parent, or the grandparent is not a FrameLayout, the exception is swallowed, the field
        // stays null and fullscreen views are never attached.
        try {
            customViewContainer = (FrameLayout) webView.getParent().getParent();
        } catch (Exception e) {
        }
        // The size comes from the activity's default display, so it reflects the orientation at
        // the moment the client is constructed.
        DisplayMetrics dm = new DisplayMetrics();
        ciInterface.getCIActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    @Override
    @NotProguard
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        logger.i(url);
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    @NotProguard
    public void onProgressChanged(WebView view, int newProgress) {
        logger.i("onShowCustomView per : " + newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    @NotProguard
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        logger.i(url);
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    /*
     * Alert框
     * @see
     * android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView,
     * java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    @Override
    @NotProguard
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        logger.i("--------111---------" + url);
        // While the host activity is paused, no dialog is shown. The script is released by
        // cancelling the result, and true tells WebView the alert was handled.
        if (ciInterface.isActivityPaused()) {
            logger.i("-onJsAlert--false--paused--");
            result.cancel();
            return true;
        }
        // Only one alert waits at a time: an older unanswered result is cancelled before the new
        // one takes its place.
        if (alertResult != null) {
            alertResult.cancel();
        }
        alertResult = result;
        // A still-visible earlier dialog is dismissed so that two alerts never stack.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        String title = ciInterface.getCIActivity().getString(R.string.aa_orm_prompt);
        alertDialog = new ChooseDialog(ciInterface.getCIActivity(), StringUtils.nullToString(message), title);
        // Back presses and outside taps cannot close the dialog, so the script waits until a
        // button is chosen.
        alertDialog.setCancelable(false);
        alertDialog.getContentTxt().setGravity(Gravity.CENTER);
        // Alerts show a single button, so the cancel text and its separator line are hidden.
        alertDialog.getCancelTxt().setVisibility(View.GONE);
        alertDialog.getLineView().setVisibility(View.GONE);
        alertDialog.setListener(new ChooseDialog.OnChooseDialogListener() {

            @Override
            public boolean onChooseDialog(ChooseDialog dialog, int which) {
                // which == 1 is the confirming button and any other value cancels. Either way the
                // field is cleared, so a later alert cannot answer this one again.
                if (which == 1) {
                    alertResult.confirm();
                    alertResult = null;
                } else {
                    alertResult.cancel();
                    alertResult = null;
                }
                return false;
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                alertResult.cancel();
                alertResult = null;
            }
        });
        alertDialog.show();
        // Returning true tells WebView the app shows its own dialog and will answer through the
        // JsResult.
        return true;
    }

    /*
     * Confirm对话框
     * @see
     * android.webkit.WebChromeClient#onJsConfirm(android.webkit.WebView,
     * java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    @Override
    @NotProguard
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        logger.i("--------111---------" + url);
        // Follows the same pausing, replacement and answer rules as onJsAlert, but both buttons
        // stay visible so the page can tell confirm from cancel.
        if (ciInterface.isActivityPaused()) {
            logger.e("-onJsAlert--false--paused--");
            result.cancel();
            return true;
        }
        if (confirmResult != null) {
            confirmResult.cancel();
        }
        confirmResult = result;
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        String title = ciInterface.getCIActivity().getString(R.string.aa_orm_prompt);
        confirmDialog = new ChooseDialog(ciInterface.getCIActivity(), StringUtils.nullToString(message), title);
        confirmDialog.setCancelable(false);
        confirmDialog.setListener(new ChooseDialog.OnChooseDialogListener() {

            @Override
            public boolean onChooseDialog(ChooseDialog dialog, int which) {
                // which == 1 makes the page's confirm() return true; any other value makes it
                // return false.
                if (which == 1) {
                    confirmResult.confirm();
                    confirmResult = null;
                } else {
                    confirmResult.cancel();
                    confirmResult = null;
                }
                return false;
            }
        });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                confirmResult.cancel();
                confirmResult = null;
            }
        });
        confirmDialog.show();
        return true;
    }

    /**
     * 提示输入框
     */
    @Override
    @NotProguard
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // A prompt whose message begins with ORM_onJsParse: carries a plugin call. The text after
        // the prefix is the JSON request, so ORM_onJsParse:{...} passes {...} on.
        if (message != null && message.startsWith("ORM_onJsParse:")) {
            String info = message.substring("ORM_onJsParse:".length());
            handleJsBridgeCall(result, view, info);
            // The result is cancelled after the call whether or not handleJsBridgeCall confirmed
            // it with a value.
            result.cancel();
        } else {
            logger.i("--------111---------" + url);
            // Ordinary prompts follow the alert rules, except that while the activity is paused
            // this returns true without answering the result.
            if (ciInterface.isActivityPaused()) {
                logger.e("-onJsAlert--false--paused--");
                return true;
            }
            if (promptResult != null) {
                promptResult.cancel();
            }
            promptResult = result;
            // The older dialog is dismissed here, and the field is then overwritten by the new
            // dialog.
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }
            // Built without the title argument that alert and confirm pass.
            promptDialog = new ChooseDialog(ciInterface.getCIActivity(), StringUtils.nullToString(message));
            promptDialog.setCancelable(false);
            promptDialog.setListener(new ChooseDialog.OnChooseDialogListener() {
                @Override
                public boolean onChooseDialog(ChooseDialog dialog, int which) {
                    // confirm() is called without a string, so neither defaultValue nor any typed
                    // text is passed back to the page.
                    if (which == 1) {
                        promptResult.confirm();
                        promptResult = null;
                    } else {
                        promptResult.cancel();
                        promptResult = null;
                    }
                    return false;
                }
            });
            promptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    promptResult.cancel();
                    promptResult = null;
                }
            });
            promptDialog.show();
        }
        return true;
    }

    /**
     * 取消显示所有dialog
     */
    public void cancelAllDialogs() {
        // Every pending result is cancelled so no script stays blocked, and each result field is
        // cleared. A dialog field is cleared only if that dialog was still showing.
        if (alertResult != null) {
            alertResult.cancel();
            alertResult = null;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (confirmResult != null) {
            confirmResult.cancel();
            confirmResult = null;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (promptResult != null) {
            promptResult.cancel();
            promptResult = null;
        }
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
            promptDialog = null;
        }
    }

    /**
     * js bridge 回调
     */
    private void handleJsBridgeCall(JsPromptResult result, WebView view, String argv) {
        try {
            // Only a CIWebView has a CIManager to dispatch to; for any other view the prompt gets
            // no value.
            if (!(view instanceof CIWebView)) {
                return;
            }
            // 将JS调用的参数（String）转换成JSONArray
            JSONObject obj = new JSONObject(argv);
            // The request carries cipName, method, a callback id, an args key and a types array.
            // optString turns missing string fields into empty strings.
            String cipName = obj.optString("cipName");
            String method = obj.optString("method");
            String callback = obj.optString("callback");
            String args = obj.optString("args");
            // args is a key, not the arguments themselves. The JSON argument array was stored in
            // JBrideJavascriptInterface.messageMap under that key, and remove takes it out so each
            // stored entry is used once.
            String originArgs = JBrideJavascriptInterface.messageMap.remove(args);
            JSONArray argvs = null;
            // When StringUtils.isNull reports no stored entry, the call is treated as having no
            // arguments.
            if (StringUtils.isNull(originArgs)) {
                argvs = new JSONArray();
            } else {
                argvs = new JSONArray(originArgs);
            }
            // types must exist and hold at least as many entries as there are arguments. Otherwise
            // getJSONArray or getString throws, and the catch below logs the error and drops the
            // call.
            JSONArray types = obj.getJSONArray("types");

            // Records the raw request, followed by the argument text that was resolved from the
            // map.
            CIMUtil.recordEvent(ORM.getInstance().getApplication(), "1", cipName, method, argv+"\n\n参数args:"+originArgs);

            // Every argument is passed on as a string. An argument whose type is undefined and
            // whose value is the text null becomes Java null: types [string, undefined] with
            // values [a, null] give {a, null}, while type object with value null stays the string
            // "null".
            String[] arrayParam = new String[argvs.length()];
            for (int i = 0; i < arrayParam.length; i++) {
                String type = types.getString(i);
                String value = argvs.getString(i);
                if ("undefined".equals(type) && "null".equals(value)) {
                    arrayParam[i] = null;
                } else {
                    arrayParam[i] = value;
                }
            }
            CIWebView wv = (CIWebView) view;
            CIManager ciManager = wv.getCIManager();
            // Without a manager the call is skipped silently; an unknown plugin is only logged.
            if (ciManager != null) {
                CIPlugin plugin = ciManager.getCIPlugin(cipName);
                if (plugin != null) {
                    // The callback id travels as taskId, alongside the plugin and method names.
                    CIArgs taskArgs = new CIArgs();
                    taskArgs.taskId = callback;
                    taskArgs.cipName = cipName;
                    taskArgs.method = method;
                    Object res = ciManager.callMethod(plugin, method, arrayParam, taskArgs);
                    // A non-null return is sent back as the prompt's text through confirm. A null
                    // return leaves the result unconfirmed here.
                    if (res != null) {
                        result.confirm(res.toString());
                    }
                } else {
                    logger.e("[error]--plugin : " + cipName + "not exist...");
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    @Override
    @NotProguard
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // All three sizes are longs, so this logs their sum, not the separate values.
        logger.d(estimatedSize + currentQuota + totalUsedQuota);
        // Every request is answered with the fixed cap, whatever estimatedSize is.
        quotaUpdater.updateQuota(maxDatabaseQuota);
    }

    @Override
    @NotProguard
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // The body runs only when SDK_INT is 7; on every other level this overload does nothing.
        if (Build.VERSION.SDK_INT == 7) {
            StringBuffer buf = new StringBuffer();
            buf.append("\n");
            buf.append("文件: ");
            buf.append(sourceID);
            buf.append("\n");
            buf.append("行号: ");
            buf.append(lineNumber);
            buf.append("\n");
            buf.append("错误: ");
            buf.append(message);
            // Known WebView error texts get a cause line appended: a mismatched argument list, a
            // missing method, or an undefined object.
            if ("Uncaught Error: Error calling method on NPObject.".equals(message)) {
                buf.append("\n");
                buf.append("原因: ");
                buf.append("方法参数不匹配！");
            } else if (message != null && message.contains("has no method")) {
                buf.append("\n");
                buf.append("原因: ");
                buf.append("方法不存在！");
            } else if (message != null && message.contains("is not defined")) {
                buf.append("\n");
                buf.append("原因: ");
                buf.append("对象未定义！");
            }
            logger.e(buf.toString());
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @TargetApi(8)
    @NotProguard
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Builds file, line and message lines. The three known error texts append a cause and log
        // at error level; any other message logs at debug level.
        if (consoleMessage.message() != null) {
            StringBuffer buf = new StringBuffer();
            buf.append("\n");
            buf.append("文件: ");
            buf.append(consoleMessage.sourceId());
            buf.append("\n");
            buf.append("行号: ");
            buf.append(consoleMessage.lineNumber());
            buf.append("\n");
            buf.append("提示: ");
            buf.append(consoleMessage.message());
            if ("Uncaught Error: Error calling method on NPObject.".equals(consoleMessage.message())) {
                buf.append("\n");
                buf.append("原因: ");
                buf.append("方法参数不匹配！");
                logger.e(buf.toString());
            } else if (consoleMessage.message() != null && consoleMessage.message().contains("has no method")) {
                buf.append("\n");
                buf.append("原因: ");
                buf.append("方法不存在！");
                logger.e(buf.toString());
            } else if (consoleMessage.message() != null && consoleMessage.message().contains("is not defined")) {
                buf.append("\n");
                buf.append("原因: ");
                buf.append("对象未定义！");
                logger.e(buf.toString());
            } else {
                logger.d(buf.toString());
            }
        }

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    @NotProguard
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Every origin is granted location access. The final false means the grant is not
        // retained, so the page asks again next time.
        callback.invoke(origin, true, false);
    }

    @NotProguard
    @Override
    /**
     * 播放网络视频时全屏会被调用的方法 播放网络视频的处理,如开始全屏播放
     */
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        logger.e("-----onShowCustomView---" + view.getClass().getName());
        // Only one fullscreen view is shown at a time. A second request is refused by telling its
        // callback the view is already hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The title bar's visibility is saved so that exitFullscreen restores the bar only if it
        // was visible.
        savedTitleVisibility = ciInterface.getRLTitleMainLayout().getVisibility();
        // Width and height are swapped from the sizes read at construction, matching the landscape
        // orientation that enterFullscreen requests. A 1080x1920 portrait reading yields a view
        // 1920 wide and 1080 high.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenHeight, screenWidth);
        lp.gravity = Gravity.TOP;
        if (customViewContainer != null) {
            customViewContainer.addView(view, lp);
        }
        customView = view;
        customViewCallback = callback;
        // customView must be set before enterFullscreen runs, because that method applies the
        // system UI flags to it.
        enterFullscreen();
        // 此处隐藏webview组件
        webView.setVisibility(View.GONE);
    }

    @Override
    @NotProguard
    /**
     *
     * 退出页面全屏时使用的方法
     */
    public void onHideCustomView() {
        logger.i("---onHideCustomView-----");
        // There is nothing to undo when no fullscreen view is showing.
        if (customView == null) {
            return;
        }
        // exitFullscreen runs while customView is still set, because it clears the flags on that
        // view.
        exitFullscreen();
        if (customViewContainer != null) {
            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
        }
        customView = null;
        // WebView is told the view is hidden only after the view has been detached.
        customViewCallback.onCustomViewHidden();
        // 此处显示webview组件
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 全屏时隐藏html title bar
     *
     * @param hide
     */
    private void toggleTitleBar(boolean hide) {
        // 隐藏时直接隐藏,恢复时只在原来是显示状态时才显示
        if (hide) {
            ciInterface.getRLTitleMainLayout().setVisibility(View.GONE);
        } else {
            if (savedTitleVisibility == View.VISIBLE) {
                ciInterface.getRLTitleMainLayout().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏烦人的ActionBar和底部导航
     */
    private void enterFullscreen() {
        // 隐藏ActionBar
        toggleTitleBar(true);
        // Hides the host's bottom bar; exitFullscreen shows it again.
        ciInterface.getCIActivity().setOrmBottomShow(false);
        // 设置横屏
        ciInterface.getCIActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // 设置全屏
        customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * 退出全屏模式
     */
    private void exitFullscreen() {
        // 退出全屏模式
        ciInterface.getCIActivity().setOrmBottomShow(true);
        // 显示ActionBar
        toggleTitleBar(false);
        // 设置竖屏
        ciInterface.getCIActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 清除全屏
        customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    @NotProguard
    /**
     * 视频加载时显示的进度视图
     */
    public View getVideoLoadingProgressView() {
        // Inflated on first use and reused for every later video load.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(ciInterface.getCIActivity()).inflate(R.layout.orm_base_dialog_loading, null);
        }
        return loadingView;
    }

    @NotProguard
    /**
     * 页面停止时结束全屏视频
     */
    public void onCCStop() {
        // Tells WebView the fullscreen view is hidden and drops the reference. The view stays in
        // the container, and orientation, title bar, bottom bar and web view visibility are left
        // as they are.
        if (customView != null) {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            customView = null;
        }
    }

    @NotProguard
    // 按返回键退出webview全屏模式
    public boolean onCCBackPressed() {
        // Returns true when the back press was used to leave fullscreen; false leaves the press to
        // the caller.
        if (customView != null) {
            onHideCustomView();
            customView = null;
            return true;
        } else {
            return false;
        }
    }

    @NotProguard
    @Override
    @SuppressWarnings("unused")
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored and the picker opened only on Lollipop and above. True is
        // returned either way, telling WebView the app takes charge of the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.filePathCallback = filePathCallback;
            // The page's accept types decide between the image chooser and the file explorer in
            // openFilePicker.
            openFilePicker(fileChooserParams.getAcceptTypes());
        }
        return true;
    }

    @NotProguard
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        try {
            this.mUploadMessage = filePathCallback;
            openFilePicker(splitAcceptTypes(acceptType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotProguard
    @SuppressWarnings("unused")
    protected void openFileChooser(ValueCallback filePathCallback, String typeValue) {
        try {
            this.mUploadMessage = filePathCallback;
            openFilePicker(splitAcceptTypes(typeValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotProguard
    @SuppressWarnings("unused")
    protected void openFileChooser(ValueCallback<Uri> filePathCallback) {
        try {
            this.mUploadMessage = filePathCallback;
            openFilePicker((String[])null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String[] splitAcceptTypes(String acceptType) {
        // 按逗号拆分可接受的文件类型
        if (StringUtils.isNull(acceptType)) {
            return null;
        }
        if (acceptType.contains(",")) {
            return acceptType.split(",");
        }
        return new String[]{acceptType};
    }

    /**
     * Image mode needs every entry to start with image. One other entry, or a null array, switches
     * to the file explorer; an empty array keeps image mode because the loop never runs.
     */
    private void openFilePicker(String[] acceptTypes) {
        // 全部是图片类型时使用图片选择,否则跳转到文件浏览页面
        boolean imageTypes = true;
        if (acceptTypes == null) {
            imageTypes = false;
        } else {
            for (String val : acceptTypes) {
                if (!val.startsWith("image")) {
                    imageTypes = false;
                }
            }
        }
        // Image choosing is handed to the activity, which must be an RLPicActivity; otherwise the
        // cast throws ClassCastException.
        if (imageTypes) {
            ((RLPicActivity) ciInterface.getCIActivity()).showChooseWay(webView);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", DirUtils.getSDcardPath());// 获取文件打开的路径
            bundle.putBoolean("flag", false);
            bundle.putString("ends", "");// 获取/取出所有文件
            // The explorer is found by this action and restricted to the app's own package.
            Intent fileIntent = new Intent("com.zaldavan.orm.file.explorer");
            fileIntent.addCategory(Intent.CATEGORY_DEFAULT);
            fileIntent.setPackage(ORM.getInstance().getPackageName());
            fileIntent.putExtras(bundle);
            // The explorer is started only when some activity resolves the intent. Request code
            // 12658 must match the check in onActivityResult.
            if (fileIntent.resolveActivity(ciInterface.getCIActivity().getPackageManager()) != null) {
                ciInterface.getCIActivity().startActivityForResult(fileIntent, 12658);
            }
        }
    }

    @NotProguard
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only explorer results are handled here; other request codes are ignored.
        if (requestCode == 12658){
            try {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The explorer returns one path in returnExplorerPath, which is wrapped as a
                    // one-item list.
                    ArrayList<String> fileList = new ArrayList<>(Arrays.asList(new String[]{data.getStringExtra("returnExplorerPath")}));
                    showImageChangedCallback(fileList);
                } else {
                    // A cancelled or empty result, or any failure, still answers the pending
                    // callback, here with an empty list.
                    ArrayList<String> fileList = new ArrayList<>();
                    showImageChangedCallback(fileList);
                }
            } catch (Exception e) {
                ArrayList<String> fileList = new ArrayList<>();
                showImageChangedCallback(fileList);
                logger.w(e);
            }
        }
    }

    @NotProguard
    public void showImageChangedCallback(List<String> fileList) {
        try {
            // The SDK level decides which stored callback is answered. Only the first path is
            // used, so [a.jpg, b.jpg] sends just a.jpg. Each callback is cleared after one answer,
            // so a repeated call does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (filePathCallback != null) {
                    if (fileList != null && fileList.size() > 0) {
                        filePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(fileList.get(0)))});
                        filePathCallback = null;
                    } else {
                        logger.e("file is null");
                        // An empty list answers with an empty Uri array here, and with Uri.EMPTY
                        // below Lollipop.
                        filePathCallback.onReceiveValue(new Uri[]{});
                        filePathCallback = null;
                    }
                }
            } else {
                if (mUploadMessage != null) {
                    if (fileList != null && fileList.size() > 0) {
                        mUploadMessage.onReceiveValue(Uri.fromFile(new File(fileList.get(0))));
                        mUploadMessage = null;
                    } else {
                        logger.e("file is null");
                        mUploadMessage.onReceiveValue(Uri.EMPTY);
                        mUploadMessage = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotProguard
    public void onSelectCancel() {
        try {
            logger.e("file select is cancel");
            // Answers the pending callback with null, which WebView takes as a cancelled choice,
            // then clears it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        logger.e(" html title : " + title);
        // Forwards each page title to the host when one is attached.
        if (ciInterface != null) {
            ciInterface.syncWebviewTitle(title);
        }
    }
}
