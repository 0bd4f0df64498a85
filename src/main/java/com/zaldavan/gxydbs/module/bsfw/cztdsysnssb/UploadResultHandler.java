/*
 * Handles the reply to an upload. On success it forwards the reply map, then shows a confirm or
 * cancel dialog: confirm opens WdysqFlzlUpActivity with a map built from values, and cancel closes
 * the activity. On error it pulls a message out of the JSON error text and forwards it.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UploadResultHandler extends ServiceResponseHandler {
    String tag;
    Activity activity;
    /**
     * Read at indexes 0, 1, 2, 3 and 5, so it must hold at least six elements; index 4 is never
     * read.
     */
    List values;
    CallBackAddress callback;
    CallBackError errorCallback;
    protected UploadResultHandler() {
        super(null);
    }
    @Override
    public void handleResult(Object data) {
        // The callback runs before the dialog is shown, so callers get the reply whatever the user
        // chooses.
        callback.callBack((Map) data, tag);
        AnimDialogHelper.alertSuccessCancelMessage(activity, "上传成功,是否上传附列资料?",
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        SerializableMap ysqMap = new SerializableMap();
                        Map<String, Object> ysqMap3 = new HashMap<>();
                        ysqMap3.put("sxbt", "境外注册中资控股企业居民身份认定申请");
                        ysqMap3.put("sxid", values.get(1));
                        ysqMap3.put("slswsx_dm", values.get(2));
                        ysqMap3.put("lcswsx_dm", values.get(3));
                        ysqMap3.put("dzbzdszlDm", values.get(5));
                        ysqMap3.put("sftjysq", true);
                        // String concatenation turns the element into text, and a null element
                        // becomes the string null.
                        ysqMap3.put("sqrq", values.get(0) + "");
                        ysqMap.setMap(ysqMap3);
                        Bundle bundleDetails3 = new Bundle();
                        bundleDetails3.putSerializable("ysqMap", ysqMap);
                        Intent intent = new Intent(activity, WdysqFlzlUpActivity.class);
                        intent.putExtras(bundleDetails3);
                        activity.startActivity(intent);
                        // The calling activity finishes after starting the next one; the cancel
                        // path finishes it too.
                        activity.finish();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        activity.finish();
                    }
                });
    }
    @Override
    public void handleError(RemoteServiceInvokeError error, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // 取 result.error.message 最后一个冒号之后的内容，并去掉末尾一个字符
            msg = ((Map) ((Map) JSONUtils.parseMap(msg).get("result")).get("error")).get("message").toString();
            // Example: a message ending in code:Bad input. splits so that the last piece is Bad
            // input., and substring drops the final dot, giving Bad input. That last piece must be
            // non-empty, or substring throws.
            String[] arr = msg.split(":");
            msg = arr[arr.length - 1];
            msg = msg.substring(0, msg.length() - 1);
            errorCallback.callBackError(tag, msg);
        } else {
            errorCallback.callBackError(tag, "请检查网络");
        }
    }
}
