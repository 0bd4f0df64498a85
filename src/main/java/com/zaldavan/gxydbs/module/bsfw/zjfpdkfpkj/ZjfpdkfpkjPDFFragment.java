/*
 * Shows an issued invoice PDF and sends its link parts by SMS to the user's mobile number.
 * createViewImpl reads the sxid, djxh, file name, URL and content passed by ZjfpdkfpkjFragment,
 * renders the content with PbUtils and pre-fills the contact fields from the current user. The
 * button click validates both fields and then calls sendSms, which cuts fileUrl into template
 * parameters and posts them with the mobile number. EmailSendHandler runs sendSms after a
 * successful email response, provided its fragment field has been set.
 */
package com.zaldavan.gxydbs.module.bsfw.zjfpdkfpkj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class ZjfpdkfpkjPDFFragment extends BaseFragment {

    @ViewInject(R.id.all_pdf)
    private PDFView pdfView;

    @ViewInject(R.id.et_sjhm)
    private EditText mobileEdit;

    @ViewInject(R.id.et_yxdz)
    private EditText emailEdit;

    private String itemId;
    private String registrationId;
    private String fileName;
    private String fileUrl;
    private String fileContent;
    private User user;

    @Override
    public View createViewImpl(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_zjfpdkfpkj_pdf, null);
        ViewUtils.inject(this, view);
        setTitle("发票查看");
        user = GlobalVar.getInstance().getCurrentUser();
        itemId = getArguments().getString("sxid");
        registrationId = getArguments().getString("djxh");
        fileUrl = getArguments().getString("fileUrl");
        // The passed name gets ".pdf" appended before it is handed to the reader.
        fileName = getArguments().getString("fileName") + ".pdf";
        fileContent = getArguments().getString("fileContent");
        PbUtils.showBase64PdfReader(fileContent, 1, fileName, mActivity, pdfView);
        fillUserInfo();
        return view;
    }

    /**
     * A field with a value on the user profile is filled and disabled; an empty one stays editable
     * so the user can type it.
     */
    private void fillUserInfo() {
        String sjhm = user.getSjhm();
        if(!StringUtils.isEmpty(sjhm)){
            mobileEdit.setText(sjhm);
            mobileEdit.setEnabled(false);
        }

        String dzyx = user.getDzyx();
        if(!StringUtils.isEmpty(dzyx)){
            emailEdit.setText(dzyx);
            emailEdit.setEnabled(false);
        }
    }

    @OnClick({R.id.bn_sildeMenu_logout})
    public void onClick(View view) {
        String phone = mobileEdit.getText().toString();
        String email = emailEdit.getText().toString();

        if(StringUtils.isEmpty(phone)){
            toast("请填写手机号码");
        }else if(StringUtils.isEmpty(email)){
            toast("请填写邮箱地址");
        }else if(!Validator.isMobileNumber(phone)){
            toast(Validator.errorMessage);
        }else if(!Validator.isEmail(email)){
            toast(Validator.errorMessage);
        }else {
            sendSms();
        }
    }

    final void sendSms() {
        AnimDialogHelper.alertProgressMessage(mActivity, "短信发送中");

        // Drop the scheme prefix and split the URL path into the SMS template parameters
        String sms = fileUrl.substring(8, fileUrl.length());
        // Requires at least four segments after the first 8 characters, with a fourth segment of
        // at least 20 characters; for example "h/r/y/ABCDEFGHIJKLMNOPQRSTUV" gives host h, reg r,
        // yzm y, urla ABCDEFGHIJKLMNOPQRST and urlb UV, and any segments after the fourth are
        // dropped.
        String paths[] = sms.split("/");
        String host = paths[0];
        String reg = paths[1];
        String yzm = paths[2];
        String url = paths[3];
        String urla = url.substring(0, 20);
        String urlb = url.substring(20, url.length());

        // The five parts go into XXFW00208ywcsLB entries in that order, after the mobile number
        // entry, followed by ywflDm 84 and an empty kzzd.
        String xml = "<XXFW00208Grid>\n" +
                "<XXFW00208LB>\n" +
                "<sjhm>" + mobileEdit.getText() + "</sjhm>\n" +
                "</XXFW00208LB>\n" +
                "</XXFW00208Grid>\n" +
                "<XXFW00208ywcsGrid>\n" +
                "<XXFW00208ywcsLB>\n" +
                "<ywcs>" + host + "</ywcs>\n" +
                "</XXFW00208ywcsLB>\n" +
                "<XXFW00208ywcsLB>\n" +
                "<ywcs>" + reg + "</ywcs>\n" +
                "</XXFW00208ywcsLB>\n" +
                "<XXFW00208ywcsLB>\n" +
                "<ywcs>" + yzm + "</ywcs>\n" +
                "</XXFW00208ywcsLB>\n" +
                "<XXFW00208ywcsLB>\n" +
                "<ywcs>" + urla + "</ywcs>\n" +
                "</XXFW00208ywcsLB>\n" +
                "<XXFW00208ywcsLB>\n" +
                "<ywcs>" + urlb + "</ywcs>\n" +
                "</XXFW00208ywcsLB>\n" +
                "</XXFW00208ywcsGrid>\n" +
                "<ywflDm>84</ywflDm>\n" +
                "<kzzd></kzzd>";

        Map<String, Object> params = new HashMap<>();
        params.put("s", xml);
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.XINJIANGSENDDX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> map = (Map<String, Object>) data;
                // This service reports success as code "00", with its message under msg, unlike
                // the returnCode keys used elsewhere; on success the progress dialog closes and
                // the screen goes back.
                if ("00".equals(map.get("code"))) {
                    toast("短信发送成功");
                    AnimDialogHelper.dismiss();
                    mActivity.onBackPressed();
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, StringUtils.asString(map.get("msg")));
                }
            }
        });
    }

    /**
     * Handles an email-send response and, on returnCode "0", goes on to sendSms. The fragment
     * field must be assigned before a response arrives, because the constructor passes no
     * activity.
     */
    static class EmailSendHandler extends ServiceResponseHandler {

        ZjfpdkfpkjPDFFragment fragment;

        protected EmailSendHandler() {
            super(null);
        }

        @Override
        public void handleResult(Object data) {
            AnimDialogHelper.dismiss();
            Map<String, Object> map = (Map<String, Object>) data;
            if ("0".equals(StringUtils.asString(map.get("returnCode")))) {
                fragment.toast("邮件发送成功");
                fragment.sendSms();
            } else {
                AnimDialogHelper.alertErrorMessage(fragment.mActivity,
                        StringUtils.asString(map.get("returnMessage")));
            }
        }
    }
}
