/*
 * Second step of a password reset. It reads the user's identifiers from the launching Intent,
 * checks that the new password was typed the same way twice and passes Validator, then sends it
 * with those identifiers to a remote service. onCreate must run first because it fills the four
 * identifier fields that submitNewPassword writes into the request. A reply with code "1" shows a
 * success dialog that closes the screen; any other code only shows a toast. The two checkboxes
 * switch each password box between masked and plain text.
 */
package com.zaldavan.gxydbs.module.root.xj;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdNsr2Activity extends BaseActivity {

    @ViewInject(R.id.et_czmm_newcode)
    private EditText newPasswordInput;//新密码

    @ViewInject(R.id.et_czmm_qrnewcode)
    private EditText confirmPasswordInput;//确认密码

    @ViewInject(R.id.ck_xmm)
    private CheckBox showNewPasswordCheck;//显示新密码

    @ViewInject(R.id.ck_qrmm)
    private CheckBox showConfirmPasswordCheck;//显示确认密码

    /**
     * These four fields are set only in onCreate from Intent extras, and each is null if the
     * caller did not supply the matching key.
     */
    private String loginName;//用户名
    private String userId;//用户id
    private String registrationId;//登记序号
    private String taxpayerId;//纳税人识别号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_czmm);
        ViewUtils.inject(this);
        changeTitle("重置密码");
        PbUtils.setSecureFlag(this);

        // The extra keys yhid, yhzcm, djxh and nsrsbh match the ones ResetPwdNsrActivity puts
        // before it starts this screen.
        Intent intent = getIntent();
        userId = intent.getStringExtra("yhid");
        loginName = intent.getStringExtra("yhzcm");
        registrationId = intent.getStringExtra("djxh");
        taxpayerId = intent.getStringExtra("nsrsbh");
    }

    //修改密码
    private void submitNewPassword(String newPw) {
        AnimDialogHelper.alertProgressMessage(this, "提交中");
        // The values are joined into a run of tags exactly as they are, so a null field shows up
        // as the text "null" inside its tag.
        String s = "<yhid>" + userId +
                "</yhid>" + "<password>" + newPw +
                "</password>" + "<yhzcm>" + loginName +
                "</yhzcm>" + "<djxh>" + registrationId +
                "</djxh>" + "<nsrsbh>" + taxpayerId +
                "</nsrsbh>";
        Map params = new HashMap();
        params.put("s", s);
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.YHGL.MMCZ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // Only the String "1" counts as success: equals fails for a numeric 1 or a missing
                // code, so those cases go to the failure toast.
                Map map = (Map) result;
                Object code = map.get("code");
                if ("1".equals(code)) {
                    PbUtils.setSfxgmm("2", ResetPwdNsr2Activity.this);
                    AnimDialogHelper.alertSuccessMessage(ResetPwdNsr2Activity.this, "密码修改成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            // The success dialog is dismissed before finish so that it does not
                            // outlive the Activity.
                            AnimDialogHelper.dismiss();
                            ResetPwdNsr2Activity.this.finish();
                        }
                    });

                } else {
                    ResetPwdNsr2Activity.this.toast("密码修改失败");
                }
            }
        });
    }


    @OnClick(value = {R.id.btn_xgmm_tj, R.id.ck_qrmm, R.id.ck_xmm})
    public void initClick(View view) {
        switch (view.getId()) {
            case R.id.btn_xgmm_tj:
                // Submitting needs both a passing validation and a non-empty userId; with an empty
                // userId the click does nothing and shows no message.
                if (!isInputInvalid()) {
                    if (!userId.isEmpty()) {
                        submitNewPassword(newPasswordInput.getText().toString());
                    }
                }
                break;
            case R.id.ck_xmm:
                // A CheckBox has already flipped its checked state by the time its click handler
                // runs, so isChecked reports the new state.
                if (showNewPasswordCheck.isChecked()) {
                    //显示密码
                    newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showNewPasswordCheck.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    //隐藏密码
                    newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showNewPasswordCheck.setButtonDrawable(R.drawable.bi_yan);
                }
                break;
            case R.id.ck_qrmm:
                if (showConfirmPasswordCheck.isChecked()) {
                    //显示密码
                    confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showConfirmPasswordCheck.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    //隐藏密码
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showConfirmPasswordCheck.setButtonDrawable(R.drawable.bi_yan);
                }
                break;
        }
    }

    //输入有误时提示并返回true
    private boolean isInputInvalid() {

        // The checks run in order and stop at the first failure, so only one toast is shown; for
        // example, "abc" and "abd" stop at the mismatch check before any format rule is tried.
        if (newPasswordInput.getText().toString().isEmpty()) {
            toast("请输入新密码");
            return true;
        }
        if (confirmPasswordInput.getText().toString().isEmpty()) {
            toast("请输入确认密码");
            return true;
        }
        if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            toast("两次录入密码不一致");
            return true;
        }
        if (!Validator.isValidPassword(newPasswordInput.getText().toString())) {
            // The message comes from Validator's shared errorMessage field, read right after the
            // failed check.
            toast(Validator.errorMessage);
            return true;
        }
        if (!Validator.isValidPassword(confirmPasswordInput.getText().toString())) {
            toast(Validator.errorMessage);
            return true;
        }
        return false;
    }
}
