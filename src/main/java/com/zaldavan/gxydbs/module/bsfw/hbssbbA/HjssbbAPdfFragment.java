/*
 * Shows a PDF preview of a declaration and submits that declaration. loadPdf relabels the
 * inherited submit button, then loadArguments reads two arguments: the "sbbpdf" map is sent to
 * service D1004 and the result is drawn into pdfView, and the "sbbxml" string is kept for later.
 * Tapping the button sends that kept string to service D6666, then reads returnvo from the reply.
 * If ybtse is zero, the screen just closes; otherwise the user is offered the payment screen,
 * which gets the reply's pzxh.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 环境税申报PDF
 */
public class HjssbbAPdfFragment extends PdfBaseFragment{
    /**
     * Filled by loadArguments from the "sbbxml" argument and sent unchanged as "s" on submit; it
     * stays null if the fragment was created with no arguments.
     */
    String sbbXml;
    @Override
    protected void loadPdf() {
        // The inherited submitButton is relabelled and given a new listener, so this fragment
        // decides what submitting does.
        submitButton.setText("提交申报表");
        loadArguments();
        /**
         * 页面提交按钮点击事件
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitDeclaration();
            }
        });
    }

    /**
     * The whole read sits in a try block: any exception, such as "sbbpdf" not being a Map, is only
     * printed, and then no preview is requested.
     */
    private void loadArguments() {
        try {
            if(getArguments() != null) {
                Bundle arg = this.getArguments();
                sbbXml = arg.getString("sbbxml");
                Map<String, Object> sbbpdf = (Map<String, Object>) arg.getSerializable("sbbpdf");
                requestPdf(sbbpdf);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void requestPdf(Map<String, Object> sbbpdf){
        // A progress dialog is opened before the request; handleError defers to the base handler.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", sbbpdf, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                // The raw service result is handed to PbUtils, which shows it in pdfView under the
                // name HjssbbA.pdf.
                PbUtils.showPdfBytesInView(result, 1, "HjssbbA.pdf", mActivity, pdfView);
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String rspExptDesc) {
                super.handleError(error, rspExptDesc);
            }
        });
    }
    /**
     * 提交申报表
     */
    private void submitDeclaration(){
        AnimDialogHelper.alertProgressMessage(mActivity,"提交中");
        // The request names the back-end transaction with tranId and carries the declaration XML
        // under "s".
        Map<String, Object> taxpayreceivevo = new HashMap<>();
        taxpayreceivevo.put("tranId","SWZJ.HXZG.SB.BCHBSSBBA");
        taxpayreceivevo.put("s",sbbXml);
        RemoteServiceInvoker.invokeService("D6666", taxpayreceivevo, new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The result map is written to JSON and parsed back, so nested values come out as
                // plain maps that can be cast to Map below.
                Map<String, Object> re = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                Map<String, Object> returnvo = (Map<String, Object>) re.get("returnvo");
                // pzxh and ybtse are final so the dialog listeners below can capture them.
                final String pzxh = (String) returnvo.get("pzxh");
                final String ybtse = (String) returnvo.get("ybtse");
                double btsae = NumberUtils.add2(ybtse, 0.00D);
                // The test is for exact equality, so only an amount that comes out as exactly 0.00
                // takes the no-payment path and ends the screen once the user confirms.
                if (btsae == 0.00) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "应补退税额为0元，不需要缴款", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                        }
                    });
                } else {
                    // Confirming opens SkjnJsfNewActivity with pzxh under "yzpzxh_param";
                    // cancelling finishes this activity. Both then dismiss the dialog.
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                            "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("yzpzxh_param", pzxh);
                                    mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                    AnimDialogHelper.dismiss();
                                }
                            }
                            , new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    mActivity.finish();
                                    AnimDialogHelper.dismiss();
                                }
                            }
                    );
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String rspExptDesc) {
                super.handleError(error, rspExptDesc);
            }
        });
    }
 }
