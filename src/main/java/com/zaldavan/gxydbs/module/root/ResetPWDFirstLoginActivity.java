/*
 * Runs the password change forced on first login. The user types the old password, a new one and
 * its confirmation, and also a phone number and an SMS code when the global ZRRZCYZMQYBZ setting
 * is "Y". onCreate fixes needSmsVerify once and shows or hides the phone and code views; a
 * TextWatcher on the new-password field shows a strength label from Type.classify. Tapping the
 * code view runs startTimer, which requests a code and keeps the returned id in smsId. Submit runs
 * initStatusBarPadding, which validates, then calls changePassword directly or first forceLogout,
 * which checks the code and only on acceptance calls changePassword.
 */
package com.zaldavan.gxydbs.module.root;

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
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 首次重置密码
 */
public class ResetPWDFirstLoginActivity extends BaseActivity {
    /**
     * Bound by ViewUtils.inject in onCreate; each of these is null before that call, so nothing
     * may touch them earlier.
     */
    @ViewInject(R.id.et_oldmm)
    private ClearEditText oldPwdEdit;
    @ViewInject(R.id.et_newmm)
    private ClearEditText newPwdEdit;
    @ViewInject(R.id.et_qrnewmm)
    private ClearEditText confirmPwdEdit;
    @ViewInject(R.id.et_sjh)
    private ClearEditText phoneEdit;
    @ViewInject(R.id.et_yzm)
    private ClearEditText smsCodeEdit;
    @ViewInject(R.id.tv_code)
    private TextView sendCodeView;
    @ViewInject(R.id.tv_pwdlevel)
    private TextView pwdLevelView;
    @ViewInject(R.id.ck_oldmm)
    private CheckBox oldPwdCheck;
    @ViewInject(R.id.ck_newmm)
    private CheckBox newPwdCheck;
    @ViewInject(R.id.ck_qrnewmm)
    private CheckBox confirmPwdCheck;
    @ViewInject(R.id.all_code)
    private AutoLinearLayout codeLayout;

    /**
     * Set once in onCreate; decides whether submit also demands a phone number, an SMS code and a
     * prior successful code request.
     */
    Boolean needSmsVerify;
    /**
     * Trimmed copies of the fields, refreshed by initStatusBarPadding on each submit;
     * changePassword later reads oldPwd and newPwd from here rather than from the views.
     */
    String oldPwd;
    String newPwd;
    String confirmPwd;
    String phone;
    String smsCode;
    /**
     * Id returned by the send-code request; it starts empty so that an SMS-verified submit stops
     * with a toast until a send has answered, and each later send replaces it.
     */
    String smsId = "";

    /**
     * Counts 60 seconds in one-second ticks and keeps the code view disabled meanwhile; with
     * 42,500 ms left the integer division shows 42. startTimer starts it only after the server
     * returns a non-empty yzmId.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setText(millisUntilFinished / 1000 + "秒后可重发");
            sendCodeView.setEnabled(false);
        }

        @Override
        public void onFinish() {
            sendCodeView.setEnabled(true);
            sendCodeView.setText("获取验证码");
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The label appears only for trimmed lengths 8 to 16, so 7 or 17 characters hide it;
            // inside that range the Level from Type.classify picks colour and text, and any
            // unlisted Level looks like PLONE.
            String pwd = s.toString().trim();
            if (pwd.length() >= 8 && pwd.length() <= 16) {
                pwdLevelView.setVisibility(View.VISIBLE);
                Level level = Type.classify(pwd);
                switch (level) {
                    case PLONE:
                        pwdLevelView.setBackgroundColor(Color.parseColor("#FF7F50"));
                        pwdLevelView.setText("低");
                        break;
                    case PLTWO:
                        pwdLevelView.setBackgroundColor(Color.parseColor("#FFB90F"));
                        pwdLevelView.setText("较低");
                        break;
                    case PLTHREE:
                        pwdLevelView.setBackgroundColor(Color.parseColor("#D1EEEE"));
                        pwdLevelView.setText("中");
                        break;
                    case PLFOUR:
                        pwdLevelView.setBackgroundColor(Color.parseColor("#B4EEB4"));
                        pwdLevelView.setText("较高");
                        break;
                    case PLFIVE:
                        pwdLevelView.setBackgroundColor(Color.parseColor("#8FBC8F"));
                        pwdLevelView.setText("高");
                        break;
                    default:
                        pwdLevelView.setBackgroundColor(Color.parseColor("#FF7F50"));
                        pwdLevelView.setText("低");
                        break;
                }

            } else {
                pwdLevelView.setVisibility(View.GONE);
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_resetpwdfirstlogin);
        ViewUtils.inject(this);
        changeTitle("首次登陆修改密码");
        newPwdEdit.addTextChangedListener(passwordWatcher);

        // Compared against "Y", so any other value, null included, leaves SMS verification off.
        needSmsVerify = "Y".equals(GlobalVar.getInstance().getXtcs().getZRRZCYZMQYBZ());

        // Hiding only changes layout; the phone and code fields are still read on submit but
        // checked only when needSmsVerify is true.
        if (needSmsVerify) {
            phoneEdit.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
        } else {
            phoneEdit.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_submit, R.id.ck_oldmm, R.id.ck_newmm, R.id.ck_qrnewmm,
            R.id.tv_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                initStatusBarPadding();
                break;
            case R.id.ck_oldmm:
                // Reads the state after the tap: checked shows the text plainly with the open-eye
                // icon, unchecked masks it again; the two cases below repeat this for the other
                // fields.
                if (oldPwdCheck.isChecked()) {
                    oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPwdCheck.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPwdCheck.setButtonDrawable(R.drawable.bi_yan);

                }
                break;
            case R.id.ck_newmm:
                if (newPwdCheck.isChecked()) {
                    newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPwdCheck.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPwdCheck.setButtonDrawable(R.drawable.bi_yan);

                }
                break;
            case R.id.ck_qrnewmm:
                if (confirmPwdCheck.isChecked()) {
                    confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPwdCheck.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPwdCheck.setButtonDrawable(R.drawable.bi_yan);

                }
                break;
            case R.id.tv_code:
                startTimer();
                break;
        }
    }

    private void startTimer() {

        String yhsjhm = phoneEdit.getText().toString();
        // An empty number only shakes the field; a malformed one also toasts the validator's
        // message, and neither sends anything.
        if (yhsjhm.isEmpty()) {
            phoneEdit.startShake();
            return;
        } else if (!Validator.isValidPhone(yhsjhm)) {
            showInputError(phoneEdit, Validator.errorMessage);
            return;
        }

        // Disabled before the request so repeated taps cannot send again while it is pending; the
        // failure branch and handleError re-enable it.
        sendCodeView.setEnabled(false);
        sendCodeView.setText("发送中...");
        Map<String, Object> params = new HashMap<>();
        // The body is an XML fragment carrying the phone and a fixed mbbm value; tranId picks the
        // operation behind the shared D6666 entry, as in the other two requests.
        params.put("s", "<sjhm>" + yhsjhm + "</sjhm>" +
                "<mbbm>NSRDXDLYZM</mbbm>" +
                "<jsonParam></jsonParam>" +
                "<isYzm>Y</isYzm>" +
                "<kzcs></kzcs>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> map = (Map<String, Object>) data;
                // A returnCode of "0" counts as sent; the yzmId it carries is what forceLogout
                // later submits with the typed code.
                if ("0".equals(map.get("returnCode"))) {
                    smsId = (String) map.get("yzmId");
                    if (!TextUtils.isEmpty(smsId)) {
                        countDownTimer.start();
                    }
                } else {
                    sendCodeView.setEnabled(true);
                    sendCodeView.setText("获取验证码");
                    toast("验证码发送失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                sendCodeView.setEnabled(true);
                sendCodeView.setText("获取验证码");
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, by a shake or a toast,
     * with no request; all three passwords are checked for emptiness before format, and format
     * before the match.
     */
    private void initStatusBarPadding() {
        oldPwd = oldPwdEdit.getText().toString().trim();
        newPwd = newPwdEdit.getText().toString().trim();
        confirmPwd = confirmPwdEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        smsCode = smsCodeEdit.getText().toString().trim();

        if (oldPwd.isEmpty()) {
            oldPwdEdit.startShake();
        } else if (newPwd.isEmpty()) {
            newPwdEdit.startShake();
        } else if (confirmPwd.isEmpty()) {
            confirmPwdEdit.startShake();
        } else if (!Validator.isValidPassword(newPwd)) {
            showInputError(newPwdEdit, Validator.errorMessage);
        } else if (!Validator.isValidPassword(confirmPwd)) {
            showInputError(confirmPwdEdit, Validator.errorMessage);
        } else if (!Validator.isSamePassword(newPwd, confirmPwd)) {
            showInputError(newPwdEdit, Validator.errorMessage);
        } else if (needSmsVerify) {
            // With SMS verification on, phone and code emptiness come before the phone format, and
            // a missing smsId blocks submission even when a code was typed.
            if (phone.isEmpty()) {
                phoneEdit.startShake();
            } else if (smsCode.isEmpty()) {
                smsCodeEdit.startShake();
            } else if (!Validator.isValidPhone(phone)) {
                showInputError(phoneEdit, Validator.errorMessage);
            } else if (smsId.isEmpty()) {
                toast("请先获取验证码");
            } else {
                AnimDialogHelper.alertProgressMessage(context, "提交中");
                forceLogout();
            }
        } else {
            // The progress dialog opened here is dismissed when changePassword succeeds or when
            // forceLogout rejects the code.
            AnimDialogHelper.alertProgressMessage(context, "提交中");
            changePassword();
        }
    }

    /**
     * Sends smsId and the typed code for checking; a yzjgDm of "00" means accepted and leads
     * straight to changePassword, anything else toasts the server's yzjgMs and closes the progress
     * dialog so the user can retry.
     */
    private void forceLogout() {
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<yzmbsID>" + smsId + "</yzmbsID><yzm>" + smsCode + "</yzm>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> map = (Map<String, Object>) data;
                if ("00".equals((String) map.get("yzjgDm"))) {
                    changePassword();
                } else {
                    toast((String) map.get("yzjgMs"));
                    AnimDialogHelper.dismiss();
                }
            }
        });
    }


    /**
     * The starting intent must carry extras, since getExtras() is used directly, and because Java
     * evaluates the fallback arguments first, GlobalVar's getNsrdjxx() and getCurrentUser() must
     * return non-null even when both extras are present.
     */
    private void changePassword() {
        Map<String, Object> param = new HashMap<>();
        param.put("djxh", getIntent().getExtras().getString("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh()));
        param.put("yhzcm", getIntent().getExtras().getString("yhzcm", GlobalVar.getInstance().getCurrentUser().getYhzcm()));
        param.put("oldpw", oldPwd);
        param.put("newpw", newPwd);

        Map<String, Object> params = new HashMap<>();
        params.put("s", XmlUtils.toXml(param));
        params.put("tranId", "DZSWJ.ZHGLXT.MHQX.XTKJ.XGQYYHMM");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(ResetPWDFirstLoginActivity.this) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> map = (Map<String, Object>) data;
                // flag must be present; its text counts as success only when it reads true
                // ignoring case, as Boolean.parseBoolean does.
                if (Boolean.parseBoolean(map.get("flag").toString())) {
                    AnimDialogHelper.dismiss();
                    toast("修改密码成功，请重新登录！");
                    // Success closes the screen so the user logs in again with the new password; a
                    // failure shows the server's msg in an error dialog and keeps the form.
                    finish();
                } else {
                    AnimDialogHelper.alertErrorMessage(ResetPWDFirstLoginActivity.this.context, map.get("msg").toString());
                }
            }
        });
    }

    /**
     * Shared by the checks above: shakes the field and toasts the message; callers pass
     * Validator.errorMessage right after the failing Validator call.
     */
    private void showInputError(ClearEditText editText, String errMsg) {
        editText.startShake();
        toast(errMsg);
    }
}
