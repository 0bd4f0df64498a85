/*
 * Starts an identity certification: builds an identity JSON from name and certNo, stamps a
 * transaction id from the current time, fills a map of public request parameters and sends it to
 * faceUtils.gatewayUrl with 15-second timeouts. When a biz_no is read, it goes into the static
 * FaceUtils.bizNo and message 0 is posted to faceUtils.handler, so CertifyQueryTask can later look
 * the result up. All three fields must be set before run, or the faceUtils access throws. Failures
 * are only printed, and then no message is posted.
 */
package com.zaldavan.gxydbs.base.utils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 认证初始化线程
 *
 */
class CertifyInitTask implements Runnable {

    /**
     * Package-private and set by the caller before the task runs; name and certNo go into the
     * identity JSON as cert_name and cert_no.
     */
    String name;
    String certNo;
    FaceUtils faceUtils;

    @Override
    public void run() {
        JSONObject biz_param = new JSONObject();
        // A JSONException here is only printed, and the request still goes out.
        try {
            biz_param.put("identity_type", "CERT_INFO");
            biz_param.put("cert_type", "IDENTITY_CARD");
            biz_param.put("cert_name", name);
            biz_param.put("cert_no", certNo);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = format.format(currentTimeMillis);
        // The id is ZGYD, a 14-digit timestamp to the second and a fixed seven-digit suffix, 25
        // characters in all; two runs in the same second get the same id.
        String transactionId = "ZGYD" + dateStr + "0001234";
        String productCode = "w1010100000000002978";
        String bizCode = "FACE";
        String identityParam = biz_param.toString();
        String merchantConfig = "{}";

        String biz_content = "transaction_id=" + transactionId
                + "&product_code=" + productCode
                + "&biz_code=" + bizCode
                + "&identity_param=" + identityParam
                + "&ext_biz_param=" + merchantConfig;

        Map<String, String> publicParams = new HashMap<String, String>();
        publicParams.put("app_id", faceUtils.appId);
        publicParams.put("charset", "UTF-8");
        publicParams.put("method", "zhima.customer.certification.initialize");
        publicParams.put("version", "1.0");
        publicParams.put("platform", "zmop");
        publicParams.put("params", null != biz_content ? "" : "");
        publicParams.put("sign", null != biz_content ? "" : "");

        try {
            String result = WebUtils.a(faceUtils.gatewayUrl, publicParams, 15000, 15000);
            System.out.println("result = " + result);
            try {
                JSONObject results = new JSONObject(result);
                String response = "";
                System.out.println("解密== " + response);
                JSONObject object = new JSONObject(response);
                FaceUtils.bizNo = object.getString("biz_no");
                faceUtils.handler.sendEmptyMessage(0);

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("result 解密e= " + e.getMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("result e= " + e.getMessage());
        }
    }
}
