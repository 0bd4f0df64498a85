/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, creating an API
 * object from the receiving context and calling registerApp.
 */
package com.zaldavan.gxydbs.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 将应用注册到微信的广播接收器
 */

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 将该app注册到微信
        WXAPIFactory.createWXAPI(context, null).registerApp("YOUR_WECHAT_APP_ID");
    }
}
