/*
 * Builds a WeChat payment request from a map of order fields and hands it to the WeChat app
 * through the Tencent SDK. Each field is read from the map by key and turned into text by string
 * concatenation.
 */
package com.zaldavan.gxydbs.module.ggfw.wxzf;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * @description 微信支付工具类<br />
 */
public class WechatPayUtil {

    public static void startWechatPay(Context context, Map<String, Object> param) {

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // The app id is registered with the SDK before the request is sent, and the same id is
        // copied into the request.
        msgApi.registerApp("" + param.get("appid"));
        PayReq req = new PayReq();
        req.appId = "" + param.get("appid");
        req.partnerId = "" + param.get("partnerid");
        req.prepayId = "" + param.get("prepayid");
        // The package value is a fixed constant and is not read from the map.
        req.packageValue = "Sign=WXPay";

        req.nonceStr = "" + param.get("noncestr");
        req.timeStamp = "" + param.get("timestamp");
        req.sign = "" + param.get("sign");

        msgApi.sendReq(req);
    }

}
