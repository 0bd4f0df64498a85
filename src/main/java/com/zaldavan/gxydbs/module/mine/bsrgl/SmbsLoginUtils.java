/*
 * Drives the real-name face verification that follows login and bsr switching, keeping its
 * progress in static fields shared with the numbered callback classes of this package. Entry
 * points gate on the SFQYSM setting and on duty-function codes from D1055. They then pick a saved
 * bsr, query real-name collection, or request an Alipay certify URL and id through D6666 and
 * launch it. The later result query uses the stored certifyId, so a certify request must come
 * first. Success stores the person in the "bsr" preferences and moves to MainActivity or finishes
 * the screen.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.ResetPWDFirstLoginActivity;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.utils.AlipayZfbFaceUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static state here is overwritten by each entry point, so a second flow started before the first
 * answers sees the newer context, identity fields and certifyId.
 */
public class SmbsLoginUtils {
    /**
     * Set by casting the given context in startLogin, checkBsrSelected and goMainOrFinish, so
     * those need a LoginActivity; isActivityOnTop reads it.
     */
    LoginActivity loginActivity;
    /**
     * Sent with liveImage by submitLiveCompare and wiped after every comparison reply;
     * querySmCjInfo fills it from the collection record.
     */
    public static String idcardImage = "";
    public static String liveImage = "";
    /**
     * Raised just before a certify URL is launched.
     */
    public static Boolean faceAuthPending = false;

    /**
     * Read for yyId and title by saveBsrAppInfo; a missing key concatenates as the text null.
     */
    private static Map smbsServiceInfo = new HashMap();
    /**
     * Written by the certify requests and read by both result queries, which send it as the
     * certifyId element.
     */
    private static String certifyId;
    /**
     * Static although it is set through this, so every instance shares the latest returnUrl.
     */
    private static String returnUrl;
    /**
     * Sent by saveAppYzxx for non-Zrr users only; Zrr requests carry empty elements instead.
     */
    static String taxOfficeCode;
    static String taxpayerNo;
    /**
     * Start of the verification window in milliseconds, parsed from server time; it is 0 after
     * resetVerifyState.
     */
    static long verifyTime = 0;
    /**
     * Window length in minutes, multiplied by 60 * 1000, so 3 gives 180000 ms.
     */
    static long validMinutes = 3;
    /**
     * Cached function codes. Null or empty counts as not loaded, so an empty server answer is
     * fetched again on each check.
     */
    static List<String> tgnList;
    /**
     * Created lazily by getInstance, with no locking.
     */
    private static SmbsLoginUtils instances;

    /**
     * Shared by all instances and callbacks. Each entry point overwrites it, so handlers use
     * whichever context was set last.
     */
    static Context context;
    /**
     * Filled together with certifyId by the certify requests and opened through FaceUtils.
     */
    static String certifyUrl;

    static String personName;
    /**
     * ID number of the person being verified. It is set by checkBsrExists or the login callback
     * and sent in the zmrz and photo saves.
     */
    static String idNumber;
    /**
     * Verification UUID, set from yzuuid by saveAppYzxx or from biz_no by queryZmrzStatus; it is
     * empty when those fail.
     */
    static String bizNo;

    /**
     * Person data for the current flow, read under keys such as ryxm, sfzjhm, yhxm and rysf.
     * saveBsrInfo adds djxh and nsrsbh and stores this same map object in the saved list.
     */
    Map<String, Object> params = new HashMap<>();

    private String appKey = "YOUR_APP_KEY";

    public static Boolean smbsFlag = false;

    /**
     * Set true when a login verification succeeds; one face-comparison handler clears it again
     * before onLoginSuccess.
     */
    public static Boolean loginSucceeded = false;

    public static final String COMMON_KEY = PbUtils.COMMON_KEY;

    // 供同包的回调类调用私有方法
    static void callSaveBsrInfo(SmbsLoginUtils utils, Context context, int type) {
        utils.saveBsrInfo(context, type);
    }

    static void callSaveZmrzStatus(SmbsLoginUtils utils, CallbackWithBooleanHandler callback) {
        utils.saveZmrzStatus(callback);
    }

    static void callQueryAlipayResult(SmbsLoginUtils utils, CallbackWithObjectHandler callback) {
        utils.queryAlipayResult(callback);
    }

    static void callQueryZmrzStatus(SmbsLoginUtils utils, CallbackWithBooleanHandler callback) {
        utils.queryZmrzStatus(callback);
    }

    static void callCheckFaceAllowed(SmbsLoginUtils utils, CallbackWithBooleanHandler callback) {
        utils.checkFaceAllowed(callback);
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static SmbsLoginUtils getInstance() {
        if (instances == null)
            instances = new SmbsLoginUtils();

        return instances;
    }

    /**
     * context is not used; the map gets bizCode "FACE", replacing any earlier value.
     */
    public static void putBizCode(Context context, Map params) {
        params.put("bizCode", "FACE");
    }

    /**
     * Chooses the step after login. A first login with XGMRMM "Y" must reset its password. If
     * real-name is enabled (SFQYSM "Y") and type is "1", function code "8001" decides between the
     * main screen and SmbsrLoginActivity; otherwise it goes straight on.
     */
    public void startLogin(Context mContext, String type){
        context = mContext;
        loginActivity = (LoginActivity) mContext;
        if ("Y".equals(GlobalVar.getInstance().getXtcs().getXGMRMM()) && "0".equals(GlobalVar.getInstance().getCurrentUser().getScdl())) {//判断是否是首次登录
            loginActivity.nextActivity(ResetPWDFirstLoginActivity.class, true);
        } else if(GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(type)){
            checkFunctionEnabled(mContext, new CallbackWithBooleanHandler() {
                @Override
                public void onResult(boolean b) {
                    Log.e("smrz11","smrz11="+b);
                    if (!b) {
                        goMainOrFinish(mContext);
                    } else {
                        // The selection result is only logged. SmbsrLoginActivity opens with xzbsr
                        // "4" and request code 3 either way, after checkBsrSelected has set or
                        // cleared the global Bsrxx.
                        checkBsrSelected(mContext, new CallbackWithBooleanHandler() {
                            @Override
                            public void onResult(boolean b) {
                                Log.e("smrz12","smrz12="+b);
                                Intent intent = new Intent(mContext, SmbsrLoginActivity.class);
                                intent.putExtra("xzbsr", "4");
                                ((BaseActivity) mContext).startActivityForResult(intent, 3);
                            }
                        });
                    }
                }
            },"8001");
        } else {
            goMainOrFinish(mContext);
        }
    }

    /**
     * Same gate as startLogin, under function code "8002" and without the first-login check. A
     * user with real-name collection goes straight to Alipay face verification; others are offered
     * collection.
     */
    public void startRealnameLogin(Context mContext,String type) {
        context = mContext;
        loginActivity = (LoginActivity) mContext;
        if(GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(type)){
            checkFunctionEnabled(mContext, new CallbackWithBooleanHandler() {
                @Override
                public void onResult(boolean b) {
                    if (!b) {
                        goMainOrFinish(mContext);
                    } else {
                        queryRealnameBySfz(mContext, GlobalVar.getInstance().getCurrentUser().getZjhm(), new CallbackWithBooleanHandler() {
                            @Override
                            public void onResult(boolean b1) {
                                if (b1) {//已经实名
                                    Map params = new HashMap();
                                    params.put("sfzjhm", GlobalVar.getInstance().getCurrentUser().getZjhm());
                                    params.put("ryxm", GlobalVar.getInstance().getCurrentUser().getYhxm());
                                    // The map carries only sfzjhm and ryxm and becomes the params
                                    // field, so later saves see rysf as absent and getBsrType
                                    // gives "ZRR".
                                    startAlipayFace("taxapp://login.example/loginreturn?&#38;", mContext, params);
                                } else {//未实名采集
                                    AnimDialogHelper.alertConfirmCancelMessage(mContext, "没有实名采集信息，是否实名采集", new AnimAlertDialog.OnAnimDialogClickListener() {

                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(mContext, CjsmxxActivity.class);
                                            intent.putExtra("cj", "1");
                                            intent.putExtra("sfzjhm", GlobalVar.getInstance().getCurrentUser().getZjhm());
                                            intent.putExtra("xm", GlobalVar.getInstance().getCurrentUser().getNsrmc());
                                            loginActivity.startActivity(intent);
                                            // The session is cleared once collection starts, and
                                            // also on cancel below, so no logged-in state survives
                                            // this dialog.
                                            clearUserState(mContext);
                                        }
                                    },
                                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    clearUserState(mContext);
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            }
                        });
                    }
                }
            },"8002");
        } else {
            goMainOrFinish(mContext);
        }
    }

    /**
     * Stores returnUrl, context and params for the later callbacks. Target codes starting with
     * "10006" first check real-name collection and take the FACE_SDK path. All others request a
     * certify URL, dismiss the progress dialog and launch it, clearing login state on failure.
     */
    public void startAlipayFace(String returnUrl, Context context, Map<String, Object> param) {
        this.returnUrl = returnUrl;
        this.context = context;
        this.params = param;
        if(AppSettings.getTargetCode().startsWith("10006")){
            // Concatenating with an empty string turns a missing value into the text null instead
            // of throwing.
            querySmCjInfo(param.get("sfzjhm") + "", param.get("ryxm") + "");
        }else {
            requestCertifyInfo(new CallbackWithBooleanHandler() {
                @Override
                public void onResult(boolean b) {
                    AnimDialogHelper.dismiss();
                    if (!b) {
                        PbUtils.showToast(context, "实名认证初始化失败!");
                        clearLoginState();
                    } else {
                        faceAuthPending = true;
                        FaceUtils.getInstance().launchAlipayInContext(certifyUrl,context);
                    }
                }
            });
        }
    }

    /**
     * Like startAlipayFace, but "10004" uses the quiet request, and any other target code only
     * stores the three values and starts nothing.
     */
    public void startFaceVerify(String returnUrl, Context context, Map<String, Object> param) {
        this.returnUrl = returnUrl;
        this.context = context;
        this.params = param;
        if(AppSettings.getTargetCode().startsWith("10006")){
            // Cast instead of concatenation, so a missing sfzjhm stays null here.
            querySmCjInfo((String) param.get("sfzjhm"), param.get("ryxm") + "");
        } else if (AppSettings.getTargetCode().startsWith("10004")) {
            requestCertifyInfoQuiet(new CallbackWithBooleanHandler() {
                @Override
                public void onResult(boolean b) {
                    if (!b) {
                        PbUtils.showToast(context, "实名认证初始化失败!");
                        AnimDialogHelper.dismiss();
                        clearLoginState();
                    } else {
                        faceAuthPending = true;
                        FaceUtils.getInstance().launchAlipayInContext(certifyUrl,context);
                    }
                }
            });
        }
    }

    /**
     * Queries real-name information for params4 through D6666. Flag "success" gives true, and flag
     * "fail" shows msg and gives false. A service error gives false, and any other flag leaves the
     * callback uncalled.
     */
    public void queryRealnameInfo(Context context,Map<String, Object> params4,CallbackWithBooleanHandler callback){
        this.context = context;
        this.params = params4;
        AnimDialogHelper.alertProgressMessage(context, "实名信息获取中...");
        Map params_0 = new HashMap();
        params_0.put("xm", params4.get("yhxm"));//姓名
        params_0.put("sfzjlxDm", "201");//证件类型
        params_0.put("sfzjhm", params4.get("sfzjhm"));
        params_0.put("gjhdqDm", "156");//国籍
        // Shadows the params field, which was already replaced by params4 above.
        Map params = new HashMap();
        params.put("s", XmlUtils.toXml(params_0));
        params.put("tranId", "SWZJ.DZSWJ.JSPT.NXFXDHSMXXCX.FOROTHER");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                String flag = result.get("flag") + "";
                if(flag.equals("success")){
                    callback.onResult(true);
                }else if(flag.equals("fail")){
                    AnimDialogHelper.alertConfirmMessage(context, result.get("msg") + "");
                    callback.onResult(false);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
                callback.onResult(false);
            }
        });
    }

    /**
     * Decodes the file at a quarter of its width and height: inSampleSize 4 turns 4000x3000 into
     * 1000x750, using about a sixteenth of the memory. decodeFile returns null for an unreadable
     * file, and the calls below then throw NullPointerException.
     */
    public static Bitmap decodeSampledBitmap(String pathName) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        bitmap.getHeight();
        bitmap.getWidth();
        bitmap.getRowBytes();
        return bitmap;

    }

    /**
     * Sends the captured photo to D6666 for comparison, with the name and ID from the params
     * field; flag handling matches queryRealnameInfo.
     */
    public void verifyFaceImage(String image, CallbackWithBooleanHandler callback) {

        AnimDialogHelper.alertProgressMessage(context, "扫脸认证中...");

        Map params_s = new HashMap();
        params_s.put("xm", params.get("yhxm"));//姓名
        params_s.put("sfzjlxDm", "201");//证件类型
        params_s.put("gjhdqDm", "156");//国籍
        params_s.put("xczpBase64", image);//压缩照片
        params_s.put("sfzjhm", params.get("sfzjhm"));
        // This local map shadows the params field, which was already read above.
        Map params = new HashMap();
        params.put("s", XmlUtils.toXml(params_s));
        params.put("tranId", "SWZJ.DZSWJ.JSPT.NXFXSLYZ.FOROTHER");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {

                Map<String, Object> result = (Map<String, Object>) o;
                String flag = result.get("flag") + "";

                if (flag.equals("success")) {

                    callback.onResult(true);

                } else if (flag.equals("fail")) {

                    // The callback gets false right away; it does not wait for the dialog to be
                    // closed.
                    AnimDialogHelper.alertConfirmMessage(context, "扫脸失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                    callback.onResult(false);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                    super.handleError(error, code);
                callback.onResult(false);
            }

        });
    }

    /**
     * Acts only when clearUserData reports success. It broadcasts a profile refresh, marks
     * Constants.loggedIn false, blanks the stored password for the user type, logs out of JMessage
     * and stops MenuSettingService, all on the static context.
     */
    public void clearLoginState() {

        if (GlobalVar.getInstance().clearUserData()) {

            Intent broadcast = new Intent();
            broadcast.setAction("action.refresh.mine.info");
            broadcast.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(broadcast);
            Constants.loggedIn = false;

            if (GlobalVar.getInstance().isZrr()) {
                PbUtils.setZrrUserPsd("", this.context);
            } else {
                PbUtils.setUserPsd("", this.context);
            }

            // 关闭登录极光
            JMessageClient.logout();
            Intent service = new Intent(this.context, MenuSettingService.class);
            this.context.stopService(service);
        }
    }

    /**
     * Same steps as clearLoginState but on the given context, and Constants.loggedIn is left
     * unchanged.
     */
    public void clearUserState(Context context) {

        if (GlobalVar.getInstance().clearUserData()) {

            Intent broadcast = new Intent();
            broadcast.setAction("action.refresh.mine.info");
            broadcast.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);

            if (GlobalVar.getInstance().isZrr()) {
                PbUtils.setZrrUserPsd("", context);
            } else {
                PbUtils.setUserPsd("", context);
            }
            // 关闭登录极光
            JMessageClient.logout();
            Intent service = new Intent(context, MenuSettingService.class);
            context.stopService(service);
        }
    }

    /**
     * Looks up the real-name collection record for an ID number. With a collection (sfsmcj "Y") it
     * uploads the ID photo and runs FACE_SDK verification; otherwise it offers to open
     * CjsmxxActivity.
     */
    private void querySmCjInfo(String sfzhm, String xm) {
        Map params = new HashMap();
        params.put("sfzjlxDm", "201");
        params.put("sfzjhm", sfzhm);
        params.put("cxbz", "N");

        Map params2 = new HashMap();
        params2.put("s", XmlUtils.toXml(params));
        params2.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invokeService("D6666", params2, new ServiceResponseHandler(context) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map<String, Object> result = (Map<String, Object>) o;
                // toString on the flag throws NullPointerException if the reply lacks sfsmcj.
                if ("Y".equals(result.get("sfsmcj").toString())) {
                    Map smcjxxVO = (Map) result.get("smcjxxVO");
                    // Without a zjznr entry, idcardImage keeps its earlier value and the flow
                    // continues; an empty entry stops at the missing-photo alert.
                    if (smcjxxVO.containsKey("zjznr") && smcjxxVO.get("zjznr") != null) {
                        idcardImage = smcjxxVO.get("zjznr").toString();
                        if(idcardImage== null || TextUtils.isEmpty(idcardImage)){
                            AnimDialogHelper.alertErrorMessage(context,"您缺少证件照,请联系客服",new AnimAlertDialog.OnAnimDialogClickListener(){
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                            return;
                        }
                    }
                    SmbsUtils.uploadPhotoForId(idcardImage, sfzhm);
                    // Captured now, so a later change to the static returnUrl does not affect this
                    // verification.
                    String returnUrl = SmbsLoginUtils.returnUrl;
                    startAlipayVerify(context, "FACE_SDK", xm, sfzhm, returnUrl, new CallbackWithBooleanHandler() {
                        @Override
                        public void onResult(boolean ret) {
                            if (!ret) {
                                return;
                            }
                            if (GlobalVar.isZrr()) {
                                AlipayZfbFaceUtils.queryCertifyResultAndFinish(context, returnUrl);
                            }else {
                                AlipayZfbFaceUtils.queryCertifyForSmbsr(context, returnUrl);
                            }
                        }
                    });
                } else {
                    AnimDialogHelper.alertConfirmMessage(context, "该证件未实名采集，请先进行采集操作，谢谢", new AnimAlertDialog.OnAnimDialogClickListener() {
                        // 实名采集
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            Intent intent = new Intent(context, CjsmxxActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Works in two stages: AlipayZfbFaceUtils prepares a certification, then the Alipay SDK runs
     * it with that class's certifyUrl and certifyId rather than this class's fields. The callback
     * only ever receives true, after status "9000" and a positive result query. Failure at any
     * stage leaves it uncalled.
     */
    public void startAlipayVerify(Context context, String bizCode, String name, String idNumber, String returnUrl, CallbackWithBooleanHandler callback) {
        AlipayZfbFaceUtils.initCertifyWithCallback(context, bizCode, name, idNumber, returnUrl, this.params, new CallbackWithBooleanHandler() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    JSONObject params = new JSONObject();
                    params.put("bizCode", bizCode);
                    params.put("url", AlipayZfbFaceUtils.certifyUrl);
                    params.put("certifyId", AlipayZfbFaceUtils.certifyId);
                    ServiceFactory.build().startService((Activity) context, params, new ICallback() {
                        @Override
                        public void onResponse(Map<String, String> response) {
                            String resultStatus = response.get("resultStatus");
                            // An empty or missing status ends silently.
                            if (TextUtils.isEmpty(resultStatus)) {
                                return;
                            }
                            if(resultStatus.equals("9000")){
                                AlipayZfbFaceUtils.queryCertifyResultWithCallback(context, new CallbackWithBooleanHandler() {
                                    @Override
                                    public void onResult(boolean verifyResult) {
                                        if (verifyResult) {
                                            callback.onResult(true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends liveImage and idcardImage to D1111 and applies the same above-80 score rule as the
     * response handlers. On success it saves the bsr (type 1) and records slzt "2", but it neither
     * finishes the screen nor reports to a caller.
     */
    public void submitLiveCompare() {
        Map params = new HashMap();
        params.put("live_image", liveImage);
        params.put("idcard_image", idcardImage);

        AnimDialogHelper.alertProgressMessage(context);
        RemoteServiceInvoker.invokeService("D1111", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                liveImage = "";
                idcardImage = "";
                Map result = (Map) o;

                Map result_map = (Map) result.get("result");
                if (result_map != null) {
                    if (Double.valueOf(result_map.get("score").toString()) > 80) {
                        saveBsrInfo(context, 1);
                        Constants.slzt = "2";
                        PbUtils.setServerInfo("slzt", Constants.slzt, context);

                    } else {
                        PbUtils.showToast(context, "人像比对不通过，请再次尝试识别或到税务机关前台办理");
                    }
                } else {
                    if (null != result.get("error_msg")) {
                        PbUtils.showToast(context, result.get("error_msg").toString());
                    }
                }

            }
        });
    }

    /**
     * The bsr is saved as a login (type 0) before the refresh broadcast, and navigation comes last
     * because goMainOrFinish finishes the activity.
     */
    public void onLoginSuccess(Context mContext) {

        saveBsrInfo(mContext, 0);
        broadcastRefresh(mContext);
        goMainOrFinish(mContext);
    }

    /**
     * Uses the unfiltered result query, so this method checks flag itself. Success opens clas with
     * yhid and finishes the activity; failure clears login state. A null reply or a missing flag
     * throws on unboxing.
     */
    public void openAfterVerify (Activity activity, String yhid, Class<?> clas){
            fetchAlipayResult(activity, new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object result) {
                    boolean flag = (boolean) ((Map) result).get("flag");
                    resetVerifyState();
                    if (!flag) {
                        PbUtils.showToast(activity, "实名认证失败,请返回重新认证!");
                        AnimDialogHelper.dismiss();
                        clearLoginState();
                    } else {
                        Intent intent = new Intent(activity, clas);
                        intent.putExtra("yhid", yhid);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            });
    }

    /**
     * Completes verification on the bsr-switch screen: success saves the bsr (type 1) and closes
     * SmbsrActivity with RESULT_OK. Target codes starting with "10004" first call
     * SmbsUtils.switchBsr and stay open with a toast if it fails.
     */
    public void finishSmbsResult(Context mContext) {

        queryAlipayResult(new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                String returnCode = (String) ((Map) result).get("returnCode");
                resetVerifyState();
                if (!returnCode.equals("10000")) {// 认证失败
                    PbUtils.showToast(mContext, "实名认证失败,请返回重新认证!");
                    AnimDialogHelper.dismiss();
                } else {
                    if(AppSettings.getTargetCode().startsWith("10004")){
                        SmbsUtils.switchBsr(new CallbackWithBooleanHandler() {
                            @Override
                            public void onResult(boolean b) {
                                if (b) {
                                    saveBsrInfo(mContext, 1);
                                    SmbsrActivity smphActivity = (SmbsrActivity) mContext;
                                    Intent intent = new Intent();
                                    smphActivity.setResult(Activity.RESULT_OK, intent);
                                    smphActivity.finish();
                                } else {
                                    PbUtils.showToast(mContext,"切换办税人失败");
                                    AnimDialogHelper.dismiss();
                                }
                            }
                        });
                    }else {

                        saveBsrInfo(mContext, 1);
                        SmbsrActivity smphActivity = (SmbsrActivity) mContext;
                        Intent intent = new Intent();
                        smphActivity.setResult(Activity.RESULT_OK, intent);
                        smphActivity.finish();
                    }
                }
            }
        });
    }

    /**
     * Completes verification on the bsr-login screen. Success sets loginSucceeded, saves the bsr
     * (type 1), records slzt "2" and finishes SmbsrLoginActivity.
     */
    public void finishSrLogin(Context mContext) {

        queryAlipayResult(new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                String returnCode = (String) ((Map) result).get("returnCode");
                resetVerifyState();
                if (!returnCode.equals("10000")) {// 认证失败
                    PbUtils.showToast(mContext, "实名认证失败,请返回重新认证!");
                    AnimDialogHelper.dismiss();
                } else {
                    loginSucceeded = true;
                    saveBsrInfo(mContext, 1);
                    Constants.slzt = "2";//已实名
                    PbUtils.setServerInfo("slzt", Constants.slzt, mContext);
                    SmbsrLoginActivity smphActivity = (SmbsrLoginActivity) mContext;
                    smphActivity.finish();
                }
            }
        });
    }

    /**
     * Login-screen variant that saves as type 0, so the global Bsrxx is not rebuilt, and then
     * finishes the LoginActivity.
     */
    public void finishLoginResult(Context mContext) {

        queryAlipayResult(new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                String returnCode = (String) ((Map) result).get("returnCode");
                resetVerifyState();
                if (!returnCode.equals("10000")) {// 认证失败
                    PbUtils.showToast(mContext, "实名认证失败,请返回重新认证!");
                    AnimDialogHelper.dismiss();
                } else {
                    loginSucceeded = true;
                    saveBsrInfo(mContext, 0);
                    Constants.slzt = "2";//已实名
                    PbUtils.setServerInfo("slzt", Constants.slzt, mContext);
                    LoginActivity smphActivity = (LoginActivity) mContext;
                    smphActivity.finish();
                }
            }
        });
    }

    /**
     * Saves the current params as the remembered bsr for the taxpayer. Type 1 also rebuilds the
     * global Bsrxx from Nsrdjxx and params, while type 0 only persists.
     */
    private void saveBsrInfo(Context context, int type) {

        int actionType = type; // 0为登录中转 ,1 为办税人切换中转
        if (actionType == 1) {
            Bsrxx bsrxx = new Bsrxx();
            bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
            bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
            bsrxx.setRysf((String) params.get("rysf"));
            bsrxx.setSfzjlxDm((String) params.get("sfzjlxDm"));
            bsrxx.setSfzjhm((String) params.get("sfzjhm"));
            bsrxx.setBsrxm((String) params.get("ryxm"));
            GlobalVar.getInstance().setBsrxx(bsrxx);
        }

        SharedPreferences preferences = context.getSharedPreferences("bsr", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Both keys are written into the params field itself, so they stay in that map after the
        // save.
        params.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        params.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        List<Map<String, Object>> listUser = BsrglUtils.loadListFromPreferences("bsrxx", preferences);
        // Entries with the same djxh are dropped before the append, keeping one per taxpayer. For
        // example, [A with djxh 1, B with djxh 2] saved with djxh 2 becomes [A, current].
        listUser = BsrglUtils.removeByDjxh(listUser, params);
        listUser.add(params);
        Gson gson = new Gson();
        String strJson = gson.toJson(listUser);
        // clear removes every key in the "bsr" file, so bsrxx is the only key left after commit.
        editor.clear();
        editor.putString("bsrxx", strJson);
        // commit writes synchronously and returns a boolean, which is not checked here.
        editor.commit();

    }

    /**
     * Uploads the verification photo with the ID number through D6666. On cgbz "Y" it stores the
     * returned yzuuid in bizNo; anything else sets bizNo to empty and reports false.
     */
    private void saveAppYzxx(String img, CallbackWithBooleanHandler callback) {
        Map pa = new HashMap();
        pa.put("tranId", "DNSW.ZJSMBS.SMBS.SAVEAPPYZXX");

        String contents1 = "<sfzjhm>" + idNumber + "</sfzjhm><sfzjlxDm>201</sfzjlxDm><zpnr>" + img + "</zpnr>";
        String contents2 = contents1 + "<swjgDm>" + taxOfficeCode + "</swjgDm><nsrsbh>" + taxpayerNo + "</nsrsbh>";

        // Zrr users send empty swjgDm and nsrsbh elements instead of the tax office and taxpayer
        // values.
        String contents = GlobalVar.getInstance().isZrr() ? contents1 + "<swjgDm></swjgDm><nsrsbh></nsrsbh>" : contents2;
        pa.put("s", contents);

        RemoteServiceInvoker.invokeService("D6666", pa, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                boolean flag = result.containsKey("cgbz") && result.get("cgbz").toString().equals("Y");
                bizNo = flag ? result.get("yzuuid").toString() : "";
                callback.onResult(flag);
            }
        });
    }

    /**
     * Records the verified bsr for the shared smbs item. rysf is "zrr" for Zrr users, "sqbsr" when
     * the Bsrxx rysf is empty, and otherwise that value. djxh is the Zrr ID number or the taxpayer
     * djxh.
     */
    private void saveBsrAppInfo() {
        Map params = new HashMap();
        // getRysf().isEmpty throws NullPointerException for a non-Zrr user with no Bsrxx or with a
        // null rysf.
        String rysf = GlobalVar.getInstance().isZrr() ? "zrr" : (GlobalVar.getInstance().getBsrxx().getRysf().isEmpty() ? "sqbsr" : GlobalVar.getInstance().getBsrxx().getRysf());
        String contents1 = "<djxh>" + (GlobalVar.getInstance().isZrr() ? GlobalVar.getInstance().getCurrentUser().getZjhm() : GlobalVar.getInstance().getNsrdjxx().getDjxh()) + "</djxh>";
        String contents2 = contents1 + "<yzuuid>" + bizNo + "</yzuuid><smbsSxDm>" + smbsServiceInfo.get("yyId") + "</smbsSxDm><smbsSxmc>" + smbsServiceInfo.get("title") + "</smbsSxmc><rysf>" + rysf + "</rysf>";
        String contents = contents2 + "<fddbrsfzjhm>" + idNumber + "</fddbrsfzjhm><fddbrsfzjlxDm>" + "201" + "</fddbrsfzjlxDm>";

        params.put("tranId", "DNSW.ZJSMBS.SMBS.SAVEAPPBSXX");
        params.put("s", contents);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                if (result.containsKey("returncode")) {
                    boolean flag = result.get("returncode").equals("1");
                }
            }
        });
    }

    /**
     * Saves the zmrz status for this device with bizNo through D1081; flag "1" gives true. On a
     * service error only the base handling runs and the callback stays uncalled.
     */
    private void saveZmrzStatus(CallbackWithBooleanHandler callback) {
        Map params = new HashMap();
        params.put("SmbsType", "saveZmrzzt");
        // Sent as deviceId here, while queryZmrzStatus sends device_id; both take the value from
        // buildDeviceId.
        params.put("deviceId", buildDeviceId());
        params.put("sfzjhm", idNumber);
        params.put("bsrxm", personName);
        params.put("bizNo", bizNo);

        RemoteServiceInvoker.invokeService("D1081", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object object) {
                Map<String, Object> result = (Map<String, Object>) object;
                boolean flag = result.containsKey("flag") && result.get("flag").equals("1");
                callback.onResult(flag);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }

    /**
     * Inner non-static class, created as loginUtils.new SmbsLsHandler(), so it reaches the private
     * save methods and the instance params. Message 0 carries the photo base64; message 1 carries
     * nothing.
     */
    class SmbsLsHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {
                // saveAppYzxx sets bizNo first. saveZmrzStatus then sends it only if the photo
                // save succeeded, and saveBsrAppInfo runs whatever the status save answers.
                saveAppYzxx(msg.obj.toString(), new CallbackWithBooleanHandler() {
                    @Override
                    public void onResult(boolean b) {
                        if (b) {
                            saveZmrzStatus(new CallbackWithBooleanHandler() {
                                @Override
                                public void onResult(boolean b) {
                                    saveBsrAppInfo();
                                }
                            });
                        }
                    }
                });
            } else if (what == 1) {
                // bizNo must have been set by queryZmrzStatus before message 1 is sent; a
                // never-assigned bizNo is null and isEmpty throws.
                if (!bizNo.isEmpty()) {
                    saveBsrAppInfo();
                } else {
                    PbUtils.showToast(context, "UUID为空....");
                }
            }
            // Returning false also lets Handler.handleMessage run, which does nothing on the plain
            // Handler used here.
            return false;
        }
    }

    /**
     * Sends a login record for every message, whatever its what, and ignores the outcome; utils
     * must be set before a message arrives.
     */
    private class LoginLsHandler implements Handler.Callback {

        SmbsLoginUtils utils;

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            utils.saveLoginLog(new CallbackWithBooleanHandler() {
                @Override
                public void onResult(boolean b) {

                }
            });
            return false;
        }
    }

    /**
     * Queries the certify result for the stored certifyId under a progress dialog. A null reply or
     * a returnCode other than "10000" shows the failure toast, dismisses and clears login state,
     * so only success reaches the callback. A service error runs the base handling and leaves the
     * callback uncalled.
     */
    private void queryAlipayResult(CallbackWithObjectHandler callback) {
        AnimDialogHelper.alertProgressMessage(context);
        Map params = new HashMap();
        params.put("s", "<certifyId>" + certifyId + "</certifyId>");
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                Map result_map = (Map) result;
                if (result_map == null) {
                    PbUtils.showToast(context, "实名认证失败,请返回重新认证!");
                    AnimDialogHelper.dismiss();
                    clearLoginState();
                    return;
                }
                // equals is called on returnCode itself, so a reply without it throws
                // NullPointerException.
                if (!result_map.get("returnCode").equals("10000")) {// 认证失败
                    PbUtils.showToast(context, "实名认证失败,请返回重新认证!");
                    AnimDialogHelper.dismiss();
                    clearLoginState();
                } else {
                    callback.onCallback(result_map);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }

    /**
     * Same query without filtering: the callback receives the raw reply, including a failure or
     * null, and the progress dialog is left for the caller to dismiss.
     */
    public void fetchAlipayResult(Context context, CallbackWithObjectHandler callback) {
        AnimDialogHelper.alertProgressMessage(context);
        Map params = new HashMap();
        params.put("s", "<certifyId>" + certifyId + "</certifyId>");
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                Map result_map = (Map) result;
                callback.onCallback(result_map);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }

    /**
     * Asks D1081 whether this device and ID number already have a zmrz record. True stores biz_no
     * in bizNo, and false empties it. flag must be a Boolean, and a missing one throws on
     * unboxing.
     */
    private void queryZmrzStatus(CallbackWithBooleanHandler callback) {
        Map params = new HashMap();
        params.put("SmbsType", "queryZmrzzt");
        params.put("device_id", buildDeviceId());
        params.put("sfzjhm", idNumber);
        RemoteServiceInvoker.invokeService("D1081", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object object) {
                Map<String, Object> result = (Map<String, Object>) object;
                boolean flag = (boolean) result.get("flag");
                bizNo = flag ? result.get("biz_no").toString() : "";
                callback.onResult(flag);
            }
        });
    }

    /**
     * Requests a certify URL for an explicit name, ID and return URL, then launches it. Failure
     * toasts and dismisses without clearing login state.
     */
    public void startCertifyFlow(Context context, String name, String idNumber, String returnUrl) {

        this.requestCertify(context, name, idNumber, returnUrl, new CallbackWithBooleanHandler() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    PbUtils.showToast(context, "实名认证初始化失败!");
                    AnimDialogHelper.dismiss();
                    return;
                }
                faceAuthPending = true;
                FaceUtils.getInstance().launchAlipayInContext(certifyUrl, context);
            }
        });
    }

    /**
     * Builds the certify request from the params field's ryxm and sfzjhm, a fresh upper-case UUID
     * as orderid, and the static returnUrl. Success needs both certifyUrl and certifyId and stores
     * them; otherwise it toasts and clears login state without calling the callback.
     */
    public void requestCertifyInfo(CallbackWithBooleanHandler callback) {
        Map params = new HashMap();
        params.put("s", "<certname>" + this.params.get("ryxm") + "</certname><certno>" + this.params.get("sfzjhm") + "</certno><orderid>" + PbUtils.generateUuidUpper() + "</orderid><returnUrl>" + returnUrl + "</returnUrl>");
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map result_map = (Map) result;
                if (result_map != null && result_map.containsKey("certifyUrl") && result_map.containsKey("certifyId")) {
                    SmbsLoginUtils.certifyUrl = result_map.get("certifyUrl").toString();
                    SmbsLoginUtils.certifyId = result_map.get("certifyId").toString();
                    callback.onResult(true);
                } else {
                    PbUtils.showToast(context, "获取认证信息失败，请重新认证");
                    clearLoginState();
                }
            }
        });
    }

    /**
     * Same request, but a failed reply only shows the toast; login state stays and the callback is
     * not called.
     */
    public void requestCertifyInfoQuiet(CallbackWithBooleanHandler callback) {
        Map params = new HashMap();
        params.put("s", "<certname>" + this.params.get("ryxm") + "</certname><certno>" + this.params.get("sfzjhm") + "</certno><orderid>" + PbUtils.generateUuidUpper() + "</orderid><returnUrl>" + returnUrl + "</returnUrl>");
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map result_map = (Map) result;
                if (result_map != null && result_map.containsKey("certifyUrl") && result_map.containsKey("certifyId")) {
                    SmbsLoginUtils.certifyUrl = result_map.get("certifyUrl").toString();
                    SmbsLoginUtils.certifyId = result_map.get("certifyId").toString();
                    callback.onResult(true);
                } else {
                    PbUtils.showToast(context, "获取认证信息失败，请重新认证");
                }
            }
        });
    }

    /**
     * Unlike the two request methods above, it always answers, passing false when either key is
     * missing.
     */
    private void requestCertify(Context context, String name, String idNumber, String returnUrl, CallbackWithBooleanHandler callback) {
        Map params = new HashMap();
        params.put("s", "<certname>" + name + "</certname><certno>" + idNumber + "</certno><orderid>" + PbUtils.generateUuidUpper() + "</orderid><returnUrl>" + returnUrl + "</returnUrl>");
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map result_map = (Map) result;
                boolean success = false;
                if (result_map != null && result_map.containsKey("certifyUrl") && result_map.containsKey("certifyId")
                        && result_map.containsKey("certifyUrl") && result_map.containsKey("certifyId")) {
                    SmbsLoginUtils.certifyUrl = result_map.get("certifyUrl").toString();
                    SmbsLoginUtils.certifyId = result_map.get("certifyId").toString();
                    success = true;
                }
                callback.onResult(success);
            }
        });
    }

    /**
     * Zrr users are always allowed. Other users need a selected Bsrxx whose ID number appears in
     * the server's bsr list.
     */
    private void checkFaceAllowed(CallbackWithBooleanHandler callback) {
        if (GlobalVar.getInstance().isZrr()) {
            callback.onResult(true);
        } else {
            checkBsrExists(new CallbackWithBooleanHandler() {
                @Override
                public void onResult(boolean b) {
                    callback.onResult(b);
                }
            });
        }
    }

    /**
     * With a Bsrxx, it first copies the Bsrxx ID number and name into idNumber and personName,
     * then scans the loaded list for that ID number and stops at the first match.
     */
    private void checkBsrExists(CallbackWithBooleanHandler callback) {
        if (GlobalVar.getInstance().getBsrxx() == null) {
            callback.onResult(false);
        } else {
            BsrglUtils.loadBsrListWithProgress((BaseActivity) context, new BsrglUtils.OnListener() {
                @Override
                public void onLoaded(List<Map<String, Object>> result) {
                    idNumber = GlobalVar.getInstance().getBsrxx().getSfzjhm();
                    personName = GlobalVar.getInstance().getBsrxx().getBsrxm();
                    for (Map<String, Object> map : result) {
                        // toString throws if a row lacks sfzjhm.
                        if (map.get("sfzjhm").toString().equals(idNumber)) {
                            callback.onResult(true);
                            return;
                        }
                    }
                    callback.onResult(false);
                }
            });
        }
    }

    /**
     * Also sets the static context used by later requests. A cached non-empty tgnList answers at
     * once; otherwise the codes are loaded and cached first.
     */
    public void checkFunctionEnabled(Context context, CallbackWithBooleanHandler callback, String funcCode) {
        SmbsLoginUtils.context = context;
        if (tgnList != null && tgnList.size() != 0) {
            callback.onResult(tgnList.contains(funcCode));
        } else {
            loadDutyFunctions(new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object result) {
                    tgnList = (List<String>) result;
                    callback.onResult(tgnList.contains(funcCode));
                }
            });
        }
    }

    /**
     * Loads the zj_app_ywgnsm_dm dictionary for SMBS "Y" from D1055 and passes on its gn_dm codes.
     * Without that dictionary it passes an empty list, and the early return skips the dismiss.
     */
    private void loadDutyFunctions(CallbackWithObjectHandler callback) {
        List<String> gnList = new ArrayList<>();

        AnimDialogHelper.alertProgressMessage(this.context);
        RemoteServiceInvoker.invokeService("D1055",
                JSONUtils.parseMap("{\"value\":[{\"dname\":\"zj_app_ywgnsm_dm\",\"param\":[{\"SMBS\":[\"Y\"]}]}]}"),
                new ServiceResponseHandler(this.context) {
                    @Override
                    public void handleResult(Object result) {
                        Map<String, List<Map<String, Object>>> dicts = DMUtils.parseDictResponse((Map<String, Object>) result);
                        if (!dicts.containsKey("zj_app_ywgnsm_dm")) {
                            callback.onCallback(new ArrayList<String>());
                            return;
                        }
                        List<String> gnList = extractGnDms(dicts.get("zj_app_ywgnsm_dm"));
                        callback.onCallback(gnList);
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Null or empty input gives a new empty list; a row without gn_dm throws on toString.
     */
    private List<String> extractGnDms(List<Map<String, Object>> gnList) {
        if (gnList == null || gnList.size() == 0) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        for (Map<String, Object> map : gnList) {
            list.add(map.get("gn_dm").toString());
        }
        return list;
    }

    /**
     * Builds a 15-character ID: "35" followed by the last digit of the length of each of 13 Build
     * fields. A 12-character BOARD adds 2 and a 7-character MODEL adds 7, so devices with equal
     * field lengths share the same ID.
     */
    private static String buildDeviceId() {
        return "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }

    /**
     * Raised when a certify URL is launched from the login flow and cleared by resetVerifyState.
     */
    static boolean verified;

    /**
     * After a reset, the window check computes 0 + 180000 with the default three minutes, which is
     * below any current server time, so it reports expired.
     */
    public static void resetVerifyState() {
        verified = false;
        verifyTime = 0;
    }

    /**
     * Restores the bsr remembered for the current taxpayer djxh from the "bsr" preferences. It
     * does so only if the server's bsr list still has a row with the same ryxm and sfzjhm, and
     * then sets the global Bsrxx and reports true. Any other case leaves Bsrxx null and reports
     * false.
     */
    public void checkBsrSelected(Context mContext, CallbackWithBooleanHandler callback) {
        loginActivity = (LoginActivity) mContext;
        SharedPreferences preferences = loginActivity.getSharedPreferences("bsr", loginActivity.MODE_PRIVATE);
        List<Map<String, Object>> listUser = BsrglUtils.loadListFromPreferences("bsrxx", preferences);

        if (listUser != null) {
            Log.e("smrz13","smrz13="+listUser.toString());
        } else {
            Log.e("smrz13","smrz13=null");
        }
        Map<String, Object> currentUser = BsrglUtils.findByDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh(), listUser);

        if (currentUser != null) {
            Log.e("smrz14","smrz14="+currentUser.toString());
        } else {
            Log.e("smrz14","smrz14=null");
        }
        if (currentUser == null) {
            GlobalVar.getInstance().setBsrxx(null);
            callback.onResult(false);

        } else {
            AnimDialogHelper.alertProgressMessage(mContext);
            BsrglUtils.loadBsrList(loginActivity, new BsrglUtils.OnListener() {
                @Override
                public void onLoaded(List<Map<String, Object>> result) {
                    AnimDialogHelper.dismiss();
                    if (result == null) {
                        GlobalVar.getInstance().setBsrxx(null);
                        callback.onResult(false);
                    } else {
                        // The name is taken from bsrxm, falling back to ryxm; if both are missing,
                        // beforeBsr is null and equals throws.
                        String beforeBsr = (String) currentUser.get("bsrxm");
                        if (beforeBsr == null) {
                            beforeBsr = (String) currentUser.get("ryxm");
                        }
                        String beforSfzjhm = (String) currentUser.get("sfzjhm");
                        for (int i = 0; i < result.size(); i++) {
                            if (beforeBsr.equals(result.get(i).get("ryxm")) && beforSfzjhm.equals(result.get(i).get("sfzjhm"))) {
                                Bsrxx bsrxx = new Bsrxx();
                                bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
                                bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
                                bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
                                bsrxx.setRysf((String) currentUser.get("rysf"));
                                bsrxx.setSfzjlxDm((String) currentUser.get("sfzjlxDm"));
                                bsrxx.setSfzjhm((String) currentUser.get("sfzjhm"));
                                bsrxx.setBsrxm(beforeBsr);
                                GlobalVar.getInstance().setBsrxx(bsrxx);
                                callback.onResult(true);
                                return;
                            } else {
                                // Cleared on every non-matching row, so Bsrxx stays null when the
                                // loop ends without a match.
                                GlobalVar.getInstance().setBsrxx(null);
                            }
                        }
                        callback.onResult(false);
                    }
                }
            });
        }
    }

    /**
     * Applies the same first-login test as startLogin, then starts MainActivity unless
     * isActivityOnTop finds it, and finishes the login screen in both cases. The context must be a
     * LoginActivity.
     */
    public void goMainOrFinish(Context mContext) {

        loginActivity = (LoginActivity) mContext;

        if ("Y".equals(GlobalVar.getInstance().getXtcs().getXGMRMM()) && "0".equals(GlobalVar.getInstance().getCurrentUser().getScdl())) {//判断是否是首次登录
            loginActivity.nextActivity(ResetPWDFirstLoginActivity.class, true);

        } else {
            boolean isOnTop = isActivityOnTop(MainActivity.class);
            if (!isOnTop) {
                Intent intent = new Intent(loginActivity, MainActivity.class);
                loginActivity.startActivity(intent);
                loginActivity.finish();
            } else {
                loginActivity.finish();
            }
        }
    }

    /**
     * Logs the login through D1076 with the device ID, djxh, the person from params and
     * getBsrType; flag "Y" gives true. A service error clears login state and leaves the callback
     * uncalled.
     */
    private void saveLoginLog(CallbackWithBooleanHandler callback) {
        Map params = new HashMap();
        params.put("UtilType", "saveDljl");
        params.put("diviceId", buildDeviceId());
        params.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        params.put("zhlx", "0");
        params.put("bsrsfzh", this.params.get("sfzjhm"));
        params.put("bsrxm", this.params.get("ryxm"));
        params.put("bsrlx", getBsrType());
        RemoteServiceInvoker.invokeService("D1076", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                if (result.get("flag").equals("Y")) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
                clearLoginState();
            }
        });
    }

    /**
     * Maps rysf: absent gives "ZRR", empty gives "SQBSR", and anything else is returned as is.
     */
    private String getBsrType() {
        if (params.get("rysf") == null) {
            return "ZRR";
        } else if (params.get("rysf").equals("")) {
            return "SQBSR";
        } else {
            return (String) params.get("rysf");
        }
    }

    /**
     * Checks real-name collection for an ID number: sfsmcj "Y" gives true and other values false.
     * A service error also gives true, so callers go on as if the person were collected.
     */
    public void queryRealnameBySfz(Context context, String sfzjhm, CallbackWithBooleanHandler callback) {
        AnimDialogHelper.alertProgressMessage(context, "实名认证查询中");
        Map params = new HashMap();
        params.put("s", "<sfzjhm>" + sfzjhm + "</sfzjhm><sfzjlxDm>201</sfzjlxDm><cxbz>N</cxbz>");
        params.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map<String, Object> result = (Map<String, Object>) o;
                // The cast is followed by equals, so a missing sfsmcj throws NullPointerException.
                if (((String) result.get("sfsmcj")).equals("Y")) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
                callback.onResult(true);
            }
        });
    }

    /**
     * Local broadcast of action.refresh.mine.info with isRefresh true, the same one the two clear
     * methods send.
     */
    private void broadcastRefresh(Context mContext) {
        Intent broadcast = new Intent();
        broadcast.setAction("action.refresh.mine.info");
        broadcast.putExtra("isRefresh", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
    }

    /**
     * Resolves the activity class, then checks up to 10 running tasks. It answers true when one of
     * them has that activity as its base, which need not be the top one. On newer Android,
     * getRunningTasks returns only the caller's own tasks.
     */
    private boolean isActivityOnTop(Class<?> activity) {
        Intent intent = new Intent(loginActivity, activity);
        ComponentName componentName = intent.resolveActivity(loginActivity.getPackageManager());
        if (componentName != null) {
            ActivityManager am = (ActivityManager) loginActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            ActivityManager.RunningTaskInfo taskInfo = taskInfoList.get(0);
            int count = taskInfoList.get(0).numActivities;
            for (ActivityManager.RunningTaskInfo aTaskInfoList : taskInfoList) {
                if (aTaskInfoList.baseActivity.equals(componentName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static variant of saveBsrAppInfo for an explicit item and bizNo, using the static context.
     * rysf is only "zrr" or "sqbsr", and no fddbr elements are sent.
     */
    public static void saveAppBsxx(String smbsSxDm, String smbsSxmc, String bizNo) {
        Map params = new HashMap();
        String rysf = GlobalVar.getInstance().isZrr() ? "zrr" : "sqbsr";
        String contents1 = "<djxh>" + (GlobalVar.getInstance().isZrr() ? GlobalVar.getInstance().getCurrentUser().getZjhm() : GlobalVar.getInstance().getNsrdjxx().getDjxh()) + "</djxh>";
        String contents2 = contents1 + "<yzuuid>" + bizNo + "</yzuuid><smbsSxDm>" + smbsSxDm + "</smbsSxDm><smbsSxmc>" + smbsSxmc + "</smbsSxmc><rysf>" + rysf + "</rysf>";

        params.put("tranId", "DNSW.ZJSMBS.SMBS.SAVEAPPBSXX");
        params.put("s", contents2);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                if (result.containsKey("returncode")) {
                    boolean flag = result.get("returncode").equals("1");
                }
            }
        });
    }

}
