/*
 * Queries the certification result for the biz_no that CertifyInitTask left in FaceUtils.bizNo and
 * reads the passed field from the reply. It always posts message 1 carrying that value to
 * faceUtils.handler, which shows the outcome and clears bizNo.
 */
package com.zaldavan.gxydbs.base.utils;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 认证结果查询类
 *
 */
class CertifyQueryTask implements Runnable {
    FaceUtils faceUtils;
    @Override
    public void run() {
        String bizNo = "biz_no=" + FaceUtils.bizNo;

        Map<String, String> publicParams = new HashMap<String, String>();
        publicParams.put("app_id", faceUtils.appId);
        publicParams.put("charset", "UTF-8");
        publicParams.put("method", "zhima.customer.certification.query");
        publicParams.put("version", "1.0");
        publicParams.put("platform", "zmop");
        publicParams.put("params", "");
        publicParams.put("sign", null != bizNo ? "" : "");
        String passed = "";
        try {
            String result = WebUtils.a(faceUtils.gatewayUrl, publicParams, 15000, 15000);
            JSONObject results = new JSONObject(result);
            JSONObject object = null;
            System.out.println("认证结果==" + object.toString());
            passed = object.getString("passed");

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("认证结果=e=" + e.getMessage());

        }
        // Also reached after any exception, when passed is still empty, so the handler shows the
        // failure text for anything other than exactly "true".
        Message msg = new Message();
        msg.what = 1;
        msg.obj = passed;
        faceUtils.handler.sendMessage(msg);
    }
}
