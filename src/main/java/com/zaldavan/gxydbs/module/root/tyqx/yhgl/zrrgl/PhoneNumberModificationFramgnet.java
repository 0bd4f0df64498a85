/*
 * A phone-number form whose send-code button starts a 60-second resend countdown. sendVerifyCode
 * trims the input and shakes the field if it is empty. If the input is not a valid mobile number,
 * it shakes the field and shows Validator.errorMessage. Only a valid number starts codeTimer.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PhoneNumberModificationFramgnet extends BaseFragment implements View.OnClickListener{
    @ViewInject(R.id.ed_sjh)
    private ClearEditText phoneEdit;
    @ViewInject(R.id.btn_yzm)
    private Button sendCodeButton;
    @ViewInject(R.id.btn_save)
    private Button saveButton;

    /**
     * Holds the trimmed input from the last send-code tap.
     */
    private String phoneNumber="";

    /**
     * Runs 60000 ms, ticking every 1000 ms. Each tick shows the whole seconds left and keeps the
     * button disabled, so 59500 ms left shows 59. onFinish re-enables the button and restores its
     * label.
     */
    private CountDownTimer codeTimer=new CountDownTimer(60000,1000){

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(millisUntilFinished/1000+"秒后可重发");
            sendCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        }
    };

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_phonenumbermodification,container,false);
        ViewUtils.inject(this,root);
        setupViews();
        return root;
    }

    private void setupViews() {
        bindListeners();
    }

    private void bindListeners() {
        sendCodeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                break;
            case R.id.btn_yzm:
                sendVerifyCode();
                break;
            default:
        }
    }

    private void sendVerifyCode() {
        phoneNumber=phoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNumber)){
            phoneEdit.startShake();
            return;
        }
        if(!Validator.isMobileNumber(phoneNumber)){
            showInputError(phoneEdit,Validator.errorMessage);
            return;
        }
        codeTimer.start();
    }

    /**
     * Shakes the given field and shows msg as a toast.
     */
    private void showInputError(ClearEditText view,final String msg){
        view.startShake();
        toast(msg);
    }
}
