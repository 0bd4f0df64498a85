/*
 * Collects a natural person's registration details, checks them locally, then chains remote calls
 * through RemoteServiceInvoker under code D6666, each started from the previous response handler.
 * The send-code path first asks whether the phone number already has a user and requests an SMS
 * only when MHQX00056Grid is absent, keeping the returned yzmId and starting a 60-second resend
 * countdown. The submit path validates fields, confirms real-name collection by ID number,
 * compares the entered name with the stored bsrxm, optionally checks the SMS code, then calls
 * saveRegistration. Handlers read the input strings that submitRegistration last stored in fields.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.ck_qdmm)
    CheckBox checkConfirmPwd;
    @ViewInject(R.id.tv_code)
    TextView sendCodeButton;
    @ViewInject(R.id.all_code)
    AutoLinearLayout codeLayout;
    /**
     * Set once in onCreate from the system flag and read later in checkRealNameRecord to decide
     * whether the SMS code must be validated before saving.
     */
    Boolean codeRequired;
    /**
     * Filled by submitRegistration (phoneNumber also by checkPhoneNumber) and read afterwards by
     * the async handlers and saveRegistration, so they hold the values from the most recent
     * submit, not the live input boxes.
     */
    String realName, username, idCardNumber, password, confirmPassword, phoneNumber, verifyCode; // 注册所需的输入项
    @ViewInject(R.id.et_xm)
    ClearEditText realNameInput;    //真实姓名
    @ViewInject(R.id.et_sfz)
    ClearEditText idCardInput;  //身份证
    @ViewInject(R.id.et_yhm)
    ClearEditText usernameInput; // 用户名
    @ViewInject(R.id.et_mm)
    ClearEditText passwordInput;    //登录密码
    @ViewInject(R.id.et_remm)
    ClearEditText confirmPasswordInput; // 重复密码
    @ViewInject(R.id.et_sjh)
    ClearEditText phoneInput;   //手机号码
    @ViewInject(R.id.tv_pwdlevel)
    TextView pwdLevelText;  //密码强度等级
    @ViewInject(R.id.et_yzm)
    ClearEditText verifyCodeInput;  //验证码输入框
    @ViewInject(R.id.ck_dlmm)
    CheckBox checkLoginPwd;

    /**
     * Starts empty and is set only when the send-code call returns returnCode "0";
     * checkRealNameRecord refuses to continue while it is still empty.
     */
    String verifyCodeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before injection so the @ViewInject fields can be resolved
        // from it.
        inflateContentView(R.layout.activity_regist);
        // Fills the annotated view fields and binds @OnClick, so it has to run before any field
        // such as passwordInput is used.
        ViewUtils.inject(this); // view注入
        changeTitle("自然人注册");
        passwordInput.addTextChangedListener(pwdLevelWatcher);
        //获取验证码开关开启
        codeRequired = "Y".equals(GlobalVar.getInstance().getXtcs().getZRRZCYZMQYBZ());
        // Only the exact value "Y" turns the code feature on; any other value, including a missing
        // one, hides the code row.
        if (codeRequired) {
            codeLayout.setVisibility(View.VISIBLE);
        }else {
            codeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 注册点击
     *
     * @param view
     */
    @OnClick({R.id.ck_qdmm, R.id.ck_dlmm,R.id.btn_regiest, R.id.tv_code})
    public void regiest(View view) {
        // One click handler serves the register button, both show-password checkboxes and the
        // send-code text.
        switch (view.getId()) {
            case R.id.btn_regiest: // 注册
                submitRegistration();
                break;
            case R.id.ck_qdmm: // 确认密码

                // Checked shows the password as plain text with the open-eye icon; unchecked masks
                // it again with the closed-eye icon. The login password box below follows the same
                // rule.
                if (checkConfirmPwd.isChecked()) {
                    confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    checkConfirmPwd.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    checkConfirmPwd.setButtonDrawable(R.drawable.bi_yan);

                }

                break;
            case R.id.ck_dlmm:  //登录密码

                if (checkLoginPwd.isChecked()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    checkLoginPwd.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    checkLoginPwd.setButtonDrawable(R.drawable.bi_yan);
                }

                break;
            case R.id.tv_code: // 发送验证码
                checkPhoneNumber();
                break;
        }
    }

    private void checkPhoneNumber() {
        // Read fresh here because sending a code can happen before any submit, and sendVerifyCode
        // later reuses this stored value.
        phoneNumber = phoneInput.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            phoneInput.startShake();
            return;
        }
        if (!Validator.isValidPhone(phoneNumber)) {
            showInputError(phoneInput, Validator.errorMessage);
            return;
        }

        // This dialog is dismissed only on the branch that goes on to send the code.
        AnimDialogHelper.alertProgressMessage(this, "验证码获取中...");
        Map map = new HashMap<>();
        // The number is concatenated into the XML fragment as typed; it has already passed
        // Validator.isValidPhone at this point.
        map.put("s","<djxh></djxh><sjhm>"+phoneNumber+"</sjhm><sfzjhm></sfzjhm><yhzcm></yhzcm><yhid></yhid>");
        map.put("tranId","DZSWJ.ZHGLXT.MHQX.YHGL.QUERYZRRYHXX");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context){

            @Override
            public void handleResult(Object response) {

                // A non-null MHQX00056Grid is treated as the number already belonging to a user,
                // so the code is not sent and an error is shown instead.
                if (response != null){
                    Map<String,Object> map1 = (Map<String, Object>) response;
                    if (map1.get("MHQX00056Grid")== null){
                        AnimDialogHelper.dismiss();
                        sendVerifyCode();
                    }else {
                        AnimDialogHelper.alertErrorMessage(RegisterActivity.this, "该手机号已经注册，请更换手机号或去大厅注销该自然人！");
                    }
                }

            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String tranId) {
                super.handleError(error, tranId);
            }
        });

    }

    private void sendVerifyCode() {
        // The button is disabled before the request so a second tap cannot send another code while
        // this one is pending.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText("发送中...");

        Map map = new HashMap<>();
        map.put("s", "<sjhm>"+phoneNumber+"</sjhm><mbbm>NSRDXDLYZM</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
        map.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> result = (Map) data;
                // Only returnCode "0" counts as sent; any other value restores the button and
                // shows a failure toast.
                if ("0".equals(result.get("returnCode"))) {
                    verifyCodeId = (String) result.get("yzmId");
                    // If yzmId is empty, the countdown does not start and the button keeps its
                    // disabled sending text.
                    if (!TextUtils.isEmpty(verifyCodeId)) {
                        codeCountDownTimer.start();
                    }
                } else {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("获取验证码");
                    toast("验证码发送失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String tranId) {
                // On a transport error, the button is restored so the user can try again.
                super.handleError(error, tranId);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
            }
        });
    }

    /**
     * 保存注册信息
     */
    private void submitRegistration() {

        // All values are trimmed, so leading or trailing spaces never reach validation or the
        // server.
        realName = realNameInput.getText().toString().trim(); // 真实姓名
        idCardNumber = idCardInput.getText().toString().trim(); // 身份证号
        username = usernameInput.getText().toString().trim(); // 用户名
        password = passwordInput.getText().toString().trim(); // 登录密码
        confirmPassword = confirmPasswordInput.getText().toString().trim(); // 重复密码
        phoneNumber = phoneInput.getText().toString().trim(); // 手机号码
        verifyCode = verifyCodeInput.getText().toString().trim(); // 验证码
        // 是否为空
        if (realName.isEmpty()) {
            realNameInput.startShake();
        } else if (idCardNumber.isEmpty()) {
            idCardInput.startShake();
        } else if (username.isEmpty()) {
            usernameInput.startShake();
        } else if (password.isEmpty()) {
            passwordInput.startShake();
        } else if (confirmPassword.isEmpty()) {
            confirmPasswordInput.startShake();
        } else if (phoneNumber.isEmpty()) {
            phoneInput.startShake();
        } else
        // 格式校验
        if (!Validator.isValidName(realName)) { // 姓名
            showInputError(realNameInput, Validator.errorMessage);
        } else if (!Validator.isIdCard(idCardNumber)) { // 身份证
            showInputError(idCardInput, Validator.errorMessage);
        } else if (!Validator.isIdCard(username)) { // 用户名
            showInputError(usernameInput, Validator.errorMessage);
        } else if (!Validator.isValidPassword(password)) { // 登录密码
            showInputError(passwordInput, Validator.errorMessage);
        } else if (!Validator.isSamePassword(password, confirmPassword)) { // 重复密码
            showInputError(confirmPasswordInput, Validator.errorMessage);
        } else if (!Validator.isValidPhone(phoneNumber)) { // 手机号码
            showInputError(phoneInput, Validator.errorMessage);
        } else if (!idCardNumber.equals(username)) {
            showInputError(usernameInput, "用户名必须与身份证号一致");
        } else if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCardNumber)) {
            checkRealNameByIdCard(idCardNumber, realName);
        }
    }

    /**
     * 查询实名采集信息，校验姓名一致后提交注册
     */
    private void checkRealNameRecord() {
        AnimDialogHelper.alertProgressMessage(this,"实名信息判断中...");
        Map<String,Object> map3 = new HashMap<>();
        // ID type "201" and cxbz "N" match the values checkRealNameByIdCard sends for the same
        // query.
        map3.put("sfzjlxDm","201");
        map3.put("sfzjhm",idCardNumber);
        map3.put("cxbz","N");
        Map<String,Object> map4 = new HashMap<>();
        map4.put("s",XmlUtils.toXml(map3));
        map4.put("tranId","DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invokeService("D6666", map4, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object o) {
                // The dialog is closed first, and each branch below either opens a new dialog or
                // ends the flow.
                AnimDialogHelper.dismiss();
                Map<String,Object> tempMap = (Map<String,Object>)o;
                if ("Y".equals(tempMap.get("sfsmcj").toString())){   //有实名采集信息
                    Map<String,String> userMap = (Map<String, String>) tempMap.get("smcjxxVO");
                    // The entered name must equal the bsrxm of the stored record exactly, after
                    // the trim done in submitRegistration.
                    if (realName.equals(userMap.get("bsrxm"))){    //登录人与实名采集人一致
                      if (codeRequired){
                          // A code must have been sent successfully in this session, so the yzmId
                          // is known, before the typed code is checked.
                          if (verifyCodeId.isEmpty()) {
                              toast("请先获取验证码");
                              return;
                          }
                          if (verifyCode.isEmpty()) {
                              verifyCodeInput.startShake();
                          }else {
                              // This progress dialog stays open through validateVerifyCode and is
                              // closed by saveRegistration's handler on success.
                              AnimDialogHelper.alertProgressMessage(context, "提交中");
                              validateVerifyCode();
                          }
                      }else {
                          AnimDialogHelper.alertProgressMessage(context, "提交中");
                          saveRegistration();
                      }
                    }else {
                        // On a name mismatch the flow stops, and the user can edit and submit
                        // again.
                        AnimDialogHelper.alertConfirmMessage(RegisterActivity.this, "对不起，您所输入得姓名与实名库中得信息不匹配，请重新输入", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {

                                AnimDialogHelper.dismiss();

                            }
                        });
                    }

                }else {
                    // Without a real-name record the confirm action leads the user to
                    // CjsmxxActivity.
                    AnimDialogHelper.alertConfirmMessage(RegisterActivity.this, "您未进行实名采集，请先完成实名采集后再前往注册页面操作，谢谢", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {

                            AnimDialogHelper.dismiss();
                            nextActivity(CjsmxxActivity.class, true);

                        }
                    });
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String tranId) {
                // This handler does not call super.handleError, unlike the other handlers here, so
                // the only visible effect is that the dialog closes.
                AnimDialogHelper.dismiss();
            }

        });

    }


    private void validateVerifyCode() {
        Map map = new HashMap<>();
        // The typed code is HTML-encoded before it goes into the XML text, while the yzmId
        // returned by the server is inserted as is.
        map.put("s", "<yzmbsID>" + verifyCodeId + "</yzmbsID><yzm>" + TextUtils.htmlEncode(verifyCode) + "</yzm>");
        map.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> result = (Map) data;
                // Only result code "00" counts as valid; otherwise the server's yzjgMs message is
                // shown and the submit dialog is closed.
                if (((String) result.get("yzjgDm")).equals("00")) {
                    saveRegistration();
                } else {
                    toast((String)result.get("yzjgMs"));
                    AnimDialogHelper.dismiss();
                }
            }
        });

    }

    /**
     * 注册
     */
    final void saveRegistration() {
        // Package-private final so the separate handler classes in this package can call it; it
        // sends the fields captured by submitRegistration as an XML body.
        Map<String, Object> map = new HashMap<>();
        map.put("yhxm", realName);
        map.put("sfzjhm", idCardNumber);
        map.put("lxdh", phoneNumber);
        // The login name is the username, which by the earlier checks equals the ID number.
        map.put("yhzcm", username);
        map.put("yhkl", password);
        // These fields are sent empty, with yxbz fixed to "Y".
        map.put("shxydm", "");
        map.put("yxbz", "Y");
        map.put("yhkh", "");

        Map<String, Object> map2 = new HashMap<>();
        map2.put("s", XmlUtils.toXml(map));
        map2.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRYHXXSAVENSRD");
        RemoteServiceInvoker.invokeService("D6666", map2, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map<String, String> returnMap = (Map<String, String>) o;
                // The server's err_msg is toasted on every result, and only ret_code "1" adds the
                // success toast and closes the screen.
                toast(returnMap.get("err_msg").toString());
                if ("1".equals(returnMap.get("ret_code").toString())) {
                    toast("自然人注册成功");
                    finish();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String tranId) {
                // Any transport error closes the dialog left open by the caller and reports
                // failure.
                AnimDialogHelper.dismiss();
                toast("自然人注册失败");
            }

        });

    }

    /**
     * 弹出msg提示
     *
     * @param input 输入框
     * @param tip   提示
     */
    private void showInputError(ClearEditText input, String tip) {
        // Shared by every format error: shake the offending box and toast the reason.
        input.startShake();
        toast(tip);
    }

    /**
     * 根据身份证号查询是否已做实名采集
     *
     * @param sfzhm 身份证号
     * @param xm    纳税人名称
     */
    private void checkRealNameByIdCard(String sfzhm, final String xm) {
        Map map = new HashMap<>();
        // First step of the submit chain: the same real-name query as checkRealNameRecord, but
        // built by hand as XML and without a progress dialog.
        map.put("s", "<sfzjhm>" + sfzhm + "</sfzjhm><sfzjlxDm>" + "201" + "</sfzjlxDm>" + "<cxbz>N</cxbz>");
        map.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object o) {
                Map<String, Object> resultMap = (Map<String, Object>) o;
                String result = (String) resultMap.get("sfsmcj");
                // Only "Y" moves on to the detailed name comparison; any other value shows a
                // notice offering real-name collection.
                if (result.equals("Y")) {
                    checkRealNameRecord();
                } else {
                    AnimDialogHelper.alertConfirmMessage(RegisterActivity.this, "该人员未做实名采集，请通知该人员先做实名采集", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            // This starts CjsmxxActivity with a plain Intent, so this screen stays
                            // underneath.
                            Intent intent = new Intent(RegisterActivity.this, CjsmxxActivity.class);
                            startActivity(intent);
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String tranId) {
                super.handleError(error, tranId);
            }
        });
    }

    /**
     * Updates the strength label as the login password is typed.
     */
    private TextWatcher pwdLevelWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString().trim();
            // Only trimmed lengths 8 to 16 inclusive show the label; for example 7 characters hide
            // it and return before classifying, while 8 characters show it.
            if (input.length() >= 8 && input.length() <= 16) {
                pwdLevelText.setVisibility(View.VISIBLE);
            } else {
                pwdLevelText.setVisibility(View.GONE);
                return;
            }
            // Each level from Type.classify maps to its own colour and label, and any unmatched
            // value falls to the same lowest label as PLONE.
            Level level = Type.classify(input);
            switch (level) {
                case PLONE:
                    pwdLevelText.setBackgroundColor(Color.parseColor("#FF7F50"));
                    pwdLevelText.setText("低");
                    break;
                case PLTWO:
                    pwdLevelText.setBackgroundColor(Color.parseColor("#FFB90F"));
                    pwdLevelText.setText("较低");
                    break;
                case PLTHREE:
                    pwdLevelText.setBackgroundColor(Color.parseColor("#D1EEEE"));
                    pwdLevelText.setText("中");
                    break;
                case PLFOUR:
                    pwdLevelText.setBackgroundColor(Color.parseColor("#B4EEB4"));
                    pwdLevelText.setText("较高");
                    break;
                case PLFIVE:
                    pwdLevelText.setBackgroundColor(Color.parseColor("#8FBC8F"));
                    pwdLevelText.setText("高");
                    break;
                default:
                    pwdLevelText.setBackgroundColor(Color.parseColor("#FF7F50"));
                    pwdLevelText.setText("低");
                    break;
            }
        }
    };
    /**
     * 验证码发送计时器
     */
    private CountDownTimer codeCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
        // A single shared timer of 60 000 ms that ticks every 1 000 ms, started only after a code
        // id arrives; it keeps the send button disabled until it finishes.
        @Override
        public void onTick(long l) {
            // Whole seconds come from integer division, e.g. 45 500 ms left shows 45.
            sendCodeButton.setText(l / 1000 + "秒后可重发");
            sendCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is re-enabled with its original text, so a new
            // code can be requested.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        }
    };
}
