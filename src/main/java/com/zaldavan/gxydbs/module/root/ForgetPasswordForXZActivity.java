/*
 * Runs the identity check for a password reset. The button validates three inputs, queries the
 * user record by ID number, and compares the returned name and ID number with what was typed. A
 * match starts a certification flow through SmbsLoginUtils. When onResume later finds the static
 * faceAuthPending flag set, it opens ResetPasswordActivity for the user ID saved from the query,
 * so userId is the state that the query callback and onResume share.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 忘记密码身份验证
 */
public class ForgetPasswordForXZActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_wjmm_username)
    private EditText usernameInput;
    @ViewInject(R.id.et_wjmm_usercode)
    private EditText idCardInput;
    @ViewInject(R.id.et_wjmm_realname)
    private EditText realNameInput;
    @ViewInject(R.id.btn_wjmm_xyb)
    private Button nextButton;// 验证身份
    /**
     * Filled from yhid in the query result and read by onResume; stays empty until a query returns
     * a record.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_login_wjmm_xz);
        ViewUtils.inject(this);
        changeTitle("身份验证");
        PbUtils.setSecureFlag(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before use so a later resume does not open the reset screen a second
        // time.
        if (SmbsLoginUtils.faceAuthPending) {
            SmbsLoginUtils.faceAuthPending = false;
            SmbsLoginUtils.getInstance().openAfterVerify(ForgetPasswordForXZActivity.this, userId, ResetPasswordActivity.class);
        }
    }

    private void verifyIdentity(final String idCard) {
        AnimDialogHelper.alertProgressMessage(this, "身份检查中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("s", "<sfzjhm>"+idCard+"</sfzjhm>");// 参数
        params.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYZRRYHXX");// 交易名
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(ForgetPasswordForXZActivity.this) {

            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                // Converts the result to JSON and parses it back into a map before the nested grid
                // is read.
                Map<String,Object> data = JSONUtils.parseMap(JSONUtils.toJson((Map)obj));
                if(data.get("MHQX00056Grid") != null){
                    Map<String, Object> info = (Map<String, Object>) ((Map)data.get("MHQX00056Grid")).get("MHQX00056LB");
                    // String concatenation turns a missing yhid into the text null instead of
                    // throwing.
                    userId = info.get("yhid")+"";
                    String yhxm = (String) info.get("yhxm");
                    String sfzjhm = (String) info.get("sfzjhm");
                    // A record without a name or an ID number stops the flow with an error
                    // message.
                    if(TextUtils.isEmpty(yhxm) || TextUtils.isEmpty(sfzjhm)){
                        AnimDialogHelper.alertErrorMessage(ForgetPasswordForXZActivity.this, "注册信息没有记录手机号！");
                    }else{
                        // Both values must match the typed text exactly, including case and
                        // spacing; the typed username takes no part in this comparison.
                        if (yhxm.equals(realNameInput.getText().toString()) && sfzjhm.equals(idCardInput.getText().toString())) {
                            // Passes the typed name and ID number, plus a return address, to the
                            // certification flow.
                            SmbsLoginUtils.getInstance().startCertifyFlow(ForgetPasswordForXZActivity.this,realNameInput.getText().toString(), idCardInput.getText().toString(), "guangxitax://forget.com/forgetreturn?&");
                        } else {
                            AnimDialogHelper.alertErrorMessage(ForgetPasswordForXZActivity.this, "用户名与身份证号码或姓名不匹配，请重新录入");
                        }
                    }
                }else{
                    AnimDialogHelper.alertErrorMessage(ForgetPasswordForXZActivity.this, "未获取到相关注册信息！");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_wjmm_xyb) {
            startTimer();
        }
    }

    /**
     * Checks username, ID number and real name in that order and shows a toast for the first empty
     * one. The query is sent only when all three are filled, and it carries only the ID number.
     */
    private void startTimer() {
        if (TextUtils.isEmpty(usernameInput.getText().toString())) {
            toast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idCardInput.getText().toString())) {
            toast("身份证号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(realNameInput.getText().toString())) {
            toast("身份证姓名不能为空");
            return;
        }
        verifyIdentity(idCardInput.getText().toString());
    }
}
