/*
 * Drives the first step of registration: the user enters a phone number, requests an SMS code,
 * types it in and moves on. On view creation the fragment fetches the resend interval and the code
 * validity in minutes from the remote service, and it builds the countdown timer only when both
 * values arrive. Until then a null timer blocks both sending and submitting. Requesting a code
 * first asks the service whether the number is already registered, then sends the code and records
 * the send time, the expiry time and the returned session id. Submitting checks the input, then
 * local expiry, then remote verification; on success it stores the number and code on the hosting
 * activity and shows AccountInformationFragment.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzc;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.zaldavan.gxydbs.widget.custom.stepview.HorizontalStepView;
import com.zaldavan.gxydbs.widget.custom.stepview.bean.StepBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneVerificationFragment extends BaseFragment {

    /**
     * Injected fields are null until ViewUtils.inject runs in createViewImpl, so nothing may touch
     * them before that.
     */
    @ViewInject(R.id.ed_sjh)
    private ClearEditText phoneEditText;
    @ViewInject(R.id.view_pv1)
    private View phoneDivider;

    @ViewInject(R.id.ed_yzm)
    private ClearEditText codeEditText;
    @ViewInject(R.id.view_pv2)
    private View codeDivider;
    @ViewInject(R.id.btn_yzm)
    private Button getCodeButton;

    @ViewInject(R.id.cb_zcsyxy)
    private CheckBox agreementCheckBox;
    @ViewInject(R.id.btn_pvnext)
    private Button nextButton;

    private HorizontalStepView stepView;

    /**
     * Stays null until loadSystemParams receives both timing values, and it also serves as the
     * "parameters loaded" check in checkInput and requestSmsCode.
     */
    private CountDownTimer countDownTimer;
    private UserRegistrationActivity registrationActivity;

    private String phoneNumber = "";
    private String verifyCode = "";
    /**
     * The server value replaces this default. Since the timer is built only after both values are
     * replaced, the timer and the expiry calculation use the server values.
     */
    private float resendIntervalMinutes = 2;
    private float codeValidMinutes = 10;
    /**
     * Stays empty until a send succeeds; checkInput treats empty as "no code requested yet".
     */
    private String codeSendTime = "";
    private String codeExpireTime = "";
    /**
     * Taken from the send response and sent back unchanged with the verification request.
     */
    private String sessionId = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_phoneverification, container, false);
        // Injection must come before any use of the annotated views below.
        ViewUtils.inject(this, inflate);

        registrationActivity = (UserRegistrationActivity) mActivity;

        // The text watcher on the code field enables this button once a code is typed.
        nextButton.setEnabled(false);

        initStepView(inflate);
        // This call is asynchronous, so the timer may still be null when the user first taps a
        // button.
        loadSystemParams();
        initListeners();

        return inflate;
    }

    /**
     * 初始化HorizontalStepView
     *
     * @param inflate 根布局
     */
    private void initStepView(View inflate) {
        stepView = (HorizontalStepView) inflate.findViewById(R.id.hs_yhzc_sjyz);

        List<StepBean> stepsBeanList = new ArrayList<>();

        // The current step gets status 0 and the later ones -1; the success screen passes 1 for
        // all three.
        StepBean stepBean0 = new StepBean("手机验证", 0);
        StepBean stepBean1 = new StepBean("账号信息填写", -1);
        StepBean stepBean2 = new StepBean("注册成功", -1);

        stepsBeanList.add(stepBean0);
        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);

        stepView.setSteps(stepsBeanList)
                .setTextSize(15)//字体大小
                .setCompletedTextColor(ContextCompat.getColor(getActivity(), R.color.L1))//完成状态的字体颜色
                .setOngoingTextColor(ContextCompat.getColor(getActivity(), R.color.L1))//进行状态的字体颜色
                .setUncompletedTextColor(ContextCompat.getColor(getActivity(), R.color.T7))//未进行状态字体颜色
                .setUncompletedLineColor(ContextCompat.getColor(getActivity(), R.color.T3))//底部线条未完成的颜色
                .setCompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yi_wan_cheng_zhuang_tai))//完成图标
                .setUncompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.wei_jin_xing_zhuang_tai))//未进行图标
                .setOngoingIcon(ContextCompat.getDrawable(getActivity(), R.drawable.zheng_zai_jin_xing_zhuang_tai));//进行中图标

    }

    /**
     * 初始化各个控件的监听器
     */
    private void initListeners() {
        phoneEditText.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                phoneDivider.setBackgroundColor(getResources().getColor(b ? R.color.B1 : R.color.splitline2));
            }
        });
        codeEditText.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                codeDivider.setBackgroundColor(getResources().getColor(b ? R.color.B1 : R.color.splitline2));
            }
        });
        codeEditText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only the code field is watched. If the phone field is empty, the button keeps
                // whatever state it already had.
                if (!TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
                    if (TextUtils.isEmpty(editable.toString())) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            }
        });
    }

    @OnClick({R.id.btn_yzm, R.id.btn_pvnext,R.id.tv_zcsyxy})
    public void OnBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yzm:
                requestSmsCode();
                break;
            case R.id.btn_pvnext:
                // Order matters: input and agreement first, then the local expiry check, and only
                // then the remote verification call.
                if (this.checkInput()) {
                    if (this.checkVerifyCodeValid()) {
                        verifyCode();
                    } else {
                        toast("验证码已失效，请重新获取");
                    }
                }
                break;
            case R.id.tv_zcsyxy:
                nextFragment(new UserZcSyXyFragment());
                break;
        }
    }


    /**
     * 校验输入的内容是否正确
     *
     * @return Boolean
     */
    private Boolean checkInput() {
        // Stores the trimmed values in the fields that verifyCode later sends. The phone format is
        // checked only when a code is requested.
        phoneNumber = phoneEditText.getText().toString().trim();
        verifyCode = codeEditText.getText().toString().trim();
        if (countDownTimer == null) {
            toast("未获取到系统参数");
            return false;
        }
        if (TextUtils.isEmpty(codeSendTime)) {
            toast("请获取验证码");
            return false;
        }
        if (!agreementCheckBox.isChecked()) {
            toast("请勾选用户注册使用协议");
            return false;
        }
        return true;
    }

    /**
     * 验证验证码是否在有效时间内
     *
     * @return Boolean
     */
    private Boolean checkVerifyCodeValid() {
        try {
            // Formats and re-parses "now" so that it has the same precision as the stored
            // timestamps before the comparison.
            Date now = DateUtils.dateTimeFormat.parse(DateUtils.formatNow(DateUtils.dateTimeFormat));
            Date send = DateUtils.dateTimeFormat.parse(codeSendTime);
            Date end = DateUtils.dateTimeFormat.parse(codeExpireTime);
            // Both ends are inclusive: at exactly the expiry time the code still counts as valid,
            // and one unit of the format later it does not. Any parse failure, including an empty
            // expiry time, yields false.
            if (send.getTime() <= now.getTime() && now.getTime() <= end.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 先校验手机号，调用请求验证码接口
     */
    private void requestSmsCode() {

        // The field is overwritten before validation; checkPhoneRegistered reads it from here.
        phoneNumber = phoneEditText.getText().toString().trim();
        //没有输入手机号
        if (TextUtils.isEmpty(phoneNumber)) {
            // An empty number only shakes the field; an invalid one also shows the validator's
            // message.
            phoneEditText.startShake();
            return;
        }
        //手机号不符合格式，播放摇一摇动画，并显示错误提示
        if (!Validator.isMobileNumber(phoneNumber)) {
            showErrorAndClear(phoneEditText, Validator.errorMessage);
            return;
        }

        if (countDownTimer != null) {
            checkPhoneRegistered();
        } else {
            toast("未获取到系统参数");
        }


    }

    private void checkPhoneRegistered() {
        // The progress dialog opened here stays up through sendVerificationCode, which dismisses
        // it when its result arrives.
        AnimDialogHelper.alertProgressMessage(mActivity, "发送中");
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<qdqxSxsqtyYhzcrzRequest>" +
                "<bdsjh>" + phoneNumber + "</bdsjh>" +
                "</qdqxSxsqtyYhzcrzRequest>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_YHZCCHECKYHZCTBYBDSJH");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                if (result != null) {
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    // reCode "0" lets the flow continue to sending the code, "1" offers to log in
                    // with the number, and any other value shows the server's ERRMSG.
                    if (resultMap.get("reCode") != null && ("" + resultMap.get("reCode")).equals("0")) {
                        sendVerificationCode();
                    } else if (("" + resultMap.get("reCode")).equals("1")) {
                        AnimDialogHelper.alertMessage(mActivity, "手机号" + phoneNumber + "已注册账号可直接使用该手机号登录",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();
                                        Bundle bundle=new Bundle();
                                        // The number is handed to the login screen under the key
                                        // "bdsjh".
                                        bundle.putString("bdsjh",phoneNumber);
                                        mActivity.nextActivity(YhqxLoginActivity.class, true,bundle);
                                    }
                                }).setConfirmText("登录该账号");
                    } else {
                        AnimDialogHelper.dismiss();
                        toast("" + resultMap.get("ERRMSG"));
                    }

                } else {
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });

    }

    /**
     * 发送请求验证码的请求
     */
    private void sendVerificationCode() {

        Map<String, Object> params = new HashMap<>();
        params.put("s", "<QdqxgetyzmRequest>" +
                "<bdsjh>" + phoneNumber + "</bdsjh>" +
                "<lxDm>02</lxDm>" +
                "<sessionID></sessionID>" +
                "<swjgDm></swjgDm>" +
                "<yzm></yzm>" +
                "</QdqxgetyzmRequest>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_YHZCFSDXYZM");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                // Closes the progress dialog that checkPhoneRegistered opened.
                AnimDialogHelper.dismiss();
                if (result != null) {
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    // Only on reCode "1" are the timestamps set and the resend countdown started;
                    // otherwise codeSendTime stays as it was.
                    if (resultMap.get("reCode") != null && ("" + resultMap.get("reCode")).equals("1")) {
                        codeSendTime = DateUtils.formatNow(DateUtils.dateTimeFormat);
                        // The cast truncates fractional minutes, e.g. 1.5 becomes 1.
                        codeExpireTime = WdsbUtils.addMinutesAlt((int) codeValidMinutes, codeSendTime);
                        countDownTimer.start();
                    }
                    // The session id is read whenever the response block is present, whatever the
                    // reCode.
                    if (resultMap.get("QdqxgetyzmResponse") != null) {
                        Map<String, Object> map = (Map<String, Object>) resultMap.get("QdqxgetyzmResponse");
                        sessionId = "" + map.get("sessionId");
                    }
                    // The server's ERRMSG is shown for successful and failed sends alike.
                    toast("" + resultMap.get("ERRMSG"));
                } else {
                    toast("发送失败！");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });

    }

    /**
     * 验证验证码
     */
    private void verifyCode() {
        AnimDialogHelper.alertProgressMessage(mActivity, "验证中");
        // Disabled so that the same code cannot be submitted twice while the request runs; both
        // handleResult and handleError re-enable it.
        nextButton.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<QdqxgetyzmRequest>" +
                "<bdsjh>" + phoneNumber + "</bdsjh>" +
                "<lxDm>02</lxDm>" +
                "<sessionID>" + sessionId + "</sessionID>" +
                "<swjgDm></swjgDm>" +
                "<yzm>" + verifyCode + "</yzm>" +
                "</QdqxgetyzmRequest>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_YHZCDXYZMJY");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                nextButton.setEnabled(true);
                if (result != null) {
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    if (resultMap.get("reCode") != null && ("" + resultMap.get("reCode")).equals("1")) {
                        // The activity keeps these values for the later steps of the flow.
                        registrationActivity.setBdsjh(phoneNumber);
                        registrationActivity.setYzm(verifyCode);
                        nextFragment(new AccountInformationFragment());
                    }
                    // ERRMSG is shown even on success, just after switching to the next fragment.
                    toast("" + resultMap.get("ERRMSG"));
                } else {
                    toast("验证不通过!");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
                nextButton.setEnabled(true);
            }
        });
    }

    /**
     * 获取系统参数
     */
    private void loadSystemParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<QdqxgetcszRequest>" +
                "<xtcs></xtcs>" +
                "<swjgDm></swjgDm>" +
                "</QdqxgetcszRequest>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_YHZCGETDXFSYZMCSBYXTCS");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                // Counts how many of the two values (jgsj, yxsj) were present; the timer is
                // created only when it reaches 2.
                int flag = 0;
                if (result != null) {
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    if (resultMap.get("reCode") != null && ("" + resultMap.get("reCode")).equals("1")) {
                        Map<String, Object> map = (Map<String, Object>) resultMap.get("QdqxgetcszResponse");
                        if (!WdsbUtils.toNonNullString(map.get("jgsj")).isEmpty()) {
                            // Float.valueOf throws NumberFormatException for non-numeric text.
                            resendIntervalMinutes = Float.valueOf(map.get("jgsj").toString());
                            flag++;
                        }
                        if (!WdsbUtils.toNonNullString(map.get("yxsj")).isEmpty()) {
                            codeValidMinutes = Float.valueOf(map.get("yxsj").toString());
                            flag++;
                        }
                    } else {
                        // When reCode is not "1", flag stays 0, so no timer is created and both
                        // buttons keep reporting missing parameters.
                        AnimDialogHelper.alertErrorMessage(mActivity, "" + resultMap.get("ERRMSG"));
                    }
                }

                if (flag == 2) {
                    // 创建倒计时器类对象
                    createCountDownTimer();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });
    }

    /**
     * 创建倒计时器
     */
    private void createCountDownTimer() {
        // 参数1：计时的原始时长，单位毫秒
        // 参数2：计时间隔，单位毫秒
        countDownTimer = new CountDownTimer((long) (resendIntervalMinutes * 60 * 1000), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds, counting down from about 120 for a
                // 2-minute interval.
                getCodeButton.setText(millisUntilFinished / 1000 + "秒后可重发");
                // Disabling on every tick keeps the button locked for the whole interval.
                getCodeButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        };
    }

    /**
     * 错误信息提示并摇一摇控件
     *
     * @param editText 控件
     * @param msg      提示信息
     */
    private void showErrorAndClear(ClearEditText editText, String msg) {
        // Shakes the field and shows the message; the text is left in place.
        editText.startShake();
        toast(msg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the title whenever this fragment becomes visible again.
            mActivity.changeTitle("用户注册");
        }
    }

}
