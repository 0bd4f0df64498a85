/*
 * Collects a new phone number, asks the server whether it is already registered, and if it is free
 * requests an SMS code for it before moving to InputVerificationCodeFragment. The field is checked
 * on every edit to gate the Next button, and the number is captured on click. It is then used by
 * two chained remote calls: checkPhoneRegistered calls requestSmsCode only when the server reports
 * the number unregistered. The sessionId returned by the second call is passed forward together
 * with the number in a Bundle.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 自然人管理->验证手机号码
 */

public class VerificationPhoneNumberFragment extends BaseFragment {

    @ViewInject(R.id.tv_vpn)
    private TextView tipText;
    @ViewInject(R.id.ed_sjh)
    private ClearEditText phoneEdit;
    @ViewInject(R.id.btn_next)
    private Button nextButton;
    /**
     * Set from the edit field when Next is tapped and read by both remote calls and their
     * messages, so it must be captured before checkPhoneRegistered runs.
     */
    private String phoneNumber = "";
    /**
     * Filled from the SMS response and forwarded to the code-entry screen; it keeps its previous
     * value when a response carries no QdqxgetyzmResponse.
     */
    private String sessionId = "";
    private User currentUser = GlobalVar.getInstance().getCurrentUser();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verivicationphonenumber, container, false);
        ViewUtils.inject(this,view);
        setupViews();
        return view;
    }

    private void setupViews() {
        setTitle("验证手机号");
        tipText.setText("更换手机后，下次登录可使用新手机号登录。当前手机号为："+currentUser.getBdsjh());
        // Next starts disabled and is enabled only while the trimmed input passes
        // Validator.isValidPhone, so the click handler never sees an empty field.
        nextButton.setEnabled(false);
        phoneEdit.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before validation so surrounding spaces neither block the button nor
                // differ from the value onBtnClick sends, which is trimmed the same way.
                boolean status = Validator.isValidPhone(s.toString().trim());
                nextButton.setEnabled(status);
            }
        });
    }

    @OnClick({R.id.btn_next})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                phoneNumber = phoneEdit.getText().toString().trim();
                checkPhoneRegistered();
                break;
        }
    }

    private void checkPhoneRegistered(){
        // The progress dialog stays up through the check; on the success path it is dismissed only
        // when requestSmsCode receives a non-null result.
        AnimDialogHelper.alertProgressMessage(mActivity,"发送中");
        Map<String,String> params = new HashMap<String, String>();
        String s = "<qdqxSxsqtyYhzcrzRequest><bdsjh>"+ phoneNumber +"</bdsjh></qdqxSxsqtyYhzcrzRequest>";
        params.put("s",s);
        params.put("tranId", "DZSWJ_ZYYWQXGL_YHZCCHECKYHZCTBYBDSJH");
        RemoteServiceInvoker.invokeService(true,"D6666",params,new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object result) {
                if(result != null){
                    Map<String,Object>returnMap = (Map<String,Object>) result;
                    // Here reCode 0 means the number is free and leads to the SMS request, and 1
                    // means it is already taken. A missing reCode becomes the text null, fails
                    // both tests, and the ERRMSG branch is shown.
                    if(returnMap.get("reCode")!= null && (""+returnMap.get("reCode")).equals("0")){
                        requestSmsCode();
                    }else if((""+returnMap.get("reCode")).equals("1")){
                        AnimDialogHelper.alertMessage(mActivity,"手机号"+phoneNumber+"已注册账号,请重新填写");
                    }else{
                        AnimDialogHelper.alertMessage(mActivity,""+returnMap.get("ERRMSG"));
                    }
                }else{
                    AnimDialogHelper.alertMessage(mActivity,"校验手机号失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String rawData) {
                super.handleError(error, rawData);
            }
        });
    }

    private void requestSmsCode(){
        Map<String,String> params = new HashMap<String, String>();
        // The phone number is placed between the tags exactly as entered; the remaining fields are
        // sent empty.
        String s_value = "<QdqxgetyzmRequest><bdsjh>"+ phoneNumber +"</bdsjh><lxDm>04</lxDm><sessionID></sessionID><swjgDm></swjgDm><yzm></yzm></QdqxgetyzmRequest>";
        params.put("s",s_value);
        params.put("tranId", "DZSWJ_ZYYWQXGL_YHZCFSDXYZM");
        RemoteServiceInvoker.invokeService(true,"D6666",params,new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object result) {
                if(result != null){
                    AnimDialogHelper.dismiss();
                    Map<String, Object> results = (Map<String, Object>) result;
                    if(results.get("QdqxgetyzmResponse") != null){
                        Map<String,Object> responseMap = (Map<String,Object>)results.get("QdqxgetyzmResponse");
                        // String concatenation turns a missing sessionId into the text null rather
                        // than a Java null.
                        sessionId = responseMap.get("sessionId")+"";
                    }
                    // Unlike the registration check, success here is reCode 1. Any other code only
                    // dismisses the progress dialog and stays on this screen without a message.
                    if(results.get("reCode") != null && (""+results.get("reCode")).equals("1")){
                        Bundle bundle = new Bundle();
                        bundle.putString("phone",phoneNumber);
                        bundle.putString("sessionId",sessionId);
                        nextFragment(new InputVerificationCodeFragment(),bundle);
                    }
                }else{
                    AnimDialogHelper.alertMessage(mActivity,"发送失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String rawData) {
                super.handleError(error, rawData);
            }
        });
    }
}
