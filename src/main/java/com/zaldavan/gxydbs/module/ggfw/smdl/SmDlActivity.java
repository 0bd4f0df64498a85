/*
 * Drives a QR-code scanning screen. It opens the scanner on creation and routes the decoded text
 * by its content: to real-name collection, signing, a web page, desktop-login confirmation, or a
 * token login. A token login stores tokenId and queries the user's name and ID number. By
 * target-code prefix it then runs either a real-name lookup plus the liveness activity (request
 * code 100), or a collection lookup plus an external face verification whose outcome is checked in
 * onResume. Each successful identity path ends in updateLoginStatus, which marks the token as
 * logged in.
 */
package com.zaldavan.gxydbs.module.ggfw.smdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.htmlpage.HtmlPageFragment;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.FragmentSecondByActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.signatureview.SignatureViewActivity;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.MPLiveSilentDetectActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.AlipayZfbFaceUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.landevio.sdk.mpbasecore.util.MPUtils;
import com.qrcode.MipcaActivityCapture;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class SmDlActivity extends BaseActivity {


    /**
     * Passed to the liveness activity as integers; with "30" the timeout extra is 30 and with "3"
     * numcapture is 3.
     */
    public static final String TIMEOUT= "30";
    public static final String MIX_NUMCAPTURE= "3";
    public static final boolean VOICE_FLAG= true;
    public static final String SAVE_PATH = PbUtils.imageDir;
    /**
     * Static, so it is shared by every instance. forceLogout fills it with the captured face image
     * text, and onDestroy clears it.
     */
    public static String img_base64;
    @ViewInject(R.id.all_fail)
    AutoLinearLayout allFailLayout;

    @ViewInject(R.id.all_success)
    AutoLinearLayout allSuccessLayout;

    /**
     * Desktop-login code cut from a scanned "key=value" segment; submitScanLogin sends it.
     */
    private String scanCode;
    /**
     * Token taken from an SLDL scan; queryLoginInfo and updateLoginStatus both send it, so it must
     * be set before either runs.
     */
    private String tokenId;
    private String userName;
    private String idCardNo;
    private String idCardContent;
    //支付宝实名认证certifyId
    private String certifyId;
    /**
     * Set only after a certifyId is received, and cleared in onResume so the verification result
     * is queried once per attempt.
     */
    private boolean awaitingFaceResult = false;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        inflateContentView(R.layout.activity_sm_dl);
        ViewUtils.inject(this);
        changeTitle("扫码识别");
        // The scanner opens at once; its result comes back in onActivityResult with request code
        // 1.
        startTimer();
    }

    /**
     * 启动扫码activity
     */
    private void startTimer() {
        Intent intent = new Intent();
        intent.setClass(this,
                MipcaActivityCapture.class);
        // Request code 1 sends the result to the scan-handling branch of onActivityResult; any
        // code other than 100 is treated as a scan.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    /**
     * 设置结果显示不显示
     *
     * @param isVisible
     */
    private void setResultVisible(boolean isVisible) {
        // Exactly one of the two result layouts is visible at a time.
        if (isVisible) {
            allSuccessLayout.setVisibility(View.VISIBLE);
            allFailLayout.setVisibility(View.GONE);
        } else {
            allSuccessLayout.setVisibility(View.GONE);
            allFailLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The optional argument replaces the default message; only the first one is used. Confirming
     * reopens the scanner, and cancelling closes this screen.
     */
    private void showScanError(String... messages) {
        setResultVisible(false);
        AnimDialogHelper
                .alertConfirmCancelMessage(
                        context,
                        (messages.length > 0 ? messages[0] : "未获取到二维码信息"),
                        new OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                startTimer();
                            }
                        }, new OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                finish();
                            }
                        }).setConfirmText("重新扫描").setCancelText("关闭");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // A missing intent shows the scan error for both the liveness result and the scanner
        // result.
        if (intent == null) {
            showScanError();
            return;
        }

        // Code 100 is the liveness activity started by initStatusBarPadding. Any non-null "result"
        // extra counts as passed.
        if (requestCode == 100) {
            String result = intent.getStringExtra("result");
            if (result != null) {
                updateLoginStatus();
            }
        } else {
            // 处理扫描结果
            String resultString = intent.getStringExtra("result");
            if (TextUtils.isEmpty(resultString)) {
                showScanError();
            }else if (resultString.contains("SMCJ")){
                changeTitle("实名采集");
                Bundle bundle = new Bundle();
                // Takes the text after the first dash, so "SMCJ-123" gives djxh "123".
                String djxh=resultString.split("-")[1];
                Log.e("djxh","djxh="+djxh);
                // The literal text "null" is treated like an empty value and opens collection
                // without a djxh.
                if (!djxh.equals("null") && !TextUtils.isEmpty(djxh)) {
                    if (PbUtils.isLoggedInWithUser()) {
                        // The scanned djxh must contain the logged-in djxh: the personal user's
                        // for a natural person, otherwise the taxpayer registration's.
                        Boolean ismatch=true;
                        bundle.putString("djxh", djxh);
                        if(GlobalVar.isZrr()){
                            if(!djxh.contains(GlobalVar.getInstance().getCurrentUser().getDjxh())){
                                ismatch=false;
                            }
                        }else{
                            if(!djxh.contains(GlobalVar.getInstance().getNsrdjxx().getDjxh())){
                                ismatch=false;
                            }
                        }
                        if(ismatch) {
                            nextActivity(CjsmxxActivity.class, true, bundle);
                        }else{
                            AnimDialogHelper.alertErrorMessage(context, "当前登录的账号信息与二维码的信息不符，不能进行实名采集。", new OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    } else {
                        // Not logged in: the user is sent to the login screen instead of
                        // collection.
                        nextActivity(LoginActivity.class, true);
                    }
                } else {
                    nextActivity(CjsmxxActivity.class, true);
                }
            } else if (resultString.contains("PZXH")) {
                Bundle bundle = new Bundle();
                // As with SMCJ, the value after the first dash, e.g. "PZXH-987" gives pzxh "987",
                // is handed to the signature screen.
                String pzxh=resultString.split("-")[1];
                bundle.putString("pzxh", pzxh);
                nextActivity(SignatureViewActivity.class, true, bundle);
            } else if (resultString.contains("SLDL")) {
                // "SLDL-abc" gives tokenId "abc", and the login-info query starts. An empty part
                // only shows a toast.
                tokenId=resultString.split("-")[1];
                if(!TextUtils.isEmpty(tokenId)){
                    queryLoginInfo();
                }else{
                    toast("tokenID获取失败");
                }
            } else if (resultString.startsWith("http")) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", resultString);
                openTargetPage(HtmlPageFragment.class, bundle);
            } else {
                String oidAndCode = resultString;
                // Fallback format: segments joined by "&". The sixth character of the first
                // segment must be "1", and the second segment's text after "=" is the login code.
                // For "abcde1&code=XYZ", index 5 is "1" and scanCode becomes "XYZ".
                String[] split = oidAndCode.split("&");
                if (split.length > 0) {
                    try {
                        String substring = split[0].substring(5, 6);
                        if ("1".equals(substring)) {
                            scanCode = split[1].substring(
                                    split[1].indexOf("=") + 1,
                                    split[1].length());
                            // Shows the success layout, whose login button calls submitScanLogin
                            // with this scanCode.
                            setResultVisible(true);
                        } else {
                            showScanError();
                        }
                    } catch (Exception e) {
                        // A first segment shorter than six characters or a missing second segment
                        // throws and lands here.
                        showScanError("二维码格式错误");
                    }
                } else {
                    showScanError();
                }
            }
        }
    }

    private void initStatusBarPadding() {
        // Despite its name, this method starts the liveness-detection activity; its result returns
        // with request code 100.
        Intent intent = new Intent(SmDlActivity.this, MPLiveSilentDetectActivity.class);
        intent.putExtra("remotesilent", false);
        intent.putExtra("savepath", SAVE_PATH);
        intent.putExtra("voiceflag", VOICE_FLAG);
        intent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE));
        // The timeout extra is added only when TIMEOUT is not empty.
        if (!TIMEOUT.equals("")) {
            intent.putExtra("timeout", Integer.parseInt(TIMEOUT));
        }
        intent.putExtra("package","com.zaldavan.nxydbs");
        // Closes the progress dialog from queryRealNameInfo before leaving the screen.
        AnimDialogHelper.dismiss();
        startActivityForResult(intent, 100);
        // Looks up the SDK layout id by name in the given package and only logs it.
        Log.e("sdklayoutid","sdklayoutid="+MPUtils.getIdByName("com.zaldavan.nxydbs", "layout", "mp_silent_livedetect_activity"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only prefixes 10006 and 10004 have a check here; other targets do nothing on resume.
        if(AppSettings.getTargetCode().startsWith("10006")) {
            try {
                if (AlipayZfbFaceUtils.paySuccess && awaitingFaceResult) {
                    // Both flags are cleared before the asynchronous query, so a second resume
                    // does not query again.
                    AlipayZfbFaceUtils.paySuccess = false;
                    awaitingFaceResult = false;
                    AlipayZfbFaceUtils.queryCertifyResultWithCallback(new CallbackWithBooleanHandler() {
                        @Override
                        public void onResult(boolean paySuccess) {
                            if (paySuccess) {
                                updateLoginStatus();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(AppSettings.getTargetCode().startsWith("10004")){
            try {
                // Runs after returning from the external verification started by startFaceAuth,
                // which stored certifyId and set the flag.
                if (!TextUtils.isEmpty(certifyId) && awaitingFaceResult) {
                    awaitingFaceResult = false;
                    forceLogout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断支付宝认证结果
     */
    private void forceLogout() {
        // Despite its name, this method queries the result of the external certification
        // identified by certifyId.
        AnimDialogHelper.alertProgressMessage(context, "认证结果查询中...");
        Map<String, Object> input = new HashMap<>();
        input.put("s",
                "<certifyId>" + certifyId + "</certifyId>");
        input.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invokeService("D6666",
                input, new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, String> map = (Map<String, String>) result;
                        String returnCode = map.get("returnCode");
                        String returnMessage = (String) map.get("returnMessage");
                        if (returnCode != null && returnMessage != null) {
                            // Success needs both returnCode "10000" and returnMessage "Success".
                            // materialInfo comes back as JSON text and is parsed into a map.
                            if ("10000".equals(returnCode)&&"Success".equals(returnMessage)) {
                                Map<String, Object> materialInfo = JSONUtils.parseMap(map.get("materialInfo"));
                                if (materialInfo != null) {
                                    Map<String, Object> faceInfoMap = (Map<String, Object>) materialInfo.get("facial_picture_front");
                                    if (faceInfoMap != null) {
                                        // The face image from facial_picture_front is kept in the
                                        // static img_base64. Only a non-empty image continues to
                                        // updateLoginStatus.
                                        img_base64 = (String) faceInfoMap.get("FEATURE_FACE");
                                        if (!TextUtils.isEmpty(img_base64)) {
                                            updateLoginStatus();
                                        } else {
                                            AnimDialogHelper.alertConfirmMessage(SmDlActivity.this, "获取现场头像失败，请重新操作！", new OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    AnimDialogHelper.dismiss();
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached only when returnCode or returnMessage is missing. Other
                            // non-success codes close the progress dialog silently.
                            AnimDialogHelper.alertErrorMessage(SmDlActivity.this, "认证失败,请重新认证");
                        }
                    }
                });
    }

    /**
     * 更新登录状态
     */
    final void updateLoginStatus() {
        AnimDialogHelper.alertProgressMessage(this, "更新登录状态...");
        Map<String, Object> inputParam = new HashMap<>();
        inputParam.put("tranId", "SWZJ.DZSWJ.JSPT.SLDL.UPDATEDLZT");
        // flag Y marks the scanned token as logged in; tokenId must already come from an SLDL
        // scan.
        inputParam.put("s", "<tokenId>" + tokenId + "</tokenId><flag>Y</flag>");
        RemoteServiceInvoker.invokeService("D6666", inputParam, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) result;
                if (result != null) {
                    // Response flag "1" means updated. Either outcome shows a dialog whose click
                    // closes this screen.
                    if (((String) map.get("flag")).equals("1")) {
                        AnimDialogHelper.alertSuccessMessage(SmDlActivity.this, "更新成功", new OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                finish();
                            }
                        });
                    } else {
                        AnimDialogHelper.alertErrorMessage(SmDlActivity.this, (String) map.get("msg"), new OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // Error handling is left to the base handler.
                super.handleError(error, message);
            }
        });
    }

    /**
     * 查询扫码信息
     */
    private void queryLoginInfo() {
        AnimDialogHelper.alertProgressMessage(this, "信息获取中...");
        Map<String, Object> inputParam = new HashMap<>();
        inputParam.put("tranId", "SWZJ.DZSWJ.JSPT.SLDL.SEARCHDLZTXX");
        inputParam.put("s", "<tokenId>" + tokenId + "</tokenId>");
        RemoteServiceInvoker.invokeService("D6666", inputParam, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) result;
                if (result != null) {
                    // Appending "" lets a numeric or text flag of 1 match. A missing flag becomes
                    // "null" and goes to the message dialog.
                    if ((map.get("flag") + "").equals("1")) {
                        Map<String, Object> SldlZtxxVO = (Map<String, Object>) map.get("SldlZtxxVO");
                        if (SldlZtxxVO != null) {
                            userName = SldlZtxxVO.get("xm") + "";
                            idCardNo = SldlZtxxVO.get("sfzjhm") + "";
                            if(!TextUtils.isEmpty(idCardNo)){
                                // Targets 10006 and 10004 take the collection lookup and external
                                // face verification. All others take the real-name lookup and the
                                // liveness activity.
                                if(AppSettings.getTargetCode().startsWith("10006")||AppSettings.getTargetCode().startsWith("10004")){
                                    queryCollectionInfo();
                                }else {
                                    queryRealNameInfo();
                                }
                            }
                        }
                    } else {
                        AnimDialogHelper.alertConfirmMessage(SmDlActivity.this, map.get("msg") + "", new OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 查询实名信息
     */
    private void queryRealNameInfo() {
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> params = new HashMap<>();
        // Parameters are turned into the XML request body by XmlUtils.toXml. The province field is
        // added only for prefixes 10007 and 10008.
        params.put("sfzjhm", idCardNo);
        params.put("xm", userName);//姓名
        if (AppSettings.getTargetCode().startsWith("10007")) {
            params.put("sf", "NingXia");//省份
        } else if (AppSettings.getTargetCode().startsWith("10008")) {
            params.put("sf", "jiNing");//省份
        }
        Map<String, Object> formParams = new HashMap<>();
        formParams.put("s", XmlUtils.toXml(params));
        formParams.put("tranId", "SWZJ.DZSWJ.JSPT.MHQX.QUERYSMXXBYSFZJHM");
        RemoteServiceInvoker.invokeService("D6666", formParams, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, String> mError = (Map<String, String>) result;
                String flag = mError.get("flag");
                String message = mError.get("message");
                // Success needs flag "0" and the success message together. Anything else sends the
                // user to collection after the dialog.
                if (flag.equals("0") && message.equals("成功")) {
                    initStatusBarPadding();
                } else {
                    AnimDialogHelper.alertConfirmMessage(SmDlActivity.this, "对不起未查询到你得实名信息，请先采集后再做其他操作！", new OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            nextActivity(SmxxcjForNxActivity.class, true);
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    private void queryCollectionInfo() {
        AnimDialogHelper.alertProgressMessage(this );
        Map<String, Object> params = new HashMap<>();
        // Looks up collection data by ID number; "201" is sent as the document-type code.
        params.put("sfzjlxDm", "201");//证件类型代码
        params.put("sfzjhm", idCardNo);//身份证件号码
        params.put("cxbz", "N");//查询标识
        Map<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("s", XmlUtils.toXml(params));
        formParams.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invokeService("D6666", formParams, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> mError = (Map<String, Object>) result;
                // An "error" key in the response ends handling after toasting its message, if
                // present.
                if (mError.containsKey("error")) {
                    Map<String, Object> errorMsg = (Map<String, Object>) mError.get("error");
                    if (errorMsg != null) {
                        toast((String) errorMsg.get("message"));
                    }
                    return;
                }
                // sfsmcj "Y" means collection data exists. The stored document content goes to
                // idCardContent before verification starts.
                String issj = mError.get("sfsmcj").toString();
                if ("Y".equals(issj)) {
                    Map<String, Object> collectionInfo = (Map<String, Object>) mError.get("smcjxxVO");
                    if (collectionInfo.containsKey("zjznr") && collectionInfo.get("zjznr") != null) {
                        idCardContent = collectionInfo.get("zjznr").toString();
                    }

                    // 10006 runs verification through SmbsLoginUtils with a callback. 10004 starts
                    // the server-initiated flow, whose outcome is checked in onResume.
                    if (AppSettings.getTargetCode().startsWith("10006")) {
                        SmbsLoginUtils.getInstance().startAlipayVerify(SmDlActivity.this, "FACE_SDK", userName, idCardNo, "xizangtaxtwo://smrz.com/faceReturn?&#38;", new CallbackWithBooleanHandler() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    updateLoginStatus();
                                }
                            }
                        });
                    }else if(AppSettings.getTargetCode().startsWith("10004")){
                        //支付宝认证
                        startFaceAuth();
                    }
                }
                // Checked apart from sfsmcj: return code -11000 sends the user to the collection
                // screen.
                if (mError.get("returncode").toString().equals("-11000")) {
                    AnimDialogHelper.alertConfirmMessage(SmDlActivity.this, "对不起未查询到你得实名信息，请先采集后再做其他操作！", new OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            nextActivity(CjsmxxActivity.class, true);
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // Only the progress dialog is closed; the base error handling is not called here.
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 支付宝实名初始化
     */
    private void startFaceAuth() {
        AnimDialogHelper.alertProgressMessage(context);
        final Map<String, Object> input = new HashMap<String, Object>();
        // The order id is a fresh uppercase UUID, so each attempt is a new order.
        input.put("s",
                "<certname>" + userName + "</certname><certno>" + idCardNo + "</certno><orderid>"
                        + PbUtils.generateUuidUpper() + "</orderid><returnUrl>xizangtaxtwo://smrz.com/faceReturn?&#38;</returnUrl>");
        input.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");

        RemoteServiceInvoker.invokeService("D6666",
                input, new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        if (map == null) {
                            AnimDialogHelper.alertErrorMessage(SmDlActivity.this, "支付宝实名初始化失败");
                        } else if (map.containsKey("certifyUrl") || map.containsKey("certifyId")) {
                            // certifyUrl starts the external verification app. certifyId is kept
                            // so onResume can query the outcome.
                            if (map.containsKey("certifyUrl") && map.get("certifyUrl") != null) {
                                String certifyUrl = map.get("certifyUrl").toString();
                                //以此url启动支付宝服务
                                FaceUtils.getInstance().launchAlipayInContext(certifyUrl, SmDlActivity.this);
                            }
                            if (map.containsKey("certifyId") && map.get("certifyId") != null) {
                                certifyId = map.get("certifyId").toString();
                                // Only with a certifyId does onResume call forceLogout after the
                                // user returns.
                                awaitingFaceResult = true;
                            }
                        } else {
                            AnimDialogHelper.alertErrorMessage(SmDlActivity.this, "支付宝实名初始化失败");
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String message) {
                        // The failure toast is shown before the base handler's own error handling.
                        toast("支付宝实名初始化失败");
                        super.handleError(error, message);
                    }
                });
    }

    /**
     * The close button finishes the screen, and the login button sends the scanned desktop code.
     */
    @OnClick({R.id.btn_shutdowm, R.id.btn_login})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_shutdowm:
                finish();
                break;
            case R.id.btn_login:
                submitScanLogin();
                break;
            default:
                break;
        }
    }

    private void submitScanLogin() {
        AnimDialogHelper.alertProgressMessage(context,"登录中");
        Map<String, Object> input = new HashMap<>();
        // Sends the current user's yhzcm, the scanned code and the current time formatted by
        // DateUtils.dateTimeFormat as XML.
        input.put("s", "<yhzcm>" + GlobalVar.getInstance().getCurrentUser().getYhzcm() + "</yhzcm><code>" + scanCode + "</code><yxsj>" + DateUtils.formatNow(DateUtils.dateTimeFormat) + "</yxsj>");
        input.put("tranId", "DZSWJ.ZHGLXT.MHQX.XTKJ.EWMSMDLWEB");
        RemoteServiceInvoker.invokeService(
                "D6666", input, new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        // Flag "00" means the scan was accepted. Failure and transport errors both
                        // show the rescan dialog.
                        if ("00".equals(map.get("flag"))) {
                            toast("扫码成功，请等待网报端登录");
                            finish();
                        } else {
                            showScanError("登录失败");
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                        showScanError("登录失败");
                    }
                });
    }

    private void openTargetPage(Object targetPage, Bundle extras) {
        if (targetPage == null) {
            toast("当前申请未配置跳转页面");
        } else if (Activity.class.isAssignableFrom((Class<?>) targetPage)) {
            nextActivity((Class) targetPage, true, extras);
        } else {
            // The fragment's class name travels in "pageUrl" for the host activity.
            extras.putString("pageUrl", ((Class<?>) targetPage).getName());
            nextActivity(FragmentSecondByActivity.class, true, extras);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static face image so it does not outlive this screen.
        img_base64 = null;
    }
}
