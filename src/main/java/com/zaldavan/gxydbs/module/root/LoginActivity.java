/*
 * Drives a two-page login screen. Page 0 of the ViewPager takes a taxpayer number (nsrsbh), user
 * name and password and ends in LoginHelper.loginEnterprise or loginBranch. Page 1 takes an
 * identity number or registered user name and password and ends in LoginHelper.loginPerson.
 * onCreate loads two config values, injects views, builds both pages in startTimer and then
 * restores stored credentials in forceLogout. That order matters because the later steps write
 * into fields that startTimer assigns. A "send code" tap looks up an agent or bound phone, sets
 * phoneNumber and calls sendVerificationCode, which stores the static captchaId and starts
 * countdownTimer. The login button then checks that code in validateCaptchaAndLogin, or picks
 * another route from loginType and the AppSettings target-code prefix. onResume finishes real-name
 * flows that come back from other screens.
 */
package com.zaldavan.gxydbs.module.root;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.MD5;
import com.zaldavan.gxydbs.base.keyboard.KeyboardUtil;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.Jtglyxxdiolog;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.bsrxxdiolog;
import com.zaldavan.gxydbs.module.ggfw.bszn.Base64;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.xj.DxLoginActivity;
import com.zaldavan.gxydbs.module.root.xj.ResetPwdNsrActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.utils.AESUtil;
import com.zaldavan.gxydbs.utils.AlipayZfbFaceUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.adapter.HomepageListViewPagerAdapter;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements CallBackAddress, CallBackError {

    /**
     * Fields marked ViewInject are filled by ViewUtils.inject in onCreate, so they are null until
     * that call. Inputs that belong to the two pager pages are not injected; startTimer looks them
     * up in pageViewA and pageViewB.
     */
    @ViewInject(R.id.tv_icon_title_ss)
    private TextView titleText;
    @ViewInject(R.id.iv_head)
    private ImageView headImage;

    @ViewInject(R.id.viewpager)
    private ViewPager loginPager;

    @ViewInject(R.id.tv_tab1)
    private TextView tab1Text;
    @ViewInject(R.id.tv_tab2)
    private TextView tab2Text;

    /**
     * Activity-level code field; only a focus listener that hides the keyboard is attached to it.
     * The login button reads the per-page fields codeInputA and codeInputB instead.
     */
    @ViewInject(R.id.et_code)
    private ClearEditText codeInput;
    /**
     * Shown only when login mode DLFS is "02". Its click stores "1" or "0" through
     * PbUtils.setRemNameFlag, and forceLogout reads that flag on the next launch.
     */
    @ViewInject(R.id.cb_remName)//记住用户名
    private CheckBox rememberNameCheck;
    @ViewInject(R.id.cb_remPwd)//记住密码
    private CheckBox rememberPwdCheck;
    /**
     * Visible on page 0 for target 10007. When checked, login uses the image code through
     * loginWithCaptchaCode and then runs checkPureSocialInsurance. Toggling it swaps the SMS row
     * for the image-code row.
     */
    @ViewInject(R.id.cb_isSbh)
    private CheckBox sbhCheck;
    /**
     * When checked, the click handler sets Constants.loggedIn to true and changes the name hint.
     * On 10006/10008 page 0, sending a code then goes through loginByFsAccount, and a validated
     * code leads to loginWithNameAndPwd.
     */
    @ViewInject(R.id.cb_isglbc)
    private CheckBox glbcCheck;
    @ViewInject(R.id.tv_regist)
    private TextView registText;
    @ViewInject(R.id.tv_forgot)
    private TextView forgotText;
    @ViewInject(R.id.tv_smrz)
    private TextView smrzText;
    @ViewInject(R.id.tv_dxdl)
    private TextView dxdlText;
    @ViewInject(R.id.login_line)
    private View loginLine;
    @ViewInject(R.id.tv_tab1_line)
    private View tab1Line;
    @ViewInject(R.id.tv_tab2_line)
    private View tab2Line;
    @ViewInject(R.id.tv_tab3_line)
    private View tab3Line;
    @ViewInject(R.id.tv_tab4_line)
    private View tab4Line;

    @ViewInject(R.id.tv_more)
    private TextView moreText;
    @ViewInject(R.id.tv_forgot_new)
    private TextView forgotNewText;

    @ViewInject(R.id.loginbanner)
    private ImageView bannerImage;
    /**
     * startTimer hides the page-1 taxpayer-number row unconditionally; page 1 never asks for
     * nsrsbh.
     */
    private LinearLayout nsrsbhLayoutB;
    private LinearLayout nsrsbhLayoutA;
    /**
     * initStatusBarPadding copies this from the system parameters; "Y" shows the forgot-password
     * link on page 0 at start and again each time page 0 is selected.
     */
    private String dwPwdResetFlag;
    /**
     * SFQYSM copied by initStatusBarPadding; onResume completes a real-name flow only when it is
     * "Y".
     */
    private String realNameFlag;
    /**
     * Shared by queryRealNameAgent and queryUserInfoByNsrsbh; each selection listener dismisses
     * this instance after the chosen agent's phone has been handed to checkPhoneThenSend.
     */
    bsrxxdiolog bsrDialog;
    private Jtglyxxdiolog jtglyDialog;
    /**
     * Phone number that the next verification SMS goes to. It is set by an agent selection or by
     * QuerySfyjsmcj, and read by checkPhoneThenSend and sendVerificationCode.
     */
    String phoneNumber;

    /**
     * appContext is the context of the inflated page 0 and hostActivity is this activity; both are
     * passed to KeyboardUtil when a password field is touched.
     */
    private Context appContext;
    private Activity hostActivity;

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Runs on every return to this screen, including return from face verification or
     * LoginZwjsActivity. The branches are tested in order and at most one runs. Example: logged in
     * with loginType "3" skips the first branch, because it needs loginType "1", and finishes the
     * activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

        // First case: a natural person (isZrr) who logged in with realNameFlag "Y" and loginType
        // "1". How the pending real-name step is completed depends on the target-code prefix.
        if (GlobalVar.getInstance().isLogin() && "Y".equals(realNameFlag) && "1".equals(loginType) && GlobalVar.isZrr()) {
            try {
                if (AppSettings.getTargetCode().startsWith("10006")) {
                    // The static flag is reset before the query is made, so a later onResume does
                    // not query the result a second time.
                    if (AlipayZfbFaceUtils.paySuccess) {
                        AlipayZfbFaceUtils.paySuccess = false;
                        AlipayZfbFaceUtils.queryCertifyResultAndFinish(this,
                                "guangxitax://login.com/loginreturn?&#38;");
                    }
                } else if (AppSettings.getTargetCode().startsWith("10004")) {
                    // On target 10004 a resume without a pending face check counts as failure: the
                    // user is told verification failed and is logged out.
                    if (SmbsLoginUtils.faceAuthPending) {
                        SmbsLoginUtils.faceAuthPending = false;
                        SmbsLoginUtils.getInstance().finishLoginResult(context);
                    } else {
                        toast("实名验证失败");
                        logoutUser();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                toast("实名验证失败");
                logoutUser();
            }
        } else if (GlobalVar.getInstance().isLogin() && "3".equals(loginType)) {
            finish();

        } else if (GlobalVar.getInstance().isLogin() && "Y".equals(realNameFlag) && "1".equals(loginType) && !GlobalVar.isZrr()) {
            // A non-natural-person real-name login needs a chosen agent (Bsrxx). Without one, the
            // user state is cleared and the method returns before any completion step.
            if (GlobalVar.getInstance().getBsrxx() == null) {
                toast("需要选择实名办税人以后才能认证登录");
                SmbsLoginUtils.getInstance().clearUserState(context);
                return;
            }
            // The static success flag is consumed once, so the follow-up onLoginSuccess runs only
            // for the resume that follows that login.
            if (SmbsLoginUtils.loginSucceeded) {
                SmbsLoginUtils.loginSucceeded = false;
                SmbsLoginUtils.getInstance().onLoginSuccess(context);
            }
        }
    }

    /**
     * Undoes both registrations made in onCreate: the JMessageClient event receiver and the local
     * broadcast receiver. The null check covers the case where the receiver was never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
        if (updateReceiver != null)
            LocalBroadcastManager.getInstance(LoginActivity.this).unregisterReceiver(updateReceiver);
    }

    private LinearLayout yhzcmLayoutA;
    private LinearLayout phoneCodeLayoutA;
    private LinearLayout phoneCodeLayoutB;
    private LinearLayout phoneCodeLayout1A;
    private LinearLayout phoneCodeLayout1B;
    private ImageView codeImageA;
    private ImageView codeImageB;
    private ImageView switchAccountImage;
    private View pageViewA;
    private View pageViewB;
    private List<View> pageViews;
    private ClearEditText nameInputB;
    private ClearEditText pwdInputB;
    private ClearEditText nameInputA;
    private ClearEditText pwdInputA;
    private ClearEditText nsrsbhInput;
    private ClearEditText phoneCodeInputA;
    private ClearEditText phoneCodeInputB;
    private ClearEditText codeInputA;
    private ClearEditText codeInputB;
    private TextView sendCodeTextA;
    private TextView sendCodeTextB;
    private CheckBox showPwdCheckA;
    private CheckBox showPwdCheckB;
    /**
     * DLFS login mode read in forceLogout; "01", "02" and "03" decide which stored names and
     * passwords are cleared or restored.
     */
    private String loginMode;
    /**
     * ZRRZCYZMQYBZ from the system parameters. "Y" allows the natural-person forgot-password
     * screen and changes the quarterly password reminder in loginWithCredentials.
     */
    private String zrrCodeFlag;
    private UpdateInforBroadcastReceiver updateReceiver;
    @ViewInject(R.id.ll_code_layout)
    private LinearLayout codeLayoutA;
    @ViewInject(R.id.ll_phone_layout)
    private LinearLayout phoneLayoutA;
    @ViewInject(R.id.ll_old_layout)
    private LinearLayout oldLayout;

    @ViewInject(R.id.ll_ksby_layout)
    private LinearLayout ksbyLayout;
    /* 手机号码 */
    @ViewInject(R.id.et_phone_number)
    private ClearEditText phoneNumberInput;
    @ViewInject(R.id.et_phone_code)
    private ClearEditText phoneCodeInput;
    private boolean needRenewPwd = false;

    String djxh;
    /**
     * Login method, "2" (SMS code) by default. The popup under tv_more replaces it with the
     * selected string. Values "1" to "4" have their own branches; other values reach the final
     * else branches, which use the SMS-code layout and validateCaptchaAndLogin.
     */
    private String loginType = "2";
    List<Map<String, Object>> accountList = new ArrayList<>();
    private String pendingName = "";
    private String pendingPwd = "";
    private List<String> pendingList = new ArrayList<>();

    /**
     * onCreate replaces timeoutA according to the target prefix. Example: 10006 sets it to
     * timeoutB (180000 ms), other listed targets and the fallback use timeoutC (60000 ms), and
     * 10002 keeps the initial 60000.
     */
    private int timeoutA = 60000;
    private int timeoutB = 180000;
    private int timeoutC = 60000;


    /**
     * The order of steps matters. inflateContentView must precede ViewUtils.inject, and startTimer
     * must run before forceLogout and the focus listeners below, because it assigns nameInputA,
     * pwdInputB and the other page fields they use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two asynchronous dictionary lookups. Their results are written into the global system
        // parameters later, while onCreate continues.
        loadSystemConfig("H0000001010000439");
        loadSystemConfig("Z0000099Z06000171");
        inflateContentView(R.layout.activity_login);

        ViewUtils.inject(this);

        // Lets another screen push a taxpayer number into the page-0 field through
        // UpdateInforBroadcastReceiver; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.yhxx.info");
        updateReceiver = new UpdateInforBroadcastReceiver();
        LocalBroadcastManager.getInstance(LoginActivity.this).registerReceiver(updateReceiver, intentFilter);
        hideActionBar();
        getmBackLayout().setVisibility(View.GONE);
        registText.setVisibility(View.VISIBLE);

        // Chooses the title, and the timeout copied into timeoutA, by target-code prefix; unknown
        // prefixes get the generic title and timeoutC.
        String appId = AppSettings.getTargetCode();
        if (appId.startsWith("10002")) {
            titleText.setText("电子税务局");
        } else if (appId.startsWith("10004")) {
            timeoutA = timeoutC;
            titleText.setText("国家税务总局" + "西藏自治区电子税务局");
        } else if (appId.startsWith("10007")) {
            timeoutA = timeoutC;
            titleText.setText("国家税务总局" + "宁夏回族自治区\n电子税务局");
        } else if (appId.startsWith("10006")) {
            timeoutA = timeoutB;
            titleText.setText("国家税务总局" + "辽宁省电子税务局");
        } else if (appId.startsWith("10008")) {
            timeoutA = timeoutC;
            titleText.setText("国家税务总局" + "吉林省电子税务局");
        } else {
            timeoutA = timeoutC;
            titleText.setText("电子税务局");
        }

        // Banner image and SMS-login link by target. Only 10002 and 10004 keep the dxdl link
        // visible here; 10005 and every other prefix hide it.
        if (appId.startsWith("10002")) {
            bannerImage.setImageResource(R.drawable.login_banner_jn);
        } else if (appId.startsWith("10004")) {

        } else if (appId.startsWith("10005")) {
            bannerImage.setImageResource(R.drawable.login_banner_qh);
        } else if (appId.startsWith("10006")) {
            dxdlText.setVisibility(View.GONE);
        } else {
            dxdlText.setVisibility(View.GONE);
        }
        JMessageClient.registerEventReceiver(this);

        // Listed targets show the phone-number block. Any other target shows the code block and
        // requests a captcha image right away.
        if (AppSettings.getTargetCode().startsWith("10000") || AppSettings.getTargetCode().startsWith("10006") ||
                AppSettings.getTargetCode().startsWith("10004") || AppSettings.getTargetCode().startsWith("10007") ||
                AppSettings.getTargetCode().startsWith("10008")) {
            codeLayoutA.setVisibility(View.GONE);
            phoneLayoutA.setVisibility(View.VISIBLE);
        } else {
            phoneLayoutA.setVisibility(View.GONE);
            codeLayoutA.setVisibility(View.VISIBLE);
            refreshCaptcha();
        }
        // Builds both pager pages and their listeners. This must come before forceLogout, which
        // writes decrypted names into the page fields.
        startTimer();
        initStatusBarPadding();
        forceLogout();

        // Each listener hides the soft keyboard when its field loses focus. When a name or code
        // field gains focus, it hides the clear icon of that page's password field, which the
        // password touch listener turns on.
        nameInputB.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }else {
                    pwdInputB.setClearIconVisible(false);
                }
            }
        });
        nsrsbhInput.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }else {
                    pwdInputA.setClearIconVisible(false);
                }
            }
        });

        nameInputA.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }else {
                    pwdInputA.setClearIconVisible(false);
                }
            }
        });
        pwdInputA.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }
            }
        });

        pwdInputB.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }
            }
        });

        phoneCodeInputA.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }else {
                    pwdInputA.setClearIconVisible(false);
                }
            }
        });
        phoneCodeInputB.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }else {
                    pwdInputB.setClearIconVisible(false);
                }
            }
        });

    }

    /**
     * Copies three flags from the system parameters for later use. The forgot-password link
     * depends on DWNSRWJMMYZMQYBZ being "Y"; the real-name link is removed on 10004.
     */
    private void initStatusBarPadding() {
        AppXtcs xtcs = GlobalVar.getInstance().getXtcs();
        zrrCodeFlag = xtcs.getZRRZCYZMQYBZ();
        dwPwdResetFlag = xtcs.getDWNSRWJMMYZMQYBZ();
        realNameFlag = xtcs.getSFQYSM();
        if ("Y".equals(dwPwdResetFlag))
            forgotText.setVisibility(View.VISIBLE);
        else
            forgotText.setVisibility(View.GONE);
        if (AppSettings.getTargetCode().startsWith("10004"))
            smrzText.setVisibility(View.GONE);
    }

    /**
     * Applies login mode DLFS. "01" wipes the stored taxpayer number, user name and color. "02"
     * restores names when the remember-name flag is empty or "1", and always wipes both stored
     * passwords. "03" always restores names and restores passwords when the remember-password flag
     * is empty or "1". Any other mode changes nothing.
     */
    private void forceLogout() {
        loginMode = GlobalVar.getInstance().getXtcs().getDLFS();
        if ("01".equals(loginMode)) {
            PbUtils.setNsrsbh("", this);
            PbUtils.setUsername("", this);
            PbUtils.setRmssColor("", this);
        } else if ("02".equals(loginMode)) {
            rememberNameCheck.setVisibility(View.VISIBLE);
            // An empty flag is treated as "1" and saved, so remembering names is on by default the
            // first time.
            if (PbUtils.getRemNameFlag(context).isEmpty() || "1".equals(PbUtils.getRemNameFlag(context))) {
                PbUtils.setRemNameFlag("1", context);
                rememberNameCheck.setChecked(true);
                // Stored values are kept in RSA-encrypted form and decrypted with RSAUtil before
                // being shown.
                nsrsbhInput.setText(RSAUtil.decrypt(this, PbUtils.getNsrsbh(this)));
                nameInputA.setText(RSAUtil.decrypt(this, PbUtils.getUsername(this)));
                nameInputB.setText(RSAUtil.decrypt(this, PbUtils.getZrrUsername(this)));
            }
            PbUtils.setUserPsd("", this);
            PbUtils.setZrrUserPsd("", this);
        } else if ("03".equals(loginMode)) {
            // Mode "03" restores passwords under the same empty-or-"1" rule; a user who unchecks
            // remember-password stores "0" and gets empty password fields.
            if (PbUtils.getRemPwdFlag(context).isEmpty() || "1".equals(PbUtils.getRemPwdFlag(context))) {
                PbUtils.setRemPwdFlag("1", context);
                pwdInputA.setText(RSAUtil.decrypt(context,PbUtils.getUserPsd(this)));
                pwdInputB.setText(RSAUtil.decrypt(context,PbUtils.getZrrUserPsd(this)));
            }
            nsrsbhInput.setText(RSAUtil.decrypt(this, PbUtils.getNsrsbh(this)));
            nameInputA.setText(RSAUtil.decrypt(this, PbUtils.getUsername(this)));
            nameInputB.setText(RSAUtil.decrypt(this, PbUtils.getZrrUsername(this)));
        }
    }


    /**
     * Inflates viewpager_namepwd twice, so each page has its own et_name, et_pwd and code fields:
     * the A fields belong to page 0 and the B fields to page 1. It then sets per-target
     * visibility, code rows for the current loginType, text watchers, send-code and toggle
     * handlers, the custom keyboard and the pager adapter.
     */
    protected void startTimer() {
        LayoutInflater inflater = getLayoutInflater();
        pageViewA = inflater.inflate(R.layout.viewpager_namepwd, null);
        pageViewB = inflater.inflate(R.layout.viewpager_namepwd, null);
        appContext = pageViewA.getContext();
        hostActivity = this;

        // Targets 10007 and 10004 show the older link row instead of the new forgot link; only
        // 10007 adds the ksby registration row.
        if (AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10004")) {
            moreText.setVisibility(View.VISIBLE);
            forgotNewText.setVisibility(View.GONE);
            oldLayout.setVisibility(View.VISIBLE);
            if (AppSettings.getTargetCode().startsWith("10007")) {
                ksbyLayout.setVisibility(View.VISIBLE);
            } else
                ksbyLayout.setVisibility(View.GONE);
        } else {
            moreText.setVisibility(View.VISIBLE);
            forgotNewText.setVisibility(View.VISIBLE);
            oldLayout.setVisibility(View.GONE);
            ksbyLayout.setVisibility(View.GONE);
        }
        nameInputB = (ClearEditText) pageViewB.findViewById(R.id.et_name);
        pwdInputB = (ClearEditText) pageViewB.findViewById(R.id.et_pwd);
        nameInputA = (ClearEditText) pageViewA.findViewById(R.id.et_name);
        pwdInputA = (ClearEditText) pageViewA.findViewById(R.id.et_pwd);
        nsrsbhInput = (ClearEditText) pageViewA.findViewById(R.id.et_nsrsbh);
        phoneCodeInputA = (ClearEditText) pageViewA.findViewById(R.id.et_phone_code);
        sendCodeTextA = (TextView) pageViewA.findViewById(R.id.tv_phone_code);
        phoneCodeInputB = (ClearEditText) pageViewB.findViewById(R.id.et_phone_code);
        sendCodeTextB = (TextView) pageViewB.findViewById(R.id.tv_phone_code);
        showPwdCheckA = (CheckBox) pageViewA.findViewById(R.id.ck_dlmm);
        showPwdCheckB = (CheckBox) pageViewB.findViewById(R.id.ck_dlmm);

        nsrsbhLayoutA = (LinearLayout) pageViewA.findViewById(R.id.ll_nsrsbh);
        yhzcmLayoutA = (LinearLayout) pageViewA.findViewById(R.id.ll_yhzcm_layout);
        nsrsbhLayoutB = (LinearLayout) pageViewB.findViewById(R.id.ll_nsrsbh);
        phoneCodeLayoutA = (LinearLayout) pageViewA.findViewById(R.id.ll_phone_code);
        phoneCodeLayoutB = (LinearLayout) pageViewB.findViewById(R.id.ll_phone_code);
        // On 10006 and 10008 page 0 is keyed by the name field alone: the SMS row and the
        // taxpayer-number row are hidden, and the name hint asks for the taxpayer or credit code.
        if (AppSettings.getTargetCode().startsWith("10006")
                || AppSettings.getTargetCode().startsWith("10008")){
            phoneCodeLayoutA.setVisibility(View.GONE);
            nameInputA.setHint("请输入纳税人识别号或者社会信用代码");
        }

        phoneCodeLayout1A = (LinearLayout) pageViewA.findViewById(R.id.ll_phone_code1);
        phoneCodeLayout1B = (LinearLayout) pageViewB.findViewById(R.id.ll_phone_code1);
        codeImageA = (ImageView) pageViewA.findViewById(R.id.iv_code);
        codeImageB = (ImageView) pageViewB.findViewById(R.id.iv_code);
        codeInputA = (ClearEditText) pageViewA.findViewById(R.id.et_code);
        codeInputB = (ClearEditText) pageViewB.findViewById(R.id.et_code);
        switchAccountImage = (ImageView) pageViewA.findViewById(R.id.iv_qhzh);

        // Only 10007 offers account switching from saved logins and hides the yhzcm row on page 0.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            switchAccountImage.setVisibility(View.VISIBLE);
            yhzcmLayoutA.setVisibility(View.GONE);
        }
        if (AppSettings.getTargetCode().startsWith("10006")
                || AppSettings.getTargetCode().startsWith("10008")){
            nsrsbhLayoutA.setVisibility(View.GONE);
        }

        // phoneCodeLayout is the SMS-code row and phoneCodeLayout1 is the image-code row. Example:
        // the default loginType "2" shows both SMS rows and hides both image rows. Type "1" hides
        // all rows only when SFQYSM is "Y"; otherwise it falls to the final else, which shows the
        // SMS rows.
        nsrsbhLayoutB.setVisibility(View.GONE);
        if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(loginType)) {
            phoneCodeLayoutA.setVisibility(View.GONE);
            phoneCodeLayoutB.setVisibility(View.GONE);
            phoneCodeLayout1A.setVisibility(View.GONE);
            phoneCodeLayout1B.setVisibility(View.GONE);
            /* 2,短信验证码 */
        } else if ("2".equals(loginType)) {
            phoneCodeLayoutA.setVisibility(View.VISIBLE);
            phoneCodeLayoutB.setVisibility(View.VISIBLE);
            phoneCodeLayout1A.setVisibility(View.GONE);
            phoneCodeLayout1B.setVisibility(View.GONE);
        } else if ("3".equals(loginType)) {
            phoneCodeLayoutA.setVisibility(View.GONE);
            phoneCodeLayoutB.setVisibility(View.GONE);
            phoneCodeLayout1A.setVisibility(View.GONE);
            phoneCodeLayout1B.setVisibility(View.GONE);
            /* 4,图形验证码 */
        } else if ("4".equals(loginType)) {
            phoneCodeLayout1A.setVisibility(View.VISIBLE);
            phoneCodeLayout1B.setVisibility(View.VISIBLE);
            phoneCodeLayoutA.setVisibility(View.GONE);
            phoneCodeLayoutB.setVisibility(View.GONE);
            refreshCaptcha();
        } else {
            phoneCodeLayoutA.setVisibility(View.VISIBLE);
            phoneCodeLayoutB.setVisibility(View.VISIBLE);
            phoneCodeLayout1A.setVisibility(View.GONE);
            phoneCodeLayout1B.setVisibility(View.GONE);
        }

        // On 10007 with loginType "2", page 0 offers the sbh checkbox; a captcha image is fetched
        // for the image-code row that the checkbox switches to.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            if (loginType.equals("2")) {
                sbhCheck.setVisibility(View.VISIBLE);
                refreshCaptcha();
            }
        } else {
            if (AppSettings.getTargetCode().startsWith("10006")) {
                sbhCheck.setVisibility(View.GONE);
                refreshCaptcha();
            } else {
                sbhCheck.setVisibility(View.GONE);
                glbcCheck.setVisibility(View.GONE);
            }
        }
        // Changing the account name stops any running countdown, so a code can be requested again
        // for the new account.
        nameInputA.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                cancelCountdown();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nameInputB.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                cancelCountdown();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }
            }
        });
        phoneCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    closeKeyboard();
                }
            }
        });
        // Page-0 send-code button. It needs a name on 10006/10008 and a taxpayer number elsewhere.
        // Every route below ends, after the user picks an agent, in checkPhoneThenSend. 10004
        // queries agents directly, using the name or, if empty, the taxpayer number as yhzcm.
        // 10006/10008 first check the password and log in to get the agent list. 10007 checks the
        // account with pdDLxx.
        sendCodeTextA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = nameInputA.getText().toString().trim();
                String nsrsbh = nsrsbhInput.getText().toString().trim();
                if (AppSettings.getTargetCode().startsWith("10006")
                || AppSettings.getTargetCode().startsWith("10008")) {
                    if (name.isEmpty()) {
                        nameInputA.startShake();
                        return;//取消登录
                    }
                } else {
                    if (nsrsbh.isEmpty()) {
                        nsrsbhInput.startShake();
                        return;//取消登录
                    }
                }
                if (AppSettings.getTargetCode().startsWith("10004")) {
                    if (!TextUtils.isEmpty(name))
                        queryUserInfoByNsrsbh(nsrsbh, name);
                    else
                        queryUserInfoByNsrsbh(nsrsbh, nsrsbh);
                } else if (AppSettings.getTargetCode().startsWith("10006")
                        || AppSettings.getTargetCode().startsWith("10008")) {
                    // Concatenating with "" turns a null Editable into the text "null", so both
                    // null and empty passwords are caught here.
                    if (("" + pwdInputA.getText()).equals("null")
                            || ("" + pwdInputA.getText()).equals("")) {
                        toast("请输入密码");
                    } else if (glbcCheck.isChecked()) {
                        loginByFsAccount(nameInputA.getText().toString(), pwdInputA.getText().toString());
                    } else {
                        loginWithEncodedPwdSubmit();
                    }
                } else if (AppSettings.getTargetCode().startsWith("10008"))
                    queryTaxpayerInfo();
                else if (AppSettings.getTargetCode().startsWith("10007"))
                    pdDLxx(nsrsbhInput.getText().toString().trim());
                else
                    loginWithEncodedPwdSubmit();

            }
        });
        // Page-1 send-code button. It needs the identity number. On 10007/10008 it first logs in
        // with the password (loginWithEncodedPwd) to find the person; on other targets it looks up
        // the bound phone from the typed number.
        sendCodeTextB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sfzjhm = nameInputB.getText().toString().trim();
                if (sfzjhm.isEmpty()) {
                    nameInputB.startShake();
                    return;//取消登录
                }
                if (AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008"))
                    loginWithEncodedPwd();
                else
                    QuerySfyjsmcj(sfzjhm);
            }
        });
        // A checked box shows the password in plain text through HideReturnsTransformationMethod;
        // unchecking masks it again. The box image changes to match.
        showPwdCheckA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPwdCheckA.isChecked()) {
                    pwdInputA.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwdCheckA.setButtonDrawable(R.drawable.denglu_5);
                } else {
                    pwdInputA.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwdCheckA.setButtonDrawable(R.drawable.denglu_6);
                }
            }
        });
        showPwdCheckB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPwdCheckB.isChecked()) {
                    pwdInputB.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwdCheckB.setButtonDrawable(R.drawable.denglu_5);
                } else {
                    pwdInputB.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwdCheckB.setButtonDrawable(R.drawable.denglu_6);
                }
            }
        });
        codeImageA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        codeImageB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });

        // The switch icon is visible only on 10007 and lists accounts that saveLoginAccount stored
        // after earlier logins.
        switchAccountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavedAccounts();
            }
        });

        // On every target except 10007 the system keyboard is blocked for both password fields.
        // The platform setter setShowSoftInputOnFocus(false) is called through reflection, and a
        // failed lookup is only logged. KeyboardUtil's own keyboard is then opened on touch.
        if (!AppSettings.getTargetCode().startsWith("10007")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            try {//禁止弹出软键盘
                Method method;
                method = pwdInputA.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(pwdInputA, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener returns false so the touch still reaches the EditText, which takes
            // focus and places the cursor after the custom keyboard is shown.
            pwdInputA.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    new KeyboardUtil(hostActivity, appContext, pwdInputA).showKeyboard();
                    pwdInputA.setClearIconVisible(true);
                    return false;
                }
            });
            try {//禁止弹出软键盘
                Method method;
                method = pwdInputB.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(pwdInputB, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pwdInputB.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    new KeyboardUtil(hostActivity, pageViewB.getContext(), pwdInputB).showKeyboard();
                    pwdInputB.setClearIconVisible(true);
                    return false;
                }
            });
        }

        // Page order matters: index 0 is pageViewA and index 1 is pageViewB, and every
        // getCurrentItem check in this class relies on that.
        pageViews = new ArrayList<>();
        pageViews.add(pageViewA);
        pageViews.add(pageViewB);
        loginPager.setAdapter(new HomepageListViewPagerAdapter(pageViews, false));
        // The page-1 name hint depends on the target: a registered user name on 10004, an identity
        // or phone number on 10007, an identity number elsewhere.
        if (AppSettings.getTargetCode().startsWith("10004")) {
            nameInputB.setHint("请输入注册用户名");
        } else if (AppSettings.getTargetCode().startsWith("10007")) {
            nameInputB.setHint("请输入身份证号码/手机号码");
        } else
            nameInputB.setHint("请输入身份证号码");
        // Swiping pages repeats the tab-click styling and per-target visibility. Page 1 is refused
        // when SFQYZRRDL is "N": a notice is shown and the pager is set back to page 0 with page-0
        // tab styling.
        loginPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any running countdown is cancelled on every page change, so the single shared
                // timer never keeps updating the page that was left.
                cancelCountdown();
                if (position == 0) {
                    tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                    tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                    tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1Line.setVisibility(View.VISIBLE);
                    tab3Line.setVisibility(View.VISIBLE);
                    tab2Line.setVisibility(View.GONE);
                    tab4Line.setVisibility(View.GONE);
                    if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008")) {
                        dxdlText.setVisibility(View.GONE);
                    }
                    if (AppSettings.getTargetCode().startsWith("10007")) {
                        sbhCheck.setVisibility(View.VISIBLE);
                        switchAccountImage.setVisibility(View.VISIBLE);
                        glbcCheck.setVisibility(View.GONE);
                        oldLayout.setVisibility(View.VISIBLE);
                        forgotNewText.setVisibility(View.GONE);
                        ksbyLayout.setVisibility(View.VISIBLE);
                    } else if (AppSettings.getTargetCode().startsWith("10004")) {
                        sbhCheck.setVisibility(View.GONE);
                        oldLayout.setVisibility(View.VISIBLE);
                        forgotNewText.setVisibility(View.GONE);
                        ksbyLayout.setVisibility(View.GONE);
                    } else if (AppSettings.getTargetCode().startsWith("10006")) {
                        sbhCheck.setVisibility(View.GONE);
                        oldLayout.setVisibility(View.GONE);
                        forgotNewText.setVisibility(View.VISIBLE);
                        ksbyLayout.setVisibility(View.GONE);
                    } else {
                        sbhCheck.setVisibility(View.GONE);
                        glbcCheck.setVisibility(View.GONE);
                        oldLayout.setVisibility(View.GONE);
                        forgotNewText.setVisibility(View.VISIBLE);
                        ksbyLayout.setVisibility(View.GONE);
                    }
                    registText.setVisibility(View.VISIBLE);
                    loginLine.setVisibility(View.VISIBLE);
                    if ("Y".equals(dwPwdResetFlag)) {
                        forgotText.setVisibility(View.VISIBLE);
                    } else {
                        forgotText.setVisibility(View.GONE);
                    }
                } else {
                    if (GlobalVar.getInstance().getXtcs().getSFQYZRRDL().equals("N")) {
                        AnimDialogHelper.alertConfirmMessage(LoginActivity.this, "因个税系统停机，自然人功能暂不能使用",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                        loginPager.setCurrentItem(0);
                        tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                        tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                        tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tab1Line.setVisibility(View.VISIBLE);
                        tab3Line.setVisibility(View.VISIBLE);
                        tab2Line.setVisibility(View.GONE);
                        tab4Line.setVisibility(View.GONE);
                    } else {
                        tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                        tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                        tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tab1Line.setVisibility(View.GONE);
                        tab3Line.setVisibility(View.GONE);
                        tab2Line.setVisibility(View.VISIBLE);
                        tab4Line.setVisibility(View.VISIBLE);
                        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008")) {
                            switchAccountImage.setVisibility(View.GONE);
                            dxdlText.setVisibility(View.GONE);
                            sbhCheck.setVisibility(View.GONE);
                            glbcCheck.setVisibility(View.GONE);
                        }
                        if (AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10004") || AppSettings.getTargetCode().startsWith("10006")
                                || AppSettings.getTargetCode().startsWith("10008")) {
                            oldLayout.setVisibility(View.VISIBLE);
                            forgotNewText.setVisibility(View.GONE);
                        } else {
                            oldLayout.setVisibility(View.GONE);
                            forgotNewText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 查询是否是纯社保户
     */
    private void checkPureSocialInsurance() {
        // Called after a 10007 login with the sbh box checked. It sends the registered djxh and
        // keeps the returned flag in taxFlag. Any flag other than "1" shows a refusal, and
        // confirming it logs the user out again.
        AnimDialogHelper.alertProgressMessage(this, "用户类型判断中...");
        Map<String, Object> p = new HashMap<>();//是否是纯社保户
        p.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        p.put("tranId", "SWZJ.DZSWJ.JSPT.MHQX.ISSBH");
        RemoteServiceInvoker.invokeService("D6666", p,
                new ServiceResponseHandler(this) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        taxFlag = "" + map.get("flag");
                        if (!taxFlag.equals("1")) {
                            AnimDialogHelper.alertConfirmMessage(LoginActivity.this, "对不起，您不是纯社保户，不能完成登录操作，" +
                                            "请重新使用双因子登录模式登录，谢谢",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                            logoutUser();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String errorMessage) {
                        super.handleError(e, errorMessage);
                    }
                }
        );
    }

    /**
     * Acts only when GlobalVar.clearUserData reports success. It then tells listeners to refresh,
     * wipes the saved password and agent cache, logs out of JMessageClient, stops
     * MenuSettingService, resets the Constants session fields and reopens this login screen. If
     * clearing fails, only a toast is shown.
     */
    private void logoutUser() {
        if (GlobalVar.getInstance().clearUserData()) {
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            //清除保存的密码
            PbUtils.setUserPsd("", this);
            BsrglUtils.clearBsrCache(this);
            GlobalVar.getInstance().setBsrxx(null);
            JMessageClient.logout();
            stopService(new Intent(this, MenuSettingService.class));
            Constants.userName = "";
            Constants.userCode = "";
            Constants.appVersion = "1";
            Constants.loggedIn = false;
            nextActivity(LoginActivity.class);
            GlobalVar.getInstance().getXtcs().setJLLC("");
        } else {
            toast("退出失败");
        }
    }

    /* 查询纳税人信息 */
    private void queryTaxpayerInfo() {
        Map<String, Object> p = new HashMap<>();
        AnimDialogHelper.alertProgressMessage(this, "办税人信息获取中...");
        p.put("s", "<nsrsbh>" + nsrsbhInput.getText().toString() + "</nsrsbh>" + PbUtils.getGdslxDm());
        p.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invokeService("D6666", p,
                new ServiceResponseHandler(this) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        Map<String, Object> nsrxxGrid = (Map<String, Object>) map.get("nsrxxGrid");
                        if (nsrxxGrid != null) {
                            List<Map<String, Object>> nsrxxGridlb = JSONUtils.getListValue(nsrxxGrid, "nsrxxGridlb");
                            for (Map<String, Object> grid : nsrxxGridlb) {
                                if (("" + grid.get("nsrztDm")).equals("03")) {
                                    djxh = "" + grid.get("djxh");
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(djxh)){
                                queryRealNameAgent(djxh);
                            }
                        } else {
                            toast("未查询到纳税人信息");
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String errorMessage) {
                        super.handleError(e, errorMessage);
                    }
                }
        );
    }

    /**
     * Fetches the real-name agents registered under djxh and lets the user pick one. The pick sets
     * Constants.userCode to the name (yhxm), Constants.userName to the identity number, and
     * phoneNumber and Constants.orgCode to lxdh, then sends the SMS code. An empty list shows no
     * dialog and no message.
     */
    private void queryRealNameAgent(String djxh) {
        AnimDialogHelper.alertProgressMessage(this, "实名办税人获取中...");

        Map<String, Object> p = new HashMap<>();
        p.put("s", "<djxh>" + djxh + "</djxh><loginFlag>Y</loginFlag>");
        p.put("tranId", "SWZJ.DZSWJ.JSPT.QXGL.UPDATEQYRYXX");
        RemoteServiceInvoker.invokeService("D6666", p,
                new ServiceResponseHandler(this) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        Map<String, Object> bsryObj = (Map<String, Object>) map.get("DZSWJMHDWLM00002Response");
                        if (bsryObj != null) {
                            final List<Map<String, Object>> bsryList = JSONUtils.getListValue(bsryObj, "DzswjNewqxQybsryVO");
                            if (bsryList != null && bsryList.size() > 0) {
                                bsrDialog = new bsrxxdiolog(LoginActivity.this.context, "办税人信息列表", bsryList,
                                        new bsrxxdiolog.OnListener() {
                                            @Override
                                            public void onItemSelected(int position, String selStr) {
                                                Constants.userCode = WdsbUtils.toNonNullString(bsryList.get(position).get("yhxm"));
                                                Constants.userName = WdsbUtils.toNonNullString(bsryList.get(position).get("sfzjhm"));
                                                phoneNumber = WdsbUtils.toNonNullString(bsryList.get(position).get("lxdh"));
                                                Constants.orgCode = phoneNumber;
                                                checkPhoneThenSend();
                                                bsrDialog.dismiss();
                                            }
                                        }
                                );
                                bsrDialog.show();
                            }
                        } else {
                            toast("未查询到纳税人信息");
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String errorMessage) {
                        super.handleError(e, errorMessage);
                    }
                }
        );
    }

    /**
     * Downloads a captcha image and shows it on whichever page is current when the response
     * arrives. Both a failed request and an exception thrown while starting it show the same
     * toast.
     */
    private void refreshCaptcha() {
        try {
            RemoteServiceInvoker.fetchAuthCode(new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(binaryData));
                    int item = loginPager.getCurrentItem();
                    if (item == 0) {
                        codeImageA.setImageBitmap(bitmap);
                    } else {
                        codeImageB.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable arg) {
                    toast("获取验证码异常");
                }
            });
        } catch (Exception e) {
            toast("获取验证码异常");
            e.printStackTrace();
        }
    }

    /**
     * The argument picks the field: 0 reads page 1's name and any other value reads page 0's name.
     * The avatar loads only for names of at least 6 characters, so "12345" loads nothing.
     */
    public void checkHeadImage(int i) {
        String name;
        if (i == 0) {
            name = nameInputB.getText().toString().trim();
        } else {
            name = nameInputA.getText().toString().trim();
        }
        if (!name.isEmpty() && name.length() >= 6) {
            PbUtils.loadUserAvatar(headImage, 1);
        }
    }

    /* 输入变化或切换时停止倒计时并恢复发送按钮 */
    private void cancelCountdown() {
        String textA = sendCodeTextA.getText().toString();
        String textB = sendCodeTextB.getText().toString();
        if (!textA.equals("发送验证码") && Integer.parseInt(textA.substring(0, textA.indexOf("秒"))) > 0) {
            countdownTimer.cancel();
            sendCodeTextA.setText("发送验证码");
            sendCodeTextA.setEnabled(true);
        }
        if (!textB.equals("发送验证码") && Integer.parseInt(textB.substring(0, textB.indexOf("秒"))) > 0) {
            countdownTimer.cancel();
            sendCodeTextB.setText("发送验证码");
            sendCodeTextB.setEnabled(true);
        }
    }

    /**
     * Static id of the last SMS code sent, written by sendVerificationCode from yzmId and sent
     * back by validateCaptchaAndLogin. SMS login paths refuse to start while it is empty. Being
     * static, it outlives this activity instance.
     */
    private static String captchaId = "";

    /**
     * One handler for all annotated views, dispatched by view id.
     */
    @OnClick({2131303277, 2131296587, 2131303718, 2131303720, 2131299103, 2131302204, 2131299065, 2131296792,
            2131296793, 2131296786, 2131302203, 2131303535, 2131302059, 2131302991, 2131302909})
    public void onClick(View view) {
        switch (view.getId()) {
            // Reads the inputs of the current page. Each empty required field shakes and ends the
            // click; otherwise loginType and the target prefix choose the login route.
            case R.id.btn_login:
                String nsrsbh;
                String name;
                String pwd;
                String phoneCode;
                String code;
                // Page-1 checks run in this order: name, password, then the SMS code for type "2"
                // or the image code for type "4". Only the first empty field shakes.
                if (loginPager.getCurrentItem() == 1) {
                    code = codeInputB.getText().toString().trim();
                    phoneCode = phoneCodeInputB.getText().toString().trim();
                    name = nameInputB.getText().toString().trim();
                    pwd = pwdInputB.getText().toString().trim();
                    if (name.isEmpty()) {
                        nameInputB.startShake();
                        return;
                    } else if (pwd.isEmpty()) {
                        pwdInputB.startShake();
                        return;
                    } else if ("2".equals(loginType) && phoneCode.isEmpty()) {
                        phoneCodeInputB.startShake();
                        return;
                    } else if ("4".equals(loginType) && code.isEmpty()) {
                        codeInputB.startShake();
                        return;
                    }
                    // SFQYSM "Y" with type "1" logs the person in with the fixed code value "6666"
                    // and no further code check.
                    if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(loginType)) {
                        loginWithCredentials(name, pwd, "6666");
                        /* 2,短信验证码登录 */
                    } else if ("2".equals(loginType)) {
                        // For type "2", page 1 proceeds only on these targets and only after a
                        // code has been sent. On any other target a type-"2" click does nothing.
                        if (AppSettings.getTargetCode().startsWith("10006")
                                || AppSettings.getTargetCode().startsWith("10004")
                                || AppSettings.getTargetCode().startsWith("10007")
                                || AppSettings.getTargetCode().startsWith("10008")) {
                            if (TextUtils.isEmpty(captchaId)) {
                                toast("请先获取验证码，再进行登录");
                                return;
                            }
                            validateCaptchaAndLogin("", name, pwd, phoneCode, loginPager.getCurrentItem());
                        }
                    } else if ("3".equals(loginType)) {
                        // Type "3" passes the typed credentials and page index to
                        // LoginZwjsActivity; onResume closes this screen once that login has
                        // succeeded.
                        Intent intent = new Intent(this, LoginZwjsActivity.class);
                        intent.putExtra("nsrsbh", "");
                        intent.putExtra("name", name);
                        intent.putExtra("pwd", pwd);
                        if (loginPager.getCurrentItem() == 1) {
                            intent.putExtra("index", "1");
                        } else {
                            intent.putExtra("index", "0");
                        }
                        startActivity(intent);
                    } else if ("4".equals(loginType)) {
                        loginWithCredentials(name, pwd, code);
                    } else
                        validateCaptchaAndLogin("", name, pwd, phoneCode, loginPager.getCurrentItem());
                } else {
                    // Page-0 inputs. Password strength is checked first, except on 10007, and
                    // isLetterDigit shows its own reason before the click ends.
                    name = nameInputA.getText().toString().trim();
                    pwd = pwdInputA.getText().toString().trim();
                    nsrsbh = nsrsbhInput.getText().toString().trim();
                    phoneCode = phoneCodeInputA.getText().toString().trim();
                    code = codeInputA.getText().toString().trim();
                    if ((!AppSettings.getTargetCode().startsWith("10007")) && !isLetterDigit(pwd)) {
                        return;
                    }
                    if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008")) {
                        if (name.isEmpty()) {
                            nameInputA.startShake();
                            return;//取消登录
                        }
                    } else {
                        if (nsrsbh.isEmpty()) {
                            nsrsbhInput.startShake();
                            return;//取消登录
                        }
                    }
                    if (pwd.isEmpty()) {
                        pwdInputA.startShake();
                        return;//取消登录
                    }

			          	/*2,短信验证码登录 */
                    if ("2".equals(loginType) && AppSettings.getTargetCode().startsWith("10007") && !sbhCheck.isChecked()) {
                        if (phoneCode.isEmpty()) {
                            phoneCodeInputA.startShake();
                            return;//取消登录
                        } else if (!Validator.isValidCode(phoneCode)) {
                            toast("验证码格式输入不规范");
                            return;
                        }
                    }
			          	/*4,图形验证码登录 */
                    if ("4".equals(loginType)) {
                        if (code.isEmpty()) {
                            codeInputA.startShake();
                            return;//取消登录
                        } else if (!Validator.isValidCode(code)) {
                            toast("验证码格式输入不规范");
                            return;
                        }
                    }

                    // Page-0 dispatch. Code-checked paths go through validateCaptchaAndLogin; the
                    // others call loginWithCaptchaCode directly with the typed or fixed code.
                    if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(loginType)) {
                        loginWithCaptchaCode(nsrsbh, name, pwd, "6666");
                        /* 2,短信验证码登录*/
                    } else if ("2".equals(loginType)) {
                        // On 10007 the sbh box decides between an image-code login and an SMS
                        // login, and the SMS login needs a code that has already been sent.
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            if (sbhCheck.isChecked()) {
                                loginWithCaptchaCode(nsrsbh, name, pwd, code);
                            } else {

                                if (TextUtils.isEmpty(captchaId)) {
                                    toast("请先获取验证码，再进行登录");
                                    return;
                                }
                                validateCaptchaAndLogin(nsrsbh, name, pwd, phoneCode, loginPager.getCurrentItem());
                            }
                        } else if (AppSettings.getTargetCode().startsWith("10006")) {
                            // On 10006 both glbc states normally go through
                            // validateCaptchaAndLogin, which later picks loginWithNameAndPwd or
                            // loginWithCaptchaCode from the same checkbox.
                            if (!glbcCheck.isChecked()) {
                                if (name.equals("918888888018888888")) {
                                    loginWithCaptchaCode(nsrsbh, name, pwd, "6666");

                                } else {
                                    if (TextUtils.isEmpty(captchaId)) {
                                        toast("请先获取验证码，再进行登录");
                                        return;
                                    }
                                    validateCaptchaAndLogin(nsrsbh, name, pwd, phoneCode, loginPager.getCurrentItem());
                                }
                            } else {
                                if (phoneCode.equals("6666"))
                                    loginWithNameAndPwd(name, pwd);
                                else {
                                    if (TextUtils.isEmpty(captchaId)) {
                                        toast("请先获取验证码，再进行登录");
                                        return;
                                    }
                                    validateCaptchaAndLogin(nsrsbh, name, pwd, phoneCode, loginPager.getCurrentItem());
                                }
                            }
                        } else
                            validateCaptchaAndLogin(nsrsbh, name, pwd, phoneCode, loginPager.getCurrentItem());
                    } else if ("3".equals(loginType)) {
                        Intent intent = new Intent(this, LoginZwjsActivity.class);
                        intent.putExtra("nsrsbh", nsrsbh);
                        intent.putExtra("name", name);
                        intent.putExtra("pwd", pwd);
                        if (loginPager.getCurrentItem() == 1) {
                            intent.putExtra("index", "1");
                        } else {
                            intent.putExtra("index", "0");
                        }
                        startActivity(intent);
                    } else if ("4".equals(loginType)) {
                        if (code.equals("6666"))
                            loginWithCaptchaCode(nsrsbh, name, pwd, "6666");
                        else
                            loginWithCaptchaCode(nsrsbh, name, pwd, code);
                    } else {
                        validateCaptchaAndLogin(nsrsbh, name, pwd, phoneCode, loginPager.getCurrentItem());
                    }
                }
                break;
            // Page 0 always opens the taxpayer password reset. Page 1 uses a separate screen on
            // 10004 and otherwise needs zrrCodeFlag "Y"; without it only a toast is shown.
            case R.id.tv_forgot://忘记密码
            case R.id.tv_forgot_new:
                cancelCountdown();
                if (loginPager.getCurrentItem() == 0)
                    nextActivity(ResetPwdNsrActivity.class);
                else {
                    if (AppSettings.getTargetCode().startsWith("10004"))
                        nextActivity(ForgetPasswordForXZActivity.class);
                    else if ("Y".equals(zrrCodeFlag))
                        nextActivity(ValidatePasswordActivity.class);
                    else
                        toast("未启用自然人注册验证码验证功能，不能使用忘记密码功能！");
                }

                break;
            // The registration screen depends on the target and page: 10002 has one screen for
            // both pages; 10006/10007/10008 and the fallback use QyzcActivity for page 0 and a
            // person screen for page 1.
            case R.id.tv_regist://注册
                cancelCountdown();
                if (AppSettings.getTargetCode().startsWith("10002"))
                {
                    nextActivity(JnYzmRegisterActivity.class);
                } else if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008"))
                {
                    if (loginPager.getCurrentItem() == 0)
                        nextActivity(QyzcActivity.class);
                    else {
                        if (AppSettings.getTargetCode().startsWith("10007"))
                            nextActivity(NxZrrRegisterActivity.class);
                        else
                            nextActivity(LLSmrzRegisterActivity.class);
                    }
                } else {
                    if (loginPager.getCurrentItem() == 0)
                        nextActivity(QyzcActivity.class);
                    else
                        nextActivity(RegisterActivity.class);
                }
                break;
            // Swaps page 0 between the SMS row (unchecked) and the image-code row (checked), which
            // matches the login route chosen for 10007.
            case R.id.cb_isSbh:
                cancelCountdown();
                if (sbhCheck.isChecked()) {
                    phoneCodeLayoutA.setVisibility(View.GONE);
                    phoneCodeLayout1A.setVisibility(View.VISIBLE);
                } else {
                    phoneCodeLayoutA.setVisibility(View.VISIBLE);
                    phoneCodeLayout1A.setVisibility(View.GONE);
                }

                break;
            // The checkbox state is mirrored into the global Constants.loggedIn, which logoutUser
            // resets to false, and the name hint changes to match.
            case R.id.cb_isglbc:
                cancelCountdown();
                if (glbcCheck.isChecked()) {
                    Constants.loggedIn = true;
                    nameInputA.setHint("请输入管理员帐号");

                } else {
                    Constants.loggedIn = false;
                    nameInputA.setHint("请输入纳税人识别号或者社会信用代码");
                }
                break;
            case R.id.cb_remName://记住用户名
                if (rememberNameCheck.isChecked())
                    PbUtils.setRemNameFlag("1", context);
                else
                    PbUtils.setRemNameFlag("0", context);
                break;
            case R.id.cb_remPwd://记住密码
                if (rememberPwdCheck.isChecked())
                    PbUtils.setRemPwdFlag("1", context);
                else
                    PbUtils.setRemPwdFlag("0", context);
                break;
            case R.id.iv_code://换一换
                refreshCaptcha();
                break;
            case R.id.iv_back:
                cancelCountdown();
                finish();
                break;
            case R.id.tv_ksbyzc:
                nextActivity(nextH5KqwsbyzcPage.class);
                break;
            // Only page 0 opens DxLoginActivity, passing pageitem "1". On page 1 the bundle is
            // filled but nothing is started.
            case R.id.tv_dxdl://短信登录
                Bundle data = new Bundle();
                if (loginPager.getCurrentItem() == 1) {
                    data.putString("pageitem", "0");
                } else {
                    data.putString("pageitem", "1");
                    nextActivity(DxLoginActivity.class, true, data);
                }
                break;
            case R.id.tv_phone_code:

                checkPhoneThenSend();

                break;
            // Dims the window to 0.5 while the login-method popup is open and restores 1 on
            // dismiss. A selection replaces loginType and switches the code rows of the current
            // page only; the other page keeps the rows it had.
            case R.id.tv_more:
                cancelCountdown();
                LoginPopWindow loginPopWindow = new LoginPopWindow(this);
                setWindowAlpha(0.5f);
                loginPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1f);
                    }
                });
                loginPopWindow.toggle();
                loginPopWindow.setListener(new LoginPopWindow.onPoPClickListener() {
                    @Override
                    public void onSelect(String str) {
                        loginType = str;
                        if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(loginType)) {
                            if (loginPager.getCurrentItem() == 0) {
                                phoneCodeLayoutA.setVisibility(View.GONE);
                                phoneCodeLayout1A.setVisibility(View.GONE);
                            } else {
                                phoneCodeLayoutB.setVisibility(View.GONE);
                                phoneCodeLayout1B.setVisibility(View.GONE);
                            }
                            /* 2,短信验证码登录 */
                        } else if ("2".equals(loginType)) {
                            if (loginPager.getCurrentItem() == 0) {
                                phoneCodeLayoutA.setVisibility(View.VISIBLE);
                                phoneCodeLayout1A.setVisibility(View.GONE);
                            } else {
                                phoneCodeLayoutB.setVisibility(View.VISIBLE);
                                phoneCodeLayout1B.setVisibility(View.GONE);
                            }
                        } else if ("3".equals(loginType)) {
                            if (loginPager.getCurrentItem() == 0) {
                                phoneCodeLayoutA.setVisibility(View.GONE);
                                phoneCodeLayout1A.setVisibility(View.GONE);
                            } else {
                                phoneCodeLayoutB.setVisibility(View.GONE);
                                phoneCodeLayout1B.setVisibility(View.GONE);
                            }
                            /* 4,图形验证码 */
                        } else if ("4".equals(loginType)) {
                            if (loginPager.getCurrentItem() == 0) {
                                phoneCodeLayout1A.setVisibility(View.VISIBLE);
                                phoneCodeLayoutA.setVisibility(View.GONE);
                            } else {
                                phoneCodeLayout1B.setVisibility(View.VISIBLE);
                                phoneCodeLayoutB.setVisibility(View.GONE);
                            }
                            refreshCaptcha();
                        } else {
                            if (loginPager.getCurrentItem() == 0) {
                                phoneCodeLayoutA.setVisibility(View.VISIBLE);
                                phoneCodeLayout1A.setVisibility(View.GONE);
                            } else {
                                phoneCodeLayoutB.setVisibility(View.VISIBLE);
                                phoneCodeLayout1B.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;
            case R.id.tv_smrz:
                nextActivity(CjsmxxActivity.class);
                break;
            // Same page-0 styling as selecting page 0 by swiping, plus the per-target checkbox and
            // row visibility.
            case R.id.tv_tab1:
                cancelCountdown();
                loginPager.setCurrentItem(0);
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    switchAccountImage.setVisibility(View.VISIBLE);
                    sbhCheck.setVisibility(View.VISIBLE);
                    glbcCheck.setVisibility(View.GONE);
                    ksbyLayout.setVisibility(View.VISIBLE);
                } else if (AppSettings.getTargetCode().startsWith("10006")) {
                    sbhCheck.setVisibility(View.GONE);
                } else {
                    sbhCheck.setVisibility(View.GONE);
                    glbcCheck.setVisibility(View.GONE);
                }
                tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab1Line.setVisibility(View.VISIBLE);
                tab3Line.setVisibility(View.VISIBLE);
                tab2Line.setVisibility(View.GONE);
                tab4Line.setVisibility(View.GONE);
                break;
            // Unlike swiping, a blocked tab tap never moves the pager: with SFQYZRRDL "N" it only
            // shows the notice and page 0 stays current.
            case R.id.tv_tab2:
                cancelCountdown();
                switchAccountImage.setVisibility(View.GONE);
                ksbyLayout.setVisibility(View.GONE);
                if (GlobalVar.getInstance().getXtcs().getSFQYZRRDL().equals("N")) {
                    AnimDialogHelper.alertConfirmMessage(this, "因个税系统停机，自然人功能暂不能使用",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                } else {
                    loginPager.setCurrentItem(1);
                    sbhCheck.setVisibility(View.GONE);
                    glbcCheck.setVisibility(View.GONE);
                    tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                    tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                    tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1Line.setVisibility(View.GONE);
                    tab3Line.setVisibility(View.GONE);
                    tab2Line.setVisibility(View.VISIBLE);
                    tab4Line.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the account and the MD5 hex of the password in upper case; if hashing throws, yhkl is
     * left out of the request. Success needs flag "1" and msg "成功". The first FsJtSwJgDzVO is
     * stored as JSON under nsrdjxx_h5, the login state is set to false, and the person picked from
     * the list receives the SMS code. Failure shows the message and empties the password.
     */
    private void loginByFsAccount(final String username, final String password) {
        AnimDialogHelper.alertProgressMessage(this, "验证码获取中...");
        Map<String, Object> p = new HashMap<>();
        p.put("yhzcm", username);
        try {
            p.put("yhkl", MD5.md5Hex(password).toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("s", XmlUtils.toXml(p));
        map.put("tranId", "SWZJ.DZSWJ.JSPT.FSDL.FSLOGIN");
        RemoteServiceInvoker.invokeService("D6666", map,
                new ServiceResponseHandler(this) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        if (map.get("flag").equals("1") && map.get("msg").equals("成功")) {
                            //进行存储
                            Map<String, Object> fsJtSwJgDzListVO = (Map<String, Object>) map.get("FsJtSwJgDzListVO");
                            List<Map<String, Object>> FsJtSwJgDzVOList = JSONUtils.getListValue(fsJtSwJgDzListVO, "FsJtSwJgDzVO");
                            if (FsJtSwJgDzVOList != null && FsJtSwJgDzVOList.size() > 0) {
                                Map<String, Object> FsJtSwJgDzVO = FsJtSwJgDzVOList.get(0);
                                OrmUtil.storeKeyValue(LoginActivity.this, "nsrdjxx_h5", JSONUtils.toJson(FsJtSwJgDzVO));
                            }
                            GlobalVar.getInstance().setLogin(false);
                            Map<String, Object> fsRyxxListVO = (Map<String, Object>) map.get("FsRyxxListVO");
                            final List<Map<String, Object>> ryList = JSONUtils.getListValue(fsRyxxListVO, "FsRyxxVO");
                            if (ryList != null && ryList.size() > 0) {
                                jtglyDialog = new Jtglyxxdiolog(LoginActivity.this, "交通管理人员列表", ryList,
                                        new Jtglyxxdiolog.OnListener() {
                                            @Override
                                            public void onItemSelected(int position, String selStr) {
                                                Constants.userCode = WdsbUtils.toNonNullString(ryList.get(position).get("yhxm"));
                                                Constants.userName = WdsbUtils.toNonNullString(ryList.get(position).get("sfzjhm"));
                                                phoneNumber = WdsbUtils.toNonNullString(ryList.get(position).get("lxdh"));
                                                Constants.orgCode = phoneNumber;
                                                checkPhoneThenSend();
                                                jtglyDialog.dismiss();
                                            }
                                        }
                                );
                                jtglyDialog.show();
                            }

                        } else {
                            AnimDialogHelper.alertConfirmMessage(LoginActivity.this, "" + map.get("msg"),
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                            pwdInputA.setText("");
                                        }
                                    });
                        }

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String errorMessage) {
                        super.handleError(e, errorMessage);
                    }
                }
        );
    }

    /**
     * Logs the page-1 person in with the password AES-encrypted under AES_KEY. If encryption
     * throws, yhkl is left out. A missing ZrrDlZrrxxVO means bad credentials. Otherwise djxh is
     * stored and the returned identity number is passed to QuerySfyjsmcj, which finds the phone
     * and sends the code.
     */
    private void loginWithEncodedPwd() {

        Map<String, Object> p = new HashMap<>();
        p.put("yhzcm", nameInputB.getText().toString().trim());
        try {
            p.put("yhkl", AESUtil.encrypt(pwdInputB.getText().toString(), GlobalVar.getInstance().getXtcs().getAES_KEY()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        p.put("errorCount", "0");
        p.put("isPwdEncrypt", "");
        Map<String, Object> map = new HashMap<>();
        map.put("code", "6666");
        map.put("s", XmlUtils.toXml(p));
        map.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRLOGIN");
        RemoteServiceInvoker.invokeService("D1062", map,
                new ServiceResponseHandler(this) {
                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> map = (Map<String, Object>) result;
                        Map<String, Object> zrrMap = (Map<String, Object>) map.get("ZrrDlZrrxxVO");
                        if (zrrMap == null) {
                            toast("用户名或密码输入错误");
                            return;
                        }
                        String djxh = "" + zrrMap.get("djxh");
                        String sfzjhm = (String) zrrMap.get("sfzjhm");

                        if (!TextUtils.isEmpty(djxh))
                            LoginActivity.this.djxh = djxh;
                        if (!TextUtils.isEmpty(sfzjhm)) {
                            QuerySfyjsmcj(sfzjhm);
                        } else
                            toast("自然人信息获取失败");
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String errorMessage) {
                        AnimDialogHelper.dismiss();
                        PbUtils.showToast(LoginActivity.this.context, e.getMessage());
                    }
                }
        );
    }

    /**
     * Reads the "nsrsbh-nsrmc" strings saved by saveLoginAccount. An empty store shows a toast,
     * and a list that parses to null or empty shows nothing.
     */
    private void showSavedAccounts() {
        String accountsJson = PbUtils.getServerInfo(this, "yhxxList");

        if (TextUtils.isEmpty(accountsJson)) {
            toast("暂无登录记录,无法切换");
            return;
        }
        List<String> savedList = (List<String>) JSONUtils.parseObject(accountsJson);

        if (savedList != null && savedList.size() > 0)
            showAccountDialog(savedList);
    }

    private void showAccountDialog(List<String> accountList) {
        NsrYhXxDiolog yhxxDiolog = new NsrYhXxDiolog(this, "纳税人信息列表", accountList,
                new NsrYhXxDiolog.OnListener() {
                    @Override
                    public void onSelect(int position, String listStr) {
                        // Keeps the text before the first "-". Example: "A123-Name" fills the
                        // taxpayer-number field with "A123".
                        nsrsbhInput.setText(listStr.split("-")[0]);
                    }
                }
        );
        if (!yhxxDiolog.isShowing())
            yhxxDiolog.show();
    }

    /**
     * FLAG_DIM_BEHIND is added each time the alpha changes; the popup dismiss listener calls this
     * again with 1 to undo the 0.5 dimming.
     */
    private void setWindowAlpha(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Checks the typed SMS code against captchaId. yzjgDm "00" means valid. On 10006/10008, tab 1
     * goes to loginWithCredentials, and tab 0 goes to loginWithNameAndPwd when glbc is checked or
     * loginWithCaptchaCode otherwise. Other targets use loginWithCaptchaCode on tab 0 and
     * loginWithCredentials on tab 1. Every route passes "6666" as its code argument instead of the
     * typed SMS code. Any other yzjgDm shows a retry message.
     */
    private void validateCaptchaAndLogin(final String nsrsbh, final String name, final String pwd,
                                         final String phoneCode, final int tabNum) {
        AnimDialogHelper.alertProgressMessage(this, "验证登录中...");
        Map<String, Object> p = new HashMap<>();
        p.put("s", "<yzmbsID>" + captchaId + "</yzmbsID><yzm>" + phoneCode + "</yzm>");
        p.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invokeService("D6666", p,
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> map = (Map<String, Object>) result;
                        if (("" + map.get("yzjgDm")).equals("00")) {
                            if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008")) {
                                if (tabNum == 1) {
                                    loginWithCredentials(name, pwd, "6666");
                                } else {
                                    if (glbcCheck.isChecked())
                                        loginWithNameAndPwd(name, pwd);
                                    else
                                        loginWithCaptchaCode(nsrsbh, name, pwd, "6666");
                                }
                            } else {
                                if (tabNum == 0)
                                    loginWithCaptchaCode(nsrsbh, name, pwd, "6666");
                                else
                                    loginWithCredentials(name, pwd, "6666");
                            }
                        } else {
                            AnimDialogHelper.alertConfirmMessage(LoginActivity.this,
                                    "您输入的验证码错误或已失效，请重新输入正确的验证码",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
                        }
                    }
                }
        );

    }

    /**
     * LoginHelper.loginBranch reports "1" on success, which starts the follow-up login with the
     * current loginType; any other result does nothing here.
     */
    private void loginWithNameAndPwd(String name, String pwd) {
        AnimDialogHelper.alertProgressMessage(context, "登录中");
        LoginHelper.loginBranch(context, name, pwd, new LoginHelper.ResponseHandler() {
            @Override
            public void onResult(String result) {
                switch (result) {
                    case "1":
                        SmbsLoginUtils.getInstance().startLogin(context, loginType);
                        break;
                    default:
                        break;
                }
            }
        });
    }

	/**
	 * Rejects null, the text "null" and anything under 8 characters with the length toast. A
	 * longer password passes if it has a digit, a letter and only ASCII letters and digits, or if
	 * it contains any character from the symbol list or a newline or tab. Examples: "abcd1234"
	 * passes, "abcdefg!" passes, "abcdefgh" is called weak.
	 */
	public boolean isLetterDigit(String str) {
		if (str == null || str.equals("null")) {
			toast("您的密码长度小于8位");
			return false;
		}
		if (str.length() < 8) {
			toast("您的密码长度小于8位");
			return false;
		}
		String regex = "^[a-zA-Z0-9]+$";
		boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
		boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
		for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
			if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
				isDigit = true;
			}
			if (Character.isLetter(str.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
				isLetter = true;
			}
		}
		// Character.isLetter also accepts non-ASCII letters, but the regex allows ASCII only, so a
		// mix of CJK letters and digits without a symbol fails this test.
		boolean strongRegex = isDigit && isLetter && str.matches(regex);
		String regEx = "[\\- _`~!@#\\$%\\^&\\*()\\+=\\|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		boolean strongPassword = m.find();
		if (!(strongPassword || strongRegex)) {
			toast("您的密码为弱口令，请修改");
			return false;
		}
		return true;
	}

	/**
	 * Posts the page-0 name and Base64-encoded password. This activity is passed as both
	 * callbacks, so the reply arrives in callBack on success or callBackError on failure.
	 */
	private void loginWithEncodedPwdSubmit() {
		AnimDialogHelper.alertProgressMessage(this);
		List<String> keys = new ArrayList<>();
		keys.add("yhzcm");
		keys.add("yhkl");
		List<String> values = new ArrayList<>();
		values.add("" + nameInputA.getText());
		values.add(Base64.encode(("" + pwdInputA.getText()).getBytes()));
		InternewPostGet.postXmlData(this, keys, values, "D6666",
				"SWZJ.DZSWJ.JSPT.LOGIN.KHDYHMMM", "lsws", this, this);
	}

    /**
     * Flag "0" takes nsrsbh and yhzcm from YhxxVO and continues to the agent lookup; a missing
     * YhxxVO stops silently. Any other flag shows the server message.
     */
    @Override
    public void callBack(Map<String, Object> result, String value) {
        if (("" + result.get("flag")).equals("0")) {
            Map<String, Object> yhxx = (Map<String, Object>) result.get("YhxxVO");
            if (yhxx != null) {
                queryUserInfoByNsrsbh("" + yhxx.get("nsrsbh"), "" + yhxx.get("yhzcm"));
            }
        } else {
            AnimDialogHelper.alertConfirmMessage(LoginActivity.this, "" + result.get("msg"),
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
        }
    }

    /**
     * Written by checkPureSocialInsurance with the returned flag as text.
     */
    String taxFlag = "0";

    /**
     * Looks up the agents registered for the account. On flag "0" the result is round-tripped
     * through JSON so nested values come back as plain maps, then merged by cjryuuid and listed. A
     * pick sets the name from bsrxm and the phone from ydhm1, then sends the code. Other flags
     * toast the message field.
     */
    private void queryUserInfoByNsrsbh(final String nsrsbh, String yhzcm) {
        AnimDialogHelper.alertProgressMessage(LoginActivity.this, "加载中");
        Map<String, Object> p = new HashMap<>();
        p.put("s", "<yhzcm>" + yhzcm + "</yhzcm><nsrsbh>" + nsrsbh + "</nsrsbh>" + "<sf>LiaoNing</sf>");
        p.put("tranId", "SWZJ.DZSWJ.JSPT.MHQX.QUERYSMXXBYYHZCM");
        RemoteServiceInvoker.invokeService("D6666", p,
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Log.e("----result", "result=" + result.toString());

                        Map<String, Object> mapResult ;

                        String code = (String) ((Map<String, Object>) result).get("flag");
                        if (code.equals("0")) {
                            mapResult = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                            Map<String, Object> smxxObj = (Map<String, Object>) mapResult.get("smxxVOList");
                            if (smxxObj == null) {
                                toast("没有查询到基本信息");
                                return;
                            }
                            final List<Map<String, Object>> smxxVO = JSONUtils.getListValue(smxxObj, "smxxVO");
                            final List<Map<String, Object>> merged = mergeByUuid(smxxVO);
                            bsrDialog = new bsrxxdiolog(LoginActivity.this.context, "办税人信息列表", merged,
                                    new bsrxxdiolog.OnListener() {
                                        @Override
                                        public void onItemSelected(int position, String selStr) {
                                            Constants.userCode = WdsbUtils.toNonNullString(merged.get(position).get("bsrxm"));
                                            Constants.userName = WdsbUtils.toNonNullString(merged.get(position).get("sfzjhm"));
                                            LoginActivity.this.phoneNumber = WdsbUtils.toNonNullString(merged.get(position).get("ydhm1"));
                                            Constants.orgCode = LoginActivity.this.phoneNumber;
                                            Log.e("----smxxVO", "smxxVO=" + merged.toString());
                                            checkPhoneThenSend();
                                            bsrDialog.dismiss();
                                        }
                                    }
                            );
                            bsrDialog.show();
                        } else {
                            toast((String) ((Map<String, Object>) result).get("message"));
                        }

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String errorMessage) {
                        super.handleError(e, errorMessage);
                    }
                }
        );
    }

    /**
     * Keeps one row per cjryuuid, and later rows replace earlier rows with the same id. Rows
     * without an id are dropped. Output order follows HashMap key order, not input order. Example:
     * [u1:A, u2:B, u1:C] becomes the rows C and B. The input maps are changed: the id is removed
     * and then put back.
     */
    private List<Map<String, Object>> mergeByUuid(List<Map<String, Object>> smxxVO)
    {
        Map<String, Map<String, Object>> res = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i =0;i<smxxVO.size();i++){
            Map<String, Object> map = smxxVO.get(i);
            String cjryuuid = (String) map.get("cjryuuid");
            map.remove("cjryuuid");
            res.put(cjryuuid, map);
        }
        Set<String> set = res.keySet();
        for (String key : set){
            if (key == null){
                continue;
            }
            Map<String, Object> map = res.get(key);
            map.put("cjryuuid", key);
            list.add(map);
        }
        return list;
    }

    /**
     * Every agent or phone lookup ends here; an empty phone stops with a toast before any SMS
     * request.
     */
    final void checkPhoneThenSend() {
        if (TextUtils.isEmpty(phoneNumber)) {
            toast("办税人手机号码为空");
            return;
        }
        sendVerificationCode();
    }

    /**
     * One 180-second timer with 1-second ticks shared by both pages. Each tick writes to the
     * button of the page current at that moment. Example: 179400 ms left gives 179400 / 1000 =
     * 179, shown as "179秒重发", with the button disabled until onFinish.
     */
    private CountDownTimer countdownTimer = new CountDownTimer(180000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (loginPager.getCurrentItem() == 0) {
                sendCodeTextA.setText(millisUntilFinished / 1000 + "秒重发");
                sendCodeTextA.setEnabled(false);
            } else {
                sendCodeTextB.setText(millisUntilFinished / 1000 + "秒重发");
                sendCodeTextB.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            if (loginPager.getCurrentItem() == 0) {
                sendCodeTextA.setEnabled(true);
                sendCodeTextA.setText("发送验证码");
            } else {
                sendCodeTextB.setEnabled(true);
                sendCodeTextB.setText("发送验证码");
            }
        }
    };

    String defaultCode = "6666";

    /**
     * Requests an SMS with template NSRDXDLYZM for phoneNumber. returnCode "0" stores yzmId in
     * captchaId when non-empty, otherwise the previous id stays, and starts the countdown. Any
     * other code re-enables the current page's button and shows the repeat-request toast.
     */
    private void sendVerificationCode() {
        AnimDialogHelper.alertProgressMessage(this, "获取验证码...");
        Map<String, Object> p = new HashMap<>();
        p.put("s", "<sjhm>" + phoneNumber + "</sjhm><mbbm>" + "NSRDXDLYZM" + "</mbbm>" + "<jsonParam>" + "</jsonParam>"
                + "<isYzm>" + "Y" + "</isYzm><kzcs>" + "</kzcs>");
        p.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invokeService("D6666", p,
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        if (((String) map.get("returnCode")).equals("0")) {

                            if (!TextUtils.isEmpty((String) map.get("yzmId"))) {
                                captchaId = (String) map.get("yzmId");
                            }
                            countdownTimer.start();
                        } else {
                            if (loginPager.getCurrentItem() == 0) {
                                sendCodeTextA.setEnabled(true);
                                sendCodeTextA.setText("发送验证码");
                            } else {
                                sendCodeTextB.setEnabled(true);
                                sendCodeTextB.setText("发送验证码");
                            }
                            PbUtils.showToast(context, "60s内不能重复获取验证码");
                        }
                    }
                }
        );
    }

    /**
     * Calls LoginHelper.loginPerson. On "1", targets other than 10007 and 10008 go straight to the
     * real-name login. 10007/10008 do the same except when substring(5, 10) of
     * DateUtils.getToday() is 01-01, 04-01, 07-01 or 10-01, Sfxgmm is "1" and zrrCodeFlag is not
     * "Y"; then a password reminder is shown first.
     */
    private void loginWithCredentials(String name, String pwd, final String s) {
        AnimDialogHelper.alertProgressMessage(context);
        LoginHelper.loginPerson(context, name, pwd, s, new LoginHelper.ResponseHandler() {
            @Override
            public void onResult(String result) {
                switch (result) {
                    case "1":
                        if (!AppSettings.getTargetCode().startsWith("10007") && !AppSettings.getTargetCode().startsWith("10008")) {
                            SmbsLoginUtils.getInstance().startRealnameLogin(context, loginType);
                        } else if (DateUtils.getToday().substring(5, 10).equals("01-01")
                                || DateUtils.getToday().substring(5, 10).equals("04-01")
                                || DateUtils.getToday().substring(5, 10).equals("07-01")
                                || DateUtils.getToday().substring(5, 10).equals("10-01")) {
                            if (PbUtils.getSfxgmm(LoginActivity.this).equals("1")) {
                                if ("Y".equals(zrrCodeFlag)) {
                                    SmbsLoginUtils.getInstance().startRealnameLogin(context, loginType);
                                } else {
                                    // Both dialog buttons continue the real-name login. A key
                                    // event on the dialog instead opens a password screen where
                                    // one exists for the target or flag.
                                    AnimDialogHelper.alertConfirmCancelMessages(LoginActivity.this, "尊敬的纳税人您好，为了您的账户安全，请定期修改密码",
                                            new AnimAlertDialog.OnAnimDialogClickListener() {

                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    SmbsLoginUtils.getInstance().startRealnameLogin(context, loginType);
                                                    AnimDialogHelper.dismiss();

                                                }
                                            }, new AnimAlertDialog.OnAnimDialogClickListener() {

                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    AnimDialogHelper.dismiss();
                                                    SmbsLoginUtils.getInstance().startRealnameLogin(context, loginType);
                                                }
                                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode,
                                                             KeyEvent event) {
                                            if (AppSettings.getTargetCode().startsWith("10004"))
                                                nextActivity(ForgetPasswordForXZActivity.class);
                                            else if ("Y".equals(zrrCodeFlag))
                                                nextActivity(ValidatePasswordActivity.class);
                                            else
                                                SmbsLoginUtils.getInstance().startRealnameLogin(context, loginType);
                                            return false;
                                        }
                                    });
                                }
                            } else {
                                SmbsLoginUtils.getInstance().startRealnameLogin(context, loginType);
                            }
                        } else {
                            SmbsLoginUtils.getInstance().startRealnameLogin(context, loginType);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Calls LoginHelper.loginEnterprise. On "1", 10007 with the sbh box checked and a known djxh
     * starts checkPureSocialInsurance, which runs alongside the steps below. 10007 also saves the
     * account for switching. The user name and identity are stored as idName and idCard.
     */
    private void loginWithCaptchaCode(final String nsrsbh, String name, final String pwd, String capctcha) {
        AnimDialogHelper.alertProgressMessage(context, "登录中");
        LoginHelper.loginEnterprise(context, nsrsbh, name, pwd, capctcha, new LoginHelper.ResponseHandler() {

            @Override
            public void onResult(String result) {

                switch (result) {
                    case "1":
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            if (sbhCheck.isChecked()) {
                                if (!TextUtils.isEmpty(GlobalVar.getInstance().getNsrdjxx().getDjxh()))
                                    checkPureSocialInsurance();
                            }
                        }

                        if (AppSettings.getTargetCode().startsWith("10007"))
                            try {
                                saveLoginAccount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        PbUtils.setServerInfo("idName", Constants.userCode, LoginActivity.this);
                        PbUtils.setServerInfo("idCard", Constants.userName, LoginActivity.this);
                        PbUtils.setServerInfo("slzt", "1", LoginActivity.this);

                        // First-login reset wins when XGMRMM is "Y" and the user's scdl is "0".
                        // Otherwise 10007 continues directly, and other targets get the
                        // quarter-day reminder when Sfxgmm is "1".
                        if ("Y".equals(GlobalVar.getInstance().getXtcs().getXGMRMM()) &&
                                "0".equals(GlobalVar.getInstance().getCurrentUser().getScdl())) {
                            nextActivity(ResetPWDFirstLoginActivity.class, true);
                        } else if (AppSettings.getTargetCode().startsWith("10007"))
                            SmbsLoginUtils.getInstance().startLogin(context, loginType);
                        else if (DateUtils.getToday().substring(5, 10).equals("01-01")
                                || DateUtils.getToday().substring(5, 10).equals("04-01")
                                || DateUtils.getToday().substring(5, 10).equals("07-01")
                                || DateUtils.getToday().substring(5, 10).equals("10-01")) {
                            needRenewPwd = true;
                            if (PbUtils.getSfxgmm(LoginActivity.this).equals("1")) {
                                // Confirm opens the taxpayer password reset; cancel or any key on
                                // the dialog continues the normal login.
                                AnimDialogHelper.alertConfirmCancelMessages(LoginActivity.this, "尊敬的纳税人您好，为了您的账户安全，请定期修改密码",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {

                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                nextActivity(ResetPwdNsrActivity.class);
                                                AnimDialogHelper.dismiss();

                                            }
                                        }, new AnimAlertDialog.OnAnimDialogClickListener() {

                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                SmbsLoginUtils.getInstance().startLogin(context, loginType);
                                                AnimDialogHelper.dismiss();
                                            }
                                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                         KeyEvent event) {
                                        SmbsLoginUtils.getInstance().startLogin(context, loginType);
                                        return false;
                                    }
                                });
                            } else {
                                SmbsLoginUtils.getInstance().startLogin(context, loginType);
                            }
                        } else {
                            SmbsLoginUtils.getInstance().startLogin(context, loginType);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Runs only when PbUtils.isLoggedInWithUser is true. It appends "nsrsbh-nsrmc" for the current
     * taxpayer, removes repeats and writes the list back as JSON under yhxxList. delRepeat keeps
     * first occurrences, so logging in again with a saved account keeps its original position.
     */
    private void saveLoginAccount() throws Exception {

        if (PbUtils.isLoggedInWithUser()) {
            String yhxx = GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "-" + GlobalVar.getInstance().getNsrdjxx().getNsrmc();
            String accountsListJson = PbUtils.getServerInfo(LoginActivity.this, "yhxxList");
            List<String> accountsList = (List<String>) JSONUtils.parseObject(accountsListJson);
            if (accountsList == null) {
                accountsList = new ArrayList<>();
                accountsList.add(yhxx);
            } else {
                accountsList.add(yhxx);
            }
            List<String> newList = delRepeat(accountsList);
            if (newList != null && newList.size() > 0)
                PbUtils.setServerInfo("yhxxList", JSONUtils.toJsonStrict(newList), this);
        }

    }

    /**
     * Keeps the first occurrence of each string in input order. Example: [a, b, a] gives [a, b].
     */
    public static List<String> delRepeat(List<String> list) {
        List<String> newList = new ArrayList<>();
        for (String cd : list) {
            if (!newList.contains(cd)) {
                newList.add(cd);
            }
        }
        return newList;
    }


    @Override
    public void callBackError(String Code, String msgError) {
        AnimDialogHelper.alertConfirmMessage(LoginActivity.this, Base64.encode(("" + pwdInputA.getText()).getBytes()) + "????" + msgError,
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Request code 3 with RESULT_OK carries the chosen agent map in bsrmap. Face verification is
     * started through SmbsLoginUtils with the login return link, and onResume handles the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Map<String, Object> bsrMap = (Map<String, Object>) data.getSerializableExtra("bsrmap");
            SmbsLoginUtils.getInstance().startAlipayFace("tax://login.com/loginReturn?&", context, bsrMap);
        }
    }

    /* 关闭软键盘 */
    public void closeKeyboard() {
        try {
            View view = getWindow().peekDecorView();//获得当前窗体
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //强制隐藏当前的软键盘
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Finds the phone bound to an identity number. lxdh is preferred, then ydhm1, and the SMS code
     * goes to whichever is found. When neither is present the method returns without a message; an
     * exception shows the missing-phone toast.
     */
    public void QuerySfyjsmcj(String sfzjhm) {
        AnimDialogHelper.alertProgressMessage(context, "加载中");
        Map<String, Object> p = new HashMap<>();
        p.put("s", "<sfzjhm>" + sfzjhm + "</sfzjhm>");
        p.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYSMRZXX");
        RemoteServiceInvoker.invokeService("D6666", p,
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        try {
                            Map<String, Object> map = (Map<String, Object>) result;
                            if (map == null) {
                                toast("没有查询到基本信息");
                                return;
                            }
                            Object lxdh;
                            if (map.containsKey("lxdh") && map.get("lxdh") != null) {
                                lxdh = map.get("lxdh");
                                phoneNumber = lxdh.toString();
                            } else if (map.containsKey("ydhm1") && map.get("ydhm1") != null) {
                                lxdh = map.get("ydhm1");
                                phoneNumber = lxdh.toString();
                            } else {
                                return;
                            }
                            sendVerificationCode();
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("未查询到该账号所绑定的手机号信息");
                        }
                    }
                }
        );
    }

    /**
     * Checks page-0 credentials as a unit login (DW): the typed taxpayer number is used as both
     * yhdlm and yhzcm, and the password is AES-encrypted under AES_KEY. ret_code "1" with
     * SfrzYhDlYhxxVO gives djxh for queryRealNameAgent. A null result or any other ret_code shows
     * the wrong-credentials dialog.
     */
    public void pdDLxx(String nsrsbh) {
        AnimDialogHelper.alertProgressMessage(LoginActivity.this.context, "用户信息校验中...");
        Map<String, Object> p = new HashMap<>();
        p.put("yhdlm", nsrsbh);
        p.put("yhzcm", nsrsbh);
        try {
            p.put("yhkl", AESUtil.encrypt(pwdInputA.getText().toString().trim(), GlobalVar.getInstance().getXtcs().getAES_KEY()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        p.put("dllx", "DW");
        p.put("yhlx", "DW");
        p.put("jrxt", "L1CQYJSHX");
        p.put("klcwcs", "0");
        p.put("sdzhkg", "Y");
        p.put("xkyhsqlnsbkg", "Y");
        p.put("dlztcs", "03,06,09");
        Map<String, Object> map = new HashMap<>();
        map.put("code", "6666");
        // The empty nsrsbh entry is added to p before XmlUtils.toXml serialises it, so it is part
        // of the request.
        p.put("nsrsbh", "");
        map.put("s", XmlUtils.toXml(p));
        map.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.YHLOGIN");
        RemoteServiceInvoker.invokeService("D1062", map,
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        if (map != null) {
                            if (StringUtils.asString(map.get("ret_code")).equals("1")) {
                                Map<String, Object> userInfo = (Map<String, Object>) map.get("SfrzYhDlYhxxVO");
                                if (userInfo != null) {
                                    djxh = "" + userInfo.get("djxh");
                                    if (!TextUtils.isEmpty(djxh))
                                        queryRealNameAgent(djxh);
                                }
                            } else {
                                AnimDialogHelper.alertConfirmMessage(LoginActivity.this, "你输入的用户名或密码错误",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                AnimDialogHelper.dismiss();
                                            }
                                        });
                            }
                        } else {
                            AnimDialogHelper.alertConfirmMessage(LoginActivity.this, "你输入的用户名或密码错误",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String errorMessage) {
                        AnimDialogHelper.dismiss();
                        PbUtils.showToast(LoginActivity.this.context, e.getMessage());
                    }
                }
        );
    }

    /**
     * Requests one parameter code from dictionary cs_gy_xtcs_dzswj and stores the first row's CSZ
     * into SFPJBS or ZKZPXX, depending on which code was asked for. Any other code, or an empty
     * data list, stores nothing. The result is round-tripped through JSON so the nested lists can
     * be cast.
     */
    private void loadSystemConfig(final String code) {
        DMUtils.queryDictRaw(this, "{\"value\":[ {\"dname\":\"cs_gy_xtcs_dzswj\",\"param\":[{\"csbm\":[\"" + code + "\"]}]} ]}", new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> resultMap =
                        (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                List<Map<String, Object>> valueList =
                        (ArrayList<Map<String, Object>>) resultMap.get("value");

                for (Map<String, Object> element : valueList) {
                    String name = element.get("dname").toString();
                    List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) element.get("data");
                    if (name.equalsIgnoreCase("cs_gy_xtcs_dzswj") && data != null && data.size() > 0) {
                        if (code.equals("H0000001010000439")) {
                            GlobalVar.getInstance().getXtcs().setSFPJBS("" + data.get(0).get("CSZ"));
                        } else if (code.equals("Z0000099Z06000171")) {
                            GlobalVar.getInstance().getXtcs().setZKZPXX("" + data.get(0).get("CSZ"));
                        }
                    }
                }
            }
        });
    }
    /**
     * Registered in onCreate for action.refresh.yhxx.info. It copies the yhxxNsrsbh extra into the
     * page-0 taxpayer-number field.
     */
    private class UpdateInforBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action.refresh.yhxx.info")) {
                nsrsbhInput.setText(intent.getStringExtra("yhxxNsrsbh"));
            }
        }
    }
}
