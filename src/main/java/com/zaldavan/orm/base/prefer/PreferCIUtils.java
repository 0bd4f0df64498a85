/*
 * Keeps app-wide configuration in one private SharedPreferences file, behind a singleton that is
 * created on first use, with one getter and setter per key. Each setter opens an editor, writes
 * one key and calls commit(), so every store is its own synchronous write. The getters for the
 * root URL, check-update URL, dev user and channel return an X9X-prefixed override when it is
 * non-empty and CIMUtil.hasEntry() is true, and otherwise fall back to a plain key or another
 * source. clean() wipes the file but carries the X9X overrides, the H5-installed flag and the app
 * version across the wipe. getHomeTabLocation reads the PreferPJUtils store first and only then
 * the generic key-value section here.
 */
package com.zaldavan.orm.base.prefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zaldavan.orm.base.RLConst;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.StringUtils;

@NotProguard
public class PreferCIUtils {
    /**
     * Backing store opened once in the constructor; every accessor reads or edits it directly,
     * with no in-memory copy of its own.
     */
    private SharedPreferences settings;
    private static PreferCIUtils prefer;
    /**
     * Kept for the two fallbacks that need a Context: getChannel and getUploadOrmLogUrl.
     */
    private Context ctx;

    private PreferCIUtils(Context c) {
        this.ctx = c;
        String caller = "cim_20180607";
        // MODE_PRIVATE makes the file readable only by this app; changing the file name here would
        // start from an empty store.
        settings = ctx.getSharedPreferences(caller, Context.MODE_PRIVATE);
    }

    /**
     * Builds the single instance on first use; only the Context from the first call is kept, and
     * later calls return that instance whatever Context they pass.
     */
    public static PreferCIUtils getInstance(Context c) {
        if (prefer == null) {
            prefer = new PreferCIUtils(c);
        }
        return prefer;
    }
    /**
     * The value stored by PreferPJUtils wins, and only when StringUtils.isNull rejects it is the
     * default read that was saved here with storeDefaultValueByKey("homeTabLocation", ...), i.e.
     * key ci_value_homeTabLocation. Only the strings "1" and "2" map to 1 and 2; anything else,
     * such as "" or "3", yields 0.
     */
    public static int getHomeTabLocation(Context context) {
        String location = PreferPJUtils.getInstance(context).getHomeTabLocation();
        if (StringUtils.isNull(location)) {
            location = getInstance(context).getDefaultValueByKey("homeTabLocation");
        }
        if ("1".equals(location)) {
            return 1;
        } else if ("2".equals(location)) {
            return 2;
        }
        return 0;
    }


    /**
     * Removes every key in the file in a single commit; it is private because callers go through
     * clean(), which restores the values that must outlive the wipe.
     */
    private void cleanCI() {
        Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Snapshots the seven values first, because cleanCI() erases them, then writes them back one
     * commit at a time. An X9X getter returns null when its key was never set, and putString with
     * null removes the key, so unset overrides stay unset rather than becoming empty strings.
     * Example: if only X9X_channel held "beta", after clean() it still holds "beta" and every
     * other X9X key is absent.
     */
    public void clean() {
        String x9XRootUrl = getX9XRootUrl();
        String x9XCheckUpdateUrl = getX9XCheckUpdateUrl();
        String x9XDevUser = getX9XDevUser();
        String x9XChannel = getX9XChannel();
        String x9XCertUrl = getX9XCertUrl();
        boolean h5Installed = isH5Installed();
        String appVersion = getAppVersion();
        cleanCI();
        storeX9XRootUrl(x9XRootUrl);
        storeX9XCheckUpdateUrl(x9XCheckUpdateUrl);
        storeX9XDevUser(x9XDevUser);
        storeX9XChannel(x9XChannel);
        storeX9XCertUrl(x9XCertUrl);
        setH5Installed(h5Installed);
        storeAppVersion(appVersion);
    }

    public String getErrorPageUrl() {
        return settings.getString("errorPageUrl2", "");
    }

    public void storeErrorPageUrl(String errorPageUrl) {
        Editor editor = settings.edit();
        editor.putString("errorPageUrl2", errorPageUrl);
        editor.commit();
    }

    public boolean getH5InstallAsset() {
        return settings.getBoolean("H5InstallAsset", false);
    }

    public void storeH5InstallAsset(boolean H5InstallAsset) {
        Editor editor = settings.edit();
        editor.putBoolean("H5InstallAsset", H5InstallAsset);
        editor.commit();
    }

    public String getH5LastVersion() {
        return settings.getString("H5LastVersion", "");
    }

    public void storeH5LastVersion(String v) {
        Editor editor = settings.edit();
        editor.putString("H5LastVersion", v);
        editor.commit();
    }

    public boolean isH5Installed() {
        return settings.getBoolean("isH5Installed", false);
    }

    public boolean isH5Parsed() {
        return settings.getBoolean("isH5Parsed", false);
    }

    public void setH5Parsed(boolean flag) {
        Editor editor = settings.edit();
        editor.putBoolean("isH5Parsed", flag);
        editor.commit();
    }

    public void setH5Installed(boolean flag) {
        Editor editor = settings.edit();
        editor.putBoolean("isH5Installed", flag);
        editor.commit();
    }

    public String getJumpHomeDrawers() {
        return settings.getString("jump_home_drawers", "");
    }

    /**
     * Stores the JSON array text as given; nothing here parses or validates it.
     */
    public void storeJumpHomeDrawers(String jsonArrayStr) {
        Editor editor = settings.edit();
        editor.putString("jump_home_drawers", jsonArrayStr);
        editor.commit();
    }

    public String getJumpHomeArgs() {
        return settings.getString("jump_home_args", "");
    }

    /**
     * Stores the JSON object text as given, unparsed.
     */
    public void storeJumpHomeArgs(String jsonObjStr) {
        Editor editor = settings.edit();
        editor.putString("jump_home_args", jsonObjStr);
        editor.commit();
    }

    // 默认标题栏背景颜色
    public String getDefaultTitleBarBg() {
        // The fallback colour is returned only while the key is absent; a stored empty string
        // comes back as is.
        return settings.getString("DefaultTitleBarBg", "#249CD3");
    }

    public void storeDefaultTitleBarBg(String color) {
        Editor editor = settings.edit();
        editor.putString("DefaultTitleBarBg", color);
        editor.commit();
    }

    //value: 2:切换app时离线播放，其他不支持
    public void storeDefaultSupportCachePlay(String value) {
        Editor editor = settings.edit();
        editor.putString("support_cache_play", value);
        editor.commit();
    }

    //value: 2:切换app时离线播放，其他不支持
    public String getDefaultSupportCachePlay() {
        return settings.getString("support_cache_play", "");
    }

    //0:不显示 1:需要显示
    public void storeNoticeWhenExitApp(int value) {
        Editor editor = settings.edit();
        editor.putInt("noticeWhenExitApp", value);
        editor.commit();
    }
    //0:不显示 1:需要显示
    public int getNoticeWhenExitApp() {
        return settings.getInt("noticeWhenExitApp", 0);
    }


    //状态栏背景色
    public void storeDefaultStatusBarBgColor(String v) {
        Editor editor = settings.edit();
        editor.putString("defaultStatusBarBgColor", v);
        editor.commit();
    }

    public String getDefaultStatusBarBgColor() {
        return settings.getString("defaultStatusBarBgColor", "");
    }


    //状态栏文本颜色
    public void storeDefaultStatusBarTxtColorType(String v) {
        Editor editor = settings.edit();
        editor.putString("defaultStatusBarTxtColorType", v);
        editor.commit();
    }

    public String getDefaultStatusBarTxtColorType() {
        // Unlike the status-bar background colour above, this text-colour type defaults to "0", as
        // do the extend, hidden-title-bar and ORM-log flags below.
        return settings.getString("defaultStatusBarTxtColorType", "0");
    }
    //状态栏是否展开
    public void storeDefaultStatusBarExtend(String v) {
        Editor editor = settings.edit();
        editor.putString("defaultStatusBarExtend", v);
        editor.commit();
    }

    public String getDefaultStatusBarExtend() {
        return settings.getString("defaultStatusBarExtend", "0");
    }

    //是否隐藏标题栏
    public void storeDefaultHiddenTitleBar(String v) {
        Editor editor = settings.edit();
        editor.putString("defaultHiddenTitleBar", v);
        editor.commit();
    }

    public String getDefaultHiddenTitleBar() {
        return settings.getString("defaultHiddenTitleBar", "0");
    }

    //标题颜色
    public void storeDefaultTitleBarTitleColor(String v) {
        Editor editor = settings.edit();
        editor.putString("defaultTitleBarTitleColor", v);
        editor.commit();
    }

    public String getDefaultTitleBarTitleColor() {
        return settings.getString("defaultTitleBarTitleColor", "#ffffff");
    }

    //标题栏返回箭头图片地址
    public void storeDefaultTitleBarBackBtnImg(String v) {
        Editor editor = settings.edit();
        editor.putString("defaultTitleBarBackBtnImg", v);
        editor.commit();
    }

    public String getDefaultTitleBarBackBtnImg() {
        return settings.getString("defaultTitleBarBackBtnImg", "");
    }

    //是否支持打印Orm日志
    public void storeDefaultSupportOrmLog(String v) {
        Editor editor = settings.edit();
        editor.putString("defaultSupportOrmLog", v);
        editor.commit();
    }

    public String getDefaultSupportOrmLog() {
        return settings.getString("defaultSupportOrmLog", "0");
    }

    //启动页大图
    public void storeDefaultStartUpPageTopBg(String v) {
        Editor editor = settings.edit();
        editor.putString("defaultStartUpPageTopBg", v);
        editor.commit();
    }

    public String getDefaultStartUpPageTopBg() {
        return settings.getString("defaultStartUpPageTopBg", "");
    }

    public int getDefaultNetTimeOut() {
        // Returns 0 when nothing was stored, so a caller cannot tell an explicit 0 from an absent
        // value.
        return settings.getInt("DefaultNetTimeOut", 0);
    }

    public void storeDefaultNetTimeOut(int v) {
        Editor editor = settings.edit();
        editor.putInt("DefaultNetTimeOut", v);
        editor.commit();
    }

    public String getWelcomeVersion() {
        return settings.getString("welcome_version", "");
    }

    public void storeWelcomeVersion(String v) {
        Editor editor = settings.edit();
        editor.putString("welcome_version", v);
        editor.commit();
    }

    public String getHomeTabBg() {
        return settings.getString("APP_HomeTabBg", "");
    }

    public void storeHomeTabBg(String v) {
        Editor editor = settings.edit();
        editor.putString("APP_HomeTabBg", v);
        editor.commit();
    }

    /**
     * Coordinates are kept as strings under the keys lon and lat, in separate commits, so nothing
     * ties the pair together.
     */
    public void storeLastLong(String v) {
        Editor editor = settings.edit();
        editor.putString("lon", v);
        editor.commit();
    }

    public void storeLastLat(String v) {
        Editor editor = settings.edit();
        editor.putString("lat", v);
        editor.commit();
    }

    public String getLastLong() {
        return settings.getString("lon", "");
    }

    public String getLastLat() {
        return settings.getString("lat", "");
    }

    /**
     * 获取应用自动锁屏时间
     */
    public int getNoActionDuration() {
        // Returns 0 when no duration has been stored.
        return settings.getInt("NoActionDuration", 0);
    }

    /**
     * 应用自动锁屏时间
     */
    public void storeNoActionDuration(int v) {
        Editor editor = settings.edit();
        editor.putInt("NoActionDuration", v);
        editor.commit();
    }

    /**
     * Stored under APP_Version2; this is one of the values clean() preserves.
     */
    public String getAppVersion() {
        return settings.getString("APP_Version2", "");
    }

    public void storeAppVersion(String v) {
        Editor editor = settings.edit();
        editor.putString("APP_Version2", v);
        editor.commit();
    }

    public String getFirst() {
        return settings.getString("APP_first", "");
    }

    public void storeFirst(String v) {
        Editor editor = settings.edit();
        editor.putString("APP_first", v);
        editor.commit();
    }

    public boolean getFirstStart() {
        // Defaults to true, so a fresh install reports a first start. storeFirstStart only ever
        // writes false, and clean() does not keep this key, so after a wipe the next check is true
        // again.
        return settings.getBoolean("first_time", true);
    }

    public void storeFirstStart() {
        Editor editor = settings.edit();
        editor.putBoolean("first_time", false);
        editor.commit();
    }

    public long getStartAppId() {
        return settings.getLong("startAppId", 0L);
    }

    public void storeStartAppId(long v) {
        Editor editor = settings.edit();
        editor.putLong("startAppId", v);
        editor.commit();
    }

    public boolean getSupportStatusBarTranslucent() {
        boolean res = settings.getBoolean("SupportStatusBarTranslucent", true);// 默认支持状态栏透明
        return res;
    }

    public void storeSupportStatusBarTranslucent(boolean v) {
        Editor editor = settings.edit();
        editor.putBoolean("SupportStatusBarTranslucent", v);
        editor.commit();
    }

    //检测软件会根据UI类型升级跳转，如非灰度--页面；灰度升级--灰度页面
    //1:非灰度+H5,2:非灰度+X9X根地址，
    //3:灰度UI+H5,4:灰度UI+X9X根地址
    public void storeCheckAppUIType(int v) {
        Editor editor = settings.edit();
        editor.putInt("check_app_ui_type", v);
        editor.commit();
    }

    //检测软件会根据UI类型升级跳转，如非灰度--页面；灰度升级--灰度页面
    public int getCheckAppUIType() {
        // Returns 0 when no type has been stored, which is outside the 1 to 4 values listed above.
        return settings.getInt("check_app_ui_type", 0);
    }

    //检测软件UI地址
    public void storeCheckAppUIUrl(String v) {
        Editor editor = settings.edit();
        editor.putString("check_app_ui_url", v);
        editor.commit();
    }

    //检测软件UI地址
    public String getCheckAppUIUrl() {
        return settings.getString("check_app_ui_url", "");
    }

    /**
     * Writes only the plain root_url; getRootUrl can still return the X9X override instead of it.
     */
    public void storeRootUrl(String url) {
        Editor editor = settings.edit();
        editor.putString("root_url", url);
        editor.commit();
    }


    /**
     * Returns X9X_root_url when StringUtils.notNull accepts it and CIMUtil.hasEntry() is true;
     * otherwise it returns root_url, or "" if that key was never stored.
     */
    public String getRootUrl() {
        String temp = getX9XRootUrl();
        if (StringUtils.notNull(temp) && CIMUtil.hasEntry()) {
            return temp;
        };
        return settings.getString("root_url", "");
    }

    public String getX9XRootUrl() {
        // The default is null rather than "", so clean() can tell an unset override from an empty
        // one and leave it unset.
        return settings.getString("X9X_root_url", null);
    }

    public void storeX9XRootUrl(String x9x_root) {
        Editor editor = settings.edit();
        editor.putString("X9X_root_url", x9x_root);
        editor.commit();
    }

    public String getH5Version() {
        return settings.getString("H5Version", "");
    }

    public void storeH5Version(String url) {
        Editor editor = settings.edit();
        editor.putString("H5Version", url);
        editor.commit();
    }

    public void storeCheckUpdateUrl(String url) {
        Editor editor = settings.edit();
        editor.putString("CheckUpdate_url", url);
        editor.commit();
    }

    /**
     * Same override rule as getRootUrl, with CheckUpdate_url as the fallback.
     */
    public String getCheckUpdateUrl() {
        String temp = getX9XCheckUpdateUrl();
        if (StringUtils.notNull(temp) && CIMUtil.hasEntry()) {
            return temp;
        };
        return settings.getString("CheckUpdate_url", "");
    }
    public String getX9XCheckUpdateUrl() {
        return settings.getString("X9X_checkupdate_url", null);
    }

    public void storeX9XCheckUpdateUrl(String url) {
        Editor editor = settings.edit();
        editor.putString("X9X_checkupdate_url", url);
        editor.commit();
    }

    /**
     * No plain key backs the dev user, so without a usable override the result is always the empty
     * string.
     */
    public String getDevUser() {
        String temp = getX9XDevUser();
        if (StringUtils.notNull(temp) && CIMUtil.hasEntry()) {
            return temp;
        };
        return "";
    }
    public String getX9XDevUser() {
        return settings.getString("X9X_devUser", null);
    }

    public void storeX9XDevUser(String dev) {
        Editor editor = settings.edit();
        editor.putString("X9X_devUser", dev);
        editor.commit();
    }

    /**
     * Without a usable X9X_channel override it asks CIMUtil.getOrmChannel, using the Context kept
     * from the first getInstance call.
     */
    public String getChannel() {
        String temp = getX9XChannel();
        if (StringUtils.notNull(temp) && CIMUtil.hasEntry()) {
            return temp;
        };
        return CIMUtil.getOrmChannel(ctx);
    }
    public String getX9XChannel() {
        return settings.getString("X9X_channel", null);
    }

    public void storeX9XChannel(String channel) {
        Editor editor = settings.edit();
        editor.putString("X9X_channel", channel);
        editor.commit();
    }

    public String getX9XCertUrl() {
        return settings.getString("X9X_cert_url", null);
    }

    public void storeX9XCertUrl(String url) {
        Editor editor = settings.edit();
        editor.putString("X9X_cert_url", url);
        editor.commit();
    }

    public void storeUploadOrmLogUrl(String u) {
        Editor editor = settings.edit();
        editor.putString("UploadOrmLog_url", u);
        editor.commit();
    }

    /**
     * Whatever StringUtils.isNull rejects is replaced by RLConst.getUrl for the fixed statistics
     * path; the fallback is built on each call and never written back.
     */
    public String getUploadOrmLogUrl() {
        String s = settings.getString("UploadOrmLog_url", "");
        if (StringUtils.isNull(s)) {
            s = RLConst.getUrl(ctx, "sword/x/statistic/getData");
        }
        return s;
    }

    /**
     * Generic key-value section: every key gets the ci_value_ prefix, so
     * storeDefaultValueByKey("homeTabLocation", "2") writes ci_value_homeTabLocation, which
     * getHomeTabLocation reads as its fallback. PreferPJUtils uses the same prefix in its own
     * file, so the two never collide.
     */
    public void storeDefaultValueByKey(String key, String value) {
        Editor editor = settings.edit();
        editor.putString("ci_value_" + key, value);
        editor.commit();
    }

    public String getDefaultValueByKey(String key) {
        // Returns "" for a key that was never stored, which looks the same as a stored empty
        // string.
        return settings.getString("ci_value_" + key, "");
    }
}
