/*
 * Sets a new password, without asking for the old one, for the account id passed in the "yhid"
 * extra. Submit runs startTimer, which only validates and returns true when it has rejected the
 * input; resetPassword runs only when validation passes and the id is non-empty. On a ret_code of
 * "1" it stores "2" through PbUtils.setSfxgmm and closes the screen from a success dialog, while
 * the two checkboxes only toggle masking of the password fields.
 */
package com.zaldavan.gxydbs.module.root;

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
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {
    @ViewInject(R.id.et_czmm_newcode)
    private EditText newPwdEdit;
    @ViewInject(R.id.et_czmm_qrnewcode)
    private EditText confirmPwdEdit;
    @ViewInject(R.id.ck_xmm)
    private CheckBox newPwdCheck;
    @ViewInject(R.id.ck_qrmm)
    private CheckBox confirmPwdCheck;
    /**
     * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent; the
     * starting intent must therefore carry yhid, or the isEmpty check on submit throws.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_czmm);
        ViewUtils.inject(this);
        changeTitle("重置密码");
        PbUtils.setSecureFlag(ResetPasswordActivity.this);
        userId = getIntent().getStringExtra("yhid");
    }

    /**
     * 控件点击事件
     */
    @OnClick({R.id.btn_xgmm_tj, R.id.ck_xmm, R.id.ck_qrmm})
    public void initClick(View view) {
        switch (view.getId()) {
            case R.id.btn_xgmm_tj:
                // The negated result lets the request go only after every check passed; the
                // password is sent as typed, untrimmed.
                if (!startTimer() && !userId.isEmpty()) {
                    resetPassword(userId, newPwdEdit.getText().toString());
                }
                break;
            case R.id.ck_xmm:
                if (newPwdCheck.isChecked()) {
                    newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPwdCheck.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPwdCheck.setButtonDrawable(R.drawable.bi_yan);

                }
                break;
            case R.id.ck_qrmm:
                if (confirmPwdCheck.isChecked()) {
                    confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPwdCheck.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPwdCheck.setButtonDrawable(R.drawable.bi_yan);

                }
                break;

            default:
        }
    }

    /**
     * 验证输入
     */
    private boolean startTimer() {
        // Order decides which message shows: empty new, empty confirmation, mismatch, then format;
        // the first failing check toasts and returns true.
        if (newPwdEdit.getText().toString().isEmpty()) {
            toast("请输入新密码");
            return true;
        } else if (confirmPwdEdit.getText().toString().isEmpty()) {
            toast("请输入确认密码");
            return true;
        } else if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
            toast("两次录入密码不一致");
            return true;
        } else if (!Validator.isValidPassword(newPwdEdit.getText().toString())) {
            toast(Validator.errorMessage);
            return true;
        } else if (!Validator.isValidPassword(confirmPwdEdit.getText().toString())) {
            toast(Validator.errorMessage);
            return true;
        }
        return false;
    }

    /**
     * 重置密码
     */
    private void resetPassword(String id, String pw) {
        // The progress dialog opens before the request; handleResult closes it first whatever the
        // outcome.
        AnimDialogHelper.alertProgressMessage(ResetPasswordActivity.this, "提交中");
        Map<String, Object> params = new HashMap<>();
        // Id and password travel as an XML fragment inside s, under the shared D6666 entry with
        // this tranId.
        params.put("s", "<yhid>" + id + "</yhid><yhkl>" + pw + "</yhkl>");
        params.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRYHXXUPDATE");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(ResetPasswordActivity.this) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                // The response map is round-tripped through JSON into a plain Map before ret_code
                // is read; ret_code must be present, and only "1" counts as success.
                String jsonString = JSONUtils.toJson((Map<String, Object>) data);
                Map map = JSONUtils.parseMap(jsonString);
                if ((map.get("ret_code").toString().equals("1"))) {
                    // The value is stored before the dialog appears, so it holds even if the
                    // dialog is never confirmed; confirming dismisses it and finishes the screen.
                    PbUtils.setSfxgmm("2", ResetPasswordActivity.this);
                    AnimDialogHelper.alertSuccessMessage(ResetPasswordActivity.this, "密码修改成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            finish();
                        }
                    });
                } else {
                    // A failure only toasts, leaving the fields filled for another try.
                    toast("密码修改失败！");
                }
            }
        });
    }
}
