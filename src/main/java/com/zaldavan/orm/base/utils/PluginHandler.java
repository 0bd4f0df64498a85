/*
 * Dispatches each message on the given looper to the CIPlugin held in its obj field, which does
 * the actual handling; null messages and messages without obj are dropped.
 */
package com.zaldavan.orm.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * Plugin handler
 *
 */
@NotProguard
public class PluginHandler extends Handler {
    /**
     * @param looper
     *
     */
    public PluginHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg){
        if (msg == null) {
            return;
        }
        if(msg.obj == null) {
            return;
        }
        CIPlugin plugin = (CIPlugin)msg.obj;
        plugin.onHandleMessage(msg);
    }
}
