/*
 * Base class for native plugins run by a page host. Each plugin keeps the CIInterface it was built
 * with and forwards toasts, notice filters, permissions, activity launches and JavaScript calls to
 * it. Subclasses must supply onCreate, onPause, onResume, onDestroy and getPluginName. The
 * optional hooks are onNewIntent, onActivityResult, reset and onHandleMessage, which do nothing by
 * default, plus remapUri and holdBackBtnPress, which return null and false. The static
 * noticeCallback reports results through a local broadcast without needing a plugin instance.
 */
package com.zaldavan.orm.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.PermissionUtils;
import com.zaldavan.orm.base.utils.PluginHandler;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;

@NotProguard
public abstract class CIPlugin {
    /**
     * Same values as RLConst.F_C_SUCCESS and F_C_FAILED.
     */
    public static final String F_C_SUCCESS = "1";
    public static final String F_C_FAILED = "0";
    /**
     * Action of the broadcast sent by noticeCallback; it goes through LocalBroadcastManager, so
     * only receivers registered there for this action inside the app get it.
     */
    public static final String NOTICE_ACTION = "com.zaldavan.notice.callback";
    public CIInterface cipCxt;
    protected String pluginName;

    protected ResUtils finder;

    protected PluginHandler mHandler;

    protected boolean mStopped;

    protected boolean mDestroyed;

    /**
     * Puts pluginName, methodName and params (as a String array extra) on one intent and sends it
     * locally; nothing waits for a receiver.
     */
    public static void noticeCallback(Context context, String pluginName, String methodName, String... params) {
        Intent intent = new Intent(NOTICE_ACTION);
        intent.putExtra("pluginName", pluginName);
        intent.putExtra("methodName", methodName);
        intent.putExtra("params", params);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * cxt must be non-null, since getCIActivity is called on it at once to build the ResUtils
     * finder; the PluginHandler is built on the main looper.
     */
    public CIPlugin(CIInterface cxt) {
        this.cipCxt = cxt;
        mHandler = new PluginHandler(Looper.getMainLooper());
        finder = ResUtils.getRes(cxt.getCIActivity());
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public Uri remapUri(Uri uri) {
        // Default returns null.
        return null;
    }

    public boolean holdBackBtnPress() {
        // Default false.
        return false;
    }

    public final void showToast(String msg) {
        RLToast.showRLToast(cipCxt.getCIActivity(), msg);
    }

    public void setNoticeFilter(String pluginName, String methodName, boolean needFilter) {
        cipCxt.setNoticeFilter(pluginName, methodName, needFilter);
    }

    public void setNoticeFilter(String methodName, boolean needFilter) {
        cipCxt.setNoticeFilter(methodName, null, needFilter);
    }

    public final void startActivity(Intent intent) {
        // Silently drops the launch when there is no host; the other launch helpers below guard
        // the same way.
        if (null == cipCxt) {
            return;
        }
        cipCxt.startActivity(intent);
    }

    public boolean hasPermission(String... permissions) {
        return PermissionUtils.hasPermission(cipCxt.getCIActivity(), permissions);
    }

    public void requestPermission(PermissionUtils.REQUESTCODE requestCode, PermissionUtils.PermissionGrant permissionGrant) {
        // Wraps the single code in a one-element array for the array-based host method.
        cipCxt.requestPermission(new PermissionUtils.REQUESTCODE[]{requestCode}, permissionGrant);
    }

    public void requestPermission(PermissionUtils.REQUESTCODE[] requestCodes, PermissionUtils.PermissionGrant permissionGrant) {
        cipCxt.requestPermission(requestCodes, permissionGrant);
    }

    /**
     * 提供一个方法用于强制返回的重置
     */
    public void reset() {

    }

    public abstract boolean onCreate();

    public abstract boolean onPause();

    public abstract boolean onResume();

    public final void startActivity(Intent intent, int requestCode) {
        if (null == cipCxt) {
            return;
        }
        cipCxt.startActivity(intent, requestCode);
    }

    public final void startActivityForResult(Intent intent, int requestCode) {
        if (null == cipCxt) {
            return;
        }
        // Passes this plugin along with the intent, so the host knows which plugin asked.
        cipCxt.startActivityForResult(this, intent, requestCode);
    }

    public final void startActivityForResult(Intent intent, int requestCode, int cropSaveType) {
        if (null == cipCxt) {
            return;
        }
        // cropSaveType is forwarded as the host's flags argument.
        cipCxt.startActivityForResult(this, intent, requestCode, cropSaveType);
    }

    public abstract boolean onDestroy();

    public void execJs(CIArgs args, JsCallback callback, String... params) {
        cipCxt.execJs(args, params);
    }

    /**
     * 调用js方法，并将参数传递过去
     *
     * @param args
     * @param params
     */
    public void execJs(CIArgs args, String... params) {
        cipCxt.execJs(args, params);
    }

    public void execJsString(String jsScript, JsCallback callback) {
        cipCxt.execJsString(jsScript, callback);
    }

    /**
     * 记录错误并通知js层
     */
    public final void errorCallback(String args, String errMsg) {
        // Builds the same "name.args : " prefix twice: once for the log line and once as the error
        // code sent to JavaScript. Example: plugin "Pay" with args "open" yields "Pay.open : ".
        logger.e(getPluginName() + "." + args + " : " + errMsg);
        cipCxt.execJsError(getPluginName() + "." + args + " : ", errMsg);
    }

    public void onHandleMessage(Message message) {

    }

    public abstract String getPluginName();
}
