/*
 * Screen for adding a CA certificate to a taxpayer. The taxpayer number arrives as the "nsrsbh"
 * argument and is displayed; the bind button requires a non-empty password field and reports by
 * toast. handleBindResult and onBindFailed are package-level entry points used by
 * BindResponseHandler. On reCode "1" the former posts saveCaInfo to the UI thread, and saveCaInfo
 * sends a save request to D6666.
 */
package com.zaldavan.gxydbs.module.root.tyqx.ca;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 手动录入CA信息Fragment
 */
public class TyqxInsertCAxxFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.tv_zsstbs_nsrsbh)
    private TextView nsrsbhText;
    @ViewInject(R.id.et_zsstbs_input)
    private EditText zsstbsInput;
    @ViewInject(R.id.et_zsmm)
    private EditText passwordInput;
    @ViewInject(R.id.btn_bd)
    private Button bindButton;

    /**
     * Taxpayer number followed by the typed certificate identifier, built in submitBinding.
     */
    private  String bindCode ;
    private String password;
    private String reCode;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insert_cazs, null, true);
        ViewUtils.inject(this, view);
        setTitle("增加CA证书");
        loadNsrsbh();
        bindListeners();
        return view;
    }

    /**
     * Requires an "nsrsbh" argument; the value is displayed and later read back from the TextView.
     */
    private void loadNsrsbh() {
        Bundle bundle = getArguments();
        String nsrsbh = bundle.getString("nsrsbh");
        nsrsbhText.setText(nsrsbh);
    }


    /**
     * Dismisses the progress dialog, then on reCode "1" continues with saveCaInfo; reCode must be
     * non-null. runOnUiThread makes saveCaInfo, which shows a dialog, run on the UI thread.
     */
    final void handleBindResult(Map<String, Object> result){
        AnimDialogHelper.dismiss();
        reCode = (String) result.get("reCode");
        if(reCode.equals("1")){
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    saveCaInfo();
                }
            });
        }
    }

    private void saveCaInfo(){
        AnimDialogHelper.alertProgressMessage(mActivity,"正在保存CA证书信息...");
        Map<String,Object> requestMap = new HashMap<String,Object>();
        String xmlBody = "<cazsbdxxCabcRequest><yhid></yhid><nsrsbh></nsrsbh><yhjym></yhjym>" +
                "<yhsflxbm></yhsflxbm><aqcsbm></aqcsbm></cazsbdxxCabcRequest>";
        requestMap.put("s", xmlBody);
        requestMap.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDYZCAZSXX");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object data) {
                // A null reply is treated as a failed bind.
                if(data==null){
                    onBindFailed();
                    return;
                }
            }
        });
    }


    final void onBindFailed() {

    }


    private void bindListeners() {
        bindButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_bd){
            submitBinding();
        }
    }

    private void submitBinding() {
        // For example, the number "123" and the input "456" give bindCode "123456".
        bindCode = nsrsbhText.getText().toString() + zsstbsInput.getText().toString();
        password = passwordInput.getText().toString();
        // TextUtils.isEmpty covers both null and "", so an empty password stops here with a
        // message.
        if(TextUtils.isEmpty(password)){
           toast("用户校验码不能为空");
           return;
        }

        toast("保存成功");

    }

}
