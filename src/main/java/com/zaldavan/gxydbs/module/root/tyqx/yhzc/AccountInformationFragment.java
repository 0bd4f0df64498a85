/*
 * Runs the account-details step of a three-step user registration. The user enters a user name,
 * email, password and its confirmation. When the user-name or email field loses focus, an
 * asynchronous server check runs. Its handler sets userNameValid or emailValid and shows a tick or
 * cross icon. The next button runs validateForm, which reads those flags, and only if it passes is
 * submitRegistration called. The submit also sends values taken from the host
 * UserRegistrationActivity, and a successful reply writes the new account's fields back to that
 * activity before moving on to RegistrationSuccessFragment.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzc;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.zaldavan.gxydbs.widget.custom.stepview.HorizontalStepView;
import com.zaldavan.gxydbs.widget.custom.stepview.bean.StepBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountInformationFragment extends BaseFragment {
    @ViewInject(R.id.ed_user)
    private ClearEditText userNameEdit;
    @ViewInject(R.id.view_af1)
    private View userNameLine;
    @ViewInject(R.id.tv_error_user)
    private TextView userNameError;
    @ViewInject(R.id.cb_user)
    private CheckBox userNameCheck;
    @ViewInject(R.id.ed_email)
    private ClearEditText emailEdit;
    @ViewInject(R.id.view_af2)
    private View emailLine;
    @ViewInject(R.id.tv_error_email)
    private TextView emailError;
    @ViewInject(R.id.cb_email)
    private CheckBox emailCheck;
    @ViewInject(R.id.ed_mm)
    private ClearEditText passwordEdit;
    @ViewInject(R.id.view_af3)
    private View passwordLine;
    @ViewInject(R.id.ck_dlmm)
    private CheckBox passwordToggle;
    @ViewInject(R.id.ed_mms)
    private ClearEditText confirmPasswordEdit;
    @ViewInject(R.id.view_af4)
    private View confirmPasswordLine;
    @ViewInject(R.id.ck_dlmms)
    private CheckBox confirmPasswordToggle;
    @ViewInject(R.id.tv_mibuyizhi)
    private TextView passwordMismatchText;
    @ViewInject(R.id.btn_ainext)
    private Button nextButton;
    
    private HorizontalStepView stepView;
    /**
     * Host activity, cast in createViewImpl. It supplies values from the earlier step and receives
     * the created account's yhid, yhm and password after a successful submit.
     */
    private UserRegistrationActivity registrationActivity;
    
    /**
     * Trimmed field values cached by the focus listeners and validateForm. submitRegistration
     * reads these rather than the edit texts, so it depends on validateForm having just refreshed
     * them.
     */
    private String userName = "";
    private String email = "";
    private String password = "";
    /**
     * Results of the latest server checks. Each check resets its flag to false before sending, and
     * only a reCode of "0" sets it to true.
     */
    private Boolean userNameValid = false;
    private Boolean emailValid = false;
    // Set once the view is gone so focus changes no longer trigger server checks
    private Boolean destroyed = false;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accountinformation, container, false);
        // Injection has to come before the bind calls below, because they dereference the
        // @ViewInject fields, which are null until this runs.
        ViewUtils.inject(this, view);
        
        // A ClassCastException is thrown here if the fragment is hosted by any other activity
        // type.
        registrationActivity = (UserRegistrationActivity) mActivity;
        
        initStepView(view);
        bindFocusListeners();
        bindTextWatchers();
        
        return view;
    }

    private void initStepView(View view) {
        stepView = (HorizontalStepView) view.findViewById(R.id.hs_yhzc_zhxx);
        List<StepBean> stepList = new ArrayList<>();
        // Steps are listed in display order, and this fragment's step is the middle one of the
        // three.
        StepBean stepBean0 = new StepBean("手机验证", 1);
        StepBean stepBean1 = new StepBean("账号信息填写", 0);
        StepBean stepBean2 = new StepBean("注册成功", -1);
        stepList.add(stepBean0);
        stepList.add(stepBean1);
        stepList.add(stepBean2);
        // Each setter returns the step view, so all the styling chains off setSteps.
        stepView.setSteps(stepList)
                .setTextSize(15)
                .setCompletedTextColor(ContextCompat.getColor(getActivity(), R.color.L1))
                .setOngoingTextColor(ContextCompat.getColor(getActivity(), R.color.L1))
                .setUncompletedTextColor(ContextCompat.getColor(getActivity(), R.color.T7))
                .setUncompletedLineColor(ContextCompat.getColor(getActivity(), R.color.T3))
                .setCompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yi_wan_cheng_zhuang_tai))
                .setUncompletedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.wei_jin_xing_zhuang_tai))
                .setOngoingIcon(ContextCompat.getDrawable(getActivity(), R.drawable.zheng_zai_jin_xing_zhuang_tai));
    }

    private void bindFocusListeners() {
        userNameEdit.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus the underline takes the focus colour, and on focus
                // loss it returns to the split-line colour. All four fields follow this pattern.
                userNameLine.setBackgroundColor(getResources().getColor(hasFocus ? R.color.B1 : R.color.splitline2));
                userName = userNameEdit.getText().toString().trim();
                // A check runs only on focus loss and only for a non-empty value of at most 20
                // characters, the same limit validateForm enforces. For example, a 21-character
                // name gets only the watcher's toast and never reaches the server.
                if (!hasFocus && !destroyed && !userName.isEmpty() && userName.length() <= 20)
                    checkUserName();
            }
        });
        
        emailEdit.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                emailLine.setBackgroundColor(getResources().getColor(hasFocus ? R.color.B1 : R.color.splitline2));
                email = emailEdit.getText().toString().trim();
                if (!hasFocus && !destroyed && !email.isEmpty()) {
                    // Only an address that passes the local Validator.isEmail test is sent to the
                    // server. Otherwise the validator's message is toasted and the cross icon is
                    // made visible.
                    if (Validator.isEmail(email))
                        checkEmail();
                    else {
                        toast(Validator.errorMessage);
                        emailCheck.setVisibility(View.VISIBLE);
                        emailCheck.setButtonDrawable(R.drawable.pan_duan_cha_cha);
                    }
                }
            }
        });
        
        // The password fields only restyle their underline here. Their length and whether they
        // match are checked later in validateForm.
        passwordEdit.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordLine.setBackgroundColor(getResources().getColor(hasFocus ? R.color.B1 : R.color.splitline2));
            }
        });
        
        confirmPasswordEdit.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                confirmPasswordLine.setBackgroundColor(getResources().getColor(hasFocus ? R.color.B1 : R.color.splitline2));
            }
        });
    }

    private void bindTextWatchers() {
        userNameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only warns and does not truncate, so text over 20 characters stays
                // in the field and is rejected by validateForm. Every further keystroke past the
                // limit toasts again.
                if (s.toString().length() > 20)
                    toast("\"用户名\"最大长度不能超过20位");
            }
        });
        
        passwordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Warns above 15 characters. The lower bound of 8 is enforced only in
                // validateForm.
                if (s.toString().length() > 15)
                    toast("\"密码\"最大长度不能超过15位");
            }
        });
    }

    /**
     * One handler serves both visibility toggles and the next button, dispatched by view id.
     */
    @OnClick({R.id.ck_dlmm, R.id.ck_dlmms, R.id.btn_ainext})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ck_dlmm:
                togglePasswordVisibility(passwordToggle, passwordEdit);
                break;
            case R.id.ck_dlmms:
                togglePasswordVisibility(confirmPasswordToggle, confirmPasswordEdit);
                break;
            case R.id.btn_ainext:
                if (validateForm()) {
                    submitRegistration();
                }
                break;
        }
    }
    
    /**
     * A CheckBox has already flipped its checked state when its click is delivered. So checked
     * means show plain text with the open-eye icon, and unchecked restores masking with the
     * closed-eye icon.
     */
    private void togglePasswordVisibility(CheckBox toggle, ClearEditText editText) {
        if (toggle.isChecked()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            toggle.setButtonDrawable(R.drawable.zheng_yan);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggle.setButtonDrawable(R.drawable.bi_yan);
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first problem, so at most one message
     * appears. An empty field shakes its edit text and falls through to the final return false.
     * Other failures toast and return early. Example: the name passed its check and the email is
     * empty, so emailEdit shakes and false is returned without the passwords being looked at. The
     * method also refreshes userName, email and password for submitRegistration.
     */
    private Boolean validateForm() {
        userName = userNameEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        
        if (TextUtils.isEmpty(userName)) {
            userNameEdit.startShake();
        } else if (userName.length() > 20) {
            toast("\"用户名\"最大长度不能超过20位");
            return false;
        } else if (!userNameValid) {
            toast("用户名校验不通过!");
            return false;
        } else if (TextUtils.isEmpty(email)) {
            emailEdit.startShake();
        } else if (!Validator.isEmail(email)) {
            toast(Validator.errorMessage);
            return false;
        } else if (!emailValid) {
            toast("邮箱校验不通过!");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            passwordEdit.startShake();
        } else if (password.length() < 8 || password.length() > 15) {
            toast("\"密码\"位数应为8-15位");
            return false;
        } else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim())) {
            confirmPasswordEdit.startShake();
        } else if (!password.equals(confirmPassword)) {
            // The mismatch label is shown here and hidden again only when the whole form passes.
            passwordMismatchText.setVisibility(View.VISIBLE);
            return false;
        } else {
            passwordMismatchText.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    private void checkUserName() {
        // Cleared first, so the form cannot pass on an earlier success while this request is
        // outstanding or after it fails.
        userNameValid = false;
        AnimDialogHelper.alertProgressMessage(mActivity, "用户名校验中");

        Map<String, String> params = new HashMap<>();
        // All three requests send the same element set and fill only the ones they need. Here only
        // <yhm> carries the user name, HTML-escaped so characters such as < or & cannot break the
        // XML.
        String request = "<qdqxSxsqtyYhzcrzRequest>"
                + "<uuid></uuid>"
                + "<yhid></yhid>"
                + "<yhm>" + TextUtils.htmlEncode(userName) + "</yhm>"
                + "<bdsjh></bdsjh>"
                + "<mm></mm>"
                + "<dzyx></dzyx>"
                + "<yzm></yzm>"
                + "</qdqxSxsqtyYhzcrzRequest>";
        params.put("s", request);
        // The tranId selects the server operation. The checks and the submit differ only in it and
        // in which elements are filled.
        params.put("tranId", "DZSWJ_ZYYWQXGL_YHZCCHECKYHZCTBYYHM");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                userNameCheck.setVisibility(View.VISIBLE);
                // The icon is made visible before branching, so every result, including a null
                // one, shows a tick or cross.
                if (result == null) {
                    toast("校验不通过!");
                    userNameCheck.setButtonDrawable(R.drawable.pan_duan_cha_cha);
                } else {
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    // reCode is compared as a string, so a numeric 0 and the text "0" both pass. A
                    // missing code or any other value is reported as the name already being used.
                    if (resultMap.get("reCode") == null || !("" + resultMap.get("reCode")).equals("0")) {
                        userNameError.setVisibility(View.VISIBLE);
                        userNameError.setText("该用户名已被使用");
                        userNameCheck.setButtonDrawable(R.drawable.pan_duan_cha_cha);
                    } else {
                        userNameValid = true;
                        userNameCheck.setButtonDrawable(R.drawable.pan_duan_dui_gou);
                        userNameError.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }

    /**
     * Mirrors checkUserName for the <dzyx> element and emailValid, with its own tranId and
     * message.
     */
    private void checkEmail() {
        emailValid = false;
        AnimDialogHelper.alertProgressMessage(mActivity, "邮箱校验中");

        Map<String, String> params = new HashMap<>();
        String request = "<qdqxSxsqtyYhzcrzRequest>"
                + "<uuid></uuid>"
                + "<yhid></yhid>"
                + "<yhm></yhm>"
                + "<bdsjh></bdsjh>"
                + "<mm></mm>"
                + "<dzyx>" + TextUtils.htmlEncode(email) + "</dzyx>"
                + "<yzm></yzm>"
                + "</qdqxSxsqtyYhzcrzRequest>";
        params.put("s", request);
        params.put("tranId", "DZSWJ_ZYYWQXGL_YHZCCHECKYHZCTBYDZYX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                emailCheck.setVisibility(View.VISIBLE);
                if (result == null) {
                    emailCheck.setButtonDrawable(R.drawable.pan_duan_cha_cha);
                    toast("校验不通过!");
                } else {
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    // The same string comparison against "0" as the user-name check; anything else
                    // marks the email as taken.
                    if (resultMap.get("reCode") == null || !("" + resultMap.get("reCode")).equals("0")) {
                        emailError.setVisibility(View.VISIBLE);
                        emailError.setText("该邮箱已被注册");
                        emailCheck.setButtonDrawable(R.drawable.pan_duan_cha_cha);
                    } else {
                        emailCheck.setButtonDrawable(R.drawable.pan_duan_dui_gou);
                        emailError.setVisibility(View.GONE);
                        emailValid = true;
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }

    /**
     * Builds the full request from the cached fields plus getBdsjh and getYzm from the host
     * activity.
     */
    private void submitRegistration() {
        AnimDialogHelper.alertProgressMessage(mActivity, "注册中");
        // Disabled so that repeated taps cannot send duplicate registrations while the request
        // runs. Both handleResult and handleError enable it again.
        nextButton.setEnabled(false);
        
        Map<String, String> params = new HashMap<>();
        String request = "<qdqxSxsqtyYhzcrzRequest>"
                + "<uuid></uuid>"
                + "<yhid></yhid>"
                + "<yhm>" + TextUtils.htmlEncode(userName) + "</yhm>"
                + "<bdsjh>" + registrationActivity.getBdsjh() + "</bdsjh>"
                + "<mm>" + TextUtils.htmlEncode(password) + "</mm>"
                + "<dzyx>" + TextUtils.htmlEncode(email) + "</dzyx>"
                + "<yzm>" + registrationActivity.getYzm() + "</yzm>"
                + "</qdqxSxsqtyYhzcrzRequest>";
        params.put("s", request);
        params.put("tranId", "DZSWJ_ZYYWQXGL_YHZCSAVEORUPDATEYHXX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                nextButton.setEnabled(true);
                if (result == null) {
                    toast("注册失败!");
                } else {
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    // Success here is reCode "1", unlike the "0" the two checks expect. On any
                    // other code the server's ERRMSG is toasted, and string concatenation turns a
                    // missing one into the text "null".
                    if (resultMap.get("reCode") == null || !("" + resultMap.get("reCode")).equals("1")) {
                        toast("" + resultMap.get("ERRMSG"));
                    } else {
                        // When the reply carries the created-user list, its first entry supplies
                        // yhid and yhm for the host activity, and the password entered here is
                        // stored beside them. The step advances even when the list is absent.
                        if (resultMap.get("QdqxSxsqtyYhzcrzVoList") != null) {
                            List userList = JSONUtils.getListValue(
                                (Map<String, Object>) resultMap.get("QdqxSxsqtyYhzcrzVoList"), 
                                "QdqxSxsqtyYhzcrzVoListlb"
                            );
                            registrationActivity.setYhid("" + ((Map) userList.get(0)).get("yhid"));
                            registrationActivity.setYhm("" + ((Map) userList.get(0)).get("yhm"));
                            registrationActivity.setMm(password);
                        }
                        nextFragment(new RegistrationSuccessFragment());
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // Runs the default error handling first, then lets the user retry.
                super.handleError(error, msg);
                nextButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }
}
