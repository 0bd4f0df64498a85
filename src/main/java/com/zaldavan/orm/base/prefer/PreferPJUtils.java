/*
 * Holds per-user and session values in a second private SharedPreferences file, behind its own
 * singleton that is created on first use: login flags, token, user id, push settings, home tab
 * choices and a version number under the yinsi key. Each setter commits one key synchronously.
 * clean() wipes the file but restores the yinsi version, and PreferCIUtils.getHomeTabLocation
 * reads the home tab location from here before using its own fallback.
 */
package com.zaldavan.orm.base.prefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public class PreferPJUtils {
    /**
     * Only the SharedPreferences are kept; unlike PreferCIUtils, this class holds no Context after
     * construction.
     */
    private SharedPreferences settings;
    private static PreferPJUtils prefer;

    private PreferPJUtils(Context c) {
        String caller = "sys_2017_12";
        settings = c.getSharedPreferences(caller, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's Context opens the file; later arguments are ignored.
     */
    public static PreferPJUtils getInstance(Context c) {
        if (prefer == null) {
            prefer = new PreferPJUtils(c);
        }
        return prefer;
    }

    /**
     * Uses the same ci_value_ prefix as PreferCIUtils, but in this file, so equal keys in the two
     * classes hold separate values.
     */
    public void storeDefaultValueByKey(String key, String value) {
        Editor editor = settings.edit();
        editor.putString("ci_value_" + key, value);
        editor.commit();
    }

    public String getDefaultValueByKey(String key) {
        return settings.getString("ci_value_" + key, "");
    }

    public void storeHomeTabLocation(String location) {
        Editor editor = settings.edit();
        editor.putString("APP_HomeTabLocation", location);
        editor.commit();
    }

    public String getHomeTabLocation() {
        return settings.getString("APP_HomeTabLocation", "");
    }

    public void storeHomeTabBg(String bg) {
        Editor editor = settings.edit();
        editor.putString("APP_HomeTabBg", bg);
        editor.commit();
    }

    public String getHomeTabBg() {
        // Shares the key name APP_HomeTabBg with PreferCIUtils.getHomeTabBg, but the files differ,
        // so each class sees only its own value.
        return settings.getString("APP_HomeTabBg", "");
    }

    /**
     * Wraps the key as h5_<key>_local; for example, key "theme" is stored as h5_theme_local, and
     * getKeyValue must be given the same bare key.
     */
    public void storeKeyValue(String key, String v) {
        Editor editor = settings.edit();
        editor.putString("h5_" + key + "_local", v);
        editor.commit();
    }

    public String getKeyValue(String key) {
        return settings.getString("h5_" + key + "_local", "");
    }

    // 标示是否切换touch底部按钮html
    public void storeChangeMainTab(boolean flag) {
        Editor editor = settings.edit();
        editor.putBoolean("change_main_tab", flag);
        editor.commit();
    }

    public boolean getChangeMainTab() {
        return settings.getBoolean("change_main_tab", false);
    }

    public void storeYinsiStart(int v) {
        Editor editor = settings.edit();
        editor.putInt("yinsi_version", v);
        editor.commit();
    }

    public int getYinsiStart() {
        // Returns -1 when nothing was stored, which is below any non-negative version.
        return settings.getInt("yinsi_version", -1);
    }

    /**
     * True only for a version newer than the stored one. With nothing stored (-1), checkYinsi(0)
     * is true; after storeYinsiStart(3), checkYinsi(3) is false and checkYinsi(4) is true.
     */
    public boolean checkYinsi(int v) {
        return v > getYinsiStart();
    }

    public int getSaveLoginStatus() {
        return settings.getInt("save_login_status", 0);
    }

    public void storeSaveLoginStatus(int i) {
        Editor editor = settings.edit();
        editor.putInt("save_login_status", i);
        editor.commit();
    }

    /**
     * Reads the yinsi version before clear() so that it survives the wipe, then writes it back in
     * a second commit. Without that step, checkYinsi would report true again for every version
     * from 0 up. If no version was stored, -1 is written explicitly, which reads back the same as
     * an absent key.
     */
    public void clean() {
        Editor editor = settings.edit();
        int i = getYinsiStart();
        editor.clear();
        editor.commit();
        storeYinsiStart(i);
    }

    public String getPushChanel() {
        return settings.getString("Push_Chanel", "");
    }

    public void storePushChanel(String i) {
        Editor editor = settings.edit();
        editor.putString("Push_Chanel", i);
        editor.commit();
    }

    public String getPushAlias() {
        return settings.getString("push_alias", "");
    }

    public void storePushAlias(String i) {
        Editor editor = settings.edit();
        editor.putString("push_alias", i);
        editor.commit();
    }

    public void storeToken(String token) {
        Editor editor = settings.edit();
        editor.putString("X-TOKEN", token);
        editor.commit();
    }

    public String getToken() {
        // Returns "" when no token is stored; clean() removes it.
        return settings.getString("X-TOKEN", "");
    }

    public void storeMyJumpHomeArgs(String val) {
        Editor editor = settings.edit();
        editor.putString("my_jump_home_args", val);
        editor.commit();
    }

    public String getMyJumpHomeArgs() {
        return settings.getString("my_jump_home_args", "");
    }

    public void storeJumpHomeDrawers(String val) {
        Editor editor = settings.edit();
        editor.putString("jump_home_drawers", val);
        editor.commit();
    }

    public String getJumpHomeDrawers() {
        return settings.getString("jump_home_drawers", "");
    }

    public void storeLoginStatus(int val) {
        Editor editor = settings.edit();
        editor.putInt("_login_status", val);
        editor.commit();
    }

    /**
     * 0：未登录 1：登录
     */
    public int getLoginStatus() {
        return settings.getInt("_login_status", 0);
    }

    /**
     * 获取用户id
     */
    public String getRLUserId() {
        return settings.getString("rl_userId", "");
    }

    /**
     * 保存用户id
     */
    public void storeRLUserId(String userId) {
        Editor editor = settings.edit();
        editor.putString("rl_userId", userId);
        editor.commit();
    }

    /**
     * 保存在某一时间内，app断开播放的时间
     */
    public void storeTimeDuration(long timeDuration) {
        Editor editor = settings.edit();
        editor.putLong("rl_TimeDuration", timeDuration);
        editor.commit();
    }

    /**
     * 获取在某一时间内，app断开播放的时间
     */
    public long getTimeDuration() {
        // Returns -1 when nothing was stored, so an explicit 0 stays distinguishable from an
        // absent value.
        return settings.getLong("rl_TimeDuration", -1);
    }
}
