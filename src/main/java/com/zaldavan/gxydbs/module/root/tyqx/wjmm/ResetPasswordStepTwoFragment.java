/*
 * Lets the user set a new password after the phone step. When the view is created, it copies the
 * number left in ResetPasswordStepOneFragment.phoneNum and immediately requests the account
 * registered to that number. The reply supplies the user name shown on screen and the uuid kept
 * for the save request. Next becomes enabled once the confirmation field has eight or more
 * characters. Tapping it checks that both fields are non-empty and equal, then sends the uuid with
 * the new password, and on reCode "1" moves to ResetPasswordStepEndFragment. Two check boxes
 * switch each field between masked and plain text.
 */
package com.zaldavan.gxydbs.module.root.tyqx.wjmm;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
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
 * 密码重置界面
 */
public class ResetPasswordStepTwoFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_username)
    private TextView tvUsername;
    @ViewInject(R.id.tv_mibuyizhi)
    private TextView tvPasswordHint;
    /**
     * 新密码
     */
    @ViewInject(R.id.et_password)
    private ClearEditText etPassword;
    /**
     * 确认新密码
     */
    @ViewInject(R.id.et_comfirm_password)
    private ClearEditText etConfirmPassword;

    /**
     * 新密码显示
     */
    @ViewInject(R.id.cb_btn_password_show_one)
    private CheckBox cbPasswordShowOne;
    /**
     * 确认新密码显示
     */
    @ViewInject(R.id.cb_btn_password_show_two)
    private CheckBox cbPasswordShowTwo;
    /**
     * 下一步按钮
     */
    @ViewInject(R.id.btn_next)
    private Button btnNext;

    /**
     * 进度条
     */
    private HorizontalStepView stepView;

    /**
     * 请求的报文
     */
    private String requestXml;

    /**
     * 请求参数
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 接收从手机验证界面传递的 手机号码
     */
    private String phone;
    /**
     * 用户的uuid
     */
    private String userUuid;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tyqx_wjmm_mmcz, container, false);
        ViewUtils.inject(this, view);
        setTitle("密码重置");

        initStepView(view);
        // phone must be read before initListeners, because initListeners sends the user-info
        // request whose body uses it.
        phone = ResetPasswordStepOneFragment.phoneNum;
        initListeners();
        return view;
    }

    /**
     * 进度条样式
     *
     * @param view
     */
    private void initStepView(View view) {
        // 进度条
        stepView = (HorizontalStepView) view.findViewById(R.id.hs_mmcz_sjyz);
        // Here the first step gets 1, the current step 0 and the last step -1.
        List<StepBean> stepsBeanList = new ArrayList<>();
        StepBean stepBean0 = new StepBean("手机验证", 1);
        StepBean stepBean1 = new StepBean("密码重置", 0);
        StepBean stepBean2 = new StepBean("重置成功", -1);

        stepsBeanList.add(stepBean0);
        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);

        // Unlike the phone step, uncompleted lines here use B1 rather than L1.
        stepView
                .setSteps(stepsBeanList)
                .setTextSize(15)
                .setCompletedLineColor(ContextCompat.getColor(getActivity(), R.color.L1))
                .setUncompletedLineColor(ContextCompat.getColor(getActivity(), R.color.B1))
                .setCompletedTextColor(ContextCompat.getColor(getActivity(), R.color.T7))
                .setUncompletedTextColor(ContextCompat.getColor(getActivity(), R.color.T3))
                .setCompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yi_wan_cheng_zhuang_tai)) // StepsViewIndicatorCompletedDrawable
                .setUncompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.wei_jin_xing_zhuang_tai)) // StepsViewIndicatorUnCompletedDrawable
                .setOngoingIcon(ContextCompat.getDrawable(getActivity(), R.drawable.zheng_zai_jin_xing_zhuang_tai)); // StepsViewIndicatorAttentionDrawable
    }

    /**
     * 发送服务请求
     *
     * @param tranId
     */
    private void sendRequest(String tranId) {
        params.put("tranId", tranId);
        if (tranId.equals("DZSWJ_ZYYWQXGL_QDQXYHZCRZCX")) {    //获得个人用户注册信息
            AnimDialogHelper.alertProgressMessage(mActivity, "正在获取用户信息...");
            // This body is a bare bdsjh element, without the wrapping request element that the
            // other bodies use.
            requestXml = "<bdsjh>" + phone + "</bdsjh>";
        } else if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCSAVEYHXXTHMM")){    // 更新密码接口
            // userUuid is set only by handleUserInfoResult, so this body depends on that earlier
            // reply. The password is escaped with htmlEncode; for example, "a&b" is sent as
            // "a&amp;b".
            requestXml = "<qdqxSxsqtyYhzcrzRequest><uuid>" + userUuid + "</uuid><mm>" + TextUtils.htmlEncode(etPassword.getText().toString()) + "</mm></qdqxSxsqtyYhzcrzRequest>";
        }
        // Each call overwrites tranId and s in the reused params map.
        params.put("s", requestXml);
        invokeService(params, tranId);
    }

    /**
     * 调用服务请求
     *
     * @param params
     * @param tranId
     */
    private void invokeService(Map<String, Object> params, final String tranId) {
        // The handler captures tranId so handleResponse can pick the right branch for the reply.
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object responseData) {
                handleResponse((Map<String, Object>) responseData, tranId);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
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
        if (resultMap != null) {
            // A reply with an "error" key is shown as a toast and skips both result handlers.
            if (resultMap.containsKey("error")) {
                String result = (String) resultMap.get("error");
                toast(result);
            } else {
                if (tranId.equals("DZSWJ_ZYYWQXGL_QDQXYHZCRZCX")) {      // 获得个人用户注册信息
                    handleUserInfoResult(resultMap);
                } else if (tranId.equals("DZSWJ_ZYYWQXGL_YHZCSAVEYHXXTHMM")){   // 更新密码
                    handleSaveResult(resultMap);
                }
            }
        }
    }

    /**
     * 获取用户信息的处理结果
     * @param resultMap
     */
    private void handleUserInfoResult(Map<String, Object> resultMap) {
        AnimDialogHelper.dismiss();
        // This reply is judged by its "code" key, whereas the save reply uses "reCode". "0" or
        // "-1" shows ERRMSG, and "1" reads the nested yhzcrzxx map.
        String code = (String) resultMap.get("code");
        if (code.equals("0") || code.equals("-1")) {
            String errorMessage = (String) resultMap.get("ERRMSG");
            AnimDialogHelper.alertErrorMessage(mActivity, errorMessage);
        } else if (code.equals("1")) {
            Map<String, Object> yhzcrzxx = (Map<String, Object>) resultMap.get("yhzcrzxx");
            // If yhzcrzxx is missing, neither the user name nor userUuid is set.
            if (yhzcrzxx != null) {
                String username = (String) yhzcrzxx.get("yhm");
                userUuid = (String) yhzcrzxx.get("uuid");
                tvUsername.setText(username);
            }
        }
    }

    /**
     * 更新密码 的处理结果
     * @param resultMap
     */
    private void handleSaveResult(Map<String, Object> resultMap) {
        AnimDialogHelper.dismiss();
        String reCode = (String) resultMap.get("reCode");
        // "0" or "-1" shows ERRMSG and "1" opens the success screen; any other value only closes
        // the dialog.
        if (reCode.equals("0") || reCode.equals("-1")) {
            String errorMessage = (String) resultMap.get("ERRMSG");
            AnimDialogHelper.alertErrorMessage(mActivity, errorMessage);
        } else if (reCode.equals("1")) {
            // 跳转到操作成功界面
            nextFragment(new ResetPasswordStepEndFragment());
        }
    }

    private void initListeners() {
        // The user lookup starts as soon as the view is built, before any listener is attached,
        // and sendRequest opens its progress dialog.
        sendRequest("DZSWJ_ZYYWQXGL_QDQXYHZCRZCX");
        btnNext.setEnabled(false);
        // 默认以密文显示密码
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Both fields start masked, which matches the unchecked state that
        // togglePasswordVisibility treats as masked.
        etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        cbPasswordShowOne.setOnClickListener(this);
        cbPasswordShowTwo.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // 对确认密码编辑框进行文本监听
        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length of the confirmation field gates Next: "1234567" keeps it
                // disabled and "12345678" enables it. The new-password field is instead compared
                // for equality in submitNewPassword.
                if (s.length() >= 8) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    /**
     * 控制明文和密文切换
     */
    private void togglePasswordVisibility(CheckBox cb , ClearEditText editText) {
        // A CheckBox flips its checked state before its click listener runs, so isChecked here is
        // the state just chosen. Checked shows plain text with the zheng_yan icon; unchecked masks
        // the text with the bi_yan icon.
        if (cb.isChecked()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            cb.setButtonDrawable(R.drawable.zheng_yan);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            cb.setButtonDrawable(R.drawable.bi_yan);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_btn_password_show_one: // 新密码执行切换
                togglePasswordVisibility(cbPasswordShowOne,etPassword);
                break;
            case R.id.cb_btn_password_show_two: // 确认新密码执行切换
                togglePasswordVisibility(cbPasswordShowTwo,etConfirmPassword);
                break;
            case R.id.btn_next: // 下一步
                submitNewPassword();
                break;
        }
    }

    /**
     * 提交密码
     */
    private void submitNewPassword() {
        // Each empty field shakes and stops the submit, with the new-password field checked first.
        if(TextUtils.isEmpty(etPassword.getText().toString())){
            etPassword.startShake();
            return;
        }
        if(TextUtils.isEmpty(etConfirmPassword.getText().toString())){
            etConfirmPassword.startShake();
            return;
        }
        // 确认密码和新密码是否相同
        if (etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            // Matching passwords hide the mismatch hint before the save request is sent. A
            // mismatch shows the hint and sends nothing.
            tvPasswordHint.setVisibility(View.INVISIBLE);
            AnimDialogHelper.alertProgressMessage(mActivity, "密码更新中...");
            sendRequest("DZSWJ_ZYYWQXGL_YHZCSAVEYHXXTHMM");
        } else {
            // 密码不一致
            tvPasswordHint.setVisibility(View.VISIBLE);
        }
    }

}
