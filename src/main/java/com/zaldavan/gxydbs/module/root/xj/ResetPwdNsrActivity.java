/*
 * First step of a password reset. It checks a user name and phone number, has the server confirm
 * that they belong together, sends an SMS code, then checks the typed code and opens
 * ResetPwdNsr2Activity with the identifiers the server returned. The steps chain through
 * callbacks: checkUserAndPhone calls sendSmsCode on a match and stores the identifiers,
 * sendSmsCode stores verifyId and starts the countdown, and verifySmsCode needs both before it can
 * forward them. A 60-second TimeCount keeps the send button unclickable between requests. onResume
 * also handles a pending face check flagged in SmbsLoginUtils.
 */
package com.zaldavan.gxydbs.module.root.xj;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.ResetPasswordActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdNsrActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_yhzcm)
    private EditText loginNameInput;//用户名

    @ViewInject(R.id.et_sjhm)
    private EditText phoneInput;//手机号码

    @ViewInject(R.id.et_yzm)
    private EditText verifyCodeInput;//验证码

    @ViewInject(R.id.tv_hqyzm)
    private TextView getVerifyCodeButton;//获取验证码

    private TimeCount countTimer;//倒计时

    private String loginName;//用户名
    /**
     * Starts as "" rather than null and is replaced only after a successful match, so onResume
     * passes "" if no match has happened yet.
     */
    private String userId = "";//用户id
    private String registrationId;//登记序号
    private String taxpayerId;//纳税人识别号

    /**
     * Empty until an SMS send succeeds, and the next button refuses to verify while it is empty; a
     * later failed send leaves the older ID in place.
     */
    private String verifyId = "";//短信验证码id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_nsrwjmm_xj);
        ViewUtils.inject(this);
        changeTitle("安全验证");
        getmBackLayout().setVisibility(View.VISIBLE);

        // 60,000 ms in total with a tick every 1,000 ms, so the button counts down about sixty
        // steps before it is re-enabled.
        countTimer = new TimeCount(60 * 1000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared before the call so the follow-up opens only once, even if
        // this screen resumes again.
        if (SmbsLoginUtils.faceAuthPending) {
            SmbsLoginUtils.faceAuthPending = false;
            SmbsLoginUtils.getInstance().openAfterVerify(ResetPwdNsrActivity.this, userId, ResetPasswordActivity.class);
        }
    }

    @Override
    @OnClick(value = {R.id.btn_next, R.id.tv_hqyzm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hqyzm:
                // Emptiness is checked before format, so an empty name gives the empty-field
                // message rather than the format message.
                if (StringUtils.isEmpty(loginNameInput.getText().toString())) {
                    toast("用户注册名不能为空");
                    return;
                }
                if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                    toast("手机号码不能为空");
                    return;
                }
                if (!Validator.isUserName(loginNameInput.getText().toString())) {
                    toast("用户名格式输入错误");
                    return;
                }
                if (!Validator.isValidPhone(phoneInput.getText().toString())) {
                    toast("手机号格式不正确");
                    return;
                }
                checkUserAndPhone(loginNameInput.getText().toString(), phoneInput.getText().toString());
                break;
            case R.id.btn_next:
                if (StringUtils.isEmpty(loginNameInput.getText().toString())) {
                    toast("用户注册名不能为空");
                    return;
                }
                if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                    toast("手机号码不能为空");
                    return;
                }
                if (StringUtils.isEmpty(verifyCodeInput.getText().toString())) {
                    toast("验证码不能为空");
                    return;
                }
                // Stops verification before any code was sent, because verifySmsCode puts verifyId
                // into its request.
                if (StringUtils.isEmpty(verifyId)) {
                    toast("请先获取验证码");
                    return;
                }

                verifySmsCode(verifyCodeInput.getText().toString(), phoneInput.getText().toString());
                break;
        }
    }

    //校验手机号码和用户是否匹配
    private void checkUserAndPhone(final String loginName, final String phone) {
        AnimDialogHelper.alertProgressMessage(context, "身份检查中");
        String s = "<yhzcm>" + loginName + "</yhzcm>"
                + "<phone>" + phone + "</phone>";
        Map params = new HashMap();
        params.put("s", s);
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.YHGL.YHXXPP");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(ResetPwdNsrActivity.this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map map = (Map) result;
                Object code = map.get("code");//"1"是注册,"2"是未注册
                // A match needs both code "1" and sfpp "Y"; code "1" with any other sfpp falls to
                // the last branch and shows the mismatch message.
                if ("1".equals(code) && map.get("sfpp").equals("Y")) {
                    // Prefixing "" turns a missing number into the text "null", which the typed
                    // phone will not equal.
                    String cwfzrPhone = "" + map.get("cwfzryddh");
                    String fddbrPhone = "" + map.get("fddbryddh");
                    //两个手机号码中有一个能对上即可执行下一步
                    if (phoneInput.getText().toString().trim().equals(cwfzrPhone) ||
                            phoneInput.getText().toString().trim().equals(fddbrPhone)) {
                        //发送验证码
                        sendSmsCode(phone);
                        // These values are read later only by verifySmsCode when it builds the
                        // Intent for the next screen; they are stored only when the typed phone
                        // matches either returned number.
                        ResetPwdNsrActivity.this.loginName = loginName;
                        userId = StringUtils.asString(map.get("yhid"));
                        registrationId = StringUtils.asString(map.get("djxh"));
                        taxpayerId = StringUtils.asString(map.get("nsrsbh"));
                    } else {
                        // Reached when the server reports a match but the trimmed typed phone
                        // equals neither cwfzryddh nor fddbryddh.
                        AnimDialogHelper.alertErrorMessage(context, "您未注册电子税务局，请先进行用户注册");
                    }
                } else if ("2".equals(code)) {
                    AnimDialogHelper.alertErrorMessage(context, "您未注册电子税务局，请先进行用户注册");
                } else {
                    AnimDialogHelper.alertErrorMessage(context, "用户名与手机号不匹配");
                }
            }
        });
    }

    //发送短信验证码
    private void sendSmsCode(String phone) {
        AnimDialogHelper.alertProgressMessage(context, "验证码获取中");
        // The template code and the empty parameters are fixed, so only the phone number varies
        // between requests.
        String s = "<sjhm>" + phone + "</sjhm>"
                + "<mbbm>NSRDXDLYZM</mbbm>"
                + "<jsonParam></jsonParam>"
                + "<isYzm>Y</isYzm><kzcs></kzcs>";
        Map params = new HashMap();
        params.put("s", s);
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(ResetPwdNsrActivity.this) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map map = (Map) o;
                Object code = map.get("returnCode");
                // This service reports success with returnCode "0", unlike the other two calls,
                // which use code "1" and yzjgDm "00".
                if ("0".equals(code)) {
                    verifyId = StringUtils.asString(map.get("yzmId"));
                    // Starting the countdown here locks the button only after a code was actually
                    // sent; a failed send leaves it clickable.
                    countTimer.start();
                } else {
                    AnimDialogHelper.alertErrorMessage(context, "验证码发送失败");
                }
            }
        });
    }

    //校验短信验证码
    private void verifySmsCode(String smsCode, String phone) {
        AnimDialogHelper.alertProgressMessage(context, "校验中");
        String s = "<yzmbsID>" + verifyId + "</yzmbsID>"
                + "<yzm>" + smsCode + "</yzm>";
        Map params = new HashMap();
        params.put("s", s);
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(ResetPwdNsrActivity.this) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map map = (Map) o;
                Object code = map.get("yzjgDm");
                if ("00".equals(code)) {
                    // The extras use the keys that ResetPwdNsr2Activity reads in onCreate, and
                    // finish removes this screen so that Back does not return to the code step.
                    Intent intent = new Intent(context, ResetPwdNsr2Activity.class);
                    intent.putExtra("yhid", userId);
                    intent.putExtra("yhzcm", loginName);
                    intent.putExtra("djxh", registrationId);
                    intent.putExtra("nsrsbh", taxpayerId);
                    ResetPwdNsrActivity.this.startActivity(intent);
                    ResetPwdNsrActivity.this.finish();
                } else {
                    AnimDialogHelper.alertErrorMessage(context, "校验不通过");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button after the Activity is gone;
        // setting the field to null matches the null check, so a repeated call does nothing.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it can reach getVerifyCodeButton and getResources of the
     * enclosing Activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the label and lets the user request another code.
            getVerifyCodeButton.setText("发送验证码");
            getVerifyCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getVerifyCodeButton.setTextColor(getResources().getColor(R.color.T3));
            getVerifyCodeButton.setClickable(false);
            // Shows whole seconds by integer division; for example, 45,300 ms left shows "45秒后重发".
            getVerifyCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
}
