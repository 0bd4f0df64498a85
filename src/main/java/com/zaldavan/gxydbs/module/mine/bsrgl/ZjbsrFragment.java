/*
 * Form for adding a person (增加办税人) that collects a name and an ID card number. The input is
 * validated, then service D6666 is asked whether the person has completed real-name collection. On
 * "Y" the person map is marked collected, appended to two lists of the host BsrglActivity, and the
 * fragment pops itself. Otherwise a confirm dialog opens CjsmxxActivity. FjmqyUtils.bindTextToMap
 * ties the two edit fields to the keys ryxm and sfzjhm of personInfo.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.FjmqyUtils;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class ZjbsrFragment extends BaseFragment {
    BsrglActivity bsrActivity;
    @ViewInject(R.id.bt_confirm)
    private Button confirmButton;
    @ViewInject(R.id.et_xm)
    private EditText nameEdit;
    @ViewInject(R.id.et_zjhm)
    private EditText idCardEdit;
    /**
     * Holds the defaults from initPersonDefaults plus the bound name and ID number; this one map
     * instance is what ends up in the activity's lists.
     */
    Map<String,Object> personInfo = new HashMap<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zjbsr,container,false);
        setTitle("增加办税人");
        // The host activity must be a BsrglActivity, or this cast throws ClassCastException.
        bsrActivity = (BsrglActivity)mActivity;
        // Injection must come before bindListeners, since the annotated views are null until then.
        ViewUtils.inject(this, rootView);
        initPersonDefaults();
        bindListeners();
        return rootView;
    }

    private void initPersonDefaults(){
        // Code "201" is the one bsrdiolog checks to report an ID-card record, and cjbz "N" is what
        // it treats as not collected.
        personInfo.put("sfzjlxDm", "201");      // 身份证件类型代码
        personInfo.put("sfzjlxmc", "身份证");   // 身份证件类型名称
        personInfo.put("rysf","");              // 人员身份
        personInfo.put("rysfmc","办税人");      // 人员身份名称
        personInfo.put("cjbz","N");             // 采集标志
    }

    private void bindListeners(){
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (empty name, empty ID, ID format) and only the first
                // failure is shown.
                if (nameEdit.getText().toString().equals("")) {
                    toast("请填写姓名");
                } else if (idCardEdit.getText().toString().equals("")) {
                    toast("请填写证件号码");
                } else if (!Validator.isIdCard(idCardEdit.getText().toString())) {
                    toast(Validator.errorMessage);
                } else {
                    checkFaceCollected();
                }
            }
        });
        FjmqyUtils.bindTextToMap(nameEdit,"ryxm",personInfo);
        FjmqyUtils.bindTextToMap(idCardEdit,"sfzjhm",personInfo);
    }

    private void checkFaceCollected(){
        AnimDialogHelper.alertProgressMessage(mActivity,"实名认证查询中");
        Map<String,Object> params = new HashMap<>();
        // The ID type code 201 here matches the sfzjlxDm default set on the person map.
        params.put("s","<sfzjhm>"+idCardEdit.getText().toString()+"</sfzjhm><sfzjlxDm>201</sfzjlxDm><cxbz>N</cxbz>");
        params.put("tranId","DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invokeService("D6666",params,new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object result) {
                Map<String,Object> resMap = (Map<String,Object>)result;
                String code = (String)resMap.get("sfsmcj");
                // Only the exact value "Y" counts as collected; any other value leads to the
                // confirm dialog.
                if(code.equals("Y")){
                    personInfo.put("cjbz","Y");
                    finishAndAddPerson();
                 }else{
                    AnimDialogHelper.alertConfirmMessage(mActivity,"该人员未做实名采集，请通知该人员先做实名采集",new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            Intent intent = new Intent(mActivity, CjsmxxActivity.class);
                            startActivity(intent);
                            mActivity.fileList();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String detailMessage) {
                super.handleError(error, detailMessage);
            }
        });
    }

    private void finishAndAddPerson(){
        AnimDialogHelper.dismiss();
        // The same map object goes into both lists, so a later change to the entry shows in both.
        bsrActivity.dataList3.add(personInfo);
        bsrActivity.dataList1.add(personInfo);
        getFragmentManager().popBackStack();
    }
}
