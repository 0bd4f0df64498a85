/*
 * Recovers a password by phone: the app draws a random code, sends it by SMS through ApiStoreSDK
 * and, once the send is confirmed, keeps it in GlobalVar. The reset tap validates the form,
 * compares the typed code with that stored one, and only then calls service D1009 with the phone
 * and both passwords. setCodeButtonState moves the send button through three states: 1 sending, 2
 * a 60-second countdown driven by a Runnable re-posted on handler, and 3 ready again.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.baidu.apistore.sdk.ApiCallBack;
import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.apistore.sdk.network.Parameters;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends BaseActivity {
    /**
     * Seconds left in the resend countdown; set to 60 by state 2 and lowered once per tick.
     */
    private int countdown; // 验证码倒计时
    /**
     * Created with the activity on the main thread, so posted ticks run there and may update the
     * button.
     */
    private Handler handler = new Handler();

    @ViewInject(R.id.et_sjhm)
    ClearEditText phoneEdit;
    @ViewInject(R.id.et_yzm)
    ClearEditText codeEdit;
    @ViewInject(R.id.et_mm)
    ClearEditText pwdEdit;
    @ViewInject(R.id.et_remm)
    ClearEditText repwdEdit;

    @ViewInject(R.id.btn_yzm)
    Button sendCodeButton;

    String phone;
    String code;
    String pwd;
    String repwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_resetpwd);
        ViewUtils.inject(this);
        changeTitle("密码找回");
    }

    private void setCodeButtonState(int state) {
        switch (state) {
            case 1:
                sendCodeButton.setText("发送中...");
                sendCodeButton.setEnabled(false);
                break;
            case 2:
                sendCodeButton.setEnabled(false);
                // Trace: the first run comes 1 s after posting and shows 59, each later run lowers
                // it by one, and the run that reaches 0 switches to state 3, so the button stays
                // disabled about 60 s, reading "发送中..." during the first second.
                countdown = 60;
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        if (countdown == 0) {
                            // This run is not re-posted; removing callbacks also drops any copy
                            // still pending.
                            handler.removeCallbacks(this);
                            setCodeButtonState(3);
                        } else {
                            sendCodeButton.setText(countdown + "秒后获取");
                            handler.postDelayed(this, 1000);
                        }
                    }
                };
                handler.postDelayed(r, 1000);
                break;
            case 3:
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setEnabled(true);
                break;
        }
    }

    @OnClick({R.id.btn_yzm, R.id.btn_reset})
    public void regiest(View view) {
        switch (view.getId()) {
            case R.id.btn_yzm: {
                phone = phoneEdit.getText().toString().trim();
                if (phone.isEmpty()) {
                    phoneEdit.startShake();
                } else if (!Validator.isValidPhone(phone)) {
                    phoneEdit.startShake();
                    toast(Validator.errorMessage);
                } else {
                    // nextInt(1000000) gives 0 to 999999 and String.valueOf does not pad, so a
                    // draw of 4217 becomes the four-character code "4217".
                    String verifyCode = String.valueOf(new SecureRandom().nextInt(1000000));
                    sendSmsCode(phone, verifyCode);
                }
                break;
            }
            case R.id.btn_reset: {
                // All four fields are re-read and trimmed; emptiness is checked for each before
                // any format check, and the first failure shakes its field and stops without a
                // request.
                phone = phoneEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();
                pwd = pwdEdit.getText().toString().trim();
                repwd = repwdEdit.getText().toString().trim();
                if (phone.isEmpty()) {
                    phoneEdit.startShake();
                } else if (code.isEmpty()) {
                    codeEdit.startShake();
                } else if (pwd.isEmpty()) {
                    pwdEdit.startShake();
                } else if (repwd.isEmpty()) {
                    repwdEdit.startShake();
                }else if (!Validator.isValidPhone(phone)) {
                    phoneEdit.startShake();
                    toast(Validator.errorMessage);
                } else if (!Validator.isValidCode(code)) {
                    codeEdit.startShake();
                    toast(Validator.errorMessage);
                } else if (!Validator.isValidPassword(pwd)) {
                    pwdEdit.startShake();
                    toast(Validator.errorMessage);
                } else if (!Validator.isSamePassword(pwd, repwd)) {
                    repwdEdit.startShake();
                    toast(Validator.errorMessage);
                } else if (!code.equals(GlobalVar.getInstance().getVerifyCode())) {
                    toast("验证码错误");
                    codeEdit.startShake();
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("tel", phone);
                    map.put("vecode", "111111");
                    map.put("pwd", pwd);
                    map.put("repwd", repwd);
                    RemoteServiceInvoker.invokeService("D1009", map, new ServiceResponseHandler(context) {

                        @Override
                        public void handleResult(Object data) {
                            Map resultMap = (Map) data;
                            // data must be a Boolean; true closes the screen, false leaves the
                            // form for another attempt.
                            if ((Boolean) resultMap.get("data")) {
                                toast("密码重置成功, 请重新登录");
                                finish();
                            } else {
                                toast("密码修改失败, 服务器异常");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the message around the code and URL-encodes it as UTF-8; if encoding throws, the
     * content parameter is left out but the request is still sent. The button goes to state 1
     * before the call and to 2 or 3 from the callback.
     */
    private void sendSmsCode(String phoneNumberText, final String verifyCode) {
        String value = "【示例科技】您的验证码是" + verifyCode + "，如非本人操作请忽略.";
        Parameters parameters = new Parameters();
        parameters.put("mobile", phoneNumberText);
        try {
            parameters.put("content", URLEncoder.encode(value, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameters.put("tag", "2");
        setCodeButtonState(1);
        ApiStoreSDK.execute("http://apis.baidu.com/kingtto_media/106sms/106sms",
                "GET",
                parameters,
                new ApiCallBack() {
                    @Override
                    public void onSuccess(int status, String resultString) {
                        // Only a successCounts of exactly "1" counts as sent; only then does the
                        // countdown start and the code replace the stored one, so a failed send
                        // keeps any earlier code valid.
                        if (JSONUtils.parseMap(resultString).get("successCounts").toString().equals("1")) {
                            setCodeButtonState(2);
                            GlobalVar.getInstance().setVerifyCode(verifyCode);
                        } else {
                            setCodeButtonState(3);
                            toast("验证码发送失败");
                        }
                    }

                    @Override
                    public void onError(int status, String responseString, Exception e) {
                        // A transport error restores the button without touching the stored code.
                        setCodeButtonState(3);
                        toast("验证码发送失败");
                    }
                });
    }
}
