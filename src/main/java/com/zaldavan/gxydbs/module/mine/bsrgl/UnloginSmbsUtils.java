/*
 * Runs a real-name check through face authentication using one shared instance whose fields carry
 * state between asynchronous service calls. startRealNameAuth stores the context, target, ID
 * number and name, then queries the status through service "D1081". If the person is already
 * verified it navigates to the target. Otherwise it requests a face-auth URL, which fills
 * faceAuthUrl and bizNo, and opens that URL. FaceAuthResultCallback later calls
 * queryFaceAuthRecord and saveRealNameStatus, and both read the same fields. A new
 * startRealNameAuth overwrites the state of any flow still running.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Context;
import android.os.Build;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

import java.util.HashMap;
import java.util.Map;

public class UnloginSmbsUtils {

    /**
     * Created eagerly; every caller shares this one instance and therefore the fields below.
     */
    private static final UnloginSmbsUtils INSTANCE = new UnloginSmbsUtils();

    private UnloginSmbsUtils() {

    }

    public static UnloginSmbsUtils getInstance() {
        return INSTANCE;
    }

    /**
     * context, target, idCardNo and taxpayerName come from startRealNameAuth, and faceAuthUrl and
     * bizNo from a successful requestFaceAuthUrl. The later calls read these fields, so those two
     * steps must run first.
     */
    Context context;
    Object target;
    String idCardNo;
    String taxpayerName;
    String faceAuthUrl;
    String bizNo;

    public void startRealNameAuth(final Context context, final Object target,
                                  final String idCardNo, final String taxpayerName) {
        this.context = context;
        this.target = target;
        this.idCardNo = idCardNo;
        this.taxpayerName = taxpayerName;

        this.queryRealNameStatus(new CallbackWithBooleanHandler() {
            @Override
            public void onResult(boolean paramBoolean) {
                if (paramBoolean) {
                    //已认证
                    PageForwardHelper.navigate((BaseActivity) context, target);
                } else {
                    UnloginSmbsUtils.this.requestFaceAuthUrl(idCardNo, taxpayerName, new CallbackWithBooleanHandler() {
                        @Override
                        public void onResult(boolean succeed) {
                            if (!succeed) {
                                // On failure the flow stops and any progress dialog is closed; on
                                // success the dialog is left for the face-auth steps.
                                PbUtils.showToast(context, "实名认证初始化失败!");
                                AnimDialogHelper.dismiss();
                                return;
                            }
                            //打开人脸认证地址
                            FaceUtils.getInstance().launchAlipayInContext(faceAuthUrl, context);
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存认证状态
     *
     * @param callback
     */
    final void saveRealNameStatus(final CallbackWithBooleanHandler callback) {
        ServiceResponseHandler handler = new ServiceResponseHandler(context) {

            @Override
            public void handleResult(Object result) {
                Map map = (Map) result;
                boolean succeed = false;
                if (map.containsKey("flag")) {
                    // Success needs the string "1" under "flag"; a missing key or a value such as
                    // "0" gives false.
                    succeed = map.get("flag").equals("1") ? true : false;
                }
                callback.onResult(succeed);
            }

        };
        Map params = new HashMap();
        params.put("SmbsType", "saveZmrzzt");
        // The device id comes from Build fields, so the same device sends the same value on every
        // call.
        params.put("deviceId", getDeviceId());
        params.put("sfzjhm", this.idCardNo);
        params.put("bsrxm", taxpayerName);
        // Sends the bizNo stored by requestFaceAuthUrl, which links the saved status to that
        // authorization request.
        params.put("bizNo", this.bizNo);
        RemoteServiceInvoker.invokeService("D1081", params, handler);
    }

    /**
     * 查询实名认证结果
     *
     * @param callback
     */
    final void queryFaceAuthRecord(final CallbackWithBooleanHandler callback) {
        // The progress dialog shown here is dismissed in the handler before the callback runs, so
        // the callers need not close it.
        AnimDialogHelper.alertProgressMessage(context);
        StringBuilder s = new StringBuilder();
        // The request body is an XML fragment that holds only the stored ID number inside sfzjhm
        // tags.
        s.append("<sfzjhm>").append(this.idCardNo).append("</sfzjhm>");
        Map params = new HashMap();
        params.put("s", s.toString());
        params.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYSMRZXX");
        RemoteServiceInvoker.invokeService("D6666",
                params,
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        // Only a null map versus a non-null one is distinguished; the map's
                        // contents are not examined.
                        if (map == null) {
                            callback.onResult(false);
                        } else {
                            callback.onResult(true);
                        }
                    }
                });
    }

    public void requestFaceAuthUrl(String idCardNo, String name, final CallbackWithBooleanHandler callback) {
        Map params = new HashMap();
        params.put("SmbsType", "initZmrzUrl");
        params.put("sfzjxm", name);
        params.put("sfzjhm", idCardNo);
        params.put("bakUrl", "exampleapp://app.example/openApp?&#38;");
        params.put("bizCode", "FACE");
        ServiceResponseHandler handler = new ServiceResponseHandler(this.context) {
            @Override
            public void handleResult(Object result) {
                Map<Object, Object> map = (Map<Object, Object>) result;
                // A missing flag reports false; otherwise the value is cast to Boolean.
                if (map.get("flag") == null) {
                    callback.onResult(false);
                } else {
                    boolean flag = (Boolean) map.get("flag");
                    // The URL and bizNo are stored only on success, so after a failure the earlier
                    // values stay in place.
                    if (flag) {
                        faceAuthUrl = map.get("zmrz_url").toString();
                        bizNo = map.get("biz_no").toString();
                    }
                    callback.onResult(flag);
                }

            }
        };

        RemoteServiceInvoker.invokeService("D1081",
                params,
                handler);
    }

    /**
     * 查询实名状态
     *
     * @param callback
     */
    public void queryRealNameStatus(final CallbackWithBooleanHandler callback) {
        Map params = new HashMap();
        params.put("SmbsType", "queryZmrzzt");
        params.put("device_id", getDeviceId());
        params.put("sfzjhm", this.idCardNo);
        RemoteServiceInvoker.invokeService("D1081",
                params,
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        Map<Object, Object> map = (Map<Object, Object>) result;
                        boolean flag = (Boolean) map.get("flag");
                        callback.onResult(flag);
                    }
                });
    }

    // 由设备信息各字段长度拼出设备标识
    private static String getDeviceId() {
        // Each part is one digit, the field's length mod 10; for example, a MODEL 12 characters
        // long gives "2".
        String cpu = String.valueOf(Math.abs(Build.CPU_ABI.length() % 10));
        String bt = String.valueOf(Math.abs(Build.BOARD.length() % 10));
        String dv = String.valueOf(Math.abs(Build.DEVICE.length() % 10));
        String dp = String.valueOf(Math.abs(Build.DISPLAY.length() % 10));
        String hs = String.valueOf(Math.abs(Build.HOST.length() % 10));
        String id = String.valueOf(Math.abs(Build.ID.length() % 10));
        String mf = String.valueOf(Math.abs(Build.MANUFACTURER.length() % 10));
        String md = String.valueOf(Math.abs(Build.MODEL.length() % 10));
        String pd = String.valueOf(Math.abs(Build.PRODUCT.length() % 10));
        String tm = String.valueOf(Math.abs(Build.TAGS.length() % 10));
        String ty = String.valueOf(Math.abs(Build.TYPE.length() % 10));
        String us = String.valueOf(Math.abs(Build.USER.length() % 10));
        String brand = String.valueOf(Math.abs(Build.BRAND.length() % 10));
        // The result is "35" followed by 13 digits, 15 characters in all, ordered board, brand,
        // cpu, device, display, host, id, manufacturer, model, product, tags, type, user, which
        // differs from the order of computation.
        return new StringBuffer().append("35")
                .append(bt).append(brand).append(cpu)
                .append(dv).append(dp).append(hs).append(id)
                .append(mf).append(md).append(pd).append(tm)
                .append(ty).append(us).toString();
    }


}
