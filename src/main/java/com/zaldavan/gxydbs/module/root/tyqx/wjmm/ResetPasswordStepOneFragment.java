/*
 * Runs the phone-verification step of password reset against a remote service. Tapping the
 * send-code label validates the typed number and asks the service whether that number is usable.
 * On success it asks the service to send an SMS code and starts a countdown on the label. Tapping
 * Next, which is enabled once the code field holds four or more characters, fetches the code
 * parameters; if they carry a non-empty yxsj value, it submits the code for checking, and success
 * pushes ResetPasswordStepTwoFragment. Each request goes through sendRequest, which fills the
 * shared params map with a tranId and an XML body, and handleResponse routes each reply back by
 * that same tranId.
 */
package com.zaldavan.gxydbs.module.root.tyqx.wjmm;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CountDownTimerUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.zaldavan.gxydbs.widget.custom.stepview.HorizontalStepView;
import com.zaldavan.gxydbs.widget.custom.stepview.bean.StepBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 密码重置之手机验证界面
 */
public class ResetPasswordStepOneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 手机号码
     */
    @ViewInject(R.id.et_phone_number)
    private ClearEditText etPhoneNumber;
    /**
     * 验证码
     */
    @ViewInject(R.id.et_code)
    private ClearEditText etCode;

    /**
     * 发送验证码
     */
    @ViewInject(R.id.tv_btn_code)
    private TextView tvSendCode;

    /**
     * 下一步
     */
    @ViewInject(R.id.btn_next)
    private Button btnNext;


    /**
     * 进度条
     */
    private HorizontalStepView stepView;

    /**
     * 请求报文
     */
    private String requestXml;

    /**
     * 请求参数
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 手机号（共享数据）
     */
    public static String phoneNum;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tyqx_wjmm_sjyz, container, false);
        // Injection has to happen before initListeners, because the listeners are attached to the
        // injected views.
        ViewUtils.inject(this, view);
        setTitle("密码重置");

        initStepView(view);
        initListeners();
        return view;
    }

    /**
     * 手机验证 进度条展示
     */
    private void initStepView(View view) {
        // 进度条
        stepView = (HorizontalStepView) view.findViewById(R.id.hs_mmcz_sjyz);
        // On this screen the first step gets 0 and the two later steps get -1. The other two
        // screens use different values for the same three labels.
        List<StepBean> stepsBeanList = new ArrayList<>();
        StepBean stepBean0 = new StepBean("手机验证", 0);
        StepBean stepBean1 = new StepBean("密码重置", -1);
        StepBean stepBean2 = new StepBean("重置成功", -1);

        stepsBeanList.add(stepBean0);
        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);

        stepView
                .setSteps(stepsBeanList)
                .setTextSize(15)
                .setCompletedLineColor(ContextCompat.getColor(getActivity(), R.color.L1))
                .setUncompletedLineColor(ContextCompat.getColor(getActivity(), R.color.L1))
                .setCompletedTextColor(ContextCompat.getColor(getActivity(), R.color.T7))
                .setUncompletedTextColor(ContextCompat.getColor(getActivity(), R.color.T3))
                .setCompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yi_wan_cheng_zhuang_tai)) // StepsViewIndicatorCompletedDrawable
                .setUncompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.wei_jin_xing_zhuang_tai)) // StepsViewIndicatorUnCompletedDrawable
                .setOngoingIcon(ContextCompat.getDrawable(getActivity(), R.drawable.zheng_zai_jin_xing_zhuang_tai)); // StepsViewIndicatorAttentionDrawable
    }

    /**
     * 编辑框的监听
     */
    private void initListeners() {
        // 对验证码编辑框进行文本监听
        btnNext.setEnabled(false);
        // Both clicks arrive in onClick, which dispatches on the view id.
        tvSendCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the code has at least four characters. For example,
                // "123" keeps it disabled, "1234" enables it, and deleting back to three
                // characters disables it again.
                if (s.length() >= 4) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    /**
     * 检查手机号,便是发送验证码请求
     */
    private void checkPhoneAndSend() {
        // phoneNum is static, and ResetPasswordStepTwoFragment reads it when its view is created.
        // It is assigned before the checks below, so it holds the last trimmed input from any
        // send-code tap.
        phoneNum = etPhoneNumber.getText().toString().trim();

        // An empty number only shakes the field; no request is sent and no dialog opens.
        if(TextUtils.isEmpty(phoneNum)){
            etPhoneNumber.startShake();
            return;
        }
        // 验证手机号是否正确
        if (Validator.isMobileNumber(phoneNum)) {
            //第一步：校验手机号是否可用
            sendRequest("DZSWJ_ZYYWQXGL_YHZCCHECKYHZCTBYBDSJH");
        } else {
            // When the format check fails, Validator.errorMessage is shown as the dialog text.
            AnimDialogHelper.alertErrorMessage(mActivity, Validator.errorMessage);
        }
    }

    /**
     * 发送服务请求
     *
     * @param tranId
     */
    private void sendRequest(String tranId) {
        // Each call from this class overwrites both tranId and s in the same reused params map.
        params.put("tranId", tranId);
        if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCCHECKYHZCTBYBDSJH")) {    //检查绑定手机号是否可用
            // This request opens its own progress dialog here. verifyCode and
            // handleVerifyConfigResult open theirs before calling sendRequest.
            AnimDialogHelper.alertProgressMessage(mActivity, "正在查询手机号是否可用...");
            requestXml = "<qdqxSxsqtyYhzcrzRequest><bdsjh>" + phoneNum + "</bdsjh></qdqxSxsqtyYhzcrzRequest>";
        } else if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCFSDXYZM")){ // 获得短信验证码
            // swjgDm carries the value AppSettings returns for the "dicttable" key. lxDm is fixed
            // to 03 in both the send request and the check request.
            requestXml = "<QdqxgetyzmRequest><bdsjh>" + phoneNum + "</bdsjh><sessionId></sessionId><lxDm>03</lxDm><swjgDm>" + AppSettings.getServiceUrl("dicttable") + "</swjgDm><yzm></yzm></QdqxgetyzmRequest>";
        } else if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCGETDXFSYZMCSBYXTCS")){ // 获得短信发送验证码程式以及系统参数
            requestXml = "<QdqxgetyzmRequest><swjgDm>" + AppSettings.getServiceUrl("dicttable") + "</swjgDm></QdqxgetyzmRequest>";
        } else if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCDXYZMJY")){ // 短信验证码校验
            // The typed code is passed through htmlEncode, so a '<' is sent as '&lt;'. The phone
            // number is inserted as typed, after it passed Validator in checkPhoneAndSend.
            requestXml = "<QdqxgetyzmRequest><bdsjh>" + phoneNum + "</bdsjh><lxDm>03</lxDm><yzm>" + TextUtils.htmlEncode(etCode.getText().toString()) + "</yzm></QdqxgetyzmRequest>";
        }
        params.put("s", requestXml);
        // tranId is also passed to invokeService so the reply can be routed.
        invokeService(params, tranId);
    }

    /**
     * 调用服务请求
     *
     * @param params
     * @param tranId
     */
    private void invokeService(Map<String, Object> params, final String tranId) {
        // tranId is final so the anonymous handler can capture it and hand it back with the reply.
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object responseData) {
                handleResponse((Map<String, Object>) responseData, tranId);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // Errors are left entirely to the default handling in ServiceResponseHandler.
                super.handleError(error, errorMessage);
            }
        });
    }

    /**
     * 结果处理
     *
     * @param resultMap
     * @param tranId
     */
    private void handleResponse(Map<String, Object> resultMap, String tranId) {
        // A null reply is ignored.
        if (resultMap != null) {
            // A reply containing an "error" key is shown as a toast and never reaches the
            // per-request handlers.
            if (resultMap.containsKey("error")) {
                String result = (String) resultMap.get("error");
                toast(result);
            } else {
                // The tranId captured when the request was sent decides which handler reads the
                // reply.
                if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCCHECKYHZCTBYBDSJH")) {      //检查绑定手机号是否可用
                    handleCheckPhoneResult(resultMap);
                } else if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCFSDXYZM")){          // 直接发送短信验证码
                    handleSendCodeResult(resultMap);
                } else if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCGETDXFSYZMCSBYXTCS")){   // 获得短信发送验证码程式以及系统参数
                    handleVerifyConfigResult(resultMap);
                } else if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCDXYZMJY")){          // 短信验证码校验
                    handleCodeVerifiedResult(resultMap);
                }
            }
        }
    }

    /**
     * 检查绑定手机号是否可用的处理结果
     * @param resultMap
     */
    private void handleCheckPhoneResult(Map<String, Object> resultMap) {
        // Each handler dismisses the progress dialog first and then reads reCode. "0" or "-1"
        // shows ERRMSG in an error dialog, "1" moves the flow on, and any other value does nothing
        // further.
        AnimDialogHelper.dismiss();
        String reCode = (String) resultMap.get("reCode");
        if (reCode.equals("0") || reCode.equals("-1")) {
            String errorMessage = (String) resultMap.get("ERRMSG");
            AnimDialogHelper.alertErrorMessage(mActivity, errorMessage);
        } else if (reCode.equals("1")) {
            // 请求发送验证码
            sendRequest("DZSWJ_ZYYWQXGL_YHZCFSDXYZM");
        }
    }

    /**
     * 直接发送验证码的结果处理
     * @param resultMap
     */
    private void handleSendCodeResult(Map<String, Object> resultMap) {
        AnimDialogHelper.dismiss();

        String reCode = (String) resultMap.get("reCode");
        if (reCode.equals("0") || reCode.equals("-1")) {
            String errorMessage = (String) resultMap.get("ERRMSG");
            AnimDialogHelper.alertErrorMessage(mActivity, errorMessage);
        } else if (reCode.equals("1")) {
            toast("验证码发送成功");
            // The countdown starts only after the service confirms with reCode "1".
            startCountDown();
        }
    }

    /**
     * 获得短信发送验证码程式以及系统参数的处理结果
     * @param resultMap
     */
    private void handleVerifyConfigResult(Map<String, Object> resultMap) {
        AnimDialogHelper.dismiss();
        String reCode = (String) resultMap.get("reCode");
        if (reCode.equals("0") || reCode.equals("-1")) {
            String errorMessage = (String) resultMap.get("ERRMSG");
            AnimDialogHelper.alertErrorMessage(mActivity, errorMessage);
        } else if (reCode.equals("1")) {
            // The check goes ahead only if the nested QdqxgetcszResponse map is present and its
            // yxsj value is non-empty. Otherwise the flow stops after the dialog is dismissed.
            Map<String, Object> qdqxgetrzm = (Map<String, Object>) resultMap.get("QdqxgetcszResponse");
            if (qdqxgetrzm != null && !TextUtils.isEmpty((String) qdqxgetrzm.get("yxsj"))) {
                // A new progress dialog is opened because the one from verifyCode was dismissed at
                // the top of this handler.
                AnimDialogHelper.alertProgressMessage(mActivity, "验证码校验中...");
                // 校验验证码
                sendRequest("DZSWJ_ZYYWQXGL_YHZCDXYZMJY");
            }
        }
    }

    /**
     * 短信验证码校验处理结果
     * @param resultMap
     */
    private void handleCodeVerifiedResult(Map<String, Object> resultMap) {
        AnimDialogHelper.dismiss();
        String reCode = (String) resultMap.get("reCode");
        if (reCode.equals("0") || reCode.equals("-1")) {
            String errorMessage = (String) resultMap.get("ERRMSG");
            AnimDialogHelper.alertErrorMessage(mActivity, errorMessage);
        } else if (reCode.equals("1")) {
            // 跳转到密码重置界面
            nextFragment(new ResetPasswordStepTwoFragment());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the send-code label and on Next both arrive here; any other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.tv_btn_code: // 发送验证码
                checkPhoneAndSend();
                break;
            case R.id.btn_next: // 下一步校验验证码其他过程
                verifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * 校验验证码是否过期
     */
    private void verifyCode() {
        // An empty code shakes the field and sends nothing.
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            etCode.startShake();
            return;
        }
        // 检验验证码是否过期
        AnimDialogHelper.alertProgressMessage(mActivity, "验证码是否过期...");
        // Checking a code is a chain of two requests: this parameter fetch first, then
        // DZSWJ_ZYYWQXGL_YHZCDXYZMJY sent from handleVerifyConfigResult.
        sendRequest("DZSWJ_ZYYWQXGL_YHZCGETDXFSYZMCSBYXTCS");
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // The send-code label goes to CountDownTimerUtils with a total of 60000 ms and a tick of
        // 1000 ms, which gives 60 ticks. A new timer is built for each successful send.
        CountDownTimerUtils timerUtils = new CountDownTimerUtils(tvSendCode, 60000L, 1000L);
        timerUtils.start();
    }

}
