/*
 * Runs a face-based identity check in two stages: getting a certify URL from a remote service,
 * then querying the result of that check. A start method stores the activity, name, ID number and
 * return address in static fields. It then takes a biz code from the verify SDK and sends the init
 * request with tranId DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE. The certifyUrl and certifyId from the
 * response go to the SDK, or to a callback in the initCertifyWithCallback overloads. The query
 * methods later send the stored certifyId with tranId DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY and act on
 * returnCode and returnMessage. All state is static and shared, so a query must follow an init
 * that set certifyId, and a second flow overwrites the first.
 */
package com.zaldavan.gxydbs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsrActivity;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsrLoginActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝实名认证工具类
 * 用于支付宝实名采集
 */

public class AlipayZfbFaceUtils {

    /**
     * Return address from the last startFaceVerify call; requestCertifyInit puts it in the
     * returnUrl element, which is why startAlipayCertify can leave it unchanged. The
     * initCertifyWithCallback overloads use their own parameter and do not touch it.
     */
    public static String callbackUrl;
    /**
     * Set only by the initCertifyWithCallback overloads; the startFaceVerify path keeps the URL in
     * a local variable and passes it straight to the SDK.
     */
    public static String certifyUrl;
    /**
     * Written by every successful init response and read by every query method, which sends it as
     * the certifyId element; before any init the text "null" would be sent.
     */
    public static String certifyId;
    /**
     * Set to true by the SDK callback when resultStatus matches; nothing in this class sets it
     * back to false, so it stays true for later checks.
     */
    public static boolean paySuccess = false;

    /**
     * Used for toasts, dialogs, SDK calls and response handlers by every method that takes no
     * Context, including showToast from the Context-based methods.
     */
    private static Activity currentActivity;
    private static String userName;
    private static String idCardNumber;

    /**
     * Person record that saveBsrInfo stores; it is replaced only when a caller passes a non-null
     * map, so a null argument keeps the map from an earlier call.
     */
    private static Map<String, Object> extraParams = new HashMap<>();

    /**
     * @param activity       current activity
     * @param userName       user name
     * @param idCardNum      id card number
     * @param returnAddrfess callback address
     */
    public static void startFaceVerify(Activity activity, String userName, String idCardNum, String returnAddrfess) {
        // The fields are assigned before validation, so even a call rejected below replaces the
        // stored activity, name, ID number and return address.
        currentActivity = activity;
        AlipayZfbFaceUtils.userName = userName;
        idCardNumber = idCardNum;
        callbackUrl = returnAddrfess;
        // Checks run in order name, ID number, return address; the first empty one shows its toast
        // and ends the call before any network request.
        if (TextUtils.isEmpty(userName)) {
            showToast("姓名为空！");
            return;
        }
        if (TextUtils.isEmpty(idCardNum)) {
            showToast("身份证号码为空！");
            return;
        }
        if (TextUtils.isEmpty(returnAddrfess)) {
            showToast("回调地址为空！");
            return;
        }
        loadBizCode(callbackUrl);
    }
    /**
     * Same flow as the four-argument version, but a non-null extraParams first replaces the stored
     * map so a later successful query saves it; null keeps the previous map.
     */
    public static void startFaceVerify(Activity activity, String userName, String idCardNum, String returnAddrfess,Map<String, Object> extraParams) {
        if (extraParams!=null){
            AlipayZfbFaceUtils.extraParams = extraParams;
        }
        currentActivity = activity;
        AlipayZfbFaceUtils.userName = userName;
        idCardNumber = idCardNum;
        callbackUrl = returnAddrfess;
        if (TextUtils.isEmpty(userName)) {
            showToast("姓名为空！");
            return;
        }
        if (TextUtils.isEmpty(idCardNum)) {
            showToast("身份证号码为空！");
            return;
        }
        if (TextUtils.isEmpty(returnAddrfess)) {
            showToast("回调地址为空！");
            return;
        }
        loadBizCode(callbackUrl);
    }

    /**
     * Same flow as startFaceVerify with the biz code the caller already holds, so the SDK is not
     * asked for one; the return address is the one the last start stored.
     */
    public static void startAlipayCertify(Activity activity, String bizCode, String userName, String idCardNum, Map<String, Object> extraParams) {
        if (extraParams != null) {
            AlipayZfbFaceUtils.extraParams = extraParams;
        }
        currentActivity = activity;
        AlipayZfbFaceUtils.userName = userName;
        idCardNumber = idCardNum;
        requestCertifyInit(bizCode);
    }

    /**
     * Asks the SDK for a biz code on currentActivity; an empty code ends the flow here with no
     * toast or dialog.
     */
    private static void loadBizCode(String returnAddrfess) {
        String bizCode = ServiceFactory.build().getBizCode(currentActivity);

        if (!TextUtils.isEmpty(bizCode)) {
            checkParamsAndInit(bizCode, returnAddrfess);
        }
    }

    /**
     * Returns without a request if either value is empty; on the path from loadBizCode both have
     * already been checked.
     */
    private static void checkParamsAndInit(String bizCode, String returnAddrfess) {
        if (TextUtils.isEmpty(bizCode) || TextUtils.isEmpty(returnAddrfess)) {
            return;
        }
        requestCertifyInit(bizCode);
    }


    /**
     * Shows a progress dialog, sends the init request and, when the response has a usable URL and
     * certifyId, launches the SDK with them.
     */
    private static void requestCertifyInit(final String bizCode) {
        AnimDialogHelper.alertProgressMessage(currentActivity, "认证信息获取中...");
        Map<String, String> params = new HashMap<>();
        // The request body is XML-like elements joined as plain strings with no escaping, e.g.
        // bizCode "B" and name "N" give "<bizCode>B</bizCode><certname>N</certname>…"; orderid is
        // a new UUID on every call.
        String s = "<bizCode>" + bizCode + "</bizCode>" + "<certname>" + userName
                + "</certname>" + "<certno>" + idCardNumber +
                "</certno><orderid>" + PbUtils.generateUuid() + "</orderid><returnUrl>" + callbackUrl + "</returnUrl>";
        params.put("s", s);
        // This tranId selects the init operation; every query method reaches the same service code
        // with the ALIPAYQUERY tranId instead.
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(currentActivity) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) o;
                if(responseMap != null){
                    // The error dialog appears only when both keys are missing; a response with
                    // certifyId but no certifyUrl falls through to the toast below.
                    if(!responseMap.containsKey("certifyUrl") && !responseMap.containsKey("certifyId")) {
                    AnimDialogHelper.alertErrorMessage(currentActivity, "支付宝实名初始化失败");
                    return;
                }
                    if (responseMap.containsKey("certifyUrl") && responseMap.get("certifyUrl") != null) {
                        String url = responseMap.get("certifyUrl").toString();
                        // Concatenation with "" turns a missing certifyId into the text "null",
                        // which TextUtils.isEmpty does not treat as empty.
                        certifyId = "" + responseMap.get("certifyId");
                        // If either value is empty, the dialog has already been dismissed and
                        // nothing further is shown.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(certifyId))
                            startAlipaySdk(bizCode, url);
                    } else {
                        showToast("支付宝认证初始化失败");
                        return;
                    }
                }else {
                    // A null response gets a confirm dialog instead of the error dialog used for
                    // missing keys.
                    AnimDialogHelper.alertConfirmMessage(currentActivity, "支付宝实名初始化失败");
                    return;
                }

            }

            // Failed calls are left to the base handler's behavior.
            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }
    /**
     * Sends the same init request but does not start the SDK: it uses the given context and
     * arguments, stores certifyUrl and certifyId, and reports through the callback. The callback
     * gets true only when both are non-empty, and false when certifyUrl is present but empty. It
     * gets no call when the response is null, when both keys are missing, or when certifyUrl is
     * null; a message is shown instead.
     */
    public static void initCertifyWithCallback(final Context context,String bizCode, String userName, String idCardNumber, String returnAddrfess,
                                               final CallbackWithBooleanHandler callback){
        AnimDialogHelper.alertProgressMessage(context, "认证信息获取中...");
        Map<String, String> params = new HashMap<>();
        String s = "<bizCode>" + bizCode + "</bizCode>" + "<certname>" + userName
                + "</certname>" + "<certno>" + idCardNumber +
                "</certno><orderid>" + PbUtils.generateUuid() + "</orderid><returnUrl>" + returnAddrfess + "</returnUrl>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) o;
                if(responseMap != null) {
                    if(!responseMap.containsKey("certifyUrl") && !responseMap.containsKey("certifyId")) {
                    AnimDialogHelper.alertErrorMessage(context, "支付宝实名初始化失败");
                    return;
                }
                    if (responseMap.containsKey("certifyUrl")&&responseMap.get("certifyUrl")!=null) {
                        certifyUrl = responseMap.get("certifyUrl").toString();
                        certifyId = "" + responseMap.get("certifyId");
                        if (!TextUtils.isEmpty(certifyUrl)&&!TextUtils.isEmpty(certifyId))callback.onResult(true);
                        else callback.onResult(false);
                    }else {
                        // showToast uses currentActivity, not the context given here, so this
                        // toast depends on an earlier start having set that field.
                        showToast("支付宝认证初始化失败");
                        return;
                    }
                }else {
                AnimDialogHelper.alertConfirmMessage(context, "支付宝实名初始化失败");
                return;
            }

            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }

    /**
     * Same as the previous overload, except that a non-null extraParams replaces the stored map
     * before the request, so a later query can save it.
     */
    public static void initCertifyWithCallback(final Context context, String bizCode, String userName, String idCardNumber, String returnAddrfess,
                                               Map<String, Object> extraParams,
                                               final CallbackWithBooleanHandler callback){
        if (extraParams!=null){
            AlipayZfbFaceUtils.extraParams = extraParams;
        }
        AnimDialogHelper.alertProgressMessage(context, "认证信息获取中...");
        Map<String, String> params = new HashMap<>();
        String s = "<bizCode>" + bizCode + "</bizCode>" + "<certname>" + userName
                + "</certname>" + "<certno>" + idCardNumber +
                "</certno><orderid>" + PbUtils.generateUuid() + "</orderid><returnUrl>" + returnAddrfess + "</returnUrl>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) o;
                if(responseMap != null) {
                    if(!responseMap.containsKey("certifyUrl") && !responseMap.containsKey("certifyId")) {
                    AnimDialogHelper.alertErrorMessage(context, "支付宝实名初始化失败");
                    return;
                }
                    if (responseMap.containsKey("certifyUrl")&&responseMap.get("certifyUrl")!=null) {
                        certifyUrl = responseMap.get("certifyUrl").toString();
                        certifyId = "" + responseMap.get("certifyId");
                        if (!TextUtils.isEmpty(certifyUrl)&&!TextUtils.isEmpty(certifyId))callback.onResult(true);
                        else callback.onResult(false);
                    }else {
                        showToast("支付宝认证初始化失败");
                        return;
                    }
                }else {
                AnimDialogHelper.alertConfirmMessage(context, "支付宝实名初始化失败");
                return;
            }

            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }

    /**
     * Passes bizCode, the certify URL and the stored certifyId to the SDK as a fastjson
     * JSONObject; the only effect of the SDK's answer is on paySuccess.
     */
    private static void startAlipaySdk(String bizCode, String url) {
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("bizCode", bizCode);
        paramsJson.put("url", url);
        paramsJson.put("certifyId",certifyId );

        ServiceFactory.build().startService(currentActivity, paramsJson, new ICallback() {
            @Override
            public void onResponse(Map<String, String> paramMap) {
                // resultStatus 9000 or 9001 counts as success
                String resultStatus = paramMap.get("resultStatus");
                // A missing or other resultStatus leaves paySuccess unchanged rather than setting
                // it false.
                if (!TextUtils.isEmpty(resultStatus) && (resultStatus.equals("9001") || resultStatus.equals("9000")))
                    paySuccess = true;
            }
        });
    }

    /**
     * Depends on currentActivity, which only the start methods set; before any start the toast has
     * no context.
     */
    private static void showToast(String msg) {
        Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Queries the result for the stored certifyId. On returnCode "10000" with returnMessage
     * "Success" it sets slzt to "2", saves the person record with flag 0 and persists slzt. When
     * returnName contains "loginreturn" it finishes the caller, so the context must then be a
     * LoginActivity or the cast throws ClassCastException.
     */
    public static void queryCertifyResultAndFinish(final Context context, final String returnName){
        AnimDialogHelper.alertProgressMessage(context, "认证结果查询中...");
        Map<String, String> params = new HashMap<>();
        String s = "<certifyId>" + certifyId + "</certifyId>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) o;
                String returnCode = (String) responseMap.get("returnCode");
                String returnMessage = (String) responseMap.get("returnMessage");
                // When both fields are present but do not match, nothing happens after the dialog
                // closes; only a missing field shows the error dialog.
                if (returnCode != null && returnMessage != null) {
                    if (returnCode.equals("10000") && returnMessage.equals("Success")) {
                        Constants.slzt = "2";
                        saveBsrInfo(context,0);
                        PbUtils.setServerInfo("slzt", Constants.slzt, context);
                        if (returnName.contains("loginreturn")) {
                            ((LoginActivity) context).finish();
                        }
                    }
                } else {
                    // This message goes to currentActivity rather than the context passed in.
                    AnimDialogHelper.alertErrorMessage(currentActivity, "认证失败,请重新认证");
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }
    /**
     * Variant on currentActivity that, on success, only updates and persists slzt; it saves no
     * person record and finishes nothing.
     */
    public static void queryCertifyResult() {
        AnimDialogHelper.alertProgressMessage(currentActivity, "认证结果查询中...");
        Map<String, String> params = new HashMap<>();
        String s = "<certifyId>" + certifyId + "</certifyId>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(currentActivity) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) o;
                String returnCode = (String) responseMap.get("returnCode");
                String returnMessage = (String) responseMap.get("returnMessage");
                if (returnCode != null && returnMessage != null) {
                    if (returnCode.equals("10000") && returnMessage.equals("Success")) {
                            Constants.slzt = "2";
                            PbUtils.setServerInfo("slzt", Constants.slzt, currentActivity);
                    }
                }else {
                    AnimDialogHelper.alertErrorMessage(currentActivity, "认证失败,请重新认证");
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }

    /**
     * On success it sets SmbsLoginUtils.loginSucceeded, saves the record with flag 1 (building a
     * Bsrxx from extraParams) and persists slzt "2". It then branches on returnName: "xizangtaxtt"
     * finishes the caller as SmbsrLoginActivity, and "xizangtaxff" calls fileList() on it as
     * SmbsrActivity. The first test runs first, so a name containing both only finishes.
     */
    public static void queryCertifyForSmbsr(final Context context, final String returnName) {
        AnimDialogHelper.alertProgressMessage(context, "认证结果查询中...");
        Map<String, String> params = new HashMap<>();
        String s = "<certifyId>" + certifyId + "</certifyId>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) o;
                String returnCode = (String) responseMap.get("returnCode");
                String returnMessage = (String) responseMap.get("returnMessage");
                if (returnCode != null && returnMessage != null) {
                    if (returnCode.equals("10000") && returnMessage.equals("Success")) {
                        SmbsLoginUtils.loginSucceeded = true;
                        saveBsrInfo(context,1);
                        Constants.slzt = "2";
                        PbUtils.setServerInfo("slzt", Constants.slzt, context);
                        if (returnName.contains("xizangtaxtt")) {
                            ((SmbsrLoginActivity) context).finish();
                        }else if (returnName.contains("xizangtaxff")) {
                            ((SmbsrActivity) context).fileList();
                        }
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(context, "认证失败,请重新认证");
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }
    /**
     * Runs the callback query on currentActivity; a true result shows a progress dialog and
     * forwards true, and a false result is not forwarded, so callback only receives true.
     */
    public static void queryCertifyResultWithProgress(final CallbackWithBooleanHandler callback){
        queryCertifyResultWithCallback(new CallbackWithBooleanHandler() {
            @Override
            public void onResult(boolean success) {
                if (success){
                    AnimDialogHelper.alertProgressMessage(currentActivity);
                callback.onResult(true);
                }
            }
        });
    }


    /**
     * Reports the query outcome on currentActivity: true only for "10000" with "Success", false
     * for any other pair, and false plus an error dialog when either field is missing.
     */
    public static void queryCertifyResultWithCallback(final CallbackWithBooleanHandler callback) {
        AnimDialogHelper.alertProgressMessage(currentActivity, "认证结果查询中...");
        Map<String, String> params = new HashMap<>();
        String s = "<certifyId>" + certifyId + "</certifyId>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(currentActivity) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) o;
                String returnCode = (String) responseMap.get("returnCode");
                String returnMessage = (String) responseMap.get("returnMessage");
                if (returnCode != null && returnMessage != null) {
                    if (returnCode.equals("10000") && returnMessage.equals("Success")) {
                        callback.onResult(true);
                    }else callback.onResult(false);
                }else {
                    callback.onResult(false);
                    AnimDialogHelper.alertErrorMessage(currentActivity, "认证失败,请重新认证");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }
    /**
     * Same outcome rules as the overload above, but the dialogs and handler use the given context
     * instead of currentActivity.
     */
    public static void queryCertifyResultWithCallback(final Context context,final CallbackWithBooleanHandler callback) {
        AnimDialogHelper.alertProgressMessage(context, "认证结果查询中...");
        Map<String, String> params = new HashMap<>();
        String s = "<certifyId>" + certifyId + "</certifyId>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) o;
                String returnCode = (String) responseMap.get("returnCode");
                String returnMessage = (String) responseMap.get("returnMessage");
                if (returnCode != null && returnMessage != null) {
                    if (returnCode.equals("10000") && returnMessage.equals("Success")) {
                        callback.onResult(true);
                    }else callback.onResult(false);
                }else {
                    callback.onResult(false);
                    AnimDialogHelper.alertErrorMessage(context, "认证失败,请重新认证");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }
    /**
     * On success, parses the materialInfo string into a map, takes its facial_picture_front map
     * and passes that map's FEATURE_FACE string with true. If FEATURE_FACE is not a String, the
     * cast fails inside the try, giving false, "" and an "invalid" dialog; a missing
     * facial_picture_front does the same without the exception. A null parsed map makes no
     * callback at all.
     */
    public static void queryCertifyResultWithData(final Context context,final CallbackWithdataHandler callback) {
        AnimDialogHelper.alertProgressMessage(context, "认证结果查询中...");
        Map<String, String> params = new HashMap<>();
        String s = "<certifyId>" + certifyId + "</certifyId>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map responseMap = (Map) o;
                String returnCode = (String) responseMap.get("returnCode");
                String returnMessage = (String) responseMap.get("returnMessage");
                if (returnCode != null && returnMessage != null) {
                    if (returnCode.equals("10000") && returnMessage.equals("Success")) {
                        Map<String,Object> t = JSONUtils.parseMap((String) responseMap.get("materialInfo"));
                        if (t!=null){
                            Map<String,Object> jo = (Map<String, Object>) t.get("facial_picture_front");
                            if (jo!=null){
                                try {
                                    String face = (String) jo.get("FEATURE_FACE");
                                    callback.onResult(true,face);
                                }catch (Exception e){
                                    callback.onResult(false,"");
                                    // The single button only closes the dialog; the false result
                                    // has already reached the callback.
                                    AnimDialogHelper.alertConfirmMessage(context, "认证信息无效", new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
                                }
                            }else {
                                callback.onResult(false,"");
                                AnimDialogHelper.alertConfirmMessage(context, "认证信息无效", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            }
                        }
                    }else callback.onResult(false,"");
                }else {
                    callback.onResult(false,"");
                    AnimDialogHelper.alertErrorMessage(context, "认证失败,请重新认证");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }

    /**
     * Flag 1 first builds a Bsrxx from the global taxpayer data and the rysf, sfzjlxDm, sfzjhm and
     * ryxm entries of extraParams and sets it globally; any other flag skips that. Both cases then
     * store extraParams in the "bsrxx" list in the "bsr" preferences.
     */
    private static void saveBsrInfo(Context context,int smbsFlag){
        if (smbsFlag==1){
            Bsrxx bsrxx = new Bsrxx();
            bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
            bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
            bsrxx.setRysf((String) extraParams.get("rysf"));
            bsrxx.setSfzjlxDm((String) extraParams.get("sfzjlxDm"));
            bsrxx.setSfzjhm((String) extraParams.get("sfzjhm"));
            bsrxx.setBsrxm((String) extraParams.get("ryxm"));
            GlobalVar.getInstance().setBsrxx(bsrxx);
        }
        SharedPreferences sp = context.getSharedPreferences("bsr",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // These puts change the shared extraParams map itself, and that same map object is what
        // gets appended to the list below.
        extraParams.put("djxh",GlobalVar.getInstance().getNsrdjxx().getDjxh());
        extraParams.put("nsrsbh",GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        List<Map<String, Object>> bsrxxList = BsrglUtils.loadListFromPreferences("bsrxx", sp);
        // Entries matching this record's djxh are removed before the append, so the list keeps one
        // entry per djxh; the returned list is the one used afterwards.
        bsrxxList = BsrglUtils.removeByDjxh(bsrxxList, extraParams);
        bsrxxList.add(extraParams);
        Gson gson = new Gson();
        String bsrxxListString = gson.toJson(bsrxxList);
        // clear() wipes every key in the "bsr" file, so only the bsrxx key survives this write;
        // commit writes synchronously and its boolean result is ignored.
        editor.clear();
        editor.putString("bsrxx", bsrxxListString);
        editor.commit();
    }
}
