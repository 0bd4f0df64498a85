/*
 * Walks a user through identity checks before a password reset. The typed ID number is looked up
 * remotely to get a user id and phone number, an SMS code is sent to that phone, and the typed
 * code is checked by the server before ResetPasswordActivity opens with the user id. The fields
 * smsId, phoneNumber and userId are filled by the first two replies, and the next-step button does
 * nothing until they are set, so the steps must run in that order. A 60-second TimeCount locks the
 * resend link after each successful send.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：重置密码验证
 */
public class ValidatePasswordActivity extends BaseActivity{
    /**
     * These views are null until ViewUtils.inject runs in onCreate; the ID field is read both when
     * requesting a code and in checkInput.
     */
    @ViewInject(R.id.et_czmm_yhzcm)
    private EditText idCardEditText;

    @ViewInject(R.id.et_czmm_yzm)
    private EditText verifyCodeEditText;

    @ViewInject(R.id.tv_aqyz_yzm)
    private TextView sendCodeView;

    /**
     * Stays empty until a send reply with returnCode "0" stores yzmId here, which keeps the
     * next-step button inert.
     */
    private String smsId = "";
    private String phoneNumber = "";
    /**
     * Copied from yhid of the lookup reply and handed to ResetPasswordActivity as the yhid extra.
     */
    private String userId = "";

    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_czmm_aqyz);
        // Must follow inflateContentView so the injected views and the @OnClick binding find their
        // views in the layout.
        ViewUtils.inject(this);
        changeTitle("安全验证");
        getmBackLayout().setVisibility(View.VISIBLE);

        // One timer is built per screen and restarted after every successful send.
        createTimer();
    }

    /**
     * 设置短信计时
     */
    private void createTimer() {
        // 60 * 1000 = 60000 ms total with a tick every 1000 ms, so the link text counts down by
        // one each second from about 60.
        timeCount = new TimeCount(60 * 1000, 1000);//规定总时间60秒，间隔1秒
    }

    /**
     * 按钮点击处理
     */
    @OnClick({R.id.btn_aqyz_xyb, R.id.tv_aqyz_yzm})
    public void initClick(View view) {
        switch (view.getId()) {
            case R.id.btn_aqyz_xyb:
                // Both fields must be filled and a code must already have been sent (phoneNumber
                // and smsId set); otherwise the click is ignored with no message.
                if (checkInput()) {
                    if (!phoneNumber.isEmpty() && !smsId.isEmpty()) {// 校验短信验证码
                        verifyCode(smsId, verifyCodeEditText.getText().toString(), phoneNumber);
                    }
                }
                break;
            case R.id.tv_aqyz_yzm:
                // Only emptiness is checked here; the server lookup decides whether the number is
                // known.
                if (!idCardEditText.getText().toString().isEmpty()) {
                    queryUserByIdCard(idCardEditText.getText().toString());
                } else {
                    toast("请输入身份证号码");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据身份证号查询用户信息
     *
     * @param idCard 身份证号
     */
    private void queryUserByIdCard(String idCard) {
        AnimDialogHelper.alertProgressMessage(ValidatePasswordActivity.this, "身份检查中");
        Map<String, Object> params = new HashMap<>();
        // The typed ID number is HTML-escaped so characters such as < or & cannot break the tag
        // text in the s parameter.
        params.put("s", "<sfzjhm>" + TextUtils.htmlEncode(idCard) + "</sfzjhm>");
        params.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYZRRYHXX");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(ValidatePasswordActivity.this) {
                    @Override
                    public void handleResult(Object r) {
                        AnimDialogHelper.dismiss();
                        // The reply is serialized with JSONUtils and parsed back, and the nested
                        // grid is then read as plain maps.
                        Map<String, Object> rmap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) r));
                        if (rmap.get("MHQX00056Grid") != null) {
                            // MHQX00056LB is read as one map, so only a single row supplies yhid
                            // and lxdh.
                            Map<String, Object> rows = (Map<String, Object>) ((Map<String, Object>) rmap.get("MHQX00056Grid")).get("MHQX00056LB");
                            userId = rows.get("yhid") + "";
                            phoneNumber = rows.get("lxdh") + "";
                            // Only with a phone number on record does the flow go on to
                            // sendVerifyCode; otherwise an error dialog ends it.
                            if (!phoneNumber.isEmpty()) {
                                sendVerifyCode(phoneNumber);
                            } else {
                                AnimDialogHelper.alertErrorMessage(ValidatePasswordActivity.this, "注册信息没有记录手机号！");
                            }
                        } else {
                            AnimDialogHelper.alertErrorMessage(ValidatePasswordActivity.this, "未获取到相关注册信息！");
                        }
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    private void sendVerifyCode(String phoneNumber) {
        AnimDialogHelper.alertProgressMessage(ValidatePasswordActivity.this, "验证码获取中");
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<sjhm>"
                + phoneNumber
                + "</sjhm>"
                + "<mbbm>TYMB01</mbbm>"
                + "<jsonParam></jsonParam>"
                + "<isYzm>Y</isYzm>"
                + "<kzcs></kzcs>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(ValidatePasswordActivity.this) {
                    @Override
                    public void handleResult(Object r) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> objectMap = (Map<String, Object>) r;
                        if (objectMap != null) {
                            // returnCode "0" is success; only then is the code id kept and the
                            // countdown started, so a failed send leaves the link clickable.
                            if (((String) objectMap.get("returnCode")).equals("0")) {
                                smsId = objectMap.get("yzmId") + "";
                                timeCount.start();
                            } else {
                                AnimDialogHelper.alertErrorMessage(ValidatePasswordActivity.this, "发送验证码失败");
                            }
                        }
                    }
                });
    }

    /**
     * 校验短信验证码
     *
     * @param smsId       短信验证码Id
     * @param verifyCode  短信验证码
     * @param phoneNumber 手机号
     */
    private void verifyCode(String smsId, String verifyCode, String phoneNumber) {
        AnimDialogHelper.alertProgressMessage(ValidatePasswordActivity.this, "校验中");
        Map<String, Object> params = new HashMap<>();
        // The server-issued id goes in as received, while the typed code is HTML-escaped.
        params.put("s", "<yzmbsID>" + smsId + "</yzmbsID>" + "<yzm>" + TextUtils.htmlEncode(verifyCode) + "</yzm>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(ValidatePasswordActivity.this) {
                    @Override
                    public void handleResult(Object r) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> rmap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) r));
                        // yzjgDm "00" means the code passed; finish() removes this screen so back
                        // from the reset screen does not return here.
                        if (rmap.get("yzjgDm").toString().equals("00")) {
                            Intent intent = new Intent(ValidatePasswordActivity.this, ResetPasswordActivity.class);
                            intent.putExtra("yhid", userId);
                            startActivity(intent);
                            finish();
                        } else {
                            AnimDialogHelper.alertErrorMessage(ValidatePasswordActivity.this, "校验不通过！");
                        }
                    }
                });
    }

    /**
     * 安全验证 数据校验
     */
    private boolean checkInput() {
        // The ID field is checked before the code field, so only the first missing value gets a
        // toast.
        if (idCardEditText.getText().toString().isEmpty()) {
            toast("请输入身份证号码");
            return false;
        }
        if (verifyCodeEditText.getText().toString().isEmpty()) {
            toast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Inner, not static, so ticks can reach sendCodeView and getResources of the activity.
     */
    class TimeCount extends CountDownTimer { //自定义短信验证计时器
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) { //更新倒计时显示
            // Each tick greys the link with color T3 and makes it unclickable, so the @OnClick
            // handler cannot resend during the countdown.
            sendCodeView.setTextColor(getResources().getColor(R.color.T3));
            sendCodeView.setClickable(false);
            sendCodeView.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            sendCodeView.setText("发送验证码");
            sendCodeView.setClickable(true);
        }
    }
}
