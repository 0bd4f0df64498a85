/*
 * Wraps the "motive_preference" shared preferences and stores a skin index under "key_app_skin".
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * xml工具类
 */
public class MyPreference {
    private SharedPreferences preferences;
    public MyPreference(Context context) {
        preferences = context.getSharedPreferences("motive_preference", Context.MODE_PRIVATE);
    }
    /**
     * 保存换肤的索引
     */
    public void saveSkinIndex(int index){
        // commit writes synchronously; its boolean result is discarded.
        preferences.edit().putInt("key_app_skin",index).commit();
    }
}
