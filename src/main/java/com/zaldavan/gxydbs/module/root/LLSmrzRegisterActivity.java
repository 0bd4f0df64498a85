/*
 * Runs natural-person registration, in one of two modes picked by the SMRZFS system setting.
 * onCreate reads that setting, and only the YL text shows the bank card, birthplace and agreement
 * rows. A register tap runs submit, which strips spaces into the string fields and validates them.
 * In YL mode it then calls checkRealNameRecord, which leads to verifyIdentity and then
 * registerAccount. Otherwise queryPersonInfo posts JSON to a REST endpoint and calls
 * registerAccount on success. Every later step reads the fields that submit filled, and for target
 * codes starting 10007 registration continues into sendPasswordMessage before the activity
 * finishes with result code 1.
 */
package com.zaldavan.gxydbs.module.root;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class LLSmrzRegisterActivity extends BaseActivity {
    @ViewInject(R.id.iv_code)
    private ImageView captchaImage;
    @ViewInject(R.id.et_code)
    private ClearEditText captchaEdit;
    @ViewInject(R.id.et_yhzcm)
    ClearEditText usernameEdit;// 用户注册码
    @ViewInject(R.id.et_xm)
    ClearEditText realNameEdit;// 姓名
    @ViewInject(R.id.et_sfz)
    ClearEditText idCardEdit;// 证件号码
    @ViewInject(R.id.et_yhkh)
    ClearEditText bankCardEdit;// 银行卡卡号
    @ViewInject(R.id.et_sjh)
    ClearEditText phoneEdit;// 手机号
    @ViewInject(R.id.et_csd)
    ClearEditText birthplaceEdit;// 出生地
    @ViewInject(R.id.ll_is_agree_xieyi)
    LinearLayout agreeLayout; // 是否接受协议
    @ViewInject(R.id.check_box_is_agree)
    CheckBox agreeCheckBox; // 是否同意协议

    /**
     * Filled only by submit and then read by every network step, so after a resume they still hold
     * the last submitted values.
     */
    String realName;// 真实姓名
    String idCardNo;// 证件号码
    String bankCardNo;// 银行卡卡号
    String phoneNumber;// 手机号
    String birthplace;// 出生地
    String username;// 注册名
    String captchaCode;// 验证码
    /**
     * Set by the InitData callback in LLSmrzRegisterActivity$2 from the first two CSZ entries;
     * empty until that callback runs.
     */
    String cszFirst = "";// 第一个参数值(CSZ)
    String cszSecond = "";// 第二个参数值(CSZ)
    /**
     * Not assigned anywhere in this class, so registerAccount sends yhkl with this initial value.
     */
    private String password = "";// 密码
    /**
     * Static, so every instance shares it: while it is "Y", onResume calls registerAccount
     * directly, and onDestroy sets it back to "N".
     */
    public static String flag = "N";// 为Y时回到页面后直接注册
    /**
     * Holds the raw SMRZFS setting text; it is compared as a whole string, never parsed, and
     * registerAccount sends it unchanged as extend.
     */
    private String smrzfs;// 实名认证方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_registsmrz_ll);
        ViewUtils.inject(this);
        this.changeTitle("自然人注册");
        this.getmBackLayout().setVisibility(View.VISIBLE);
        smrzfs = GlobalVar.getInstance().getXtcs().getSMRZFS();
        // Only an exact text match with the YL JSON selects YL mode; any other value, even one
        // with different spacing, gives the shorter form.
        if (smrzfs.equals("{\"smrzfs\":\"YL\"}")) {
            bankCardEdit.setVisibility(View.VISIBLE);
            birthplaceEdit.setVisibility(View.VISIBLE);
            agreeLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            bankCardEdit.setVisibility(View.GONE);
            birthplaceEdit.setVisibility(View.GONE);
            agreeLayout.setVisibility(LinearLayout.GONE);
        }
    }

    @OnClick({R.id.iv_code, R.id.btn_regiest, R.id.ll_is_agree_xieyi})
    public void regiest(View view) {
        switch (view.getId()) {
            case R.id.btn_regiest:
                submit();
                break;
            case R.id.iv_code://请求验证码
                requestCaptcha();
                break;
            case R.id.ll_is_agree_xieyi://同意协议
                String quyu = "";
                // Chooses the region name by target code prefix; any other prefix leaves quyu
                // empty, so the sentence shows no region name.
                if(AppSettings.getTargetCode().startsWith("10006")){
                    quyu = "辽宁省";
                }else if(AppSettings.getTargetCode().startsWith("10007")){
                    quyu = "宁夏回族自治区";
                }else if (AppSettings.getTargetCode().startsWith("10008")) {
                    quyu = "吉林省";
                }
                // Only shows the agreement text; agreeCheckBox is not changed here, and submit
                // checks that box on its own.
                AnimDialogHelper.alertConfirmMessage(this, "本人同意在申请登录使用"+quyu+"网上税务局时，委托银联商务进行实名认证，用于"+quyu+"网上税务局为用户提供相关办税服务。");

                break;
            default:
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestCaptcha() {
        // fetchAuthCode delivers the image bytes asynchronously; decodeStream returns null for
        // bytes it cannot decode, which clears the shown image.
        try {
            RemoteServiceInvoker.fetchAuthCode(new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    captchaImage.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes,
                                      Throwable throwable) {
                    toast("获取验证码异常");
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while the request is being started; later network
            // failures arrive in onFailure with the same toast.
            toast("获取验证码异常");
            e.printStackTrace();
        }

    }

    /**
     * 提交数据(自然人注册)
     */
    private void submit() {

        // Removes every space, not just the edge ones; for example "138 0000 0000" becomes
        // "13800000000", and the bank card and birthplace are read even when hidden.
        birthplace = birthplaceEdit.getText().toString().replaceAll(" ", "");
        username = usernameEdit.getText().toString().replaceAll(" ", "");
        realName = realNameEdit.getText().toString().replaceAll(" ", "");
        idCardNo = idCardEdit.getText().toString().replaceAll(" ", "");
        bankCardNo = bankCardEdit.getText().toString().replaceAll(" ", "");
        phoneNumber = phoneEdit.getText().toString().replaceAll(" ", "");
        captchaCode = captchaEdit.getText().toString().replaceAll(" ", "");
//判断实名认证方式
        if (smrzfs.equals("{\"smrzfs\":\"YL\"}")) {
            if (username.isEmpty()) {
                usernameEdit.startShake();
            } else if (realName.isEmpty()) {
                realNameEdit.startShake();
            } else if (idCardNo.isEmpty()) {
                idCardEdit.startShake();
            } else if (bankCardNo.isEmpty()) {
                bankCardEdit.startShake();
            } else if (phoneNumber.isEmpty()) {
                phoneEdit.startShake();
            } else if (birthplace.isEmpty()) {
                birthplaceEdit.startShake();
            } else if (!Validator.isUserName(username)) {
                showFieldError(usernameEdit, "用户名格式输入错误，请重新输入");
            } else if (!Validator.isValidName(realName)) {
                showFieldError(realNameEdit, Validator.errorMessage);
            } else if (!Validator.isIdCard(idCardNo)) {
                showFieldError(idCardEdit, Validator.errorMessage);
            } else if (!Validator.isMobileNumber(phoneNumber)) {
                showFieldError(phoneEdit, Validator.errorMessage);
            } else {
                // The agreement box is the last gate, and it is checked only after every field has
                // passed.
                if (agreeCheckBox.isChecked()) {
                    // 校验实名
                    checkRealNameRecord();
                } else {
                    AnimDialogHelper
                            .alertConfirmMessage(this, "请先阅读并同意银商实名验证服务协议 ，才能注册！");
                }
            }
        }else{
            // The non-YL branch skips the bank card, birthplace and agreement, and verifies the
            // person through the REST lookup instead of the XML service.
            if (username.isEmpty()) {
                usernameEdit.startShake();
            } else if (realName.isEmpty()) {
                realNameEdit.startShake();
            } else if (idCardNo.isEmpty()) {
                idCardEdit.startShake();
            } else if (phoneNumber.isEmpty()) {
                phoneEdit.startShake();
            } else if (!Validator.isUserName(username)) {
                showFieldError(usernameEdit, "用户名格式输入错误，请重新输入");
            } else if (!Validator.isValidName(realName)) {
                showFieldError(realNameEdit, Validator.errorMessage);
            } else if (!Validator.isIdCard(idCardNo)) {
                showFieldError(idCardEdit, Validator.errorMessage);
            } else if (!Validator.isMobileNumber(phoneNumber)) {
                showFieldError(phoneEdit, Validator.errorMessage);
            }else{
                // 校验实名
                queryPersonInfo();
            }
        }

    }
    /**
     * 校验是否已进行实名采集
     */
    private void checkRealNameRecord() {
        // The progress dialog opened here is dismissed in both handleResult and handleError.
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> vars = new HashMap<String,Object>();
        // The query is by ID card number only, with document type "201"; the name is not sent.
        vars.put("sfzjlxDm", "201");
        vars.put("sfzjhm", idCardNo);
        vars.put("cxbz", "N");

        Map<String, Object> serviceArgs = new HashMap<String, Object>();
        // As in every XML call in this class, the variables go as XML under "s" and tranId names
        // the back-end operation of service D6666.
        serviceArgs.put("s", XmlUtils.toXml(vars));
        serviceArgs.put("tranId","DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");

        RemoteServiceInvoker.invokeService("D6666", serviceArgs, new ServiceResponseHandler(this) {

            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>)result;
                // An sfsmcj of "Y" means a collection record exists: YL mode goes on to bank-card
                // verification, and any other mode goes straight to registration.
                if("Y".equals(map.get("sfsmcj").toString())){

                    if(!smrzfs.equals("{\"smrzfs\":\"YL\"}")) {
                        registerAccount();
                    }else{
                        verifyIdentity();
                    }
                }else if(map.get("returncode").toString().equals("-11000")){
                    // Target codes 10007 and 10008 open SmxxcjForNxActivity with true, and all
                    // others open CjsmxxActivity with false.
                    if(AppSettings.getTargetCode().startsWith("10007")||AppSettings.getTargetCode().startsWith("10008")){
                        AnimDialogHelper.alertConfirmMessage(
                                LLSmrzRegisterActivity.this,
                                "对不起未查询到你得实名信息，请先采集后再做其他操作！", new AnimAlertDialog.OnAnimDialogClickListener( ) {
                                    @Override
                                    public void onClick(AnimAlertDialog animAlertDialog) {
                                        AnimDialogHelper.dismiss();
                                        nextActivity(SmxxcjForNxActivity.class,true);
                                    }
                                });
                    }else {
                        AnimDialogHelper.alertConfirmMessage(
                                LLSmrzRegisterActivity.this,
                                "对不起未查询到你得实名信息，请先采集后再做其他操作！", new AnimAlertDialog.OnAnimDialogClickListener( ) {
                                    @Override
                                    public void onClick(AnimAlertDialog animAlertDialog) {
                                        AnimDialogHelper.dismiss();
                                        nextActivity(CjsmxxActivity.class,false);
                                    }
                                });
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // Closes the progress dialog and shows no message of its own.
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 个人信息验证
     */
    private void queryPersonInfo() {
        AnimDialogHelper.alertProgressMessage(this, "实名信息验证...");
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The bearer value comes from Constants.userPhone, not from the phone number typed into
        // this form.
        asyncHttpClient.addHeader("Authorization", "bearer " + Constants.userPhone);
        String url = "";
        url = Constants.serverUrl + "smbsxt/app/api/smcj/cxZrrxx";//查询个人信息
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("xm", realName);
            requestObj.put("sfzjhm", idCardNo);
            // Unlike the XML calls, this body is JSON with the name, the ID number and the same
            // document type "201".
            requestObj.put("sfzjlxDm", "201");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ByteArrayEntity byteArrayEntity = null;
        try {
            // UTF-8 is supported by every Java platform, so the catch below does not run in
            // practice.
            byteArrayEntity = new ByteArrayEntity(requestObj.toString().getBytes("UTF-8"));
            byteArrayEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(this, url, byteArrayEntity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AnimDialogHelper.dismiss();
                String data = new String(responseBody);
                Map<String, Object> map = JSONUtils.parseMap(data);
                if (map != null) {
                    // Appending "" turns a missing reqCode into the text "null" instead of
                    // throwing, and that text matches no branch below.
                    String reqCode = map.get("reqCode") + "";
                    // "0" registers the account, "2020" or "1003" offers collection, and any other
                    // code only closes the progress dialog.
                    if (reqCode.equals("0")) {
                        registerAccount();
                    }else if(reqCode.equals("2020")||reqCode.equals("1003")){
                        // The server's reqMsg comes before the question; confirm opens the
                        // collection screen and cancel closes this activity.
                        AnimAlertDialog animAlertDialog = AnimDialogHelper.alertConfirmMessage(LLSmrzRegisterActivity.this, map.get("reqMsg")+"是否进行实名采集操作？", new AnimAlertDialog.OnAnimDialogClickListener () {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                AnimDialogHelper.dismiss();
                                nextActivity(SmxxcjForNxActivity.class, false);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener () {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                AnimDialogHelper.dismiss();
                                finish();
                            }
                        });
                        // Button labels are set on the dialog returned after it has been created.
                        animAlertDialog.setConfirmText("去采集").setCancelText("取消");
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String data = new String(responseBody);
                // This listener only dismisses the alert, so the typed values stay and the user
                // can tap register again.
                AnimDialogHelper.alertConfirmMessage(LLSmrzRegisterActivity.this, "获取实名认证信息失败",new AnimAlertDialog.OnAnimDialogClickListener () {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });
    }
    /**
     * Shakes the field and also shows the message in an error dialog, while an empty field only
     * gets the shake.
     */
    private void showFieldError(ClearEditText editText, String message) {
        editText.startShake();
        AnimDialogHelper.alertErrorMessage(this, message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate; with flag "Y" it registers
        // from the stored fields without going through submit again.
        if (flag.equals("Y")) {
            registerAccount();
        }
    }

    /**
     * 注册账号
     */
    private void registerAccount() {
        // Shared final step of both flows; it opens its own progress dialog, so callers dismiss
        // theirs first.
        AnimDialogHelper.alertProgressMessage(this.context, "提交中");
        Map<String, Object> vars = new HashMap<>();
        vars.put("yhxm", realName);// 用户姓名
        vars.put("sfzjhm", idCardNo);// 身份证件号码
        vars.put("lxdh", phoneNumber);// 手机号码
        vars.put("yhzcm", username);// 用户名
        vars.put("yhkl", password);// 密码
        vars.put("shxydm", "");// 社会信用代码
        // The bank card and birthplace are always sent, and in non-YL mode they hold whatever the
        // hidden fields contained.
        vars.put("yhkh", bankCardNo);
        vars.put("csd", birthplace);
        vars.put("extend", smrzfs);

        Map<String, Object> serviceArgs = new HashMap<>();
        serviceArgs.put("s", XmlUtils.toXml(vars));
        serviceArgs.put("tranId", "SWZJ.DZSWJ.JSPT.ZRRZC001.SAVENEW4KHD");
        RemoteServiceInvoker.invokeService("D6666", serviceArgs, new ServiceResponseHandler(this.context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) result;
                // Here returnCode "1" means success, while sendPasswordMessage treats "0" as
                // success.
                if ("1".equals(map.get("returnCode").toString())) {
                    if (AppSettings.getTargetCode().startsWith("10007")) {
                        // For target codes starting 10007 the server returns the password in
                        // extend, and it is passed on to be sent by message; an empty value shows
                        // a toast and keeps the screen open.
                        String userPassword = map.get("extend") + "";
                        if (!TextUtils.isEmpty(userPassword)) {
                            sendPasswordMessage(userPassword);
                        } else {
                            LLSmrzRegisterActivity.this.toast("获取用户密码失败");
                        }
                    }else{
                        LLSmrzRegisterActivity.this.toast("自然人实名认证通过并注册成功！");

                        // 向原Activity返回结果
                        setResult(1);
                        // Both success paths end with result code 1, while every failure leaves
                        // the activity open.
                        finish();
                    }


                } else {
                    // Shows the server's returnMessage as it came.
                    toast(map.get("returnMessage").toString());
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                AnimDialogHelper.dismiss();
                LLSmrzRegisterActivity.this.toast("自然人注册失败");
            }
        });
    }
    /**
     * 获取用户密码
     */
    private void sendPasswordMessage(final String userPassword) {
        // Reached only after a successful registration, so a failure here leaves the account
        // created and shows only a toast.
        AnimDialogHelper.alertProgressMessage(this, "密码获取中...");
        Map<String, Object> vars = new HashMap<String, Object>();
        String mbbm="ZRRZCCGTX";

        // Builds the request XML by hand instead of with XmlUtils; for example phone 13800000000
        // gives "<sjhm>13800000000</sjhm>" followed by the template code, the password, isYzm "N"
        // and an empty kzcs.
        String reqparams = "<sjhm>" + phoneNumber + "</sjhm>" +
                "<mbbm>" + mbbm + "</mbbm>" +
                "<jsonParam>" + userPassword + "</jsonParam>" +
                "<isYzm>" + "N" + "</isYzm>" +
                "<kzcs>" + "" + "</kzcs>";

        vars.put("s", reqparams);
        vars.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");


        RemoteServiceInvoker.invokeService("D6666", vars, new ServiceResponseHandler(this.context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) result;
                // Casts returnCode straight to String, unlike the other handlers, which call
                // toString on the value.
                String resultCode = (String) map.get("returnCode");

                if (resultCode.equals("0")) {
                    LLSmrzRegisterActivity.this.toast("自然人实名认证通过并注册成功！");

                    // 向原Activity返回结果
                    setResult(1);
                    finish();
                } else {
                    PbUtils.showToast(LLSmrzRegisterActivity.this.context, "获取用户密码失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                AnimDialogHelper.dismiss();
                PbUtils.showToast(LLSmrzRegisterActivity.this.context, "获取用户密码失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared flag when this instance is destroyed, so a later instance does not
        // register on its first resume; a null or empty flag is left as it is.
        if(!TextUtils.isEmpty(flag)) {
            flag = "N";
        }
    }

    /**
     * Called only from checkRealNameRecord in YL mode; it checks the name, ID number, phone and
     * bank card together before registering.
     */
    private void verifyIdentity() {
        AnimDialogHelper.alertProgressMessage(this.context, "认证中");
        Map<String, Object> vars = new HashMap<>();
        vars.put("zjxm", realName);// 真实姓名
        vars.put("zjhm", idCardNo);// 证件号码
        vars.put("kglsjh", phoneNumber);// 手机号
        vars.put("sjqfbz", "03");
        vars.put("rzlx", "2");// 认证类型
        vars.put("zjlx", "01");// 证件类型
        vars.put("yhkh", bankCardNo);// 银行卡号

        Map<String, Object> serviceArgs = new HashMap<>();
        serviceArgs.put("s", XmlUtils.toXml(vars));
        serviceArgs.put("tranId", "DZSWJ.ZHGLXT.XXFW.YLSMRZ.CHECKIDENTITYREAL");
        RemoteServiceInvoker.invokeService("D6666", serviceArgs, new ServiceResponseHandler(this.context) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                // An operateFlag of "1" passes verification; the dialog is dismissed before
                // registerAccount opens its own "提交中" progress dialog.
                if ("1".equals(map.get("operateFlag").toString())) {
                    AnimDialogHelper.dismiss();
                    registerAccount();
                } else {
                    AnimDialogHelper.dismiss();
                    // Shows the server's operateMessage, and the form stays as it is for another
                    // try.
                    toast(map.get("operateMessage").toString());
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                AnimDialogHelper.dismiss();
                LLSmrzRegisterActivity.this.toast("实名认证失败");
            }
        });

    }

}
