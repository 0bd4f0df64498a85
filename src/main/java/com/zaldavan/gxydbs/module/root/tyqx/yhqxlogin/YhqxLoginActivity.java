/*
 * Logs a user in with account name and password, or hands off to another login method. onCreate
 * attaches watchers to both fields. forceLogout then either redirects by the saved login type or
 * loads the shared system parameters, which decide whether the remember box shows and whether
 * stored encrypted credentials are restored. The login button checks both fields, clears
 * "userSfxx" when the account differs from the stored one, and calls login with type "1". The scan
 * icon starts a QR capture with request code 1; onActivityResult verifies a real-name code's token
 * remotely before opening SmrzActivity.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.root.NewTaxMainActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzFragment;
import com.zaldavan.gxydbs.module.root.tyqx.wjmm.TyqxForgetPasswordActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzc.UserRegistrationActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qrcode.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

public class YhqxLoginActivity extends BaseActivity {

    @ViewInject(R.id.et_name)
    private ClearEditText accountInput;

    @ViewInject(R.id.et_pwd)
    private ClearEditText passwordInput;

    @ViewInject(R.id.btn_login)
    private Button loginButton;

    @ViewInject(R.id.tv_qhdlfs)
    private TextView switchLoginView;

    @ViewInject(R.id.cb_remPwd)
    private CheckBox rememberCheckBox;

    /**
     * Set from the "mmcs" value in applyConfig; an unchecked remember box overrides it with "N"
     * just before login.
     */
    String rememberFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_yhqxlogin);
        ViewUtils.inject(this);
        initStatusBarPadding();
        changeTitle("登录");
        hideActionBar();
        hideIncreaseActionBar(true);
        // Runs last because it may finish this screen right away and open another.
        forceLogout();
    }

    @OnClick({R.id.tv_ykfw, R.id.tv_kszc, R.id.tv_wjmm, R.id.btn_login, R.id.iv_sys, R.id.tv_qhdlfs})
    public void onClick(View view) {
        switch (view.getId()) {
            //游客服务
            case R.id.tv_ykfw:

                nextActivity(NewTaxMainActivity.class, true);

                break;
            //快速注册
            case R.id.tv_kszc:
                nextActivity(UserRegistrationActivity.class);
                break;
            //忘记密码
            case R.id.tv_wjmm:
                nextActivity(TyqxForgetPasswordActivity.class);
                break;
            //系统扫描
            case R.id.iv_sys:
                Intent intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1 is the only one onActivityResult accepts.
                startActivityForResult(intent, 1);
                break;
            //登录
            case R.id.btn_login:

                String usename = accountInput.getText().toString();

                String password = passwordInput.getText().toString();


                // Empty fields shake instead of submitting; the button's alpha does not block
                // taps.
                if (accountInput.getText().toString().equals("")) {
                    accountInput.startShake();
                } else if (passwordInput.getText().toString().equals("")) {
                    passwordInput.startShake();
                } else {

                    // Only the unchecked case overrides the flag; a checked box keeps whatever
                    // value applyConfig stored.
                    if (!rememberCheckBox.isChecked()) {
                        rememberFlag = "N";
                    }

                    // The stored name is encrypted, so it is decrypted before being compared with
                    // the typed one.
                    String accountName = RSAUtil.decrypt(context, PbUtils.getYhqxName(context));

                    if (!usename.equals(accountName)) {
                        // Switching to a different account clears the stored "userSfxx" entry.
                        SPUtils.put(this, "userSfxx", "");
                    }

                    // Type "1" with an empty sessionId and code, unlike the phone screen's type
                    // "2" call, which sends both.
                    YhqxLoginHelper.login(context, usename, password, "1", rememberFlag, "", "", new YhqxLoginHelper.OnListener() {
                        @Override
                        public void onResult(Object result) {

                            String t = (String) result;

                        }
                    });

                }

                break;


            case R.id.tv_qhdlfs:
                PopupWindows popupWindows = new PopupWindows(context, switchLoginView);


                break;
            default:
                break;
        }
    }

    /**
     * 加载系统参数
     */
    private void startTimer() {

        // Same static cache the phone screen uses, so only the first screen that needs the
        // parameters requests them.
        if (YhqxLoginHelper.requestParams != null) {
            applyConfig(YhqxLoginHelper.requestParams);
        } else {
            YhqxLoginHelper.loadSystemParams(context, new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> result) {
                    // The nested "QdqxgetcszResponse" map is cached and applied in one step.
                    Map<String, Object> requestParams = YhqxLoginHelper.requestParams = (Map<String, Object>) result.get("QdqxgetcszResponse");
                    applyConfig(requestParams);
                }
            });
        }


    }

    /**
     * "mmcs" must be present, since equals is called on it directly.
     */
    private void applyConfig(Map<String, Object> requestParams) {
        //是否记住密码
        rememberFlag = (String) requestParams.get("mmcs");
        // "Y" shows the box checked and fills both fields with the decrypted stored values.
        if (rememberFlag.equals("Y")) {
            rememberCheckBox.setVisibility(View.VISIBLE);
            rememberCheckBox.setChecked(true);
            accountInput.setText(RSAUtil.decrypt(context, PbUtils.getYhqxName(context)));
            passwordInput.setText(RSAUtil.decrypt(context, PbUtils.getYhqxPassword(context)));
        } else {
            // Otherwise the box is hidden but keeps its space, and the stored name and password
            // are blanked so nothing is restored later.
            rememberCheckBox.setVisibility(View.INVISIBLE);
            PbUtils.setYhqxName("", context);
            PbUtils.setYhqxPassword("", context);
        }
    }

    /**
     * 根据输入内容切换登录按钮的透明度
     */
    private void initStatusBarPadding() {
        // Both watchers apply the same rule: full opacity only when neither field is empty, alpha
        // 50 otherwise.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (accountInput.getText().toString().isEmpty() || passwordInput.getText().toString().isEmpty()) {
                    loginButton.getBackground().setAlpha(50);
                } else {
                    loginButton.getBackground().setAlpha(255);
                }
            }
        });


        passwordInput.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (accountInput.getText().toString().isEmpty() || passwordInput.getText().toString().isEmpty()) {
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
         * parent; a tap outside dismisses it because a background is set and outside touch is on.
         */
        public PopupWindows(Context mContext, View parent) {

            super(mContext);

            View view = View.inflate(mContext, R.layout.item_popubwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            final Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            final Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);


            // The first two buttons of the shared layout are relabelled for this screen's
            // alternatives.
            bt1.setText("手机验证码登录");
            bt2.setText("人脸识别登录");

            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    // This screen closes first, so back navigation from the next screen does not
                    // return to it.
                    finish();

                    Bundle bundle = new Bundle();


                    nextActivity(PhoneLoginActivity.class, false, bundle);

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
     * 按保存的登录方式跳转，否则加载系统参数
     */
    private void forceLogout() {
        // loggingIn is set by the phone screen's popup before it opens this one, which stops the
        // saved login type from sending the user straight back.
        if (!YhqxLoginHelper.loggingIn) {
            // Saved type "2" opens the phone screen and "3" opens the face screen, each time
            // closing this one; any other value loads parameters here.
            if (PbUtils.getLoginType(context).equals("2")) {
                nextActivity(PhoneLoginActivity.class);
                finish();

            } else if (PbUtils.getLoginType(context).equals("3")) {
                nextActivity(FaceLoginActivity.class);
                finish();

            } else {
                startTimer();
            }
        } else {
            // Parameters are still loaded when the redirects are skipped.
            startTimer();
        }

    }

    /**
     * Result of the scan started from iv_sys: a real-name QR code ("SMRZ") carries the token and
     * yhid; once the token checks out, the real-name screen opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a missing intent and a result without a "result" string.
        if (requestCode != 1 || data == null || data.getStringExtra("result") == null) {
            return;
        }
        String result = data.getStringExtra("result");
        // Only a string containing "SMRZ" is treated as a real-name code.
        if (!result.contains("SMRZ")) {
            toast("二维码无效");
            return;
        }
        try {
            // Expects "&"-separated key=value pairs with the token second and yhid third, e.g.
            // "a&t=abc&y=42" gives token "abc" and yhid "42"; a shorter string throws, and the
            // catch reports it.
            SmrzFragment.token = result.split("&")[1].split("=")[1];
            SmrzFragment.yhid = result.split("&")[2].split("=")[1];
        } catch (Exception e) {
            toast("未获取到二维码信息");
            return;
        }
        // The progress dialog is dismissed in both handlers below.
        AnimDialogHelper.alertProgressMessage(context);
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The token is HTML-escaped before being wrapped in the token element, so characters such
        // as < or & cannot break the markup.
        parameters.put("s", "<token>" + TextUtils.htmlEncode(SmrzFragment.token) + "</token>");
        parameters.put("tranId", "DZSWJ_ZYYWQXGL_QDQXEWMHHZTCX");
        RemoteServiceInvoker.invokeService(true, "D6666", parameters, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
                // Code "1" means the token was accepted; the token and yhid stay in SmrzFragment's
                // static fields.
                if ("1".equals(((Map<String, Object>) response).get("code"))) {
                    nextActivity(SmrzActivity.class);
                } else {
                    toast("二维码无效");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                AnimDialogHelper.dismiss();
                toast("网络异常");
            }
        });
    }
}
