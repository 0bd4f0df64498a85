/*
 * Logs a user in with a phone number and an SMS code. onCreate attaches watchers that dim or light
 * the login button, then gets the system parameters, either from the static cache in
 * YhqxLoginHelper or from a fresh request. These parameters set the resend interval, the code's
 * validity and whether the saved phone number is restored. Requesting a code checks the number's
 * format, then its registration, then sends the SMS, keeps the returned sessionId and starts two
 * countdowns. Login goes ahead only while the validity countdown runs: the code is verified first,
 * then login is called with type "2".
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.wjmm.TyqxForgetPasswordActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzc.UserRegistrationActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 用户权限手机登录
 */
public class PhoneLoginActivity extends BaseActivity {

    @ViewInject(R.id.et_sjh)
    private ClearEditText phoneInput;

    @ViewInject(R.id.et_yzm)
    private ClearEditText yzmInput;

    @ViewInject(R.id.btn_login)
    private Button loginButton;

    @ViewInject(R.id.tv_qhdlfs)
    private TextView switchLoginView;

    @ViewInject(R.id.tv_hqyzm)
    private TextView getCodeView;

    /**
     * Resend countdown created in forceLogout; it keeps the get-code view disabled until it
     * finishes.
     */
    private CountDownTimer timer;

    /**
     * Validity countdown created in forceLogout alongside timer; its ticks drive codeValidMillis.
     */
    private CountDownTimer timer2;

    /**
     * Milliseconds left before another code may be requested, written on each tick of timer and
     * zeroed when it finishes.
     */
    long remainingMillis;

    String sessionId;

    /**
     * Resend interval in minutes; the default holds only until setxtcs overwrites it with the
     * "jgsj" parameter.
     */
    String minute = "1";

    /**
     * Code validity in minutes; the default holds only until setxtcs overwrites it with the "yxsj"
     * parameter.
     */
    String validity = "5";

    /**
     * Length of timer in milliseconds; it stays null until setxtcs runs, so forceLogout needs the
     * parameters to have loaded first.
     */
    Long downMillis;

    Long downMillis2;

    /**
     * Value of the "mmcs" parameter; "Y" restores the saved phone number, and the value is also
     * forwarded to login.
     */
    String passwordFlag;

    /**
     * Starts at 0, so login is refused until a code has been sent; timer2 counts it down and
     * resets it to 0 when it finishes.
     */
    long codeValidMillis;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_phonelogin);
        // Injection must come before initStatusBarPadding, which attaches watchers to the injected
        // inputs.
        ViewUtils.inject(this);
        initStatusBarPadding();
        changeTitle("登录");
        hideActionBar();
        hideIncreaseActionBar(true);
        // Runs last because setxtcs writes into phoneInput, which must already be injected.
        startTimer();
    }

    @OnClick({R.id.tv_ykfw, R.id.tv_kszc, R.id.tv_wjmm, R.id.btn_login, R.id.tv_qhdlfs, R.id.tv_hqyzm})
    public void onClick(View view) {
        switch (view.getId()) {
            //游客服务
            case R.id.tv_ykfw:
                finish();
                break;
            //快速注册
            case R.id.tv_kszc:
                nextActivity(UserRegistrationActivity.class);
                break;
            //忘记密码
            case R.id.tv_wjmm:
                nextActivity(TyqxForgetPasswordActivity.class);
                break;
            //登录
            case R.id.btn_login:
                // An empty field shakes instead of submitting; the button's alpha only signals
                // readiness and does not block taps.
                if (phoneInput.getText().toString().equals("")) {
                    //手机号码为空
                    phoneInput.startShake();
                } else if (yzmInput.getText().toString().equals("")) {
                    yzmInput.startShake();
                } else {
                    final String phoneNumber = phoneInput.getText().toString();
                    // Zero means no code has been sent yet or the validity countdown has ended, so
                    // the timeout toast is shown without contacting the server.
                    if (codeValidMillis > 0) {


                        YhqxLoginHelper.verifySmsCode(context, phoneNumber, yzmInput.getText().toString(), new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                            @Override
                            public void onResult(Map<String, Object> result) {
                                // toNonNullString turns a missing reCode into a string so the
                                // comparison below cannot fail on null; "1" means the code
                                // matched.
                                String code = WdsbUtils.toNonNullString(result.get("reCode"));

                                if (code.equals("1")) {
                                    // Password is empty and type is "2"; sessionId comes from the
                                    // earlier sendSmsCode response, and the code is read again
                                    // from the field.
                                    YhqxLoginHelper.login(context, phoneNumber, "", "2", passwordFlag, sessionId, yzmInput.getText().toString(), new YhqxLoginHelper.OnListener() {
                                        @Override
                                        public void onResult(Object result) {

                                            String loginResult = (String) result;

                                        }
                                    });
                                } else {
                                    toast("验证码校验失败");
                                }
                            }
                        });
                    } else {
                        toast("验证码超时，请重新发送验证码");
                    }
                }
                break;
            case R.id.tv_qhdlfs:
                // The constructor shows the popup itself, so the local reference is not needed
                // afterwards.
                PopupWindows popupWindows = new PopupWindows(context, switchLoginView);
                break;
            case R.id.tv_hqyzm:
                // The format check happens locally, before any request is made.
                if (!Validator.isMobileNumber(phoneInput.getText().toString())) {
                    toast("手机号填写错误");
                } else {
                    YhqxLoginHelper.checkPhoneRegistered(context, phoneInput.getText().toString(), "", new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                        @Override
                        public void onResult(Map<String, Object> result) {
                            String code = (String) result.get("reCode");
                            // Only a registered number ("1") leads to sending the SMS; any other
                            // code shows the not-registered toast.
                            if (code.equals("1")) {


                                YhqxLoginHelper.sendSmsCode(context, phoneInput.getText().toString(), yzmInput.getText().toString(), new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                                    @Override
                                    public void onResult(Map<String, Object> result) {
                                        String code = (String) result.get("reCode");
                                        if (code.equals("1")) {
                                            Map<String, Object> QdqxgetyzmResponse = (Map<String, Object>) result.get("QdqxgetyzmResponse");
                                            // Kept for the later login call, which must carry the
                                            // session of the code that was sent.
                                            sessionId = (String) QdqxgetyzmResponse.get("sessionId");
                                            // Countdowns start only after a successful send, so a
                                            // failed request leaves the get-code view enabled.
                                            forceLogout();
                                        } else
                                            PbUtils.showToast(context, "获取验证码失败");
                                    }
                                });


                            } else {
                                PbUtils.showToast(context, "手机号码没有注册");
                            }
                        }
                    });


                }
                break;
            default:
                break;
        }
    }


    /**
     * 加载系统参数
     */
    private void startTimer() {

        // requestParams is static in YhqxLoginHelper, so whichever login screen loads first fills
        // it and later screens skip the request.
        if (YhqxLoginHelper.requestParams != null) {
            setxtcs(YhqxLoginHelper.requestParams);
        } else {
            YhqxLoginHelper.loadSystemParams(context, new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> result) {
                    // The chained assignment caches the nested "QdqxgetcszResponse" map and passes
                    // the same map to setxtcs.
                    Map<String, Object> requestParams = YhqxLoginHelper.requestParams = (Map<String, Object>) result.get("QdqxgetcszResponse");
                    setxtcs(requestParams);
                }
            });
        }


    }

    /**
     * Copies the system parameters into fields; "jgsj" and "yxsj" must hold whole-number strings
     * because Long.valueOf rejects anything else, and "mmcs" must be present for the equals call
     * below.
     */
    public void setxtcs(Map<String, Object> requestParams) {
        //是否记住密码

        passwordFlag = (String) requestParams.get("mmcs");

        minute = (String) requestParams.get("jgsj");

        validity = (String) requestParams.get("yxsj");

        // Converts minutes to milliseconds, e.g. "1" gives 1 * 60000 = 60000.
        downMillis = Long.valueOf(minute) * 60000;

        // E.g. "5" gives 5 * 60000 = 300000, a five-minute validity window.
        downMillis2 = Long.valueOf(validity) * 60000;


        passwordFlag = (String) requestParams.get("mmcs");

        if (passwordFlag.equals("Y")) {

            // The saved number is stored encrypted and is decrypted before display.
            phoneInput.setText(RSAUtil.decrypt(context, PbUtils.getPhoneNumber(context)));

        } else {

            // Blanking the stored number means nothing can be restored later while the flag is
            // off.
            PbUtils.setPhoneNumber("", context);


        }


    }

    /**
     * 根据输入内容切换登录按钮的透明度
     */
    private void initStatusBarPadding() {

        // From the phone field, full opacity needs at least 11 characters plus a non-empty code;
        // otherwise alpha is 50.
        phoneInput.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (phoneInput.getText().toString().length() >= 11 && !(yzmInput.getText().toString().isEmpty())) {
                    loginButton.getBackground().setAlpha(255);
                } else {
                    loginButton.getBackground().setAlpha(50);
                }
            }
        });

        // From the code field the rule is looser: both fields being non-empty is enough for full
        // opacity.
        yzmInput.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (phoneInput.getText().toString().isEmpty() || yzmInput.getText().toString().isEmpty()) {
                    loginButton.getBackground().setAlpha(50);
                } else {
                    loginButton.getBackground().setAlpha(255);
                }
            }
        });


    }

    /**
     * 切换登录方式的弹窗
     */
    public class PopupWindows extends PopupWindow {

        /**
         * Builds and shows the popup in one step, full screen and anchored at the bottom of
         * parent.
         */
        public PopupWindows(Context mContext, View parent) {

            super(mContext);

            View view = View.inflate(mContext, R.layout.item_popubwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // A background drawable together with outside touch lets a tap outside the content
            // dismiss the window.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);


            bt1.setText("账号密码登录");
            bt2.setText("人脸识别登录");

            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();

                    finish();
                    // Set before opening YhqxLoginActivity so that its forceLogout loads
                    // parameters instead of redirecting by the saved login type.
                    YhqxLoginHelper.loggingIn = true;
                    nextActivity(YhqxLoginActivity.class);

                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    finish();

                    nextActivity(FaceLoginActivity.class);
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }


    /**
     * 开始重新获取和验证码有效期的倒计时
     */
    private void forceLogout() {
        // The initial label uses the minute string as a double, so "1" shows "60.0s以后重新获取" until
        // the first tick replaces it.
        getCodeView.setText((Double.valueOf(minute) * 60) + "s以后重新获取");

        getCodeView.getBackground().setAlpha(50);

        // Disabled so that no second request can be made while timer runs.
        getCodeView.setEnabled(false);

        timer = new CountDownTimer(downMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                remainingMillis = millisUntilFinished;

                // Shows whole seconds rounded down: 59999 ms shows "59s后重新获取".
                getCodeView.setText(millisUntilFinished / 1000 + "s后重新获取");

            }

            @Override
            public void onFinish() {
                remainingMillis = 0;

                // Finishing restores the view so that a new code can be requested.
                getCodeView.getBackground().setAlpha(255);

                getCodeView.setEnabled(true);

                getCodeView.setText("重新获取");
            }
        }.start();

        timer2 = new CountDownTimer(downMillis2, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                codeValidMillis = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                // Zero makes the next login attempt show the timeout toast.
                codeValidMillis = 0;

                getCodeView.setText("获取验证码");
            }
        }.start();


    }

}
